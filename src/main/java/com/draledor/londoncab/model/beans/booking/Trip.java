/*
 * Holds one booked ride as exchanged with the server through Gson field names, and carries it
 * between Android components as a Parcelable. Date fields stay as strings and are converted to
 * Joda DateTime values only in their accessors. The address details (building, gate and owner
 * name) are shared by the outbound and the round-trip comment text, so setAddressDetails and the
 * two get…AddressDetails methods read and write the same three fields. Identity in equals and
 * hashCode rests on tripId alone. The Parcel writer and the Parcel constructor must keep exactly
 * the same field order.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.beans.mb_rides.MBRideModel;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.beans.places.Leg;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import dateformat.DateFormatDefaults;

public class Trip implements Parcelable {

    /**
     * isRoundTrip compares the trip type's id against this value, ignoring case; nothing else in
     * the class reads it.
     */
    private static final String ROUND_TRIP_TYPE_ID = "97CDB0A7-1905-4E26-BDD9-AA10834B8B0F";

    /**
     * The JSON key is "promotion", not "voucher", so server payloads must use that name.
     */
    @Expose
    @SerializedName("promotion")
    private Voucher voucher;

    @Expose
    @SerializedName("ticket_number")
    private int ticketNumber;

    @Expose
    @SerializedName("trip_id")
    private String tripId;

    /**
     * Kept as the raw server string; getPickUpDatetime parses it on each call and
     * setPickUpDatetime formats it back, so a malformed value only fails when the getter runs.
     */
    @Expose
    @SerializedName("pick_up_datetime")
    private String pickUpDatetime;

    @Expose
    @SerializedName("round_trip_date")
    private String roundTripDate;

    @Expose
    @SerializedName("customer")
    private Customer customer;

    @Expose
    @SerializedName("customer_id")
    private String customerId;

    @Expose
    @SerializedName("comments")
    private String comments;

    @Expose
    @SerializedName("pickup_notes")
    private String pickupNotes;

    @Expose
    @SerializedName("payment_method")
    private PaymentMethod paymentMethod;

    @Expose
    @SerializedName("legs")
    private List<Leg> legs;

    @Expose
    @SerializedName("repeats")
    private List<String> repeats;

    /**
     * Unlike the other boxed flags, the constructors do not default this one, so getIsBookNow can
     * return null when the payload omits it.
     */
    @Expose
    @SerializedName("is_book_now")
    private Boolean isBookNow;

    @Expose
    @SerializedName("number_of_cabs")
    private int numberOfCabs;

    @Expose
    @SerializedName("total_price")
    private double totalPrice;

    @Expose
    @SerializedName("trip_type")
    private TripType tripType;

    @Expose
    @SerializedName("trip_status")
    private TripStatus tripStatus;

    @Expose
    @SerializedName("is_used_points")
    private Boolean isUsedPoints;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("enable_actions")
    private Boolean enableActions;

    @Expose
    @SerializedName("customer_feedback")
    private CustomerFeedback customerFeedback;

    /**
     * Read from the "driver_info" key.
     */
    @Expose
    @SerializedName("driver_info")
    private Driver driver;

    @Expose
    @SerializedName("editable_fields")
    private EditableFields editableFields;

    /**
     * Read from the "feedback_settings" key.
     */
    @Expose
    @SerializedName("feedback_settings")
    private List<FeedbackType> feedbackTypes;

    @Expose
    @SerializedName("car_type")
    private CarType carType;

    /**
     * May be null after deserialisation; callers inside the class go through isCompound(), which
     * maps null to false.
     */
    @Expose
    @SerializedName("is_compound")
    private Boolean isCompound;

    @Expose
    @SerializedName("building_number")
    private String buildingNumber;

    @Expose
    @SerializedName("gate_number")
    private String gateNumber;

    @Expose
    @SerializedName("owner_name")
    private String ownerName;

    @Expose
    @SerializedName("show_tips")
    private Boolean showTips;

    @Expose
    @SerializedName("customer_requested_ramp")
    private Boolean customerRequestedRamp;

    @Expose
    @SerializedName("total_price_before_discount")
    private double totalPriceBeforeDiscount;

    @Expose
    @SerializedName("share_message")
    private String shareMessage;

    @Expose
    @SerializedName("share_link")
    private String shareLink;

    @Expose
    @SerializedName("ride_now_not_confirmed_message")
    private String rideNowNotConfirmedMessage;

    @Expose
    @SerializedName("cancellation_message")
    private String cancellationMessage;

    @Expose
    @SerializedName("round_trip_comments")
    private String roundTripComments;

    @Expose
    @SerializedName("enable_rating")
    private Boolean enableRating;

    @Expose
    @SerializedName("total_due_amount")
    private double totalDueAmount;

    @Expose
    @SerializedName("add_due_amount")
    private Boolean addDueAmount;

    @Expose
    @SerializedName("voucher_validation")
    private VoucherValidation voucherValidation;

    private MBRideModel mbRideModel;

    /**
     * Starts the flags at false and the due amount at zero so their getters return false or 0.0,
     * not null, when an object is built here or Gson leaves those keys unset.
     */
    public Trip() {
        enableActions = enableRating = false;
        showTips = customerRequestedRamp = isCompound = false;
        totalDueAmount = 0.0;
        addDueAmount = false;
    }

    /**
     * Builds a fresh AddressComments on every call from the outbound comments plus the shared
     * building, gate and owner fields; changes to the returned object do not flow back into the
     * trip.
     */
    public AddressComments getAddressDetails() {
        return new AddressComments(this.comments, this.buildingNumber, this.gateNumber,
                this.ownerName, isCompound());
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getCancellationMessage() {
        return cancellationMessage;
    }

    public CarType getCarType() {
        return carType;
    }

    /**
     * Returns the string form of the outbound address details, or null when that string is empty.
     */
    public String getCommentDetails() {
        AddressComments addressComments = getAddressDetails();
        if (addressComments == null) {
            return this.comments;
        }

        return addressComments.toString().isEmpty() ?
            null
            : addressComments.toString();
    }

    public String getComments() {
        return comments;
    }

    public Customer getCustomer() {
        return customer;
    }

    public CustomerFeedback getCustomerFeedback() {
        return customerFeedback;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Driver getDriver() {
        return driver;
    }

    public EditableFields getEditableFields() {
        return editableFields;
    }

    public Boolean getEnableActions() {
        return enableActions;
    }

    public List<FeedbackType> getFeedbackTypes() {
        return feedbackTypes;
    }

    public String getGateNumber() {
        return gateNumber;
    }

    public Boolean getIsBookNow() {
        return isBookNow;
    }

    public Boolean getIsUsedPoints() {
        return isUsedPoints;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public MBRideModel getMbRideModel () {
        return mbRideModel;
    }

    public int getNumberOfCabs() {
        return numberOfCabs;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Parses the stored string and re-expresses the same instant at a fixed +02:00 offset, so a
     * value at 10:00 UTC comes back showing 12:00; a null string gives null.
     */
    public DateTime getPickUpDatetime() {
        return pickUpDatetime != null ?
            DateTime.parse(pickUpDatetime)
                    .withZone(DateTimeZone.forOffsetHours(2))
            : null;
    }

    public String getPickupNotes() {
        return pickupNotes;
    }

    public List<String> getRepeats() {
        return repeats;
    }

    public String getRideNowNotConfirmedMessage() {
        return rideNowNotConfirmedMessage;
    }

    /**
     * Same building, gate and owner fields as getAddressDetails, but paired with roundTripComments
     * instead of comments.
     */
    public AddressComments getRoundAddressDetails() {
        return new AddressComments(roundTripComments, this.buildingNumber, this.gateNumber,
                this.ownerName, isCompound());
    }

    /**
     * Round-trip counterpart of getCommentDetails: an empty string form gives null.
     */
    public String getRoundCommentDetails() {
        AddressComments addressComments = getRoundAddressDetails();
        if (addressComments == null) {
            return this.roundTripComments;
        }

        return addressComments.toString().isEmpty() ?
                null
                : addressComments.toString();
    }

    public String getRoundTripComments() {
        return roundTripComments;
    }

    /**
     * Same conversion as getPickUpDatetime: parsed, then shown at a fixed +02:00 offset, or null
     * when unset.
     */
    public DateTime getRoundTripDate() {
        return roundTripDate != null ?
                DateTime.parse(roundTripDate)
                        .withZone(DateTimeZone.forOffsetHours(2))
                : null;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public Boolean getShowTips() {
        return showTips;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public double getTotalDueAmount() {
        return totalDueAmount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalPriceBeforeDiscount() {
        return totalPriceBeforeDiscount;
    }

    public String getTripId() {
        return tripId;
    }

    public TripStatus getTripStatus() {
        return tripStatus;
    }

    public TripType getTripType() {
        return tripType;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public VoucherValidation getVoucherValidation() {
        return voucherValidation;
    }

    /**
     * Treats a missing value as false, so callers get a primitive without a null check.
     */
    public boolean isCompound() {
        return isCompound == null ? false : isCompound;
    }

    public Boolean isCustomerRequestedRamp() {
        return customerRequestedRamp;
    }

    public Boolean isRatingEnabled() {
        return enableRating;
    }

    /**
     * False when the trip type or its id is missing; otherwise true only for a case-insensitive
     * match with ROUND_TRIP_TYPE_ID.
     */
    public boolean isRoundTrip() {
        return tripType != null && tripType.getId() != null
                && tripType.getId().equalsIgnoreCase(ROUND_TRIP_TYPE_ID);
    }

    public void setAddDueAmount(Boolean addDueAmount) {
        this.addDueAmount = addDueAmount;
    }

    /**
     * A null argument leaves the trip unchanged.
     */
    public void setAddressDetails(AddressComments boundAddressComments) {
        if (boundAddressComments == null) {
            return;
        }

        // Only one comment field is written per call, so setting the round address keeps the
        // outbound comments, and the other way round.
        if (boundAddressComments.isRoundAddress()) {
            this.roundTripComments = boundAddressComments.getAddress();
        } else {
            this.comments = boundAddressComments.getAddress();
        }

        // The compound flag and the three detail fields below are shared by both legs, so this
        // call also changes what getAddressDetails and getRoundAddressDetails return for the other
        // leg.
        this.isCompound = boundAddressComments.isCompoundAddress();
        if (this.isCompound) {
            this.buildingNumber = boundAddressComments.getBuildingNumber();
            this.gateNumber = boundAddressComments.getGateNumber();
            this.ownerName = boundAddressComments.getOwnerName();
        } else {
            // Clearing the details when the address is not compound stops stale building, gate or
            // owner values from showing up in later getAddressDetails results.
            this.buildingNumber = null;
            this.gateNumber = null;
            this.ownerName = null;
        }
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setCancellationMessage(String cancellationMessage) {
        this.cancellationMessage = cancellationMessage;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCompound(Boolean compound) {
        isCompound = compound;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCustomerFeedback(CustomerFeedback customerFeedback) {
        this.customerFeedback = customerFeedback;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerRequestedRamp(Boolean customerRequestedRamp) {
        this.customerRequestedRamp = customerRequestedRamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setEditableFields(EditableFields editableFields) {
        this.editableFields = editableFields;
    }

    public void setEnableActions(Boolean enableActions) {
        this.enableActions = enableActions;
    }

    public void setFeedbackTypes(List<FeedbackType> feedbackTypes) {
        this.feedbackTypes = feedbackTypes;
    }

    public void setGateNumber(String gateNumber) {
        this.gateNumber = gateNumber;
    }

    public void setIsBookNow(Boolean bookNow) {
        isBookNow = bookNow;
    }

    public void setIsUsedPoints(Boolean usedPoints) {
        isUsedPoints = usedPoints;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public void setMbRideModel (MBRideModel mbRideModel) {
        this.mbRideModel = mbRideModel;
    }

    public void setNumberOfCabs(int numberOfCabs) {
        this.numberOfCabs = numberOfCabs;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPickUpDatetime(DateTime pickUpDatetime) {
        // Stores the value as text formatted by DateFormatDefaults; getPickUpDatetime reads it
        // back with DateTime.parse, so that formatter's output has to be in a form the parser
        // accepts.
        this.pickUpDatetime = pickUpDatetime != null ? pickUpDatetime.toString(DateFormatDefaults.getFormatter()) : null;
    }

    public void setPickupNotes(String pickupNotes) {
        this.pickupNotes = pickupNotes;
    }

    public void setRepeats(List<String> repeats) {
        this.repeats = repeats;
    }

    public void setRideNowNotConfirmedMessage(String rideNowNotConfirmedMessage) {
        this.rideNowNotConfirmedMessage = rideNowNotConfirmedMessage;
    }

    public void setRoundTripComments(String roundTripComments) {
        this.roundTripComments = roundTripComments;
    }

    public void setRoundTripDate(DateTime roundTripDate) {
        // Formatted the same way as the pick-up time, and null clears it.
        this.roundTripDate = roundTripDate != null ? roundTripDate.toString(DateFormatDefaults.getFormatter()) : null;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setShowTips(Boolean showTips) {
        this.showTips = showTips;
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTotalDueAmount(double totalDueAmount) {
        this.totalDueAmount = totalDueAmount;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalPriceBeforeDiscount(double totalPriceBeforeDiscount) {
        this.totalPriceBeforeDiscount = totalPriceBeforeDiscount;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripStatus(TripStatus tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public void setVoucherValidation(VoucherValidation voucherValidation) {
        this.voucherValidation = voucherValidation;
    }

    /** One ride is one trip id: a probe carrying only the id finds the ride in a list. */
    @Override
    public boolean equals(Object o) {
        // Two trips that both have a null tripId count as equal only when they are the same
        // instance.
        return this == o || (o instanceof Trip && tripId != null && tripId.equals(((Trip) o).tripId));
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals, because such trips only equal themselves.
        return tripId == null ? 0 : tripId.hashCode();
    }

    // Parcelable

    @Override
    public int describeContents () {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // Each write below has a matching read at the same position in Trip(Parcel); a field added
        // or moved here must be changed there in the same place.
        dest.writeParcelable(this.voucher, flags);
        dest.writeInt(this.ticketNumber);
        dest.writeString(this.tripId);
        dest.writeString(this.pickUpDatetime);
        dest.writeString(this.roundTripDate);
        dest.writeParcelable(this.customer, flags);
        dest.writeString(this.customerId);
        dest.writeString(this.comments);
        dest.writeString(this.pickupNotes);
        dest.writeParcelable(this.paymentMethod, flags);
        // writeTypedList records a null list, so createTypedArrayList hands null back instead of
        // an empty list.
        dest.writeTypedList(this.legs);
        dest.writeStringList(this.repeats);
        // Boxed Booleans go through writeValue, which keeps null as distinct from false.
        dest.writeValue(this.isBookNow);
        dest.writeInt(this.numberOfCabs);
        dest.writeDouble(this.totalPrice);
        dest.writeParcelable(this.tripType, flags);
        dest.writeParcelable(this.tripStatus, flags);
        dest.writeValue(this.isUsedPoints);
        dest.writeString(this.deviceId);
        dest.writeValue(this.enableActions);
        dest.writeParcelable(this.customerFeedback, flags);
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.editableFields, flags);
        dest.writeParcelable(this.carType, flags);
        dest.writeValue(this.showTips);
        dest.writeValue(this.customerRequestedRamp);
        dest.writeDouble(this.totalPriceBeforeDiscount);
        dest.writeString(this.shareMessage);
        dest.writeString(this.shareLink);
        dest.writeString(this.rideNowNotConfirmedMessage);
        dest.writeString(this.cancellationMessage);
        dest.writeString(this.roundTripComments);
        dest.writeValue(this.enableRating);
        dest.writeValue(this.isCompound);
        dest.writeString(this.buildingNumber);
        dest.writeString(this.gateNumber);
        dest.writeString(this.ownerName);
        dest.writeDouble(this.totalDueAmount);
        dest.writeValue(this.addDueAmount);
        dest.writeParcelable(this.mbRideModel, flags);
    }
    /**
     * Used only through CREATOR to rebuild a trip from a Parcel written by writeToParcel.
     */
    protected Trip (Parcel in) {
        // These defaults are overwritten by the reads below, which restore whatever was written,
        // null included.
        enableActions = enableRating = false;
        showTips = customerRequestedRamp = isCompound = false;
        totalDueAmount = 0.0;
        addDueAmount = false;
        this.voucher = in.readParcelable(Voucher.class.getClassLoader());
        this.ticketNumber = in.readInt();
        this.tripId = in.readString();
        this.pickUpDatetime = in.readString();
        this.roundTripDate = in.readString();
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.customerId = in.readString();
        this.comments = in.readString();
        this.pickupNotes = in.readString();
        this.paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        // Leg.CREATOR rebuilds each element; a list written as null comes back null.
        this.legs = in.createTypedArrayList(Leg.CREATOR);
        this.repeats = in.createStringArrayList();
        this.isBookNow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.numberOfCabs = in.readInt();
        this.totalPrice = in.readDouble();
        this.tripType = in.readParcelable(TripType.class.getClassLoader());
        this.tripStatus = in.readParcelable(TripStatus.class.getClassLoader());
        this.isUsedPoints = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deviceId = in.readString();
        this.enableActions = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.customerFeedback = in.readParcelable(CustomerFeedback.class.getClassLoader());
        this.driver = in.readParcelable(Driver.class.getClassLoader());
        this.editableFields = in.readParcelable(EditableFields.class.getClassLoader());
        this.carType = in.readParcelable(CarType.class.getClassLoader());
        this.showTips = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.customerRequestedRamp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.totalPriceBeforeDiscount = in.readDouble();
        this.shareMessage = in.readString();
        this.shareLink = in.readString();
        this.rideNowNotConfirmedMessage = in.readString();
        this.cancellationMessage = in.readString();
        this.roundTripComments = in.readString();
        this.enableRating = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isCompound = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.buildingNumber = in.readString();
        this.gateNumber = in.readString();
        this.ownerName = in.readString();
        this.totalDueAmount = in.readDouble();
        this.addDueAmount = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mbRideModel = in.readParcelable(MBRideModel.class.getClassLoader());
    }

    /**
     * Android uses this to recreate trips, and arrays of them, from a Parcel.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel (Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray (int size) {
            return new Trip[size];
        }
    };
}
