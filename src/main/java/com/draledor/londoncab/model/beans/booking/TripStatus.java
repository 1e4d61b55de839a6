package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;

import com.draledor.londoncab.model.beans.general.Entity;

/**
 * A trip's status: the id is matched against the known status ids, the name is shown. Its parcel
 * holds exactly what Entity writes.
 */
public class TripStatus extends Entity {

    public TripStatus() {
    }

    public TripStatus(String id, String name) {
        super(id, name);
    }

    protected TripStatus(Parcel in) {
        super(in);
    }

    public static final Creator<TripStatus> CREATOR = new Creator<TripStatus>() {
        @Override
        public TripStatus createFromParcel(Parcel source) {
            return new TripStatus(source);
        }

        @Override
        public TripStatus[] newArray(int size) {
            return new TripStatus[size];
        }
    };
}
