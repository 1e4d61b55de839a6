/*
 * Describes one usage line of a subscription: a name, two labels, used and total values, and a
 * percentage, all read by Gson from JSON. The percentage is taken from the JSON as it is and is
 * not computed from usedValue and totalValue here. CustomerSubscription parcels a list of these
 * with writeTypedList and rebuilds it through CREATOR, so the write and read order in this class
 * must stay aligned.
 */
package com.draledor.londoncab.model.beans.lcprime;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionConsumption implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("used_value")
    @Expose
    private Double usedValue;
    @SerializedName("total_value")
    @Expose
    private Double totalValue;
    @SerializedName("label1")
    @Expose
    private String label1;
    @SerializedName("label2")
    @Expose
    private String label2;
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("percentage")
    @Expose
    private Double percentage;

    public Integer getId() {
        return id;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getName() {
        return name;
    }

    public Double getPercentage() {
        return percentage;
    }

    public Double getTotalValue() {
        return totalValue;
    }

    public Double getUsedValue() {
        return usedValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public void setTotalValue(Double totalValue) {
        this.totalValue = totalValue;
    }

    public void setUsedValue(Double usedValue) {
        this.usedValue = usedValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is id, name, label1, label2, usedValue, totalValue, percentage, which
     * differs from the declaration order. Each boxed number is preceded by a byte, 0 for null or 1
     * for a value that follows, so a null Double comes back as null rather than 0.0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        dest.writeString(this.name);
        dest.writeString(this.label1);
        dest.writeString(this.label2);
        if (this.usedValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.usedValue);
        }
        if (this.totalValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.totalValue);
        }
        if (this.percentage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.percentage);
        }
    }

    /**
     * Mirrors writeToParcel step for step, and each presence byte decides whether a number is read
     * next. For example, a null usedValue with totalValue 10.0 is written as byte 0, then byte 1
     * and 10.0, and reads back as null and 10.0. Skipping one byte would misread every field after
     * it.
     */
    protected SubscriptionConsumption(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        this.name = in.readString();
        this.label1 = in.readString();
        this.label2 = in.readString();
        if (in.readByte() == 0) {
            this.usedValue = null;
        } else {
            this.usedValue = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.totalValue = null;
        } else {
            this.totalValue = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.percentage = null;
        } else {
            this.percentage = in.readDouble();
        }
    }

    /**
     * Used by Android and by createTypedArrayList in CustomerSubscription, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<SubscriptionConsumption> CREATOR = new Parcelable.Creator<SubscriptionConsumption>() {
        @Override
        public SubscriptionConsumption createFromParcel(Parcel source) {
            return new SubscriptionConsumption(source);
        }

        @Override
        public SubscriptionConsumption[] newArray(int size) {
            return new SubscriptionConsumption[size];
        }
    };
}
