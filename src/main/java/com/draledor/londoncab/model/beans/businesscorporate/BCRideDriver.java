/*
 * Holds a corporate ride driver's name, mobile and car text as Gson reads them; there are no
 * setters, so values come only from JSON or from a Parcel.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The driver of a corporate ride: name, mobile and the car (plate) text.
 */
public class BCRideDriver implements Parcelable {

	@SerializedName("name")
	private String name;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("car")
	private String car;

	public BCRideDriver() {
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCar() {
		return car;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.mobile);
		dest.writeString(this.car);
	}

	protected BCRideDriver(Parcel in) {
		// Reads the three strings in the order writeToParcel writes them (name, mobile, car); a
		// null string written comes back as null.
		this.name = in.readString();
		this.mobile = in.readString();
		this.car = in.readString();
	}

	public static final Creator<BCRideDriver> CREATOR = new Creator<BCRideDriver>() {
		@Override
		public BCRideDriver createFromParcel(Parcel source) {
			return new BCRideDriver(source);
		}

		@Override
		public BCRideDriver[] newArray(int size) {
			return new BCRideDriver[size];
		}
	};
}
