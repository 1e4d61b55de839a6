/*
 * Connects an AirportView to the views inside its inflated layout. The constructor looks up eight
 * children of source by id and stores each in a field of the target, and unbind later sets those
 * same fields back to null. The binding keeps the target only between these two calls, so unbind
 * can run once after construction and not again.
 */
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

public class AirportView_ViewBinding implements Unbinder {
  private AirportView target;

  /**
   * Each lookup throws an exception naming the field if source has no view with that id or the
   * view is of another type. A layout missing any of these eight ids therefore cannot be bound at
   * all.
   */
  public AirportView_ViewBinding(AirportView target, View source) {
    this.target = target;

    target.airportNameText = Utils.findRequiredViewAsType(source, R.id.airport_name_tv, "field 'airportNameText'", TextView.class);
    target.airportIconText = Utils.findRequiredViewAsType(source, R.id.textView_airportIcon, "field 'airportIconText'", TextView.class);
    // airportLayout goes through findRequiredView with no type argument, so any View with this id
    // is accepted.
    target.airportLayout = Utils.findRequiredView(source, R.id.airportLL, "field 'airportLayout'");
    target.selectedText = Utils.findRequiredViewAsType(source, R.id.selectedTV, "field 'selectedText'", TextView.class);
    target.flightDetailsLayout = Utils.findRequiredViewAsType(source, R.id.layout_flightDetails, "field 'flightDetailsLayout'", ViewGroup.class);
    target.arrivalDepartureGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup_arrival_departure, "field 'arrivalDepartureGroup'", RadioGroup.class);
    target.terminalSpinner = Utils.findRequiredViewAsType(source, R.id.terminalSP, "field 'terminalSpinner'", Spinner.class);
    target.flightNumberInput = Utils.findRequiredViewAsType(source, R.id.flightET, "field 'flightNumberInput'", EditText.class);
  }

  @Override
  public void unbind() {
    AirportView target = this.target;
    // Clearing this.target before the fields is what makes a second unbind land on this null check
    // and throw, instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.airportNameText = null;
    target.airportIconText = null;
    target.airportLayout = null;
    target.selectedText = null;
    target.flightDetailsLayout = null;
    target.arrivalDepartureGroup = null;
    target.terminalSpinner = null;
    target.flightNumberInput = null;
  }
}
