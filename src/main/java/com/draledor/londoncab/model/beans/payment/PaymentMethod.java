/*
 * Describes a payment choice, either cash or a nested CreditCard, built on the id and name
 * inherited from Entity. updateData derives id and name from the cash flag and the card,
 * getPaymentType maps the id back to a label, and toString returns the name. Parceling writes the
 * Entity fields through super first, then the cash flag and the card.
 */
package com.draledor.londoncab.model.beans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.general.Entity;

public class PaymentMethod extends Entity {
    private boolean cash;
    @SerializedName("credit_card")
    private CreditCard creditCard;

    public CreditCard getCreditCard() {
        return creditCard;
    }

    /**
     * Maps the inherited id to a label: "2" gives "Credit", "-1" gives "Business Trip", and "1",
     * null or any other id gives "Pay in Cab".
     */
    public String getPaymentType() {
        if (id != null) {
            if (id.equals("2")) // Credit
                return "Credit";
            else if (id.equals("-1"))
                return "Business Trip";
        }

        return "Pay in Cab";
    }

    public boolean isCash() {
        return cash;
    }

    public void setCash(boolean cash) {
        this.cash = cash;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * id and name change only here, not in setCash or setCreditCard, so call this after changing
     * either; a non-cash method with no card gets a placeholder name.
     */
    public void updateData() {
        if (cash) {
            this.id = "1";
            this.name = "Pay in Cab (Card)";
        } else {
            this.id = "2";
            if (creditCard == null) this.name = "New Credit Card";
            else this.name = creditCard.getCardNumber();
        }
    }

    public PaymentMethod() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.cash ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.creditCard, flags);
    }

    /**
     * super(in) must come first because writeToParcel writes the Entity fields before the cash
     * flag and the card.
     */
    protected PaymentMethod(Parcel in) {
        super(in);
        this.cash = in.readByte() != 0;
        this.creditCard = in.readParcelable(CreditCard.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
