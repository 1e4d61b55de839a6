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

    target.editText_oldPassword = Utils.findRequiredViewAsType(source, R.id.editText_oldPassword, "field 'editText_oldPassword'", TextInputLayout.class);
    target.editText_newPassword = Utils.findRequiredViewAsType(source, R.id.editText_newPassword, "field 'editText_newPassword'", TextInputLayout.class);
    target.editText_confirmPassword = Utils.findRequiredViewAsType(source, R.id.editText_confirmPassword, "field 'editText_confirmPassword'", TextInputLayout.class);
    target.button_changePassword = Utils.findRequiredViewAsType(source, R.id.button_changePassword, "field 'button_changePassword'", FancyButton.class);
    // The connection error text is read from resources once, at bind time. Unbind leaves it in
    // place because it holds no view.
    target.connectionErrorText = source.getContext().getResources().getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later unbind hits the check above.
    this.target = null;

    target.editText_oldPassword = null;
    target.editText_newPassword = null;
    target.editText_confirmPassword = null;
    target.button_changePassword = null;
  }
}
