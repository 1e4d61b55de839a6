package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.draledor.londoncab.model.beans.locations.Geo;

/**
 * An airport terminal: a named place whose geo is the pickup point. Its parcel holds exactly what
 * Place writes.
 */
public class Terminal extends Place {

	public Terminal() {
		super();
	}

	public Terminal(String id, String name, Geo geo) {
		super(id, name, geo);
	}

	protected Terminal(Parcel in) {
		super(in);
	}

	public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
		public Terminal createFromParcel(Parcel source) {
			return new Terminal(source);
		}

		public Terminal[] newArray(int size) {
			return new Terminal[size];
		}
	};
}
