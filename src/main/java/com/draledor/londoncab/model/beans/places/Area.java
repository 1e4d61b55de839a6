/*
 * Extends the id and name bean with the governorate, airport flag and terminal list of an area.
 * Gson fills these from governorate_id, is_airport and terminals. The parcel code builds on
 * Entity's by calling the superclass first in both directions.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.general.Entity;

import java.util.List;

/**
 * A covered area, as the server returns it for a coordinate. An airport area lists its terminals.
 * Its parcel holds Entity's fields, then governorate id, the airport flag and the terminals.
 */
public class Area extends Entity {

	@SerializedName("governorate_id")
	private String governorateid;

	/**
	 * Primitive, so an area whose JSON lacks is_airport is treated as not an airport.
	 */
	@SerializedName("is_airport")
	private boolean airport;

	@SerializedName("terminals")
	private List<Terminal> terminals;

	public Area() {
		super();
	}

	public Area(String id, String name) {
		super(id, name);
	}

	public String getGovernorateid() {
		return governorateid;
	}

	public List<Terminal> getTerminals() {
		return terminals;
	}

	public boolean isAirport() {
		return airport;
	}

	public void setAirport(boolean airport) {
		this.airport = airport;
	}

	public void setGovernorateid(String governorateid) {
		this.governorateid = governorateid;
	}

	public void setTerminals(List<Terminal> terminals) {
		this.terminals = terminals;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.governorateid);
		// The flag is stored as one byte, 1 or 0, and the read in the Parcel constructor maps any
		// non-zero byte back to true.
		dest.writeByte(this.airport ? (byte) 1 : (byte) 0);
		dest.writeTypedList(this.terminals);
	}

	protected Area(Parcel in) {
		super(in);
		this.governorateid = in.readString();
		this.airport = in.readByte() != 0;
		// Terminal.CREATOR rebuilds each terminal, and a null terminals list written by
		// writeToParcel comes back as null.
		this.terminals = in.createTypedArrayList(Terminal.CREATOR);
	}

	public static final Creator<Area> CREATOR = new Creator<Area>() {
		public Area createFromParcel(Parcel source) {
			return new Area(source);
		}

		public Area[] newArray(int size) {
			return new Area[size];
		}
	};
}
