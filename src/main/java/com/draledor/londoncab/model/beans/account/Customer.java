/*
 * Carries a customer's account and device details as twenty String fields, with birth date and
 * gender stored as text too. Gson maps each field to the snake_case JSON key in its annotation.
 * Unlike the neighbouring beans, no field has @Expose, so a Gson instance built to require @Expose
 * would skip all of them. The object can be sent between Android components as a Parcelable;
 * writeToParcel and the parcel constructor walk the same twenty fields in declaration order.
 * Callers can fill it field by field through setters, for example when building a request.
 */
package com.draledor.londoncab.model.beans.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Customer implements Parcelable {

    /**
     * Gson matches JSON against the string in each annotation, not the field name. Renaming a
     * field is harmless, but editing one of these strings changes which key is read and written.
     */
    @SerializedName("user_name")
    private String userName;
    @SerializedName("password")
    private String password;
    @SerializedName("customer_image")
    private String customerImage;
    @SerializedName("registertion_type")
    private String registrationType;
    @SerializedName("social_media_id")
    private String socialMediaId;
    @SerializedName("customer_id")
    private String customerID;
    @SerializedName("adress")
    private String address;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("date_of_birth")
    private String birthDate;
    @SerializedName("gender")
    private String gender;
    @SerializedName("gender_name")
    private String genderName;
    @SerializedName("device_type")
    private String deviceType;
    /**
     * The key has a capital T, and Gson key matching is case-sensitive, so JSON must use exactly
     * this spelling for the token to be filled.
     */
    @SerializedName("device_Token")
    private String deviceToken;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    /**
     * custSource and custMedium have setters but no getters, so their values leave the object only
     * through Gson serialization or the parcel.
     */
    @SerializedName("cust_source")
    private String custSource;
    @SerializedName("cust_medium")
    private String custMedium;

    public String getAddress() {
        return address;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderName() {
        return genderName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public String getSocialMediaId() {
        return socialMediaId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCustMedium(String custMedium) {
        this.custMedium = custMedium;
    }

    public void setCustSource(String custSource) {
        this.custSource = custSource;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public void setSocialMediaId(String socialMediaId) {
        this.socialMediaId = socialMediaId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    ////////////////////////////////////////////////////////////////
    // Implementation  Parcelable
    ////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all twenty fields as strings in declaration order. Parcel.writeString accepts
        // null, so unset fields survive the round trip as null.
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeString(this.customerImage);
        dest.writeString(this.registrationType);
        dest.writeString(this.socialMediaId);
        dest.writeString(this.customerID);
        dest.writeString(this.address);
        dest.writeString(this.userId);
        dest.writeString(this.birthDate);
        dest.writeString(this.gender);
        dest.writeString(this.genderName);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceToken);
        dest.writeString(this.appVersion);
        dest.writeString(this.referralCode);
        dest.writeString(this.customerName);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.custSource);
        dest.writeString(this.custMedium);
    }

    /**
     * No-arg constructor; Gson can use it to create instances, and callers can build a customer by
     * calling setters.
     */
    public Customer() {
    }

    /**
     * Mirrors writeToParcel one-for-one. A new field must be written and read at the same position
     * in both methods, or every later field would receive its neighbour's value.
     */
    protected Customer(Parcel in) {
        this.userName = in.readString();
        this.password = in.readString();
        this.customerImage = in.readString();
        this.registrationType = in.readString();
        this.socialMediaId = in.readString();
        this.customerID = in.readString();
        this.address = in.readString();
        this.userId = in.readString();
        this.birthDate = in.readString();
        this.gender = in.readString();
        this.genderName = in.readString();
        this.deviceType = in.readString();
        this.deviceToken = in.readString();
        this.appVersion = in.readString();
        this.referralCode = in.readString();
        this.customerName = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.custSource = in.readString();
        this.custMedium = in.readString();
    }

    /**
     * Android uses this creator to rebuild Customer instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
