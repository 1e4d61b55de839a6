/*
 * Binds NewCustomerActivity's three sign-up choices (Facebook, Google and email) as ViewGroups.
 * unbind nulls them and may be called only once.
 */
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

    // The type is ViewGroup, so each of these ids must be a ViewGroup in the layout or binding
    // throws.
    target.facebookButton = Utils.findRequiredViewAsType(source, R.id.button_facebook, "field 'facebookButton'", ViewGroup.class);
    target.googleButton = Utils.findRequiredViewAsType(source, R.id.button_google, "field 'googleButton'", ViewGroup.class);
    target.emailButton = Utils.findRequiredViewAsType(source, R.id.button_email, "field 'emailButton'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NewCustomerActivity target = this.target;
    // Guards against a second unbind, since target is cleared just after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.facebookButton = null;
    target.googleButton = null;
    target.emailButton = null;
  }
}
