/*
 * Binds ChangePasswordActivity's three password TextInputLayouts and its FancyButton from the
 * inflated layout, and loads the connection error string from resources. unbind clears the view
 * fields and can run only once.
 */
package com.draledor.londoncab.ui.account.account;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.draledor.londoncab.R;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view has another
    // type; the quoted text names the field in that message.
    target.oldPasswordLayout = Utils.findRequiredViewAsType(source, R.id.editText_oldPassword, "field 'oldPasswordLayout'", TextInputLayout.class);
    target.newPasswordLayout = Utils.findRequiredViewAsType(source, R.id.editText_newPassword, "field 'newPasswordLayout'", TextInputLayout.class);
    target.confirmPasswordLayout = Utils.findRequiredViewAsType(source, R.id.editText_confirmPassword, "field 'confirmPasswordLayout'", TextInputLayout.class);
    target.changeButton = Utils.findRequiredViewAsType(source, R.id.button_changePassword, "field 'changeButton'", FancyButton.class);
    // This is a resource string, not a view, so unbind leaves it in place.
    target.connectionErrorMessage = source.getContext().getResources().getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // The first unbind nulls this.target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordLayout = null;
    target.newPasswordLayout = null;
    target.confirmPasswordLayout = null;
    target.changeButton = null;
  }
}
