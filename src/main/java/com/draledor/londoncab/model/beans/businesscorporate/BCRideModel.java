package com.draledor.londoncab.model.beans.businesscorporate;

import app.integration.CommonUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Bean class to handle a ride response
 */
public class BCRideModel implements Parcelable {
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("bookingDate")
	private String bookingDate;
	@Expose
	@SerializedName("pickupDateTime")
	private String pickupDateTime;
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("pickupAddress")
	private String pickupAddress;
	@Expose
	@SerializedName("dropOffAddress")
	private String dropOffAddress;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("subTitle")
	private String subTitle;
	@Expose
	@SerializedName("driver")
	private BCRideDriver driver;
	@Expose
	@SerializedName("requestId")
	private Integer requestId;
	@Expose
	@SerializedName("requestType")
	private Integer requestType;

	/**
	 * Getter for booking date
	 *
	 * @return
	 */
	public DateTime getBookingDate() {
		// Returns null for a null or empty string. A whitespace-only string is not trimmed here
		// and goes to CommonUtils.parseDateTimeLocal. Parsing runs on every call.
		return bookingDate != null && !bookingDate.isEmpty() ? CommonUtils.parseDateTimeLocal(bookingDate) : null;
	}

	/**
	 * Getter for driver
	 *
	 * @return
	 */
	public BCRideDriver getDriver() {
		return driver;
	}

	/**
	 * Getter for dropoff location
	 *
	 * @return
	 */
	public BCAddressLocation getDropOffAddress() {
		// Builds a new BCAddressLocation on every call, with only the address text set. Changes to
		// the returned object are not kept in this model. Returns null for a null or empty string.
		if (dropOffAddress != null && !dropOffAddress.isEmpty()) {
			BCAddressLocation addressLocation = new BCAddressLocation();
			addressLocation.setAddress(dropOffAddress);
			return addressLocation;
		}
		return null;
	}

	/**
	 * Getter for pickup location
	 *
	 * @return
	 */
	public BCAddressLocation getPickupAddress() {
		// Same as getDropOffAddress: a new object each call, or null when the text is null or
		// empty.
		if (pickupAddress != null && !pickupAddress.isEmpty()) {
			BCAddressLocation addressLocation = new BCAddressLocation();
			addressLocation.setAddress(pickupAddress);
			return addressLocation;
		}
		return null;
	}

	/**
	 * Getter for pickup date time
	 *
	 * @return
	 */
	public DateTime getPickupDateTime() {
		return pickupDateTime != null && !pickupDateTime.isEmpty() ? CommonUtils.parseDateTimeLocal(pickupDateTime) : null;
	}

	/**
	 * Getter for request id
	 *
	 * @return
	 */
	public Integer getRequestId() {
		return requestId;
	}

	/**
	 * Getter for request type
	 *
	 * @return
	 */
	public Integer getRequestType() {
		return requestType;
	}

	/**
	 * Getter for status
	 *
	 * @return
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Getter for subtitle
	 *
	 * @return
	 */
	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * Getter for title
	 *
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Getter for ride type
	 *
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * Setter for booking date
	 *
	 * @param bookingDate
	 */
	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	/**
	 * Setter for driver
	 *
	 * @param driver
	 */
	public void setDriver(BCRideDriver driver) {
		this.driver = driver;
	}

	/**
	 * Setter for dropoff location
	 *
	 * @param dropOffAddress
	 */
	public void setDropOffAddress(String dropOffAddress) {
		this.dropOffAddress = dropOffAddress;
	}

	/**
	 * Setter for pickup location
	 *
	 * @param pickupAddress
	 */
	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	/**
	 * Setter for pickup date time
	 *
	 * @param pickupDateTime
	 */
	public void setPickupDateTime(String pickupDateTime) {
		this.pickupDateTime = pickupDateTime;
	}

	/**
	 * Setter for request id
	 *
	 * @param requestId
	 */
	public void setRequestId(Integer requestId) {
		this.requestId = requestId;
	}

	/**
	 * Setter for request type
	 *
	 * @param requestType
	 */
	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}

	/**
	 * Setter for status
	 *
	 * @param status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Setter for subtitle
	 *
	 * @param subTitle
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * Setter for title
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Setter for ride type
	 *
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	// implementation of Parcelable
	protected BCRideModel(Parcel in) {
		// The read order must mirror writeToParcel: eight strings, the driver, then requestId and
		// requestType.
		bookingDate = in.readString();
		pickupDateTime = in.readString();
		type = in.readString();
		status = in.readString();
		pickupAddress = in.readString();
		dropOffAddress = in.readString();
		title = in.readString();
		subTitle = in.readString();
		// readParcelable returns null when writeParcelable was given null, so a ride without a
		// driver round-trips.
		driver = in.readParcelable(BCRideDriver.class.getClassLoader());
		// A presence byte comes first. 0 means the Integer was null and no int follows; 1 means an
		// int follows. Without it a null Integer could not be written, since writeInt takes a
		// primitive.
		if (in.readByte() == 0) {
			requestId = null;
		} else {
			requestId = in.readInt();
		}
		if (in.readByte() == 0) {
			requestType = null;
		} else {
			requestType = in.readInt();
		}
	}

	public static final Creator<BCRideModel> CREATOR = new Creator<BCRideModel>() {
		@Override
		public BCRideModel createFromParcel(Parcel in) {
			return new BCRideModel(in);
		}

		@Override
		public BCRideModel[] newArray(int size) {
			return new BCRideModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep in step with BCRideModel(Parcel). Any change in order or in the presence bytes breaks
	 * reading.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bookingDate);
		dest.writeString(pickupDateTime);
		dest.writeString(type);
		dest.writeString(status);
		dest.writeString(pickupAddress);
		dest.writeString(dropOffAddress);
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeParcelable(driver, flags);
		// The null check must come before writeInt, which would otherwise unbox null and throw
		// NullPointerException.
		if (requestId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(requestId);
		}
		if (requestType == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(requestType);
		}
	}
}
