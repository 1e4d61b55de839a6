/*
 * Holds a voucher record read from JSON through Gson's field annotations and passes it between
 * Android components as a Parcel. The validity dates are kept as raw strings and are only parsed
 * into DateTime when getValidFrom or getValidTo is called. Equality depends on the numeric id
 * alone. writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.draledor.londoncab.model.beans.booking;

import app.integration.CommonUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class Voucher implements Parcelable {
	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("promotion_type_id")
	private int promotionTypeId;
	@Expose
	@SerializedName("code")
	private String code;
	@Expose
	@SerializedName("discount_value")
	private int discountValue;
	@Expose
	@SerializedName("discount_value_type")
	private int discountValueType;
	@Expose
	@SerializedName("valid_from")
	private String validFrom;
	@Expose
	@SerializedName("valid_to")
	private String validTo;
	@Expose
	@SerializedName("availablecount")
	private int availablecount;
	@Expose
	@SerializedName("TripTypes")
	private List<String> tripTypes;
	@Expose
	@SerializedName("list_messages")
	private List<String> listMessages;
	@Expose
	@SerializedName("details_messages")
	private List<String> detailsMessages;

	/**
	 * Gson uses a no-argument constructor when one exists, so keys missing from the JSON leave
	 * fields at 0 or null.
	 */
	public Voucher() {

	}

	/**
	 * Two vouchers with the same id are equal even if their code, dates or counts differ. For
	 * example, two objects with id 7 and different codes are equal inside sets and list lookups.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof Voucher)) {
			return false;
		}

		Voucher that = (Voucher) o;

		if (id != that.id) return false;
		return true;
	}

	/**
	 * Returns the id itself, so vouchers that equals treats as equal always share a hash code.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Boxes the primitive field, so this never returns null; a missing JSON value reads as 0.
	 */
	public Integer getAvailablecount() {
		return availablecount;
	}

	public String getCode() {
		return code;
	}

	public List<String> getDetailsMessages() {
		return detailsMessages;
	}

	public int getDiscountValue() {
		return discountValue;
	}

	public int getDiscountValueType() {
		return discountValueType;
	}

	public int getId() {
		return id;
	}

	public List<String> getListMessages() {
		return listMessages;
	}

	public int getPromotionTypeId() {
		return promotionTypeId;
	}

	public List<String> getTripTypes() {
		return tripTypes;
	}

	/**
	 * Null, empty or whitespace-only text such as "  " gives null without parsing. Any other text
	 * is parsed again on each call, producing a new DateTime every time.
	 */
	public DateTime getValidFrom() {
		return validFrom != null && !validFrom.trim().isEmpty() ? CommonUtils.parseDateTimeFixedZone(validFrom) : null;
	}

	/**
	 * Same null and blank handling as getValidFrom, applied to the end of the validity window.
	 */
	public DateTime getValidTo() {
		return validTo != null && !validTo.trim().isEmpty() ? CommonUtils.parseDateTimeFixedZone(validTo) : null;
	}

	/**
	 * The Integer argument is unboxed into an int field, so passing null throws
	 * NullPointerException.
	 */
	public void setAvailablecount(Integer availablecount) {
		this.availablecount = availablecount;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDetailsMessages(List<String> detailsMessages) {
		this.detailsMessages = detailsMessages;
	}

	public void setDiscountValue(int discountValue) {
		this.discountValue = discountValue;
	}

	public void setDiscountValueType(int discountValueType) {
		this.discountValueType = discountValueType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setListMessages(List<String> listMessages) {
		this.listMessages = listMessages;
	}

	public void setPromotionTypeId(int promotionTypeId) {
		this.promotionTypeId = promotionTypeId;
	}

	public void setTripTypes(List<String> tripTypes) {
		this.tripTypes = tripTypes;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	// Parcelable implementation starts
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format. The Parcel constructor reads id, promotionTypeId, code
		// and the rest in exactly this order, so any field added or moved here must change there
		// too.
		dest.writeInt(this.id);
		dest.writeInt(this.promotionTypeId);
		dest.writeString(this.code);
		dest.writeInt(this.discountValue);
		dest.writeInt(this.discountValueType);
		dest.writeString(this.validFrom);
		dest.writeString(this.validTo);
		dest.writeInt(this.availablecount);
		// writeStringList accepts a null list, and createStringArrayList on the reading side
		// returns null for it.
		dest.writeStringList(this.tripTypes);
		dest.writeStringList(this.listMessages);
		dest.writeStringList(this.detailsMessages);
	}

	protected Voucher(Parcel in) {
		this.id = in.readInt();
		this.promotionTypeId = in.readInt();
		this.code = in.readString();
		this.discountValue = in.readInt();
		this.discountValueType = in.readInt();
		this.validFrom = in.readString();
		this.validTo = in.readString();
		this.availablecount = in.readInt();
		this.tripTypes = in.createStringArrayList();
		this.listMessages = in.createStringArrayList();
		this.detailsMessages = in.createStringArrayList();
	}

	/**
	 * Android's Parcelable machinery looks up this static field to rebuild single instances and
	 * arrays.
	 */
	public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
		@Override
		public Voucher createFromParcel(Parcel source) {
			return new Voucher(source);
		}

		@Override
		public Voucher[] newArray(int size) {
			return new Voucher[size];
		}
	};

	// Parcelable implementation ends
}
