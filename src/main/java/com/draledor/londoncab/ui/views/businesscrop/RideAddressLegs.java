/*
 * Shows the pickup and drop-off addresses of a ride in two text views inflated from one layout.
 * The pickup address is shown as is, while the drop-off address is placed into a format string.
 * Each setter ignores a null location or a null address, leaving whatever text was there before.
 */
package com.draledor.londoncab.ui.views.businesscrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.businesscorporate.BCAddressLocation;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

public class RideAddressLegs extends FrameLayout {


  private TextView pickupText;
  private TextView dropOffText;

  public RideAddressLegs(Context context) {
    super(context);
    initViews();
  }

  public RideAddressLegs(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    // Passing this with attach set to true adds the inflated layout as a child, so the returned
    // view is this frame.
    View view = LayoutInflater.from(getContext()).inflate(LayoutResources.ride_address_legs, this, true);

    pickupText = view.findViewById(ViewIds.tv_address_pickup);
    dropOffText = view.findViewById(ViewIds.tv_address_dropOff);
  }

  public void setAddressDropOff(BCAddressLocation addressLocation) {
    if (addressLocation != null && addressLocation.getAddress() != null){
      // The address is substituted into the format string's placeholder. For example, the address
      // "1 High St" appears wherever the format puts its argument.
      String dropOffAddToBeFormatted = getResources().getString(StringResources.addressDropOffFormat);
      String dropOffAddFormatted = String.format(dropOffAddToBeFormatted, addressLocation.getAddress());
      dropOffText.setText(dropOffAddFormatted);
    }

  }

  public void setAddressPickup(BCAddressLocation addressLocation) {
    if (addressLocation != null && addressLocation.getAddress() != null){
      pickupText.setText(addressLocation.getAddress());
    }

  }
}
