/*
 * Models a feedback choice that can nest further choices of the same type, so Gson builds a whole
 * tree from sub_options and a Parcel copies it whole. The Expose marks take effect only where Gson
 * is set to exclude fields without them.
 */
package com.draledor.londoncab.model.beans.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One choice of a feedback type. The id is boxed, so List.remove(id) removes the id, not an
 * index. The icon is a glyph code in hex. Sub-options may be null.
 */
public class FeedbackOption implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("icon")
    @Expose
    private String icon;

    @SerializedName("sub_options")
    @Expose
    private List<FeedbackOption> subOptions;

    public FeedbackOption() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<FeedbackOption> getSubOptions() {
        return subOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, paired with readValue in the Parcel constructor, lets a null id cross the
        // parcel.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        // writeTypedList calls each sub-option's own writeToParcel, so the nested tree is written
        // depth first; a null list is written as a null marker.
        dest.writeTypedList(this.subOptions);
    }

    protected FeedbackOption(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.icon = in.readString();
        // Uses this class's own CREATOR for the children, and a null list written by writeToParcel
        // comes back as null, not as an empty list.
        this.subOptions = in.createTypedArrayList(FeedbackOption.CREATOR);
    }

    public static final Creator<FeedbackOption> CREATOR = new Creator<FeedbackOption>() {
        @Override
        public FeedbackOption createFromParcel(Parcel source) {
            return new FeedbackOption(source);
        }

        @Override
        public FeedbackOption[] newArray(int size) {
            return new FeedbackOption[size];
        }
    };
}
