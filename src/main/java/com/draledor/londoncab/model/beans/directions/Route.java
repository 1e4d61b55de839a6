package com.draledor.londoncab.model.beans.directions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of a directions reply: its legs (one per waypoint hop) and the encoded polyline of
 * the whole route.
 */
public class Route {

    @SerializedName("overview_polyline")
    private OverviewPolyline overview_polyline;

    @SerializedName("legs")
    private List<Leg> legs;

    public OverviewPolyline getOverview_polyline() {
        return overview_polyline;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public static class OverviewPolyline {

        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
