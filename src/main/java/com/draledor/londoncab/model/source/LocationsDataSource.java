/*
 * Location lookups use two backends. Geocoding and directions go through createGoogleMapsService
 * with processGoogleGeocoderCall and processGoogleDirectionsCall. Airport and area lookups use
 * createLondonCabService with processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.geocoder.Result;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;
import java.util.Locale;

public class LocationsDataSource extends BaseDataSource {

    /**
     * The location is sent as its toString() text, so a null location throws NullPointerException
     * before any call is built.
     */
    public void getAddress(String input, String countryCode, boolean sensor, Coordinate location, DataCallback<List<Result>> callback) {
        processGoogleGeocoderCall(ServiceGenerator.createGoogleMapsService().getAddress(input, location.toString(),
                countryCode, sensor), callback);
    }

    public void getAirport(String code, DataCallback<Airport> callback) {
        processCall(ServiceGenerator.createLondonCabService().getAirport(code), callback);
    }

    /**
     * The area is looked up from the coordinate's latitude and longitude passed separately.
     */
    public void getArea(Coordinate location, DataCallback<Area> callback) {
        processCall(ServiceGenerator.createLondonCabService()
                .getArea(location.getLatitude(), location.getLongitude()), callback);
    }

    public void getDirections(String language, boolean sensor, Coordinate origin, Coordinate dest,
                              List<Coordinate> wayPoints, String avoid, DataCallback<List<Route>> callback) {
        // Stays null unless at least one waypoint exists. A null or empty list therefore sends
        // null, not an empty string, as the waypoints value.
        String waypoints = null;
        if (wayPoints != null) {
            // Joins the waypoints' toString() values with a pipe in list order. For example,
            // points A, B and C give "A" after the first pass, then "A|B", then "A|B|C".
            for (Coordinate wayPoint : wayPoints)
                waypoints = (waypoints == null) ? wayPoint.toString()
                        : String.format(Locale.US, "%s|%s",
                        waypoints, wayPoint.toString());
        }
        processGoogleDirectionsCall(ServiceGenerator.createGoogleMapsService().getDirections(language, origin.toString(),
                dest.toString(), waypoints, sensor, avoid), callback);
    }

}
