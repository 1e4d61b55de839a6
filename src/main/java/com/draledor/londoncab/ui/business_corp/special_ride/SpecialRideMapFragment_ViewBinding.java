/*
 * Wires a SpecialRideMapFragment to its inflated layout through ButterKnife's Unbinder contract.
 * The constructor looks up ten views by id and assigns them to the fragment's fields, then copies
 * eleven string resources into text fields. unbind() later clears the view fields and the stored
 * target, so it can succeed only once per binding.
 */
package com.draledor.londoncab.ui.business_corp.special_ride;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.trip.LegsView;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class SpecialRideMapFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs; null afterwards marks the binding as cleared.
   */
  private SpecialRideMapFragment target;

  public SpecialRideMapFragment_ViewBinding(SpecialRideMapFragment target, View source) {
    this.target = target;

    // Each lookup fails at once with an error naming the field if the id is absent from source or
    // the view has another type. A layout edit that drops one of these ids therefore breaks
    // binding instead of leaving a null field.
    target.layout_map = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layout_map'", ViewGroup.class);
    target.layout_currentLocation = Utils.findRequiredViewAsType(source, R.id.layout_currentLocation, "field 'layout_currentLocation'", ViewGroup.class);
    target.textView_markerWindow = Utils.findRequiredViewAsType(source, R.id.textView_markerWindow, "field 'textView_markerWindow'", TextView.class);
    target.layout_currentMarker = Utils.findRequiredViewAsType(source, R.id.layout_currentMarker, "field 'layout_currentMarker'", ViewGroup.class);
    target.progressBar_currentLocation = Utils.findRequiredViewAsType(source, R.id.progressBar_currentLocation, "field 'progressBar_currentLocation'", ProgressBar.class);
    target.cardView_trip = Utils.findRequiredViewAsType(source, R.id.cardView_trip, "field 'cardView_trip'", CardView.class);
    target.legsView = Utils.findRequiredViewAsType(source, R.id.legsView, "field 'legsView'", LegsView.class);
    // The confirm button is taken from the dropOffNext id, not from an id that matches the field
    // name.
    target.button_confirm = Utils.findRequiredViewAsType(source, R.id.dropOffNext, "field 'button_confirm'", FancyButton.class);
    target.button_myLocation = Utils.findRequiredViewAsType(source, R.id.button_myLocation, "field 'button_myLocation'", Button.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", ViewGroup.class);

    // Strings are read through the root view's context, so they follow that context's locale and
    // configuration.
    Resources res = source.getContext().getResources();
    target.checkConnectionText = res.getString(R.string.check_connection);
    target.connectionErrorText = res.getString(R.string.connection_error);
    target.noCoverageText = res.getString(R.string.no_coverage);
    target.unnamedRoadText = res.getString(R.string.unnamed_road);
    target.confirmTxt = res.getString(R.string.confirm);
    target.confirmPickupText = res.getString(R.string.confirm_pickup);
    target.confirmDropOffTxt = res.getString(R.string.confirm_dropOff);
    target.selectPickupLocationText = res.getString(R.string.select_pickup_location);
    target.selectDropoffLocationText = res.getString(R.string.select_dropoff_location);
    target.selectLocationText = res.getString(R.string.select_location);
    target.noAvailableCabsText = res.getString(R.string.no_available_cabs_message);
  }

  @Override
  public void unbind() {
    // The target is read and set to null before any field is cleared, so a second call finds null
    // and throws instead of clearing twice.
    SpecialRideMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are set to null; the string fields keep their values because they hold
    // no reference to the layout.
    target.layout_map = null;
    target.layout_currentLocation = null;
    target.textView_markerWindow = null;
    target.layout_currentMarker = null;
    target.progressBar_currentLocation = null;
    target.cardView_trip = null;
    target.legsView = null;
    target.button_confirm = null;
    target.button_myLocation = null;
    target.layout_progress = null;
  }
}
