/*
 * Three parameterless catalog lookups, for airports, Gouna locations and landmark types, each
 * passed straight to processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.LandmarkType;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

public class PlacesDataSource extends BaseDataSource {

    public void getAirports(final DataCallback<List<Airport>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getAirports(), callback);
    }

    public void getGounaLocations(DataCallback<List<Landmark>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getGounaLocations(), callback);
    }

    /**
     * Plural method name, singular endpoint getLandmarkType. The result is still a list.
     */
    public void getLandmarkTypes(final DataCallback<List<LandmarkType>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getLandmarkType(), callback);
    }

}
