/*
 * Holds one saved payment card as returned in JSON and passes it between Android components as a
 * Parcelable. Values are read back from a Parcel purely by position, so the constructor and
 * writeToParcel must keep the same field sequence. Nullable Integer and Boolean fields get a
 * leading byte so that null survives the trip, while strings are written directly. Apart from
 * parceling, each method only reads or replaces one field.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShuttleCreditCard implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("customerId")
    private String customerId;
    @Expose
    @SerializedName("nameOnCard")
    private String nameOnCard;
    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;
    @Expose
    @SerializedName("accessToken")
    private String accessToken;
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    @Expose
    @SerializedName("lastModify")
    private String lastModify;
    /**
     * Boolean rather than boolean, so a missing JSON value stays null. The parcel code keeps this
     * three-way state (null, true, false) intact.
     */
    @Expose
    @SerializedName("isDefault")
    private Boolean isDefault;
    @Expose
    @SerializedName("deactivated")
    private Boolean deactivated;
    @Expose
    @SerializedName("deactivatedDate")
    private String deactivatedDate;
    @Expose
    @SerializedName("paymentGatewayName")
    private String paymentGatewayName;

    protected ShuttleCreditCard(Parcel in) {
        // A byte of 0 means the id was null and no int follows; any other byte means an int
        // follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        customerId = in.readString();
        nameOnCard = in.readString();
        cardNumber = in.readString();
        accessToken = in.readString();
        expirationDate = in.readString();
        creationDate = in.readString();
        lastModify = in.readString();
        // Decodes the three-state byte written by writeToParcel: 0 gives null, 1 gives true, and
        // any other value gives false. For example, a stored false is written as 2; since 2 == 1
        // is false, isDefault becomes Boolean.FALSE.
        byte tmpIsDefault = in.readByte();
        isDefault = tmpIsDefault == 0 ? null : tmpIsDefault == 1;
        // Uses the same encoding as isDefault. This read must stay between lastModify and
        // deactivatedDate to match the write order.
        byte tmpDeactivated = in.readByte();
        deactivated = tmpDeactivated == 0 ? null : tmpDeactivated == 1;
        deactivatedDate = in.readString();
        paymentGatewayName = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding cards, including when
     * ShuttleOrder reads its card with readParcelable.
     */
    public static final Creator<ShuttleCreditCard> CREATOR = new Creator<ShuttleCreditCard>() {
        @Override
        public ShuttleCreditCard createFromParcel(Parcel in) {
            return new ShuttleCreditCard(in);
        }

        @Override
        public ShuttleCreditCard[] newArray(int size) {
            return new ShuttleCreditCard[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Boolean getDeactivated() {
        return deactivated;
    }

    public String getDeactivatedDate() {
        return deactivatedDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public String getLastModify() {
        return lastModify;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public String getPaymentGatewayName() {
        return paymentGatewayName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeactivated(Boolean deactivated) {
        this.deactivated = deactivated;
    }

    public void setDeactivatedDate(String deactivatedDate) {
        this.deactivatedDate = deactivatedDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setPaymentGatewayName(String paymentGatewayName) {
        this.paymentGatewayName = paymentGatewayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(customerId);
        dest.writeString(nameOnCard);
        dest.writeString(cardNumber);
        dest.writeString(accessToken);
        dest.writeString(expirationDate);
        dest.writeString(creationDate);
        dest.writeString(lastModify);
        // Encodes null as 0, true as 1 and false as 2 in a single byte. False cannot use 0,
        // because the constructor treats 0 as null.
        dest.writeByte((byte) (isDefault == null ? 0 : isDefault ? 1 : 2));
        dest.writeByte((byte) (deactivated == null ? 0 : deactivated ? 1 : 2));
        dest.writeString(deactivatedDate);
        dest.writeString(paymentGatewayName);
    }
}
