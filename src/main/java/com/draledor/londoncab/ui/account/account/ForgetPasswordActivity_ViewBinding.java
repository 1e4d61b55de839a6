/*
 * Binds ForgetPasswordActivity's submit FancyButton, back ImageButton and two password
 * TextInputLayouts, and loads the connection error string into connectionErrorText. unbind nulls
 * the four view fields and throws if called again.
 */
package com.draledor.londoncab.ui.account.account;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.draledor.londoncab.R;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has another type.
    target.button_submit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'button_submit'", FancyButton.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.editTextConfirmPassword = Utils.findRequiredViewAsType(source, R.id.editText_confirmPassword, "field 'editTextConfirmPassword'", TextInputLayout.class);
    target.editTextNewPassword = Utils.findRequiredViewAsType(source, R.id.editText_newPassword, "field 'editTextNewPassword'", TextInputLayout.class);
    // The string is not cleared in unbind because it holds no view.
    target.connectionErrorText = source.getContext().getResources().getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // target is nulled just below, which makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_submit = null;
    target.back_btn = null;
    target.editTextConfirmPassword = null;
    target.editTextNewPassword = null;
  }
}
