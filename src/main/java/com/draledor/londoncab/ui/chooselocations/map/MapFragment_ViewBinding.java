/*
 * Fills MapFragment's view fields from its root view: the map and its overlay panels, the trip and
 * payment areas, the ride-now and ride-later choices, the location shortcuts and the date-time
 * row. It then loads the fragment's message strings from the same view's resources, all in one
 * pass in the constructor. unbind later nulls only the view fields, leaving the strings in place,
 * and can run once per binding.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.trip.LegsView;
import com.draledor.londoncab.ui.views.trip.TripDetailsView;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind relies on it to detect a repeated call.
   */
  private MapFragment target;

  /**
   * Every view lookup but finalizePaymentBalance checks both presence and type. Renaming an id or
   * changing a view's class in the layout therefore fails here, with the quoted field name in the
   * exception message, rather than when the fragment first uses the view.
   */
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // These containers are typed only as ViewGroup, so any layout subclass carrying these ids
    // passes the type check.
    target.layout_map = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layout_map'", ViewGroup.class);
    target.layout_tripTypes = Utils.findRequiredViewAsType(source, R.id.layout_tripTypesFragment, "field 'layout_tripTypes'", ViewGroup.class);
    target.layout_payment = Utils.findRequiredViewAsType(source, R.id.layout_paymentFragment, "field 'layout_payment'", ViewGroup.class);
    target.layout_airports = Utils.findRequiredViewAsType(source, R.id.layout_airports, "field 'layout_airports'", ViewGroup.class);
    target.layout_gouna_categories = Utils.findRequiredViewAsType(source, R.id.layout_gouna_categories, "field 'layout_gouna_categories'", ViewGroup.class);
    target.layout_gouna_category_locations = Utils.findRequiredViewAsType(source, R.id.layout_gouna_category_locations, "field 'layout_gouna_category_locations'", ViewGroup.class);
    target.layout_currentLocation = Utils.findRequiredViewAsType(source, R.id.layout_currentLocation, "field 'layout_currentLocation'", ViewGroup.class);
    target.textView_markerWindow = Utils.findRequiredViewAsType(source, R.id.textView_markerWindow, "field 'textView_markerWindow'", TextView.class);
    target.layout_currentMarker = Utils.findRequiredViewAsType(source, R.id.layout_currentMarker, "field 'layout_currentMarker'", ViewGroup.class);
    target.progressBar_currentLocation = Utils.findRequiredViewAsType(source, R.id.progressBar_currentLocation, "field 'progressBar_currentLocation'", ProgressBar.class);
    // CardView and the project's LegsView and TripDetailsView must be the exact classes, or
    // subclasses, declared for these ids in the layout; a plain FrameLayout there would fail the
    // check.
    target.cardView_trip = Utils.findRequiredViewAsType(source, R.id.cardView_trip, "field 'cardView_trip'", CardView.class);
    target.legsView = Utils.findRequiredViewAsType(source, R.id.legsView, "field 'legsView'", LegsView.class);
    target.tripDetailsView = Utils.findRequiredViewAsType(source, R.id.tripDetailsView, "field 'tripDetailsView'", TripDetailsView.class);
    // button_confirm is bound to the dropOffNext id, so an error for a missing view names
    // button_confirm while the layout calls it dropOffNext.
    target.button_confirm = Utils.findRequiredViewAsType(source, R.id.dropOffNext, "field 'button_confirm'", FancyButton.class);
    target.layout_ride_now_later = Utils.findRequiredViewAsType(source, R.id.layout_ride_now_later, "field 'layout_ride_now_later'", ViewGroup.class);
    target.button_confirmRideNow = Utils.findRequiredViewAsType(source, R.id.button_confirmRideNow, "field 'button_confirmRideNow'", FancyButton.class);
    target.layout_rideNow = Utils.findRequiredViewAsType(source, R.id.layout_rideNow, "field 'layout_rideNow'", ViewGroup.class);
    target.layout_rideLater = Utils.findRequiredViewAsType(source, R.id.layout_rideLater, "field 'layout_rideLater'", ViewGroup.class);
    target.button_myLocation = Utils.findRequiredViewAsType(source, R.id.button_myLocation, "field 'button_myLocation'", Button.class);
    target.cardView_airports = Utils.findRequiredViewAsType(source, R.id.cardView_airports, "field 'cardView_airports'", CardView.class);
    target.cardView_gouna_categories = Utils.findRequiredViewAsType(source, R.id.cardView_gouna_categories, "field 'cardView_gouna_categories'", CardView.class);
    target.cardView_shuttle_bus = Utils.findRequiredViewAsType(source, R.id.cardView_shuttle_bus, "field 'cardView_shuttle_bus'", CardView.class);
    // button_airports must be a Button, while the gouna categories, shuttle bus and gouna_ff
    // controls are checked as ImageView; swapping these view classes in the layout fails here.
    target.button_airports = Utils.findRequiredViewAsType(source, R.id.button_airports, "field 'button_airports'", Button.class);
    target.button_gouna_categories = Utils.findRequiredViewAsType(source, R.id.button_gouna_categories, "field 'button_gouna_categories'", ImageView.class);
    target.button_shuttle_bus = Utils.findRequiredViewAsType(source, R.id.button_shuttle_bus, "field 'button_shuttle_bus'", ImageView.class);
    target.button_gouna_ff = Utils.findRequiredViewAsType(source, R.id.button_gouna_ff, "field 'button_gouna_ff'", ImageView.class);
    target.cardView_gouna_ff = Utils.findRequiredViewAsType(source, R.id.cardView_gouna_ff, "field 'cardView_gouna_ff'", CardView.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", ViewGroup.class);
    // This is the only field looked up with Utils.findRequiredView and no class argument.
    target.finalizePaymentBalance = Utils.findRequiredView(source, R.id.view_finalize_payment_balance, "field 'finalizePaymentBalance'");
    target.tvFinalizePaymentHint = Utils.findRequiredViewAsType(source, R.id.tv_finalize_payment_hint, "field 'tvFinalizePaymentHint'", TextView.class);
    target.textView_chooseDateTime = Utils.findRequiredViewAsType(source, R.id.textView_chooseDateTime, "field 'textView_chooseDateTime'", TextView.class);
    target.layout_chooseDateTime = Utils.findRequiredViewAsType(source, R.id.layout_chooseDateTime, "field 'layout_chooseDateTime'", ViewGroup.class);

    // Strings are read through the context of source, the same view the fields came from, so they
    // follow that context's configuration, for example its locale.
    Resources res = source.getContext().getResources();

    // unbind does not touch these string fields, so they keep their values after the views are
    // released.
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
    MapFragment target = this.target;
    // The target is read and this.target cleared before any field is nulled, so a second call
    // throws instead of running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 32 view fields the constructor set, in the same order; the strings loaded
    // from resources are left alone.
    target.layout_map = null;
    target.layout_tripTypes = null;
    target.layout_payment = null;
    target.layout_airports = null;
    target.layout_gouna_categories = null;
    target.layout_gouna_category_locations = null;
    target.layout_currentLocation = null;
    target.textView_markerWindow = null;
    target.layout_currentMarker = null;
    target.progressBar_currentLocation = null;
    target.cardView_trip = null;
    target.legsView = null;
    target.tripDetailsView = null;
    target.button_confirm = null;
    target.layout_ride_now_later = null;
    target.button_confirmRideNow = null;
    target.layout_rideNow = null;
    target.layout_rideLater = null;
    target.button_myLocation = null;
    target.cardView_airports = null;
    target.cardView_gouna_categories = null;
    target.cardView_shuttle_bus = null;
    target.button_airports = null;
    target.button_gouna_categories = null;
    target.button_shuttle_bus = null;
    target.button_gouna_ff = null;
    target.cardView_gouna_ff = null;
    target.layout_progress = null;
    target.finalizePaymentBalance = null;
    target.tvFinalizePaymentHint = null;
    target.textView_chooseDateTime = null;
    target.layout_chooseDateTime = null;
  }
}
