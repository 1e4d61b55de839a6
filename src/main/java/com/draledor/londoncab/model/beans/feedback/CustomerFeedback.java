/*
 * Carries one feedback entry that Gson fills from JSON and that Android components can pass
 * between them as a Parcelable. Gson sets the nine fields through their @SerializedName keys.
 * writeToParcel flattens them in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order. A field added later must be written and
 * read at the same position in both places, or every value after it is read misaligned.
 */
package com.draledor.londoncab.model.beans.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerFeedback implements Parcelable{
    @SerializedName("ticket_id")
    @Expose
    private String ticketId;
    @SerializedName("rate")
    @Expose
    private int rate;
    @SerializedName("comments")
    @Expose
    private String comments;
    /**
     * Stored as a primitive int although its getter and setter use Integer. Passing null to
     * setFeedbackTypeId throws NullPointerException on unboxing, and a missing JSON key leaves 0.
     */
    @SerializedName("id")
    @Expose
    private int feedbackTypeId;
    @SerializedName("name")
    @Expose
    private String feedbackTypeName;
    @SerializedName("selected_image")
    @Expose
    private String feedbackTypeImage;
    /**
     * Stays null when the JSON has no "options" key, because Gson uses the public no-argument
     * constructor and keeps this initializer.
     */
    @SerializedName("options")
    @Expose
    private List<Integer> feedbackTypeOptions = null;
    @SerializedName("extra_id")
    @Expose
    private int extraId;
    @SerializedName("tips_amount")
    @Expose
    private double tipsAmount;

    public String getComments() {
        return comments;
    }

    public int getExtraId() {
        return extraId;
    }

    public Integer getFeedbackTypeId() {
        return feedbackTypeId;
    }

    public String getFeedbackTypeImage() {
        return feedbackTypeImage;
    }

    public String getFeedbackTypeName() {
        return feedbackTypeName;
    }

    public List<Integer> getFeedbackTypeOptions() {
        return feedbackTypeOptions;
    }

    public Integer getRate() {
        return rate;
    }

    public String getTicketId() {
        return ticketId;
    }

    public double getTipsAmount() {
        return tipsAmount;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    public void setFeedbackTypeId(Integer feedbackTypeId) {
        this.feedbackTypeId = feedbackTypeId;
    }

    public void setFeedbackTypeImage(String feedbackTypeImage) {
        this.feedbackTypeImage = feedbackTypeImage;
    }

    public void setFeedbackTypeName(String feedbackTypeName) {
        this.feedbackTypeName = feedbackTypeName;
    }

    public void setFeedbackTypeOptions(List<Integer> feedbackTypeOptions) {
        this.feedbackTypeOptions = feedbackTypeOptions;
    }

    /**
     * Follows the same unboxing rule as setFeedbackTypeId: passing null throws
     * NullPointerException.
     */
    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTipsAmount(double tipsAmount) {
        this.tipsAmount = tipsAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel layout that the Parcel constructor mirrors. writeList stores
     * the option list element by element with type tags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticketId);
        dest.writeInt(this.rate);
        dest.writeString(this.comments);
        dest.writeInt(this.feedbackTypeId);
        dest.writeString(this.feedbackTypeName);
        dest.writeString(this.feedbackTypeImage);
        dest.writeList(this.feedbackTypeOptions);
        dest.writeInt(this.extraId);
        dest.writeDouble(this.tipsAmount);
    }

    public CustomerFeedback() {
    }

    protected CustomerFeedback(Parcel in) {
        this.ticketId = in.readString();
        this.rate = in.readInt();
        this.comments = in.readString();
        this.feedbackTypeId = in.readInt();
        this.feedbackTypeName = in.readString();
        this.feedbackTypeImage = in.readString();
        // readList adds into an existing list, so a new ArrayList is created first. The Integer
        // class loader resolves the boxed elements.
        this.feedbackTypeOptions = new ArrayList<Integer>();
        in.readList(this.feedbackTypeOptions, Integer.class.getClassLoader());
        this.extraId = in.readInt();
        this.tipsAmount = in.readDouble();
    }

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<CustomerFeedback> CREATOR = new Parcelable.Creator<CustomerFeedback>() {
        @Override
        public CustomerFeedback createFromParcel(Parcel source) {
            return new CustomerFeedback(source);
        }

        @Override
        public CustomerFeedback[] newArray(int size) {
            return new CustomerFeedback[size];
        }
    };
}
