/*
 * Gives LoginActivity its connection error message from resources; no views are bound, so unbind
 * is empty.
 */
package com.draledor.londoncab.ui.account.login;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class LoginActivity_ViewBinding implements Unbinder {
  @Deprecated
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // Forwards to the Context constructor using the view's context.
    this(target, source.getContext());
  }

  public LoginActivity_ViewBinding(LoginActivity target, Context context) {
    target.connectionErrorMessage = context.getResources().getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
  }
}
