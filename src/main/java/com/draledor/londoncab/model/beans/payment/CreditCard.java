/*
 * Holds a saved payment card as filled by Gson from JSON keys such as "card_number" and
 * "is_default", and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the seven fields in one fixed order, from id through to the default
 * flag. CREATOR builds instances through that constructor. PaymentMethod nests one of these cards
 * and uses its card number as its display name.
 */
package com.draledor.londoncab.model.beans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCard implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("customer_id")
    private String customerId;

    @Expose
    @SerializedName("card_number")
    private String cardNumber;

    @Expose
    @SerializedName("name_on_card")
    private String nameOnCard;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("expiration_date")
    private String expirationDate;

    @Expose
    @SerializedName("is_default")
    private boolean isDefault;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getId() {
        return id;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.customerId);
        dest.writeString(this.cardNumber);
        dest.writeString(this.nameOnCard);
        dest.writeString(this.accessToken);
        dest.writeString(this.expirationDate);
        // The flag is stored as one byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves id at 0, all strings null and the default flag false until setters or Gson fill them.
     */
    public CreditCard() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a field added to one method
     * must be added at the same position in the other, or every later value shifts.
     */
    protected CreditCard(Parcel in) {
        this.id = in.readInt();
        this.customerId = in.readString();
        this.cardNumber = in.readString();
        this.nameOnCard = in.readString();
        this.accessToken = in.readString();
        this.expirationDate = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    /**
     * Android uses this when unparceling, including when PaymentMethod reads its nested card with
     * readParcelable.
     */
    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
