/*
 * Extends Address with an order number, a trip type and a price, carried in JSON under order,
 * trip_type and price and appended to the Address parcel layout. Its getPlaceGovernorateId
 * resolves a governorate id by checking the area before the governorate, the reverse of
 * getAddressGovernorateId.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.booking.TripType;
import com.draledor.londoncab.model.beans.locations.Geo;

public class Leg extends Address {

	@SerializedName("order")
	@Expose
	private int order;

	@SerializedName("trip_type")
	@Expose
	private TripType tripType;

	@SerializedName("price")
	@Expose
	private double price;

	public Leg() {
		super();
	}

	public Leg(Address address) {
		super(address);
	}

	public Leg(String id, String name) {
		super(id, name);
	}

	public Leg(String id, String name, Geo geo) {
		super(id, name, geo);
	}

	public Leg(String id, String name, Geo geo, Governorate governorate,
			Area area, String address, boolean isAirport,
			FlightDetails flightDetails) {
		super(id, name, geo, governorate, area, address, isAirport,
				flightDetails);
	}

	/**
	 * price arrives as an int and widens into the double field, so 12 is stored as 12.0 and a
	 * fractional price cannot be passed here; setPrice takes a double.
	 */
	public Leg(String id, String name, Geo geo, Governorate governorate,
			Area area, String address, boolean isAirport,
			FlightDetails flightDetails, int order, int price,
			TripType tripType) {
		super(id, name, geo, governorate, area, address, isAirport,
				flightDetails);

		this.order = order;
		this.price = price;
		this.tripType = tripType;

	}

	public int getOrder() {
		return order;
	}

	/**
	 * Uses the area's governorate id and consults the governorate only when that is null; with
	 * area governorate id "a" and governorate id "g" the result is "a", whereas
	 * getAddressGovernorateId would return "g".
	 */
	public String getPlaceGovernorateId() {

		String governorateId = null;
		if (getArea() != null) {

			governorateId = getArea().getGovernorateid();
		}

		if (governorateId == null) {

			if (getGovernorate() != null) {

				governorateId = getGovernorate().getId();
			}
		}

		return governorateId;
	}

	public double getPrice() {
		return price;
	}

	public TripType getTripType() {
		return this.tripType;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setTripType(TripType tripType) {
		this.tripType = tripType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Layout after the Address fields is int order, double price, then tripType; Leg(Parcel)
		// reads the same three in this order.
		dest.writeInt(this.order);
		dest.writeDouble(this.price);
		dest.writeParcelable(this.tripType, flags);
	}

	protected Leg(Parcel in) {
		super(in);
		this.order = in.readInt();
		this.price = in.readDouble();
		this.tripType = in.readParcelable(TripType.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Parcel rebuild a Leg rather than a plain Address.
	 */
	public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
		public Leg createFromParcel(Parcel source) {
			return new Leg(source);
		}

		public Leg[] newArray(int size) {
			return new Leg[size];
		}
	};
}
