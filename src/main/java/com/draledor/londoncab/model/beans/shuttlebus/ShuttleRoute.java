/*
 * Holds one shuttle route that Gson fills from JSON and that Android passes between components as
 * a Parcelable. The ordered stations list is the core state: the first entry is the route start,
 * the last is its end once there are at least two, and the ones between are waypoints.
 * getStationPositionType and isValidRoutePoints are built on those accessors. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShuttleRoute implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("nameEng")
    @Expose
    private String nameEng;
    @SerializedName("nameAr")
    @Expose
    private String nameAr;
    @SerializedName("routeStatus")
    @Expose
    private String routeStatus;
    @SerializedName("startTimes")
    @Expose
    private Object startTimes;
    @SerializedName("ticketFees")
    @Expose
    private Double ticketFees;
    @SerializedName("stations")
    @Expose
    private List<BusStation> stations;
    @SerializedName("startTimesWeek")
    @Expose
    private BusStationTimes startTimesWeek;

    /**
     * Each nullable boxed field has a presence byte before it. A 0 byte means null and nothing
     * follows; any other byte means the value comes next. The sequence is id, three strings, fee,
     * stations, week times, and it must stay in step with writeToParcel.
     */
    protected ShuttleRoute(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        nameEng = in.readString();
        nameAr = in.readString();
        routeStatus = in.readString();
        if (in.readByte() == 0) {
            ticketFees = null;
        } else {
            ticketFees = in.readDouble();
        }
        // createTypedArrayList returns null when a null list was written, so stations can come
        // back null.
        stations = in.createTypedArrayList(BusStation.CREATOR);
        startTimesWeek = in.readParcelable(BusStationTimes.class.getClassLoader());
    }

    public static final Creator<ShuttleRoute> CREATOR = new Creator<ShuttleRoute>() {
        @Override
        public ShuttleRoute createFromParcel(Parcel in) {
            return new ShuttleRoute(in);
        }

        @Override
        public ShuttleRoute[] newArray(int size) {
            return new ShuttleRoute[size];
        }
    };

    /**
     * Scans in order and returns the first station whose id equals the argument, or null when none
     * matches. It iterates stations directly, so the list must be set before this is called.
     */
    public BusStation getBusStationWithId(int id) {
        BusStation returnStation = null;
        for (BusStation station : stations) {
            if (station.getId() == id) {
                returnStation = station;
                break;
            }
        }
        return returnStation;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns nameEng when it is non-null, otherwise nameAr, and an empty string when both are
     * null. For example, nameEng null and nameAr set gives nameAr.
     */
    public String getName() {
        return (nameEng != null ? nameEng : nameAr) != null
                ? nameEng != null ? nameEng : nameAr
                : "";
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEng() {
        return nameEng;
    }

    /**
     * Needs at least two stations, so a one-station route has a start but no end. With three
     * stations the end is index 2.
     */
    public BusStation getRouteCoordinateEnd() {
        BusStation io = null;
        if (stations != null && stations.size() > 1) {

            int lastIndex = stations.size() - 1;
            Log.d("getRouteCoordinateEnd", "lastIndex is :" + lastIndex);
            io = stations.get(lastIndex);
        }

        return io;
    }

    public BusStation getRouteCoordinateStart() {
        BusStation io = null;
        if (stations != null && !stations.isEmpty()) {
            io = stations.get(0);
        }
        return io;
    }

    /**
     * Returns, as a new list, the stations strictly between the first and the last, in order. With
     * five stations that is indices 1 to 3. With two or fewer stations, or a null list, the result
     * is an empty list, never null.
     */
    public List<BusStation> getRouteCoordinateWayPoints() {
        List<BusStation> io = null;
        if (stations != null && stations.size() > 2) {
            io = new ArrayList<>();
            for (int i = 1; i < stations.size() - 1; i++) {
                io.add(stations.get(i));
            }
        } else {
            io = new ArrayList<>();
        }

        return io;
    }


    public String getRouteStatus() {
        return routeStatus;
    }

    public Object getStartTimes() {
        return startTimes;
    }

    public BusStationTimes getStartTimesWeek() {
        return startTimesWeek;
    }

    /**
     * Returns 0 when the id matches the first station, 2 when it matches the last, and 1
     * otherwise, including ids that are not on the route. The start test runs first, so an id
     * found at both ends gives 0. Example: for station ids 5, 7, 9, the id 5 gives 0, 7 gives 1, 9
     * gives 2 and 4 gives 1.
     */
    public int getStationPositionType(int stationID) {
        int type = 1;
        if (getRouteCoordinateStart() != null
                && getRouteCoordinateStart().getId() == stationID) {
            type = 0;
        } else if (getRouteCoordinateEnd() != null
                && getRouteCoordinateEnd().getId() == stationID) {
            type = 2;
        }
        return type;
    }

    public List<BusStation> getStations() {
        return stations;
    }

    /**
     * Copies every station after the first into a new list. A null list or a one-station list
     * gives an empty list.
     */
    public List<BusStation> getStationsWithoutFirst() {
        List<BusStation> io = null;
        if (stations != null && stations.size() > 1) {
            io = new ArrayList<>();
            for (int i = 1; i < stations.size(); i++) {
                io.add(stations.get(i));
            }
        } else {
            io = new ArrayList<>();
        }

        return io;
    }

    public Double getTicketFees() {
        return ticketFees;
    }

    /**
     * True only when both a start and an end exist, which through getRouteCoordinateEnd means two
     * or more stations.
     */
    public boolean isValidRoutePoints() {
        return getRouteCoordinateStart() != null && getRouteCoordinateEnd() != null;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public void setRouteStatus(String routeStatus) {
        this.routeStatus = routeStatus;
    }

    public void setStartTimes(Object startTimes) {
        this.startTimes = startTimes;
    }

    public void setStartTimesWeek(BusStationTimes startTimesWeek) {
        this.startTimesWeek = startTimesWeek;
    }

    public void setStations(List<BusStation> stations) {
        this.stations = stations;
    }

    public void setTicketFees(Double ticketFees) {
        this.ticketFees = ticketFees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes presence bytes and values in the order the Parcel constructor reads them. startTimes
     * is left out.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
        parcel.writeString(nameEng);
        parcel.writeString(nameAr);
        parcel.writeString(routeStatus);
        if (ticketFees == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(ticketFees);
        }
        parcel.writeTypedList(stations);
        parcel.writeParcelable(startTimesWeek, i);
    }
}
