/*
 * Extends Entity, which supplies the id that Trip.isRoundTrip compares, with a price and two image
 * sources keyed "image_up" and "image_down". Its Parcel form is the Entity part followed by the
 * price and the two image strings, and the Parcel constructor reads them back in that order. These
 * fields carry @SerializedName but no @Expose.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.general.Entity;

public class TripType extends Entity {

    /**
     * Filled from the "image_up" key.
     */
    @SerializedName("image_up")
    private String selectedImageSource;

    /**
     * Filled from the "image_down" key.
     */
    @SerializedName("image_down")
    private String unselectedImageSource;

    @SerializedName("price")
    private double price;

    public TripType() {

    }

    public double getPrice() {
        return price;
    }

    public String getSelectedImageSource() {
        return selectedImageSource;
    }

    public String getUnselectedImageSource() {
        return unselectedImageSource;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSelectedImageSource(String selectedImageSource) {
        this.selectedImageSource = selectedImageSource;
    }

    public void setUnselectedImageSource(String unselectedImageSource) {
        this.unselectedImageSource = unselectedImageSource;
    }

    // Parcelable

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The Entity fields are written before this class's fields, matching the super(in) call
        // that starts the Parcel constructor; changing either order misaligns every read after it.
        super.writeToParcel(dest, flags);

        dest.writeDouble(this.price);
        dest.writeString(this.selectedImageSource);
        dest.writeString(this.unselectedImageSource);
    }

    protected TripType (Parcel in) {
        super(in);

        // Read in the same order as written: price, then the selected image, then the unselected
        // image.
        this.price = in.readDouble();
        this.selectedImageSource = in.readString();
        this.unselectedImageSource = in.readString();
    }

    public static final Creator<TripType> CREATOR = new Creator<TripType>() {
        @Override
        public TripType createFromParcel (Parcel source) {
            return new TripType(source);
        }

        @Override
        public TripType[] newArray (int size) {
            return new TripType[size];
        }
    };
}
