/*
 * Describes one booking request awaiting approval: a request id, customer name, estimated price,
 * pickup time string and two address strings, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The getters convert the raw strings for callers. Addresses are
 * wrapped in BCAddressLocation objects that carry text but no coordinates, and the pickup time is
 * parsed into a Joda DateTime through CommonUtils. Each of these derived getters returns null when
 * its source string is null or empty, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import app.integration.CommonUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class PendingApprovalRequestModel implements Parcelable {

    @SerializedName("requestId")
    @Expose
    private Integer requestId;
    @SerializedName("customerName")
    @Expose
    private String customerName;
    @SerializedName("estimatedPrice")
    @Expose
    private Double estimatedPrice;
    @SerializedName("pickupDateTime")
    @Expose
    private String pickupDateTime;
    @SerializedName("pickupAddress")
    @Expose
    private String pickupAddress;
    @SerializedName("dropOffAddress")
    @Expose
    private String dropOffAddress;

    /**
     * requestId and estimatedPrice are boxed, so each is preceded by a presence byte, and the
     * number follows only when that byte is non-zero. The string fields need no flag because
     * readString returns null for a string written as null.
     */
    protected PendingApprovalRequestModel(Parcel in) {
        byte tmpRequestId = in.readByte();
        requestId = tmpRequestId == 0 ? null : in.readInt();
        customerName = in.readString();
        byte tmpEstimatedPrice = in.readByte();
        estimatedPrice = tmpEstimatedPrice == 0 ? null : in.readDouble();
        pickupDateTime = in.readString();
        pickupAddress = in.readString();
        dropOffAddress = in.readString();
    }

    public static final Creator<PendingApprovalRequestModel> CREATOR = new Creator<PendingApprovalRequestModel>() {
        @Override
        public PendingApprovalRequestModel createFromParcel(Parcel in) {
            return new PendingApprovalRequestModel(in);
        }

        @Override
        public PendingApprovalRequestModel[] newArray(int size) {
            return new PendingApprovalRequestModel[size];
        }
    };

    public String getCustomerName() {
        return customerName;
    }

    /**
     * An empty string counts as a missing address, so callers get null rather than an object with
     * blank text.
     */
    public BCAddressLocation getDropOffAddress() {
        BCAddressLocation bookingAddress = null;
        if (dropOffAddress != null && !dropOffAddress.isEmpty()) {
            bookingAddress = new BCAddressLocation();
            bookingAddress.setAddress(dropOffAddress);
        }
        return bookingAddress;
    }

    public Double getEstimatedPrice() {
        return estimatedPrice;
    }

    public BCAddressLocation getPickupAddress() {
        BCAddressLocation address = null;
        if (pickupAddress != null && !pickupAddress.isEmpty()) {
            address = new BCAddressLocation();
            address.setAddress(pickupAddress);
        }
        return address;
    }

    /**
     * Returns null for a null or empty string instead of passing it to the parser.
     */
    public DateTime getPickupDateTime() {
        DateTime dateTime = null;
        if (pickupDateTime != null && !pickupDateTime.isEmpty()) {
            dateTime = CommonUtils.parseDateTimeLocal(pickupDateTime);
        }
        return dateTime;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDropOffAddress(String dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
    }

    public void setEstimatedPrice(Double estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, a null requestId writes only the byte 0, while 42 writes the byte 1 and then
     * the int 42. The constructor relies on that byte to decide whether to read an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (requestId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(requestId);
        }
        dest.writeString(customerName);
        if (estimatedPrice == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(estimatedPrice);
        }
        dest.writeString(pickupDateTime);
        dest.writeString(pickupAddress);
        dest.writeString(dropOffAddress);
    }
}
