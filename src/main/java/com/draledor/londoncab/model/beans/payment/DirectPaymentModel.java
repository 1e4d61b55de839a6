/*
 * Holds the ten string parameters of a direct card payment request, each mapped to a JSON key by
 * Gson, and carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, starting with the amount and ending with the
 * card number. CREATOR rebuilds instances through that constructor. The only constructor takes a
 * Parcel and is protected, so classes outside the package get instances through CREATOR or from
 * JSON.
 */
package com.draledor.londoncab.model.beans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectPaymentModel implements Parcelable {

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("command")
    private String command;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("customer_email")
    private String customerEmail;

    @Expose
    @SerializedName("language")
    private String language;

    /**
     * Written to and read from the Parcel as a plain string, like the other nine fields.
     */
    @Expose
    @SerializedName("card_security_code")
    private String cardSecurityCode;

    @Expose
    @SerializedName("token_name")
    private String tokenName;

    @Expose
    @SerializedName("merchant_reference")
    private String merchantReference;

    @Expose
    @SerializedName("sdk_token")
    private String sdkToken;

    @Expose
    @SerializedName("card_number")
    private String cardNumber;

    /**
     * Any change to this read order must be mirrored in writeToParcel, because Parcel values carry
     * no names and are matched by position alone.
     */
    protected DirectPaymentModel(Parcel in) {
        amount = in.readString();
        command = in.readString();
        currency = in.readString();
        customerEmail = in.readString();
        language = in.readString();
        cardSecurityCode = in.readString();
        tokenName = in.readString();
        merchantReference = in.readString();
        sdkToken = in.readString();
        cardNumber = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray lets Android build
     * typed arrays when a list of these is unparceled.
     */
    public static final Creator<DirectPaymentModel> CREATOR = new Creator<DirectPaymentModel>() {
        @Override
        public DirectPaymentModel createFromParcel(Parcel in) {
            return new DirectPaymentModel(in);
        }

        @Override
        public DirectPaymentModel[] newArray(int size) {
            return new DirectPaymentModel[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public String getCommand() {
        return command;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getTokenName() {
        return tokenName;
    }

    /**
     * The amount is kept as text exactly as given, with no parsing or range check in this class.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written with writeString and come back as null, so unset parameters survive
     * a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(command);
        dest.writeString(currency);
        dest.writeString(customerEmail);
        dest.writeString(language);
        dest.writeString(cardSecurityCode);
        dest.writeString(tokenName);
        dest.writeString(merchantReference);
        dest.writeString(sdkToken);
        dest.writeString(cardNumber);
    }
}
