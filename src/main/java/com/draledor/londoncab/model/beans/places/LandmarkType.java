package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.draledor.londoncab.model.beans.general.Entity;

/**
 * A landmark label or category (home, work, a Gouna category ...). Its parcel holds exactly what
 * Entity writes.
 */
public class LandmarkType extends Entity {

	public LandmarkType() {
		super();
	}

	public LandmarkType(String id, String name) {
		super(id, name);
	}

	@Override
	public String toString() {
		return name;
	}

	protected LandmarkType(Parcel in) {
		super(in);
	}

	public static final Creator<LandmarkType> CREATOR = new Creator<LandmarkType>() {
		public LandmarkType createFromParcel(Parcel source) {
			return new LandmarkType(source);
		}

		public LandmarkType[] newArray(int size) {
			return new LandmarkType[size];
		}
	};
}
