package com.draledor.londoncab.ui.views.airports;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Binds AirportView's view fields from the inflated source. The fields must stay non-private
 * because they are assigned directly here.
 */
public class AirportView_ViewBinding implements Unbinder {
  private AirportView target;

  public AirportView_ViewBinding(AirportView target, View source) {
    this.target = target;

    // Each quoted string only names the target field. Keep it in step when renaming the field.
    target.textView_name = Utils.findRequiredViewAsType(source, R.ViewIds.airport_name_tv, "field 'textView_name'", TextView.class);
    target.textView_planeIcon = Utils.findRequiredViewAsType(source, R.ViewIds.textView_airportIcon, "field 'textView_planeIcon'", TextView.class);
    // This lookup is untyped, so airportLL may be any View subclass.
    target.airportLL = Utils.findRequiredView(source, R.ViewIds.airportLL, "field 'airportLL'");
    target.textView_selected = Utils.findRequiredViewAsType(source, R.ViewIds.selectedTV, "field 'textView_selected'", TextView.class);
    target.layout_flightDetails = Utils.findRequiredViewAsType(source, R.ViewIds.layout_flightDetails, "field 'layout_flightDetails'", ViewGroup.class);
    target.radioGroup_arrival_departure = Utils.findRequiredViewAsType(source, R.ViewIds.radioGroup_arrival_departure, "field 'radioGroup_arrival_departure'", RadioGroup.class);
    target.spinner_terminals = Utils.findRequiredViewAsType(source, R.ViewIds.terminalSP, "field 'spinner_terminals'", Spinner.class);
    target.editText_flightNumber = Utils.findRequiredViewAsType(source, R.ViewIds.flightET, "field 'editText_flightNumber'", EditText.class);
  }

  @Override
  public void unbind() {
    AirportView target = this.target;
    // A second unbind throws, so call it only once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the target after unbinding.
    this.target = null;

    target.textView_name = null;
    target.textView_planeIcon = null;
    target.airportLL = null;
    target.textView_selected = null;
    target.layout_flightDetails = null;
    target.radioGroup_arrival_departure = null;
    target.spinner_terminals = null;
    target.editText_flightNumber = null;
  }
}
