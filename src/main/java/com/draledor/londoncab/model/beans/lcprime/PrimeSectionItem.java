/*
 * Holds one id and name item of the Prime data, with an int id and a name read by Gson and
 * parcelled as an int, then a string.
 */
package com.draledor.londoncab.model.beans.lcprime;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An id/name item of the Prime screens: a programme section, a registration status or a
 * cancellation reason.
 */
public class PrimeSectionItem implements Parcelable {

    /**
     * Primitive, so a missing id becomes 0.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    public PrimeSectionItem() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads the int before the string, mirroring writeToParcel; PrimeProgram's parcel code reaches
     * this through CREATOR for each element of its sections list.
     */
    protected PrimeSectionItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<PrimeSectionItem> CREATOR = new Creator<PrimeSectionItem>() {
        @Override
        public PrimeSectionItem createFromParcel(Parcel source) {
            return new PrimeSectionItem(source);
        }

        @Override
        public PrimeSectionItem[] newArray(int size) {
            return new PrimeSectionItem[size];
        }
    };
}
