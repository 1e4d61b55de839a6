/*
 * Holds a corporate address text with its latitude and longitude. Gson fills it from the JSON keys
 * of the same names, and CREATOR rebuilds it from a Parcel.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A corporate address: its text and position. Parcel order is address, latitude, longitude.
 */
public class BCAddressLocation implements Parcelable {

	@SerializedName("address")
	private String address;

	/**
	 * Primitive, so a missing latitude or longitude reads as 0.0 rather than null, and an absent
	 * position cannot be told apart from one at 0,0.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	public BCAddressLocation() {
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.address);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
	}

	protected BCAddressLocation(Parcel in) {
		this.address = in.readString();
		// The doubles are read right after the address string, in the order they were written;
		// reading longitude first would swap the two coordinates.
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
	}

	public static final Creator<BCAddressLocation> CREATOR = new Creator<BCAddressLocation>() {
		@Override
		public BCAddressLocation createFromParcel(Parcel source) {
			return new BCAddressLocation(source);
		}

		@Override
		public BCAddressLocation[] newArray(int size) {
			return new BCAddressLocation[size];
		}
	};
}
