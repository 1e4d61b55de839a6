/*
 * Holds the available-shift response: a list of BCShift entries plus a home and a branch
 * BCAddressLocation, exposed through plain getters and setters.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean class to handle the available shift api response.
 */
public class BCAvailableShiftResponse {
	@SerializedName("homeLocation")
	private BCAddressLocation homeAddress;
	@SerializedName("branchLocation")
	private BCAddressLocation branchAddress;
	@Expose
	@SerializedName("availableShifts")
	private List<BCShift> availableShifts;

	public List<BCShift> getAvailableShifts() {
		return availableShifts;
	}

	public BCAddressLocation getBranchAddress() {
		return branchAddress;
	}

	public BCAddressLocation getHomeAddress() {
		return homeAddress;
	}

	public void setAvailableShifts(List<BCShift> availableShifts) {
		this.availableShifts = availableShifts;
	}

	public void setBranchAddress(BCAddressLocation branchAddress) {
		this.branchAddress = branchAddress;
	}

	public void setHomeAddress(BCAddressLocation homeAddress) {
		this.homeAddress = homeAddress;
	}
}
