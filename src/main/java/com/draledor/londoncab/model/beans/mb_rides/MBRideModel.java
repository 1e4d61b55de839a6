/*
 * Describes one ride entry with a boxed id, a name and a description. Gson fills a list of them
 * using getTypeToken. Each entry can pass between components in its Parcel form, which stores id,
 * name and description in that order.
 */
package com.draledor.londoncab.model.beans.mb_rides;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One ride of the bundled mb_rides list (raw JSON: id, name, description).
 */
public class MBRideModel implements Parcelable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    public MBRideModel() {
    }

    /**
     * Gson needs this token to read the list with MBRideModel elements.
     */
    public static Type getTypeToken() {
        // The anonymous TypeToken subclass keeps the element type ArrayList<MBRideModel> at
        // runtime, so Gson builds MBRideModel objects rather than maps.
        return new TypeToken<ArrayList<MBRideModel>>() {}.getType();
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the id, so a null id is carried and read back as
        // null by readValue.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected MBRideModel(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
    }

    public static final Creator<MBRideModel> CREATOR = new Creator<MBRideModel>() {
        @Override
        public MBRideModel createFromParcel(Parcel source) {
            return new MBRideModel(source);
        }

        @Override
        public MBRideModel[] newArray(int size) {
            return new MBRideModel[size];
        }
    };
}
