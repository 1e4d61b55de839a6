/*
 * Carries the state of one verification step between screens as a Parcelable, and sends its Mobile
 * and Email keys through Gson. A non-empty verificationId marks that a code was sent.
 * verificationType is kept non-null on every read path by falling back to the default.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.draledor.londoncab.model.dtos.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.enums.VerificationType;

public class AuthVerificationBody implements Parcelable {

    private String verificationId;
    /**
     * Only these two fields carry SerializedName. Gson writes the other non-transient fields under
     * their own names unless the Gson instance is set to skip fields without Expose.
     */
    @SerializedName("Mobile")
    private String phoneNumber;
    @SerializedName("Email")
    private String email;
    /**
     * Starts at the default type, but setVerificationType can still store null. The getter and
     * writeToParcel both replace a stored null with the default.
     */
    private VerificationType verificationType = VerificationType.defaultVerificationType;
    private boolean isFromFirebase = false;
    public static final Creator<AuthVerificationBody> CREATOR = new Creator<AuthVerificationBody>() {
        @Override
        public AuthVerificationBody createFromParcel(Parcel source) {
            return new AuthVerificationBody(source);
        }

        @Override
        public AuthVerificationBody[] newArray(int size) {
            return new AuthVerificationBody[size];
        }
    };

    public AuthVerificationBody() {

    }

    public AuthVerificationBody(
            VerificationType verificationType,
            String verificationId,
            String phoneNumber,
            String email,
            boolean isFromFirebase
    ) {
        this.verificationType =
                verificationType != null ? verificationType : VerificationType.defaultVerificationType;
        this.verificationId = verificationId;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.isFromFirebase = isFromFirebase;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public VerificationType getVerificationType() {
        return verificationType != null ? verificationType : VerificationType.defaultVerificationType;
    }

    /**
     * True only for a non-null, non-empty id; an empty string counts as no code sent.
     */
    public boolean isCodeSent() {
        return verificationId != null && !verificationId.isEmpty();
    }

    public boolean isFromFirebase() {
        return isFromFirebase;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFromFirebase(boolean fromFirebase) {
        isFromFirebase = fromFirebase;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public void setVerificationType(VerificationType verificationType) {
        this.verificationType = verificationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: id, phone, email, then a 0/1 byte for
     * isFromFirebase, then the verification type name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.verificationId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.email);
        dest.writeByte(this.isFromFirebase ? (byte) 1 : (byte) 0);
        // Calls the getter rather than reading the field, so a null type is written as the
        // default's name and valueOf on the read side never receives null.
        dest.writeString(getVerificationType().name());
    }

    /**
     * Field initializers run before this body; verificationType is then read from the parcel.
     */
    protected AuthVerificationBody(Parcel in) {
        this.verificationId = in.readString();
        this.phoneNumber = in.readString();
        this.email = in.readString();
        this.isFromFirebase = in.readByte() != 0;
        // valueOf throws IllegalArgumentException when the string matches no VerificationType
        // constant, so the name written and the name read must agree.
        this.verificationType = VerificationType.valueOf(in.readString());
    }
}
