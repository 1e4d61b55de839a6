/*
 * Models a customer's subscription as read by Gson from JSON and passed between Android components
 * as a Parcelable. The raw date strings are kept as received, and the date getters turn them into
 * display text on each call. As a result, a getter's output passed back into a setter replaces the
 * raw value with formatted text. getSubscriptionStatus derives a status from the id of the nested
 * registration status. The protected constructor mirrors writeToParcel field by field, and nested
 * objects use their own Parcelable code.
 */
package com.draledor.londoncab.model.beans.lcprime;

import android.os.Parcel;
import android.os.Parcelable;

import app.integration.CommonUtils;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.payment.CreditCard;

import java.util.List;

import app.subscription.SubscriptionStatusLookup;

public class CustomerSubscription implements Parcelable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("registration_date")
    private String
            registrationDate;

    @SerializedName("next_renewal_date")
    private String
            nextRenewalDate;

    @SerializedName("valid_to")
    private String
            validTo;


    @SerializedName("registration_status")
    private PrimeSectionItem registrationStatus;

    @SerializedName("subscription_package")
    private PrimeProgram subscriptionPackage;

    @SerializedName("payment_settings")
    private CreditCard paymentSettings;

    @SerializedName("consumption")
    private List<SubscriptionConsumption> subscriptionConsumption;

    public Integer getId() {
        return id;
    }

    /**
     * Returns "" when the stored value is null or empty. Otherwise CommonUtils parses the stored
     * text and reformats it with "MMMM d, yyyy": the full month name, the day without a leading
     * zero, and a four-digit year.
     */
    public String getNextRenewalDate() {
        if (this.nextRenewalDate != null && !this.nextRenewalDate.isEmpty()) {
            return CommonUtils.
                    formatDateWithPattern(CommonUtils.
                            parseDateTimeFixedZone(this.nextRenewalDate), "MMMM d, yyyy");
        } else {
            return "";
        }
    }

    public CreditCard getPaymentSettings() {
        return paymentSettings;
    }

    /**
     * Uses the same parse-and-format path as getNextRenewalDate, applied to the registration date.
     */
    public String getRegistrationDate() {
        if (this.registrationDate != null && !this.registrationDate.isEmpty()) {
            return CommonUtils.
                    formatDateWithPattern(CommonUtils.
                            parseDateTimeFixedZone(this.registrationDate), "MMMM d, yyyy");
        } else {
            return "";
        }
    }

    public PrimeSectionItem getRegistrationStatus() {
        return registrationStatus;
    }

    public List<SubscriptionConsumption> getSubscriptionConsumption() {
        return subscriptionConsumption;
    }

    public PrimeProgram getSubscriptionPackage() {
        return subscriptionPackage;
    }

    /**
     * Returns null when no registration status is set. Otherwise SubscriptionStatusLookup.fromCode
     * maps the nested item's id to a status.
     */
    public SubscriptionStatusLookup.SubscriptionStatus getSubscriptionStatus() {
        return registrationStatus == null ? null : SubscriptionStatusLookup.fromCode(registrationStatus.getId());
    }

    /**
     * Uses the same parse-and-format path as getNextRenewalDate, applied to validTo.
     */
    public String getValidTo() {
        if (this.validTo != null && !this.validTo.isEmpty()) {
            return CommonUtils.
                    formatDateWithPattern(CommonUtils.
                            parseDateTimeFixedZone(this.validTo), "MMMM d, yyyy");
        } else {
            return "";
        }
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNextRenewalDate(String nextRenewalDate) {
        this.nextRenewalDate = nextRenewalDate;
    }

    public void setPaymentSettings(CreditCard paymentSettings) {
        this.paymentSettings = paymentSettings;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRegistrationStatus(PrimeSectionItem registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setSubscriptionConsumption(List<SubscriptionConsumption> subscriptionConsumptions) {
        this.subscriptionConsumption = subscriptionConsumptions;
    }

    public void setSubscriptionPackage(PrimeProgram subscriptionPackage) {
        this.subscriptionPackage = subscriptionPackage;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A presence byte comes before id: 0 for null, or 1 followed by the int, because writeInt
     * cannot carry null. writeParcelable records each nested object's class name, while
     * writeTypedList writes the consumption items without class names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        dest.writeString(this.registrationDate);
        dest.writeString(this.nextRenewalDate);
        dest.writeString(this.validTo);
        dest.writeParcelable(this.registrationStatus, flags);
        dest.writeParcelable(this.subscriptionPackage, flags);
        dest.writeParcelable(this.paymentSettings, flags);
        dest.writeTypedList(this.subscriptionConsumption);
    }

    /**
     * Reads the presence byte before deciding whether an int follows. The class loaders let
     * readParcelable resolve the recorded class names, and createTypedArrayList rebuilds each
     * element through SubscriptionConsumption.CREATOR.
     */
    protected CustomerSubscription(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        this.registrationDate = in.readString();
        this.nextRenewalDate = in.readString();
        this.validTo = in.readString();
        this.registrationStatus = in.readParcelable(PrimeSectionItem.class.getClassLoader());
        this.subscriptionPackage = in.readParcelable(PrimeProgram.class.getClassLoader());
        this.paymentSettings = in.readParcelable(CreditCard.class.getClassLoader());
        this.subscriptionConsumption = in.createTypedArrayList(SubscriptionConsumption.CREATOR);
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<CustomerSubscription> CREATOR = new Parcelable.Creator<CustomerSubscription>() {
        @Override
        public CustomerSubscription createFromParcel(Parcel source) {
            return new CustomerSubscription(source);
        }

        @Override
        public CustomerSubscription[] newArray(int size) {
            return new CustomerSubscription[size];
        }
    };

}
