/*
 * Holds the Prime package that Gson reads from JSON and that screens hand to each other as a
 * Parcelable, with its sections as nested PrimeSectionItem parcels. The fields cross the parcel in
 * a fixed order: id, title, price, renewal name, hint, sections. The Parcel constructor reads them
 * back in that same order.
 */
package com.draledor.londoncab.model.beans.lcprime;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Prime subscription package: title, price per renewal period, hint and the sections it
 * lists.
 */
public class PrimeProgram implements Parcelable {

    /**
     * Primitive int, so an id absent from the JSON reads as 0.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Primitive, so an absent price reads as 0.0 and is never null; the parcel uses writeDouble
     * and readDouble to match.
     */
    @SerializedName("price")
    @Expose
    private double price;

    @SerializedName("renewal_type_name")
    @Expose
    private String renewalTypeName;

    @SerializedName("subscription_hint")
    @Expose
    private String subscriptionHint;

    @SerializedName("sections")
    @Expose
    private List<PrimeSectionItem> sections;

    public PrimeProgram() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getRenewalTypeName() {
        return renewalTypeName;
    }

    public String getSubscriptionHint() {
        return subscriptionHint;
    }

    public List<PrimeSectionItem> getSections() {
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeDouble(this.price);
        dest.writeString(this.renewalTypeName);
        dest.writeString(this.subscriptionHint);
        // Each section is written by its own writeToParcel; a null list is written as a marker and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(this.sections);
    }

    protected PrimeProgram(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.price = in.readDouble();
        this.renewalTypeName = in.readString();
        this.subscriptionHint = in.readString();
        this.sections = in.createTypedArrayList(PrimeSectionItem.CREATOR);
    }

    public static final Creator<PrimeProgram> CREATOR = new Creator<PrimeProgram>() {
        @Override
        public PrimeProgram createFromParcel(Parcel source) {
            return new PrimeProgram(source);
        }

        @Override
        public PrimeProgram[] newArray(int size) {
            return new PrimeProgram[size];
        }
    };
}
