/*
 * Retrofit calls to the Google Maps Geocoding and Directions web services, returning their JSON
 * parsed into GeocodeResponse and DirectionsResponse.
 */
package com.draledor.londoncab.model.network;

import com.draledor.londoncab.model.beans.directions.DirectionsResponse;
import com.draledor.londoncab.model.beans.geocoder.GeocodeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleMapsService {

    /**
     * latlng takes both coordinates as one comma-separated string, e.g. 51.5,-0.12.
     */
    @GET("geocode/json")
    Call<GeocodeResponse> getAddress(
            @Query("key") String key,
            @Query("latlng") String sourceCoordinates,
            @Query("language") String language,
            @Query("sensor") boolean sensor);

    /**
     * Retrofit drops a query parameter whose value is null, so waypoints or departure_time can be
     * left out by passing null.
     */
    @GET("directions/json")
    Call<DirectionsResponse> getDirections(
            @Query("key") String key,
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("waypoints") String waypoints,
            @Query("sensor") boolean sensor,
            @Query("departure_time") String departureTime);

}
