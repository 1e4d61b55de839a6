/*
 * Only sets SignUpManuallyActivity's connection error message from resources; with no views bound,
 * unbind has nothing to release.
 */
package com.draledor.londoncab.ui.account.register;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class SignUpManuallyActivity_ViewBinding implements Unbinder {
  @Deprecated
  public SignUpManuallyActivity_ViewBinding(SignUpManuallyActivity target, View source) {
    // Delegates to the Context constructor using the view's context.
    this(target, source.getContext());
  }

  public SignUpManuallyActivity_ViewBinding(SignUpManuallyActivity target, Context context) {
    target.connectionErrorMessage = context.getResources().getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
  }
}
