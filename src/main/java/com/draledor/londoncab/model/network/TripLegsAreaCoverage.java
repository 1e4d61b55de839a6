/*
 * Resolves a service area for each leg of a trip, one lookup at a time. The constructor collects
 * the legs' centre points. getAreaList asks LocationsDataSource for the area of the coordinate at
 * currentItemIndex, then calls itself from the success callback to move on to the next one. The
 * callback gets the whole list once every coordinate has an area, or a single error at the first
 * failure, after which no further lookups are made.
 */
package com.draledor.londoncab.model.network;

import android.util.Log;

import com.draledor.londoncab.model.CustomCallBack;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.LocationsDataSource;

import java.util.ArrayList;
import java.util.List;

public class TripLegsAreaCoverage {
    LocationsDataSource locationsDataSource;

    /**
     * Holds areas in the same order as coordinates; when its size reaches coordinates.size() the
     * run is complete.
     */
    List<Area> areaListData = new ArrayList<Area>();
    List<Coordinate> coordinates = new ArrayList<Coordinate>();
    int currentItemIndex = 0;

    CustomCallBack<List<Area>> callback;
    boolean isRequestCanceled = false;
    /**
     * isRequestCanceled and requestMessage record the outcome of the latest lookup, and starting a
     * new lookup resets them.
     */
    String requestMessage;

    public TripLegsAreaCoverage(List<Leg> tripLegs, LocationsDataSource locationsDataSource, CustomCallBack<List<Area>> callback) {
        this.callback = callback;
        this.locationsDataSource = locationsDataSource;
        if (tripLegs != null && !tripLegs.isEmpty()) {
            for (int i = 0; i < tripLegs.size(); i++) {
                // Legs with no geo data or no centre point are skipped, so three legs where one
                // lacks a centre point give two coordinates and two lookups.
                if (tripLegs.get(i).getGeo() != null)
                    if (tripLegs.get(i).getGeo().getCenterPoint() != null)
                        coordinates.add(tripLegs.get(i).getGeo().getCenterPoint());
            }
        }

    }

    public void getAreaList() {
        try {
            // With no coordinates nothing is requested and the callback reports an error.
            if (!coordinates.isEmpty() && currentItemIndex < coordinates.size()) {
                isRequestCanceled = false;
                requestMessage = "";

                locationsDataSource.getArea(coordinates.get(currentItemIndex), new DataCallback<Area>() {
                    @Override
                    public void cancel() {
                        isRequestCanceled = true;
                        requestMessage = "no coordinates found";

                        callback.onError(requestMessage);
                    }

                    @Override
                    public void onComplete(Result<Area> result) {
                        if (result.isSuccessful()) {
                            Area areres = result.getData();
                            if (areres != null) {


                                Log.d("getGovernorateid", "" + areres.getGovernorateid());
                                isRequestCanceled = false;
                                areaListData.add(areres);
                                // Each success appends exactly one area. With two coordinates, the
                                // first success gives size 1 and moves to index 1; the second
                                // gives size 2 and completes.
                                if (areaListData.size() == coordinates.size()) {

                                    callback.onComplete(areaListData);

                                } else {
                                    currentItemIndex++;
                                    getAreaList();
                                }
                            } else {
                                isRequestCanceled = true;
                                requestMessage = "This location is not currently within service coverage";

                                callback.onError("" + requestMessage);
                            }

                        } else {
                            isRequestCanceled = true;
                            requestMessage = "This location is not currently within service coverage";

                            callback.onError("" + requestMessage);

                        }
                    }

                });

            } else if (coordinates.isEmpty()) {
                callback.onError("no coordinates found");
            }
        } catch (Exception e) {
            callback.onError(" " + e.getMessage());
        }

    }

}
