/*
 * A Place with no fields of its own, parcelled entirely through Place; its CREATOR lets Address
 * read its governorate back as a Governorate.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

public class Governorate extends Place {

	public Governorate() {
		super();
	}

	public Governorate(String id, String name) {
		super(id, name);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	protected Governorate(Parcel parcel) {
		super(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * readParcelable finds this field to build a Governorate rather than a plain Place.
	 */
	public static final Creator<Governorate> CREATOR = new Creator<Governorate>() {
		public Governorate createFromParcel(Parcel source) {
			return new Governorate(source);
		}

		public Governorate[] newArray(int size) {
			return new Governorate[size];
		}
	};
}
