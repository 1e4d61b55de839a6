/*
 * Extends Address with a landmark type, favorite and private flags, a source string and two
 * further flags, named in JSON by the annotations and appended to the Address parcel layout in a
 * fixed order. getData builds a readable text dump of most of these fields.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.locations.Geo;

/**
 * The Class Landmark.
 */
public class Landmark extends Address {

	/** The landmark type. */
	@SerializedName("landmarkType")
	private LandmarkType landmarkType;

	/** The favorite. */
	@SerializedName("isfav")
	private boolean favoriteLandmark;

	@SerializedName("isprivate")
	private boolean privateLandmark;

	/** The source. */
	@SerializedName("source")
	private String source;

	@SerializedName("enable_actions")
	private boolean enableActions;

	@SerializedName("allow_in_personal_profile")
	private boolean allowInPersonalProfile;

	/**
	 * Instantiates a new landmark.
	 */
	public Landmark() {
		super();
	}

	/**
	 * Instantiates a new landmark.
	 * 
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 */
	public Landmark(String id, String name) {
		super(id, name);
	}

	public Landmark(String id, String name, Geo geo) {
		super(id, name, geo);
	}

	public Landmark(String id, String name, Geo geo, Governorate governorate,
			Area area, String address, boolean isAirport,
			FlightDetails flightDetails) {
		super(id, name, geo, governorate, area, address, isAirport,
				flightDetails);
	}

	/**
	 * Sets only the four landmark fields passed; enableActions and allowInPersonalProfile stay
	 * false.
	 */
	public Landmark(String id, String name, Geo geo, Governorate governorate,
			Area area, String address, boolean isAirport,
			FlightDetails flightDetails, LandmarkType landmarkType,
			boolean favoriteLandmark, boolean privateLandmark, String source) {
		super(id, name, geo, governorate, area, address, isAirport,
				flightDetails);

		this.landmarkType = landmarkType;
		this.favoriteLandmark = favoriteLandmark;
		this.privateLandmark = privateLandmark;
		this.source = source;
	}

	/**
	 * Goes through the Address copy constructor, so only Address fields are copied; every landmark
	 * field starts at null or false, even when the argument is itself a Landmark.
	 */
	public Landmark(Address address) {
		super(address);
	}

	/**
	 * Null values appear as the text null, and area, governorate, landmarkType and geo show their
	 * own toString; source, flightDetails and the two action flags are left out.
	 */
	public String getData() {
		return "Landmark{" + " id=" + id + ", name=" + name + ", area=" + area
				+ ", governorate=" + governorate + ", favoriteLandmark="
				+ favoriteLandmark + ", privateLandmark=" + privateLandmark
				+ ", landmarkType=" + landmarkType + ", address='" + address
				+ '\'' + ", geo=" + geo + ", isAirport=" + isAirport + '}';
	}

	/**
	 * Gets the landmark type.
	 * 
	 * @return the landmark type
	 */
	public LandmarkType getLandmarkType() {
		return landmarkType;
	}

	public String getSource() {
		return source;
	}

	public boolean isAllowInPersonalProfile() {
		return allowInPersonalProfile;
	}

	public boolean isEnableActions() {
		return enableActions;
	}

	/**
	 * Checks if is favorite.
	 * 
	 * @return true, if is favorite
	 */
	public boolean isFavoriteLandmark() {
		return favoriteLandmark;
	}

	public boolean isPrivateLandmark() {
		return privateLandmark;
	}

	public void setAllowInPersonalProfile(boolean allowInPersonalProfile) {
		this.allowInPersonalProfile = allowInPersonalProfile;
	}

	public void setEnableActions(boolean enableActions) {
		this.enableActions = enableActions;
	}

	/**
	 * Sets the favorite.
	 * 
	 * @param favorite
	 *            the new favorite
	 */
	public void setFavoriteLandmark(boolean favorite) {
		this.favoriteLandmark = favorite;
	}

	public void setLandmarkType(LandmarkType landmarkType) {
		this.landmarkType = landmarkType;
	}

	public void setPrivateLandmark(boolean privateLandmark) {
		this.privateLandmark = privateLandmark;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written after all Address fields in the order type, favorite, private, source,
		// enableActions, allowInPersonalProfile; Landmark(Parcel) must read them in that same
		// order.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.landmarkType, flags);
		// Each boolean is stored as one byte, 1 or 0.
		dest.writeByte(this.favoriteLandmark ? (byte) 1 : (byte) 0);
		dest.writeByte(this.privateLandmark ? (byte) 1 : (byte) 0);
		dest.writeString(this.source);
		dest.writeByte(this.enableActions ? (byte) 1 : (byte) 0);
		dest.writeByte(this.allowInPersonalProfile ? (byte) 1 : (byte) 0);
	}

	/**
	 * Adding or reordering a field here without the same change in writeToParcel shifts every
	 * later read to the wrong value.
	 */
	protected Landmark(Parcel in) {
		super(in);
		this.landmarkType = in.readParcelable(LandmarkType.class
				.getClassLoader());
		this.favoriteLandmark = in.readByte() != 0;
		this.privateLandmark = in.readByte() != 0;
		this.source = in.readString();
		this.enableActions = in.readByte() != 0;
		this.allowInPersonalProfile = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Parcel rebuild a Landmark rather than a plain Address.
	 */
	public static final Creator<Landmark> CREATOR = new Creator<Landmark>() {
		public Landmark createFromParcel(Parcel source) {
			return new Landmark(source);
		}

		public Landmark[] newArray(int size) {
			return new Landmark[size];
		}
	};
}
