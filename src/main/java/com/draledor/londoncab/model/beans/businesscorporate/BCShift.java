package com.draledor.londoncab.model.beans.businesscorporate;

import app.integration.CommonUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean class to handle available shift response
 */
public class BCShift implements Parcelable {
	@Expose
	@SerializedName("startTime")
	private String startTime;
	@Expose
	@SerializedName("shiftStartTime")
	private String shiftStartTime;
	@Expose
	@SerializedName("shiftEndTime")
	private String shiftEndTime;
	@Expose
	@SerializedName("cutOffTimePerHours")
	private Integer cutOffTimePerHours;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("branchId")
	private Integer branchId;
	@Expose
	@SerializedName("type")
	private Integer type;
	private BCAddressLocation homeAddress;
	private BCAddressLocation branchAddress;

	/**
	 * Getter for branch address
	 *
	 * @return
	 */
	public BCAddressLocation getBranchAddress() {
		return branchAddress;
	}

	/**
	 * Getter for branch id
	 *
	 * @return
	 */
	public Integer getBranchId() {
		return branchId;
	}

	/**
	 * Getter for cutOffTimePerHours
	 *
	 * @return
	 */
	public int getCutOffTimePerHours() {
		// A missing cut-off is reported as 0, so callers get a plain int and never null.
		if (cutOffTimePerHours == null) {
			return 0;
		}
		return cutOffTimePerHours;
	}

	/**
	 * Getter for dropoff location
	 *
	 * @return
	 */
	public BCAddressLocation getDropOffAddress() {
		// type 1 drops off at the branch, any other type at home.
		return type.intValue() == 1 ? branchAddress : homeAddress;
	}

	/**
	 * Getter for home address
	 *
	 * @return
	 */
	public BCAddressLocation getHomeAddress() {
		return homeAddress;
	}

	/**
	 * Getter for id
	 *
	 * @return
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Getter for pickup location
	 *
	 * @return
	 */
	public BCAddressLocation getPickUpAddress() {
		// refer getDropOffAddress, pick up address will be opposite of drop off address.
		return type.intValue() == 1 ? homeAddress : branchAddress;
	}

	/**
	 * Getter for shiftEndTime
	 *
	 * @return
	 */
	public String getShiftEndTime() {
		// The raw string is stored. CommonUtils.convertTimeFormat runs with the pattern "HH:mm" on
		// every read, and a null stays null without calling it.
		return shiftEndTime != null ? CommonUtils.convertTimeFormat(shiftEndTime, "HH:mm") : null;
	}

	/**
	 * Getter for shiftStartTime
	 *
	 * @return
	 */
	public String getShiftStartTime() {
		// Same handling as getShiftEndTime: null passes through, otherwise the string is converted
		// on each read.
		return shiftStartTime != null ? CommonUtils.convertTimeFormat(shiftStartTime, "HH:mm") : null;
	}

	/**
	 * Getter for startTime
	 *
	 * @return
	 */
	public String getStartTime() {
		// Returned raw, unlike the shift start and end times, which are converted.
		return startTime;
	}

	/**
	 * Getter for title
	 *
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Getter for type
	 *
	 * @return
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Setter for branch address
	 *
	 * @param branchAddress
	 */
	public void setBranchAddress(BCAddressLocation branchAddress) {
		this.branchAddress = branchAddress;
	}

	/**
	 * Setter for branch id
	 *
	 * @param branchId
	 */
	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	/**
	 * Setter for cutOffTimePerHours
	 *
	 * @param cutOffTimePerHours
	 */
	public void setCutOffTimePerHours(Integer cutOffTimePerHours) {
		this.cutOffTimePerHours = cutOffTimePerHours;
	}

	/**
	 * Setter for home address
	 *
	 * @param homeAddress
	 */
	public void setHomeAddress(BCAddressLocation homeAddress) {
		this.homeAddress = homeAddress;
	}

	/**
	 * Setter for id
	 *
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Setter for shiftEndTime
	 *
	 * @param shiftEndTime
	 */
	public void setShiftEndTime(String shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}

	/**
	 * Setter for shiftStartTime
	 *
	 * @param shiftStartTime
	 */
	public void setShiftStartTime(String shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}

	/**
	 * Setter for startTime
	 *
	 * @param startTime
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Setter for title
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Setter for type
	 *
	 * @param type
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * The read order must mirror writeToParcel: id, branchId, four strings, type, both addresses,
	 * and cutOffTimePerHours last, even though it is declared earlier.
	 */
	protected BCShift(Parcel in) {
		// Each nullable Integer is preceded by a presence byte. 0 means null with no int after it;
		// 1 means an int follows.
		if (in.readByte() == 0) {
			id = null;
		} else {
			id = in.readInt();
		}
		if (in.readByte() == 0) {
			branchId = null;
		} else {
			branchId = in.readInt();
		}
		startTime = in.readString();
		shiftStartTime = in.readString();
		shiftEndTime = in.readString();
		title = in.readString();
		if (in.readByte() == 0) {
			type = null;
		} else {
			type = in.readInt();
		}
		// Both addresses use BCAddressLocation's class loader. An address written as null reads
		// back as null.
		homeAddress = in.readParcelable(BCAddressLocation.class.getClassLoader());
		branchAddress = in.readParcelable(BCAddressLocation.class.getClassLoader());
		if (in.readByte() == 0) {
			cutOffTimePerHours = null;
		} else {
			cutOffTimePerHours = in.readInt();
		}
	}

	public static final Creator<BCShift> CREATOR = new Creator<BCShift>() {
		@Override
		public BCShift createFromParcel(Parcel in) {
			return new BCShift(in);
		}

		@Override
		public BCShift[] newArray(int size) {
			return new BCShift[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep in step with BCShift(Parcel). A field added here must be read at the same position
	 * there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing the flag before the value lets a null id round-trip; writeInt alone would unbox
		// null and throw NullPointerException.
		if (id == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(id);
		}
		if (branchId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(branchId);
		}
		dest.writeString(startTime);
		dest.writeString(shiftStartTime);
		dest.writeString(shiftEndTime);
		dest.writeString(title);
		if (type == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(type);
		}
		dest.writeParcelable(homeAddress, flags);
		dest.writeParcelable(branchAddress, flags);
		if (cutOffTimePerHours == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(cutOffTimePerHours);
		}
	}
}
