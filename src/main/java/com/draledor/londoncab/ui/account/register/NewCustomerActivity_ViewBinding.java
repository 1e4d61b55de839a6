package com.draledor.londoncab.ui.account.register;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class NewCustomerActivity_ViewBinding implements Unbinder {
  private NewCustomerActivity target;

  public NewCustomerActivity_ViewBinding(NewCustomerActivity target, View source) {
    this.target = target;

    // The three sign-up entries are typed as ViewGroup, not as button widgets.
    target.button_facebook = Utils.findRequiredViewAsType(source, R.id.button_facebook, "field 'button_facebook'", ViewGroup.class);
    target.button_google = Utils.findRequiredViewAsType(source, R.id.button_google, "field 'button_google'", ViewGroup.class);
    target.button_email = Utils.findRequiredViewAsType(source, R.id.button_email, "field 'button_email'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NewCustomerActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_facebook = null;
    target.button_google = null;
    target.button_email = null;
  }
}
