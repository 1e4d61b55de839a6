/*
 * Holds a place's street address, governorate, area, airport flag and flight details on top of the
 * id, name and geo kept by Place, and moves them through Gson JSON names and an Android Parcel.
 * Subclasses extend the parcel layout by writing their own fields after super.writeToParcel and
 * reading them back in the same order after super(in). The copying constructor and
 * setAddress(Address) share the referenced Geo, Governorate, Area and FlightDetails objects rather
 * than duplicating them.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.locations.Geo;

public class Address extends Place {
	@SerializedName("address")
	protected String address;

	@SerializedName("is_airport")
	protected boolean isAirport;

	@Expose
	@SerializedName("flight_details")
	protected FlightDetails flightDetails;

	@SerializedName("governorate")
	protected Governorate governorate;

	@SerializedName("area")
	protected Area area;

	public Address() {
		super();
	}

	public Address(String id, String name) {
		super(id, name);
	}

	public Address(String id, String name, Geo geo) {
		super(id, name, geo);
	}

	public Address(String id, String name, Geo geo, Governorate governorate,
			Area area, String address, boolean isAirport,
			FlightDetails flightDetails) {
		super(id, name, geo);

		this.governorate = governorate;
		this.area = area;
		this.address = address;
		this.isAirport = isAirport;
		this.flightDetails = flightDetails;
	}

	public Address(Address address) {
		// Chains to the full constructor, so the new object holds the same Geo, Governorate, Area
		// and FlightDetails references as the source.
		this(address.id, address.name, address.geo, address.governorate,
				address.area, address.address, address.isAirport,
				address.flightDetails);
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Always builds a plain Address, so when called on a Landmark, Leg or Airport the result drops
	 * the subclass fields.
	 */
	public Address getAddressData() {
		return new Address(id, name, geo, governorate, area, address,
				isAirport, flightDetails);
	}

	/**
	 * Prefers the governorate's own id and falls back to the area's governorate id: with a
	 * governorate whose id is null and an area whose governorate id is "g1", the result is "g1";
	 * it is null when neither yields an id.
	 */
	public String getAddressGovernorateId() {

		String governorateId = null;
		if (governorate != null && governorate.getId() != null) {

			governorateId = governorate.getId();
		} else if(area != null && area.getGovernorateid() != null) {
			governorateId = area.getGovernorateid();
		}

		return governorateId;
	}

	public Area getArea() {
		return area;
	}

	public FlightDetails getFlightDetails() {
		return flightDetails;
	}

	public Governorate getGovernorate() {
		return governorate;
	}

	public boolean isAirport() {
		return isAirport;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Copies every field except id, so this object keeps its identity while taking the other's
	 * name, position and details; a null argument throws NullPointerException.
	 */
	public void setAddress(Address address) {
		this.name = address.name;
		this.geo = address.geo;
		this.governorate = address.governorate;
		this.area = address.area;
		this.isAirport = address.isAirport;
		this.address = address.address;
		this.flightDetails = address.flightDetails;
	}

	public void setAirport(boolean isAirport) {
		this.isAirport = isAirport;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public void setFlightDetails(FlightDetails flightDetails) {
		this.flightDetails = flightDetails;
	}

	public void setGovernorate(Governorate governorate) {
		this.governorate = governorate;
	}

	/**
	 * Creates flightDetails even when terminal is null; a non-null terminal then sets its name as
	 * the flight's terminal and moves geo to the terminal's position.
	 */
	public void updateWithTerminal(Terminal terminal) {

		// Update terminal information
		if (flightDetails == null) {
			flightDetails = new FlightDetails();
		}
		if (terminal != null) {
			flightDetails.setTerminal(terminal.getName());
			this.geo = terminal.getGeo();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Address(Parcel) must read these fields in exactly this order, after Place's own fields.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.governorate, flags);
		dest.writeParcelable(this.area, flags);
		dest.writeString(this.address);
		// The flag travels as one byte, 1 or 0, and any non-zero byte reads back as true.
		dest.writeByte(this.isAirport ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.flightDetails, flags);
	}

	protected Address(Parcel in) {
		super(in);
		this.governorate = in.readParcelable(Governorate.class
				.getClassLoader());
		this.area = in.readParcelable(Area.class.getClassLoader());
		this.address = in.readString();
		this.isAirport = in.readByte() != 0;
		this.flightDetails = in.readParcelable(FlightDetails.class
				.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each subclass declares its own CREATOR so that reading a parcel rebuilds the concrete type.
	 */
	public static final Creator<Address> CREATOR = new Creator<Address>() {
		public Address createFromParcel(Parcel source) {
			return new Address(source);
		}

		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}
