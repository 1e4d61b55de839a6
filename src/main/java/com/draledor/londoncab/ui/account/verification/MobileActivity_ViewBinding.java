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

    // The field and the id have different names: submitButton is bound from button_confirm.
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'submitButton'", FancyButton.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'phoneEditText'", EditText.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.countryCodePicker, "field 'countryCodePicker'", CountryCodePicker.class);
    // No type is passed here, so layout_progress is kept as a plain View.
    target.layout_progress = Utils.findRequiredView(source, R.id.layout_progress, "field 'layout_progress'");
    target.tvTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_terms_privacy, "field 'tvTermsPrivacy'", TextView.class);
    // The context and resources are fetched once because two strings are read from them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.checkConnectionText = res.getString(R.string.check_connection);
    target.connectionErrorText = res.getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
    MobileActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitButton = null;
    target.phoneEditText = null;
    target.countryCodePicker = null;
    target.layout_progress = null;
    target.tvTermsPrivacy = null;
  }
}
