/*
 * Hosts the ride tracking fragment full screen, with the toolbar hidden. It decides where the back
 * key goes from an "openMyRides" intent flag. Both the back key and a trip selected in the
 * fragment go through handleBackPress. Depending on the flag, that either restarts the rides list
 * in a cleared task or simply finishes this screen.
 */
package com.draledor.londoncab.ui.tracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesActivity;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class CabTrackingActivity extends BaseDrawerActivity implements CabTrackingFragment.TripListener {

  /**
   * Defaults to true, so a launch without the extra goes back to the rides list instead of the
   * previous screen.
   */
  private boolean openMyRides = true;

  private void handleBackPress() {
    // With true, the rides list replaces the whole task; with false, finish() returns to whatever
    // screen launched this one.
    if(openMyRides) openMyRidesScreen();
    else finish();
  }

  private void openMyRidesScreen() {
    Intent intent = new Intent(this, MyRidesActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
  }

  @Override
  public String getScreenName() {
    return "Track My Ride";
  }

  @Override
  public int getContentLayoutId() {
    return LayoutResources.activity_cab_tracking;
  }

  @Override
  public void onBackPressed() {
    handleBackPress();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    toolbar.setVisibility(View.GONE);
    if (getIntent() != null && getIntent().getExtras() != null) {
      // A missing key also falls back to true, matching the field default.
      openMyRides = getIntent().getExtras().getBoolean("openMyRides", true);
    }
    setScreenTitle("Track My Ride");
    CabTrackingFragment fragment = (CabTrackingFragment) getFragmentManager().findFragmentById(ViewIds.fragment_cabTracking);
    // If the fragment is not in the layout, no listener is set and trip selections never reach
    // onTripSelected.
    if (fragment != null) fragment.setListener(this);
  }

  @Override
  public void onTripSelected(Trip trip) {
    // Picking a trip leaves the screen the same way the back key does.
    handleBackPress();
  }
}
