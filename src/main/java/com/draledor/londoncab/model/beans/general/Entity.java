/*
 * Gives the id and name pair that the subclass beans share, with Gson reading the id and name
 * keys. Subclasses extend the Parcel support by calling the superclass first in both directions.
 * Each subclass declares its own CREATOR, because this one builds only a plain Entity.
 */
package com.draledor.londoncab.model.beans.general;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the id/name beans. Its parcel holds id, then name; subclasses append their fields after
 * these.
 */
public class Entity implements Parcelable {

    @SerializedName("id")
    protected String id;

    @SerializedName("name")
    protected String name;

    public Entity() {
    }

    public Entity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Subclass Parcel constructors call this through super(in) before reading their own fields,
     * and it consumes exactly the two strings writeToParcel wrote.
     */
    protected Entity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel source) {
            return new Entity(source);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };
}
