/*
 * Carries a corporate account's id and three eligibility flags, filled by Gson from JSON and
 * passed between Android components as a Parcelable. The Parcel stream holds no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order: corporateId,
 * then the dynamic-shift, on-demand and fixed-shift flags. The eligibility getters turn an absent
 * flag into false, while getCorporateId can still return null.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessCorporateProducts implements Parcelable {

    @SerializedName("corporateId")
    @Expose
    private Integer corporateId;
    @SerializedName("dynamicShiftEligible")
    @Expose
    private Boolean dynamicShiftEligible;
    @SerializedName("onDemandEligible")
    @Expose
    private Boolean onDemandEligible;
    @SerializedName("fixedShiftsEligible")
    @Expose
    private Boolean fixedShiftsEligible;

    /**
     * Reads a presence byte before corporateId and reads the int only when that byte is non-zero.
     * Each flag is a single byte where 0 means null, 1 means true and any other value means false.
     */
    protected BusinessCorporateProducts(Parcel in) {
        byte tmpCorporateId = in.readByte();
        corporateId = tmpCorporateId == 0 ? null : in.readInt();
        byte tmpDynamicShiftEligible = in.readByte();
        dynamicShiftEligible = tmpDynamicShiftEligible == 0 ? null : tmpDynamicShiftEligible == 1;
        byte tmpOnDemandEligible = in.readByte();
        onDemandEligible = tmpOnDemandEligible == 0 ? null : tmpOnDemandEligible == 1;
        byte tmpFixedShiftsEligible = in.readByte();
        fixedShiftsEligible = tmpFixedShiftsEligible == 0 ? null : tmpFixedShiftsEligible == 1;
    }

    /**
     * Lets the Android framework rebuild single instances and arrays from a Parcel; the framework
     * finds it through this public static CREATOR field.
     */
    public static final Creator<BusinessCorporateProducts> CREATOR = new Creator<BusinessCorporateProducts>() {
        @Override
        public BusinessCorporateProducts createFromParcel(Parcel in) {
            return new BusinessCorporateProducts(in);
        }

        @Override
        public BusinessCorporateProducts[] newArray(int size) {
            return new BusinessCorporateProducts[size];
        }
    };

    public Integer getCorporateId() {
        return corporateId;
    }

    /**
     * Declared as Boolean but never returns null, since a missing flag yields false.
     */
    public Boolean getDynamicShiftEligible() {
        return dynamicShiftEligible != null && dynamicShiftEligible;
    }

    public boolean getFixedShiftsEligible() {
        return fixedShiftsEligible != null && fixedShiftsEligible;
    }

    public Boolean getOnDemandEligible() {
        return onDemandEligible != null && onDemandEligible;
    }

    public void setCorporateId(Integer corporateId) {
        this.corporateId = corporateId;
    }

    public void setDynamicShiftEligible(Boolean dynamicShiftEligible) {
        this.dynamicShiftEligible = dynamicShiftEligible;
    }

    public void setFixedShiftsEligible(Boolean fixedShiftsEligible) {
        this.fixedShiftsEligible = fixedShiftsEligible;
    }

    public void setOnDemandEligible(Boolean onDemandEligible) {
        this.onDemandEligible = onDemandEligible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Encodes each flag as 0 for null, 1 for true and 2 for false, so a null survives the round
     * trip instead of turning into false. For example, a false onDemandEligible is written as 2
     * and read back as false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (corporateId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(corporateId);
        }
        dest.writeByte((byte) (dynamicShiftEligible == null ? 0 : dynamicShiftEligible ? 1 : 2));
        dest.writeByte((byte) (onDemandEligible == null ? 0 : onDemandEligible ? 1 : 2));
        dest.writeByte((byte) (fixedShiftsEligible == null ? 0 : fixedShiftsEligible ? 1 : 2));
    }
}
