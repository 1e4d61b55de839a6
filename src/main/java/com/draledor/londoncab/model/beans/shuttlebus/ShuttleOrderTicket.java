/*
 * Holds one ticket of a shuttle order as parsed from JSON and passes it between Android components
 * as a Parcelable, both on its own and as an element of ShuttleOrder's ticket list. The Parcel
 * constructor and writeToParcel follow the same sequence. Nullable Integer fields carry a presence
 * byte, while strings and the two Object fields are written without one. Apart from parceling,
 * each method only reads or replaces one field.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ticket belonging to an order. Its parcel order differs from the field declaration order: id,
 * ticketStatus, uniqueCode, qrcodePath, orderId, scanDateTime, stationName, thumImage,
 * scanStationId, tripId.
 */
public class ShuttleOrderTicket implements Parcelable {

    @Expose
    @SerializedName("ticketStatus")
    private String ticketStatus;
    @Expose
    @SerializedName("uniqueCode")
    private Integer uniqueCode;
    @Expose
    @SerializedName("qrcodePath")
    private String qrcodePath;
    @Expose
    @SerializedName("orderId")
    private Integer orderId;
    @Expose
    @SerializedName("thumImage")
    private String thumImage;
    @Expose
    @SerializedName("stationName")
    private String stationName;
    /**
     * Typed as Object, so its runtime type depends on the JSON value Gson deserialises. That is
     * why the parcel code uses writeValue and readValue, which record the type alongside the
     * value.
     */
    @Expose
    @SerializedName("scanStationId")
    private Object scanStationId;
    @Expose
    @SerializedName("tripId")
    private Object tripId;
    /**
     * A String, unlike the Integer ids of ShuttleOrder and ShuttleCreditCard, so it is parceled
     * with writeString and needs no presence byte.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("scanDateTime")
    private String scanDateTime;

    protected ShuttleOrderTicket(Parcel in) {
        id = in.readString();
        ticketStatus = in.readString();
        // A byte of 0 means uniqueCode was null and no int follows; 1 means the int follows.
        if (in.readByte() == 0) {
            uniqueCode = null;
        } else {
            uniqueCode = in.readInt();
        }
        qrcodePath = in.readString();
        if (in.readByte() == 0) {
            orderId = null;
        } else {
            orderId = in.readInt();
        }
        scanDateTime = in.readString();
        stationName = in.readString();
        thumImage = in.readString();
        // readValue rebuilds whatever type writeValue tagged. The class loader is passed for
        // values that need one to resolve a class, such as a Parcelable.
        scanStationId = in.readValue(ShuttleOrderTicket.class.getClassLoader());
        tripId = in.readValue(ShuttleOrderTicket.class.getClassLoader());
    }

    /**
     * Used by ShuttleOrder's createTypedArrayList to rebuild each ticket in its list, as well as
     * by Android for tickets parceled on their own.
     */
    public static final Creator<ShuttleOrderTicket> CREATOR = new Creator<ShuttleOrderTicket>() {
        @Override
        public ShuttleOrderTicket createFromParcel(Parcel in) {
            return new ShuttleOrderTicket(in);
        }

        @Override
        public ShuttleOrderTicket[] newArray(int size) {
            return new ShuttleOrderTicket[size];
        }
    };

    public String getId() {
        return id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public String getScanDateTime() {
        return scanDateTime;
    }

    public Object getScanStationId() {
        return scanStationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getThumImage() {
        return thumImage;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public Object getTripId() {
        return tripId;
    }

    public Integer getUniqueCode() {
        return uniqueCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public void setScanDateTime(String scanDateTime) {
        this.scanDateTime = scanDateTime;
    }

    public void setScanStationId(Object scanStationId) {
        this.scanStationId = scanStationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setThumImage(String thumImage) {
        this.thumImage = thumImage;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public void setTripId(Object tripId) {
        this.tripId = tripId;
    }

    public void setUniqueCode(Integer uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ticketStatus);
        // This presence byte must stay paired with the one the constructor reads after
        // ticketStatus. Dropping it would shift every later read by one position.
        if (uniqueCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(uniqueCode);
        }
        dest.writeString(qrcodePath);
        if (orderId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderId);
        }
        dest.writeString(scanDateTime);
        dest.writeString(stationName);
        dest.writeString(thumImage);
        // writeValue stores a type tag before the value so readValue can restore it. A value whose
        // type Parcel cannot write makes this call throw at runtime.
        dest.writeValue(scanStationId);
        dest.writeValue(tripId);
    }
}
