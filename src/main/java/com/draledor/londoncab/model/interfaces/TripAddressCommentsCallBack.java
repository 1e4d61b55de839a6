/*
 * Callback that hands back address comments entered for a trip.
 */
package com.draledor.londoncab.model.interfaces;

import com.draledor.londoncab.model.beans.booking.AddressComments;

public interface TripAddressCommentsCallBack {
    void addAddressComments(AddressComments addressComments);
}
