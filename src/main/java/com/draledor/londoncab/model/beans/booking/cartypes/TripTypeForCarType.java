/*
 * Describes one trip type priced for a car type, filled by Gson and passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor keep the same field order: id, name,
 * description, price. A change to one needs the same change to the other.
 */
package com.draledor.londoncab.model.beans.booking.cartypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A trip type offered for one car type, with its description and price.
 */
public class TripTypeForCarType implements Parcelable {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	/**
	 * Boxed, so a price missing from the JSON stays null rather than 0.0.
	 */
	@SerializedName("price")
	private Double price;

	public TripTypeForCarType() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Double getPrice() {
		return price;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		// writeValue tags the value with its type, so a null price survives the round trip, which
		// writeDouble could not carry.
		dest.writeValue(this.price);
	}

	protected TripTypeForCarType(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.description = in.readString();
		// readValue needs a class loader, and the cast matches the Double written by writeValue.
		this.price = (Double) in.readValue(Double.class.getClassLoader());
	}

	public static final Creator<TripTypeForCarType> CREATOR = new Creator<TripTypeForCarType>() {
		@Override
		public TripTypeForCarType createFromParcel(Parcel source) {
			return new TripTypeForCarType(source);
		}

		@Override
		public TripTypeForCarType[] newArray(int size) {
			return new TripTypeForCarType[size];
		}
	};
}
