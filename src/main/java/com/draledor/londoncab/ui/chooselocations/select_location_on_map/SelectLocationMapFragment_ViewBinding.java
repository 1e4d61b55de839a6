/*
 * Attaches the map fragment's views and display strings to it. The constructor finds fourteen
 * required views under source and assigns each to a target field. It then reads ten strings
 * through source's resources into further fields. unbind drops the held target and nulls the
 * fourteen view fields, leaving the strings set; a second call throws IllegalStateException.
 */
package com.draledor.londoncab.ui.chooselocations.select_location_on_map;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.airports.TerminalView;
import com.draledor.londoncab.ui.views.trip.LegsView;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class SelectLocationMapFragment_ViewBinding implements Unbinder {
  /**
   * Held between construction and unbind; its null value is what the check in unbind detects.
   */
  private SelectLocationMapFragment target;

  @UiThread
  public SelectLocationMapFragment_ViewBinding(SelectLocationMapFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another class than the one passed, ends binding here with an
    // IllegalStateException that names the field.
    target.layout_map = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layout_map'", ViewGroup.class);
    target.layout_airports = Utils.findRequiredViewAsType(source, R.id.layout_airports, "field 'layout_airports'", ViewGroup.class);
    target.layout_currentLocation = Utils.findRequiredViewAsType(source, R.id.layout_currentLocation, "field 'layout_currentLocation'", ViewGroup.class);
    target.textView_markerWindow = Utils.findRequiredViewAsType(source, R.id.textView_markerWindow, "field 'textView_markerWindow'", TextView.class);
    target.layout_currentMarker = Utils.findRequiredViewAsType(source, R.id.layout_currentMarker, "field 'layout_currentMarker'", ViewGroup.class);
    target.progressBar_currentLocation = Utils.findRequiredViewAsType(source, R.id.progressBar_currentLocation, "field 'progressBar_currentLocation'", ProgressBar.class);
    // cardView_trip and cardView_airports use the androidx CardView class, not a platform one.
    target.cardView_trip = Utils.findRequiredViewAsType(source, R.id.cardView_trip, "field 'cardView_trip'", CardView.class);
    target.legsView = Utils.findRequiredViewAsType(source, R.id.legsView, "field 'legsView'", LegsView.class);
    // button_confirm binds to R.id.dropOffNext, an id that shares nothing with the field name;
    // renaming either must keep the pair.
    target.button_confirm = Utils.findRequiredViewAsType(source, R.id.dropOffNext, "field 'button_confirm'", FancyButton.class);
    target.button_myLocation = Utils.findRequiredViewAsType(source, R.id.button_myLocation, "field 'button_myLocation'", Button.class);
    target.cardView_airports = Utils.findRequiredViewAsType(source, R.id.cardView_airports, "field 'cardView_airports'", CardView.class);
    target.button_airports = Utils.findRequiredViewAsType(source, R.id.button_airports, "field 'button_airports'", Button.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", ViewGroup.class);
    // TerminalView, LegsView and FancyButton are app classes, so the layout must declare those
    // types or subclasses of them at these ids.
    target.airportTerminalView = Utils.findRequiredViewAsType(source, R.id.airportTerminalView, "field 'airportTerminalView'", TerminalView.class);

    // Strings are read once from the resources of source's context and keep these values until a
    // new binding is made.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.checkConnectionText = res.getString(R.string.check_connection);
    target.connectionErrorText = res.getString(R.string.connection_error);
    target.noCoverageText = res.getString(R.string.no_coverage);
    target.unnamedRoadText = res.getString(R.string.unnamed_road);
    target.confirmTxt = res.getString(R.string.confirm);
    target.confirmPickupText = res.getString(R.string.confirm_pickup);
    target.selectPickupLocationText = res.getString(R.string.select_pickup_location);
    target.selectDropoffLocationText = res.getString(R.string.select_dropoff_location);
    target.selectLocationText = res.getString(R.string.select_location);
    target.noAvailableCabsText = res.getString(R.string.no_available_cabs_message);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLocationMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that a repeated call is caught by the check above.
    this.target = null;

    // Only view fields are cleared; checkConnectionText through noAvailableCabsText keep their
    // values on the fragment.
    target.layout_map = null;
    target.layout_airports = null;
    target.layout_currentLocation = null;
    target.textView_markerWindow = null;
    target.layout_currentMarker = null;
    target.progressBar_currentLocation = null;
    target.cardView_trip = null;
    target.legsView = null;
    target.button_confirm = null;
    target.button_myLocation = null;
    target.cardView_airports = null;
    target.button_airports = null;
    target.layout_progress = null;
    target.airportTerminalView = null;
  }
}
