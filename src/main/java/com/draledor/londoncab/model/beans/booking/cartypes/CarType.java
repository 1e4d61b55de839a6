/*
 * Describes a vehicle category delivered as JSON: display texts, images, availability, ramp-option
 * flags, terms-and-conditions details and a nested list of TripTypeForCarType entries. Gson fills
 * the fields by their serialized names. Because the class has a no-argument constructor, the field
 * initializers supply false for the ramp flags when those keys are absent. The object crosses
 * Android component boundaries as a Parcel, with writeToParcel and the Parcel constructor sharing
 * one field order and each boolean encoded as a single byte. The accessors read and write fields
 * without any validation.
 */
package com.draledor.londoncab.model.beans.booking.cartypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarType implements Parcelable {
	@Expose
	@SerializedName("disable_ramp_option_selection_message")
	private String disableRampOptionSelectionMessage;
	/**
	 * Starts false and stays false if the JSON omits the key.
	 */
	@Expose
	@SerializedName("show_ramp_option")
	private boolean showRampOption = false;
	@Expose
	@SerializedName("disable_ramp_option_selection")
	private boolean disableRampOptionSelection = false;
	/**
	 * Boxed so that a missing rank stays null instead of becoming 0.
	 */
	@Expose
	@SerializedName("rank")
	private Integer rank;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("image")
	private String image;
	@Expose
	@SerializedName("logo")
	private String logo;
	/**
	 * Parcel.writeList writes each element with writeValue, so every element must be a type
	 * writeValue can handle.
	 */
	@Expose
	@SerializedName("trip_types")
	private List<TripTypeForCarType> tripTypes = null;
	@Expose
	@SerializedName("shortname")
	private String shortName;
	@Expose
	@SerializedName("available")
	private boolean available;
	@Expose
	@SerializedName("availability_message")
	private String availabilityMessage;
	@Expose
	@SerializedName("show_terms_conditions")
	private boolean showTermsConditions;
	@Expose
	@SerializedName("terms_conditions_message")
	private String termsConditionsMessage;
	@Expose
	@SerializedName("terms_conditions_key")
	private String termsConditionsKey;
	@Expose
	@SerializedName("terms_conditions_url")
	private String termsConditionsURL;
	@Expose
	@SerializedName("nearest_available_drivers_message")
	private String nearestAvailableDriversMessage;

	public CarType() {

	}

	public String getAvailabilityMessage() {
		return availabilityMessage;
	}

	public String getDisableRampOptionSelectionMessage() {
		return disableRampOptionSelectionMessage;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getNearestAvailableDriversMessage() {
		return nearestAvailableDriversMessage;
	}

	public Integer getRank() {
		return rank;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Uses a get prefix, unlike the is-prefixed accessors for the other booleans.
	 */
	public boolean getShowRampOption() {
		return showRampOption;
	}

	public String getTermsConditionsKey() {
		return termsConditionsKey;
	}

	public String getTermsConditionsMessage() {
		return termsConditionsMessage;
	}

	public String getTermsConditionsURL() {
		return termsConditionsURL;
	}

	public List<TripTypeForCarType> getTripTypes() {
		return tripTypes;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isDisableRampOptionSelection() {
		return disableRampOptionSelection;
	}

	public boolean isShowTermsConditions() {
		return showTermsConditions;
	}

	public void setAvailabilityMessage(String availabilityMessage) {
		this.availabilityMessage = availabilityMessage;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setDisableRampOptionSelection(boolean disableRampOptionSelection) {
		this.disableRampOptionSelection = disableRampOptionSelection;
	}

	public void setDisableRampOptionSelectionMessage(String disableRampOptionSelectionMessage) {
		this.disableRampOptionSelectionMessage = disableRampOptionSelectionMessage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNearestAvailableDriversMessage(String nearestAvailableDriversMessage) {
		this.nearestAvailableDriversMessage = nearestAvailableDriversMessage;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setShowRampOption(boolean showRampOption) {
		this.showRampOption = showRampOption;
	}

	public void setShowTermsConditions(boolean showTermsConditions) {
		this.showTermsConditions = showTermsConditions;
	}

	public void setTermsConditionsKey(String termsConditionsKey) {
		this.termsConditionsKey = termsConditionsKey;
	}

	public void setTermsConditionsMessage(String termsConditionsMessage) {
		this.termsConditionsMessage = termsConditionsMessage;
	}

	public void setTermsConditionsURL(String termsConditionsURL) {
		this.termsConditionsURL = termsConditionsURL;
	}

	public void setTripTypes(List<TripTypeForCarType> tripTypes) {
		this.tripTypes = tripTypes;
	}

	// Parcelable implementation starts
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is shared with CarType(Parcel). rank is written first with writeValue, which
	 * stores a type tag, so a null Integer comes back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.rank);
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeString(this.logo);
		dest.writeList(this.tripTypes);
		dest.writeString(this.shortName);
		// Each boolean becomes one byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte((byte) (available ? 1 : 0));
		dest.writeString(this.availabilityMessage);

		// The ramp group and then the terms group come after availabilityMessage, and the
		// constructor reads them back in the same grouped order.
		dest.writeByte((byte) (this.showRampOption ? 1 : 0));
		dest.writeByte((byte) (this.disableRampOptionSelection ? 1 : 0));
		dest.writeString(this.disableRampOptionSelectionMessage);
		dest.writeString(this.nearestAvailableDriversMessage);

		dest.writeByte((byte) (this.showTermsConditions ? 1 : 0));
		dest.writeString(this.termsConditionsMessage);
		dest.writeString(this.termsConditionsKey);
		dest.writeString(this.termsConditionsURL);
	}

	protected CarType(Parcel in) {
		// readValue returns Object, hence the cast; the class loader is what Parcel uses to
		// resolve the stored value type.
		this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
		this.id = in.readString();
		this.name = in.readString();
		this.image = in.readString();
		this.logo = in.readString();
		// The list is created here before readList fills it. After unparceling, tripTypes is
		// therefore a non-null ArrayList, unlike the null initial value a CarType built with new
		// has.
		this.tripTypes = new ArrayList<TripTypeForCarType>();
		in.readList(this.tripTypes, TripTypeForCarType.class.getClassLoader());
		this.shortName = in.readString();
		// Reverses the byte written for available: any non-zero value means true.
		this.available = (in.readByte() != 0);
		this.availabilityMessage = in.readString();

		this.showRampOption = in.readByte() != 0;
		this.disableRampOptionSelection = in.readByte() != 0;
		this.disableRampOptionSelectionMessage = in.readString();
		this.nearestAvailableDriversMessage = in.readString();

		this.showTermsConditions = in.readByte() != 0;
		this.termsConditionsMessage = in.readString();
		this.termsConditionsKey = in.readString();
		this.termsConditionsURL = in.readString();
	}

	/**
	 * Android looks up this static field to rebuild CarType instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CarType> CREATOR = new Parcelable.Creator<CarType>() {
		@Override
		public CarType createFromParcel(Parcel source) {
			return new CarType(source);
		}

		@Override
		public CarType[] newArray(int size) {
			return new CarType[size];
		}
	};

	// Parcelable implementation ends
}
