/*
 * Represents one timeline entry made of five strings that Gson reads from JSON and that Android
 * can pass between components as a Parcelable. writeToParcel and the protected Parcel constructor,
 * reached through CREATOR, must handle the strings in the same order. getTypeToken supplies the
 * generic list type needed to read a whole JSON array of entries in one call.
 */
package com.draledor.londoncab.model.beans.gouna_ff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class D2DTimelineModel implements Parcelable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("bottom_splitter")
    private String bottomSplitter;

    @Expose
    @SerializedName("pickup_date")
    private String pickupDate;

    public String getBottomSplitter() {
        return bottomSplitter;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Generic type arguments are erased at runtime, so an anonymous TypeToken subclass captures
     * ArrayList<D2DTimelineModel>. Passing this Type to Gson.fromJson yields a list of this class
     * instead of a list of generic maps.
     */
    public static Type getTypeToken() {
        return new TypeToken<ArrayList<D2DTimelineModel>>() {}.getType();
    }

    public String getIcon() {
        return icon;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getTitle() {
        return title;
    }

    public void setBottomSplitter(String bottomSplitter) {
        this.bottomSplitter = bottomSplitter;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, desc, icon, bottomSplitter and pickupDate in that order. writeString accepts
     * null, so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.bottomSplitter);
        dest.writeString(this.pickupDate);
    }

    public D2DTimelineModel() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. All five fields are strings, so swapping two
     * lines would swap their values without any error.
     */
    protected D2DTimelineModel(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.bottomSplitter = in.readString();
        this.pickupDate = in.readString();
    }

    public static final Parcelable.Creator<D2DTimelineModel> CREATOR = new Parcelable.Creator<D2DTimelineModel>() {
        @Override
        public D2DTimelineModel createFromParcel(Parcel source) {
            return new D2DTimelineModel(source);
        }

        @Override
        public D2DTimelineModel[] newArray(int size) {
            return new D2DTimelineModel[size];
        }
    };
}
