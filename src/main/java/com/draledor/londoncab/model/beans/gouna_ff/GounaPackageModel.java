/*
 * Describes one festival package: its texts, an optional price, its terms and a timeline of
 * D2DTimelineModel steps. Gson reads a list of these through getTypeToken. A single package moves
 * between screens in its Parcel form, which writes and reads the six fields in the same order.
 */
package com.draledor.londoncab.model.beans.gouna_ff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One package of the bundled gouna_film_festival_packages list, passed between screens as a
 * Parcelable. Terms and timeline may be null.
 */
public class GounaPackageModel implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("short_description")
    private String shortDescription;

    @Expose
    @SerializedName("full_description")
    private String fullDescription;

    /**
     * Boxed, so a missing price stays null, and the parcel code uses writeValue and readValue so
     * that a null price survives.
     */
    @Expose
    @SerializedName("price")
    private Double price;

    @Expose
    @SerializedName("terms_conditions")
    private List<String> termsConditions;

    @Expose
    @SerializedName("timeline")
    private List<D2DTimelineModel> timeline;

    public GounaPackageModel() {
    }

    /**
     * Gson needs this token to read the list with GounaPackageModel elements.
     */
    public static Type getTypeToken() {
        // The empty anonymous subclass captures ArrayList<GounaPackageModel> as a generic
        // supertype, which Gson reads at runtime despite erasure. A raw list class would give map
        // elements instead of packages.
        return new TypeToken<ArrayList<GounaPackageModel>>() {}.getType();
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public Double getPrice() {
        return price;
    }

    public List<String> getTermsConditions() {
        return termsConditions;
    }

    public List<D2DTimelineModel> getTimeline() {
        return timeline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.shortDescription);
        dest.writeString(this.fullDescription);
        dest.writeValue(this.price);
        // writeStringList stores a null list as a length marker, and createStringArrayList then
        // returns null, so a package without terms is still null after the parcel round trip.
        dest.writeStringList(this.termsConditions);
        dest.writeTypedList(this.timeline);
    }

    protected GounaPackageModel(Parcel in) {
        this.name = in.readString();
        this.shortDescription = in.readString();
        this.fullDescription = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.termsConditions = in.createStringArrayList();
        // D2DTimelineModel.CREATOR rebuilds each timeline step, so that type's own write and read
        // order must also stay consistent.
        this.timeline = in.createTypedArrayList(D2DTimelineModel.CREATOR);
    }

    public static final Creator<GounaPackageModel> CREATOR = new Creator<GounaPackageModel>() {
        @Override
        public GounaPackageModel createFromParcel(Parcel source) {
            return new GounaPackageModel(source);
        }

        @Override
        public GounaPackageModel[] newArray(int size) {
            return new GounaPackageModel[size];
        }
    };
}
