/*
 * Binds MobileActivity's confirm button, phone EditText, country code picker, progress layout and
 * terms text, then loads two resource strings for connection messages. unbind nulls the five views
 * but keeps the strings, and throws if the bindings were already cleared.
 */
package com.draledor.londoncab.ui.account.verification;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.hbb20.CountryCodePicker;
import com.draledor.londoncab.R;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class MobileActivity_ViewBinding implements Unbinder {
  private MobileActivity target;

  public MobileActivity_ViewBinding(MobileActivity target, View source) {
    this.target = target;

    // The field and the id have different names: confirmButton is bound from button_confirm.
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'confirmButton'", FancyButton.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'phoneEditText'", EditText.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.countryCodePicker, "field 'countryCodePicker'", CountryCodePicker.class);
    // No type is passed here, so progressLayout is kept as a plain View.
    target.progressLayout = Utils.findRequiredView(source, R.id.layout_progress, "field 'progressLayout'");
    // Each required lookup throws, naming the field, when the id is absent or the view type does
    // not match.
    target.termsPrivacyText = Utils.findRequiredViewAsType(source, R.id.tv_terms_privacy, "field 'termsPrivacyText'", TextView.class);
    // Context and Resources are fetched once and reused for both strings.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.checkConnectionMessage = res.getString(R.string.check_connection);
    target.connectionErrorMessage = res.getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
    MobileActivity target = this.target;
    // this.target is set to null next, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmButton = null;
    target.phoneEditText = null;
    target.countryCodePicker = null;
    target.progressLayout = null;
    target.termsPrivacyText = null;
  }
}
