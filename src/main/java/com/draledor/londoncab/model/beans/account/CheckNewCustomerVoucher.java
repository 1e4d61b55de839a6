/*
 * Holds a server reply about a new-customer voucher: whether an action is allowed, popup and
 * voucher text and URLs, and two int codes for a screen action and a screen. Gson fills it from
 * the JSON keys named in the annotations. The two codes are stored raw and turned into
 * AppConstants enum constants only when read, by scanning each enum for a matching value field.
 * The class travels between Android components as a Parcelable, and the parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.draledor.londoncab.model.beans.account;

import app.integration.AppConstants;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckNewCustomerVoucher implements Parcelable {

    /**
     * Starts false, so a reply that lacks the AllowAction key leaves the action disallowed.
     */
    @Expose
    @SerializedName("AllowAction")
    private boolean allowAction = false;

    @Expose
    @SerializedName("PopupName")
    private String popupName;

    @Expose
    @SerializedName("PopupURL")
    private String popupURL;

    /**
     * Kept as the raw int from JSON; getScreenActionType maps it to an enum constant on each call.
     */
    @Expose
    @SerializedName("ScreenActionType")
    private int screenActionType;

    @Expose
    @SerializedName("ScreenId")
    private int screenId;

    @Expose
    @SerializedName("VoucherText")
    private String voucherText;

    @Expose
    @SerializedName("VoucherURL")
    private String voucherURL;



    public String getPopupName() {
        return popupName;
    }

    public String getPopupURL() {
        return popupURL;
    }

    public AppConstants.DisplayMode getScreenActionType() {
        // Walks every DisplayMode constant and returns the first whose value equals the stored
        // code, so a code with no match gives null. A missing key leaves the int at 0, which also
        // gives null unless some constant carries 0.
        for (AppConstants.DisplayMode mode:AppConstants.DisplayMode.values()){
            if(mode.value == screenActionType){
                return mode;
            }
        }
        return null;
    }

    public AppConstants.ProfileTab getScreenId() {
        // Same lookup over ProfileTab for screenId. If two constants shared one value, the earlier
        // one in declaration order would win.
        for (AppConstants.ProfileTab screen:AppConstants.ProfileTab.values()){
            if(screen.value == screenId){
                return screen;
            }
        }
        return null;
    }

    public String getVoucherText() {
        return voucherText;
    }

    public String getVoucherURL() {
        return voucherURL;
    }

    public boolean isAllowAction() {
        return allowAction;
    }
    

    ////////////////////////////////////////////////////////////////
    // setter Methods
    ////////////////////////////////////////////////////////////////

    public void setAllowAction(boolean allowAction) {
        this.allowAction = allowAction;
    }

    public void setPopupName(String popupName) {
        this.popupName = popupName;
    }

    public void setPopupURL(String popupURL) {
        this.popupURL = popupURL;
    }

    public void setScreenActionType(int screenActionType) {
        this.screenActionType = screenActionType;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setVoucherText(String voucherText) {
        this.voucherText = voucherText;
    }

    public void setVoucherURL(String voucherURL) {
        this.voucherURL = voucherURL;
    }


    ////////////////////////////////////////////////////////////////
    // Implementation of  Parcelable
    ////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is popupURL, voucherText, voucherURL, screenActionType, screenId, popupName, then
        // allowAction. This differs from the field order, and any change must be mirrored in the
        // parcel constructor.
        dest.writeString(this.popupURL);
        dest.writeString(this.voucherText);
        dest.writeString(this.voucherURL);
        dest.writeInt(this.screenActionType);
        dest.writeInt(this.screenId);
        dest.writeString(this.popupName);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.allowAction ? (byte) 1 : (byte) 0);

    }

    public CheckNewCustomerVoucher() {
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them; one step out of place would
     * shift every later value into the wrong field.
     */
    protected CheckNewCustomerVoucher(Parcel in) {
        this.popupURL = in.readString();
        this.voucherText = in.readString();
        this.voucherURL = in.readString();
        this.screenActionType = in.readInt();
        this.screenId = in.readInt();
        this.popupName = in.readString();
        this.allowAction = in.readByte() != 0;

    }

    @SuppressWarnings("unused")
    public static final Creator<CheckNewCustomerVoucher> CREATOR = new Creator<CheckNewCustomerVoucher>() {
        @Override
        public CheckNewCustomerVoucher createFromParcel(Parcel source) {
            return new CheckNewCustomerVoucher(source);
        }

        @Override
        public CheckNewCustomerVoucher[] newArray(int size) {
            return new CheckNewCustomerVoucher[size];
        }
    };

}
