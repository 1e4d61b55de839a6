/*
 * Callback through which MBRidesAdapter hands the tapped ride to its owner.
 */
package com.draledor.londoncab.ui.mb_rides;

import com.draledor.londoncab.model.beans.mb_rides.MBRideModel;

interface OnRideSelectedListener {
    void onRideSelected(MBRideModel ride);
}
