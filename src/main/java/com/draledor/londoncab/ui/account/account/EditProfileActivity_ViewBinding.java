/*
 * Binds no views: it only gives EditProfileActivity its connection error message from resources,
 * so unbind has nothing to clear.
 */
package com.draledor.londoncab.ui.account.account;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  @Deprecated
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    // The View form just forwards the view's Context to the constructor below.
    this(target, source.getContext());
  }

  public EditProfileActivity_ViewBinding(EditProfileActivity target, Context context) {
    target.connectionErrorMessage = context.getResources().getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
  }
}
