/*
 * Pairs a governorate id with an error message and parcels them as two strings, id first. The
 * Parcel constructor reads them back in the same order. CREATOR uses that constructor to rebuild
 * instances, and newArray builds typed arrays.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckingAddressGovernorate implements Parcelable {

    private String errorMessage;
    private String governorateId;

    /**
     * Either argument may be null, because writeString and readString carry null through the
     * Parcel.
     */
    public CheckingAddressGovernorate(String governorateId, String errorMessage) {
        this.governorateId = governorateId;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getGovernorateId() {
        return this.governorateId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGovernorateId(String governorateId) {
        this.governorateId = governorateId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.governorateId);
        parcel.writeString(this.errorMessage);
    }

    protected CheckingAddressGovernorate(Parcel parcel) {
        this.governorateId = parcel.readString();
        this.errorMessage = parcel.readString();
    }

    public static final Parcelable.Creator<CheckingAddressGovernorate> CREATOR = new Parcelable.Creator<CheckingAddressGovernorate>() {
        public CheckingAddressGovernorate createFromParcel(Parcel parcel) {
            return new CheckingAddressGovernorate(parcel);
        }

        public CheckingAddressGovernorate[] newArray(int i) {
            return new CheckingAddressGovernorate[i];
        }
    };

}
