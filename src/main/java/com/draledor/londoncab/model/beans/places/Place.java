/*
 * Adds a geo position to the id and name bean, read by Gson from the geo key. toString returns
 * just the name, so any code that turns the object into text shows the name.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.locations.Geo;

/**
 * An entity with a position. Its parcel holds Entity's fields, then geo.
 */
public class Place extends Entity {

	@SerializedName("geo")
	protected Geo geo;

	public Place() {
		super();
	}

	public Place(String id, String name) {
		super(id, name);
	}

	public Place(String id, String name, Geo geo) {
		super(id, name);
		this.geo = geo;
	}

	public Geo getGeo() {
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeParcelable stores the Geo's class name before its data, and readParcelable uses
		// Geo's class loader to find it again; a null geo is written as null and read back as
		// null.
		dest.writeParcelable(this.geo, flags);
	}

	protected Place(Parcel in) {
		super(in);
		this.geo = in.readParcelable(Geo.class.getClassLoader());
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {
		public Place createFromParcel(Parcel source) {
			return new Place(source);
		}

		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
