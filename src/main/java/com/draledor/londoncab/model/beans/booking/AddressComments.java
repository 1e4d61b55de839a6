/*
 * Holds an address plus optional compound details (owner name, gate number and building number)
 * and two flags, and turns them into text or a Parcel. toConcatedString builds a tagged string
 * that includes the compound details only when the compound flag is set, while toString lists
 * every non-empty text field. writeToParcel and the Parcel constructor must keep the same field
 * order: four strings, then the round-address byte, then the compound byte. CREATOR uses that
 * constructor to rebuild instances.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressComments implements Parcelable {

    public static final Parcelable.Creator<AddressComments> CREATOR = new Parcelable.Creator<AddressComments>() {
        public AddressComments createFromParcel(Parcel parcel) {
            return new AddressComments(parcel);
        }

        public AddressComments[] newArray(int size) {
            return new AddressComments[size];
        }
    };

    private String address;
    private String ownerName;
    private String buildingNumber;
    private String gateNumber;
    private boolean isCompound;
    private boolean isRoundAddress;

    public AddressComments() {
    }

    public String getAddress() {
        return this.address;
    }

    public String getBuildingNumber() {
        return this.buildingNumber;
    }

    public String getGateNumber() {
        return this.gateNumber;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public boolean isCompoundAddress() {
        return this.isCompound;
    }

    public boolean isRoundAddress() {
        return this.isRoundAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setCompound(boolean isCompound) {
        this.isCompound = isCompound;
    }

    public void setGateNumber(String gateNumber) {
        this.gateNumber = gateNumber;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRoundAddress(boolean isRoundAddress) {
        this.isRoundAddress = isRoundAddress;
    }

    /**
     * Appends the address if it is non-empty. Only when isCompound is set, it then adds owner
     * name, gate number and building number between the #Compound# and #_Compound# markers; a null
     * detail field is appended as "null". Example: address "5 High St" with owner "A", gate "2"
     * and building "7" gives "5 High St #Compound# Compound Details: , Owner Name: A , Gate
     * Number: 2 , Building Number: 7 #_Compound#". trim removes the leading space when the address
     * is empty.
     */
    public String toConcatedString() {
        StringBuilder sb = new StringBuilder();
        if (this.address != null && !this.address.isEmpty()) {
            sb.append(this.address);
        }
        if (this.isCompound) {
            sb.append(" #Compound# Compound Details: , ");
            sb.append("Owner Name: ");
            sb.append(this.ownerName);
            sb.append(" , ");
            sb.append("Gate Number: ");
            sb.append(this.gateNumber);
            sb.append(" , ");
            sb.append("Building Number: ");
            sb.append(this.buildingNumber);
            sb.append(" #_Compound#");
        }
        return sb.toString().trim();
    }

    /**
     * Each non-empty field is prefixed with " , ", and replaceFirst then drops only the first
     * separator. Address "X" and gate "3" therefore give "Address=X , Gate Number=3". Neither flag
     * appears, and all-empty fields give an empty string.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!(this.address == null || this.address.isEmpty())) {
            sb.append(" , ");
            sb.append("Address=");
            sb.append(this.address);
        }
        if (!(this.ownerName == null || this.ownerName.isEmpty())) {
            sb.append(" , ");
            sb.append("Owner Name=");
            sb.append(this.ownerName);
        }
        if (!(this.buildingNumber == null || this.buildingNumber.isEmpty())) {
            sb.append(" , ");
            sb.append("Building Number=");
            sb.append(this.buildingNumber);
        }
        if (!(this.gateNumber == null || this.gateNumber.isEmpty())) {
            sb.append(" , ");
            sb.append("Gate Number=");
            sb.append(this.gateNumber);
        }
        return sb.toString().replaceFirst(" , ", "");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.address);
        parcel.writeString(this.ownerName);
        parcel.writeString(this.buildingNumber);
        parcel.writeString(this.gateNumber);
        // The round flag is written before the compound flag, and the Parcel constructor reads
        // them in that same order.
        parcel.writeByte((byte) (this.isRoundAddress ? 1 : 0));
        parcel.writeByte((byte) (this.isCompound ? 1 : 0));
    }

    /**
     * Reads the fields back in writeToParcel's order; for both flag bytes, any non-zero value
     * counts as true.
     */
    protected AddressComments(Parcel parcel) {
        boolean compound = true;
        this.address = parcel.readString();
        this.ownerName = parcel.readString();
        this.buildingNumber = parcel.readString();
        this.gateNumber = parcel.readString();
        this.isRoundAddress = parcel.readByte() != 0;
        if (parcel.readByte() == 0) {
            compound = false;
        }
        this.isCompound = compound;
    }

    /**
     * isRoundAddress is not a parameter here, so it keeps its default of false.
     */
    public AddressComments(String address, String buildingNumber, String gateNumber, String ownerName, boolean isCompound) {
        this.address = address;
        this.ownerName = ownerName;
        this.buildingNumber = buildingNumber;
        this.gateNumber = gateNumber;
        this.isCompound = isCompound;
    }

}
