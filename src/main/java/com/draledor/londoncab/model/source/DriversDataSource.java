/*
 * Fetches the nearest cabs by splitting origin and destination into latitude and longitude values
 * and sending them with language and country code through processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.booking.Cab;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

public class DriversDataSource extends BaseDataSource {

    /**
     * Both coordinates are read before the call is built, so a null origin or dest throws
     * NullPointerException on the caller's thread.
     */
    public void getNearestCabs(Coordinate origin, Coordinate dest, String lang, String countryCode, DataCallback<List<Cab>> callback) {
        processCall(ServiceGenerator.createLondonCabService()
                .getNearestCabs(origin.getLatitude(), origin.getLongitude(),
                        dest.getLatitude(), dest.getLongitude(), lang, countryCode), callback);
    }

}
