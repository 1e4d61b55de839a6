/*
 * Holds one shuttle bus station as parsed from JSON through Gson annotations and carried between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * fields in the same sequence (id, nameEng, nameAr, address, locaionLat, locaionLng, duration,
 * sort), because Parcel values are read back purely by position. getCoordinate and getName derive
 * values from the stored fields. Every other accessor reads or replaces a single field.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.locations.Coordinate;

public class BusStation implements Parcelable {


    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("nameEng")
    private String nameEng;
    @Expose
    @SerializedName("nameAr")
    private String nameAr;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * The JSON key comes from the annotation string, not from the field name. Renaming the field
     * keeps the key, but changing the annotation stops this value from being filled from the
     * payload.
     */
    @Expose
    @SerializedName("locaionLat")
    private Double locaionLat;
    @Expose
    @SerializedName("locaionLng")
    private Double locaionLng;
    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("sort")
    private Integer sort;

    protected BusStation(Parcel in) {
        // Each nullable number is preceded by a presence byte, 0 for null and 1 otherwise, so a
        // null id reads back as null instead of 0. Strings need no flag because readString returns
        // null where writeString was given null.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        nameEng = in.readString();
        nameAr = in.readString();
        address = in.readString();
        if (in.readByte() == 0) {
            locaionLat = null;
        } else {
            locaionLat = in.readDouble();
        }
        if (in.readByte() == 0) {
            locaionLng = null;
        } else {
            locaionLng = in.readDouble();
        }
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readInt();
        }
        if (in.readByte() == 0) {
            sort = null;
        } else {
            sort = in.readInt();
        }
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, and that is the
     * route by which the protected Parcel constructor gets called.
     */
    public static final Creator<BusStation> CREATOR = new Creator<BusStation>() {
        @Override
        public BusStation createFromParcel(Parcel in) {
            return new BusStation(in);
        }

        @Override
        public BusStation[] newArray(int size) {
            return new BusStation[size];
        }
    };

    public String getAddress() {
        return address;
    }

    /**
     * Both coordinates must be non-null, because unboxing a null Double throws
     * NullPointerException. A new Coordinate is built on each call, so values changed later
     * through the setters show up in the next call.
     */
    public Coordinate getCoordinate() {
        return new Coordinate(locaionLat.doubleValue(), locaionLng.doubleValue());
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getId() {
        return id;
    }

    public Double getLocaionLat() {
        return locaionLat;
    }

    public Double getLocaionLng() {
        return locaionLng;
    }

    /**
     * Prefers nameEng and falls back to nameAr only when nameEng is null. When both are null it
     * returns an empty string, so callers never get null. For example, nameEng null and nameAr "X"
     * gives "X", while an empty nameEng is still returned as is.
     */
    public String getName() {
        String name = nameEng != null ? nameEng : nameAr;
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEng() {
        return nameEng;
    }

    public Integer getSort() {
        return sort;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocaionLat(Double locaionLat) {
        this.locaionLat = locaionLat;
    }

    public void setLocaionLng(Double locaionLng) {
        this.locaionLng = locaionLng;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte must match what the constructor reads: 0 marks null and the int is
        // skipped, while 1 is followed by the value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(nameEng);
        dest.writeString(nameAr);
        dest.writeString(address);
        if (locaionLat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(locaionLat);
        }
        if (locaionLng == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(locaionLng);
        }
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(duration);
        }
        if (sort == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sort);
        }
    }
}
