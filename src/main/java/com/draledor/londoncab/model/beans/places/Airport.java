/*
 * Extends Address with a list of terminals, a chosen terminal index, a flight number and an
 * arrival flag, and on request copies the chosen terminal's name and the flight number into the
 * inherited flight details. Only the terminal list is added to the Address parcel layout.
 */
package com.draledor.londoncab.model.beans.places;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.booking.FlightDetails;

import java.util.List;

public class Airport extends Address {

	@SerializedName("terminals")
	@Expose
	private List<Terminal> terminals;

	private String flightNumber;

	private int selectedTerminalIndex;

	private boolean arrival;

	/**
	 * arrival starts true only here; the Parcel constructor leaves it false.
	 */
	public Airport() {
		super();
		arrival = true;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public int getSelectedTerminalIndex() {
		return selectedTerminalIndex;
	}

	public List<Terminal> getTerminals() {
		return terminals;
	}

	public boolean isArrival() {
		return arrival;
	}

	public void setArrival(boolean arrival) {
		this.arrival = arrival;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setSelectedTerminalIndex(int selectedTerminalIndex) {
		this.selectedTerminalIndex = selectedTerminalIndex;
	}

	public void setTerminals(List<Terminal> terminals) {
		this.terminals = terminals;
	}

	/**
	 * Needs a non-null terminal list and selectedTerminalIndex within 0 to size-1, otherwise get
	 * throws; with index 1 and terminals T1, T2, the terminal becomes T2's name.
	 */
	public void updateFlightDetails() {
		if (flightDetails == null) {
			flightDetails = new FlightDetails();
		}
		flightDetails
				.setTerminal(terminals.get(selectedTerminalIndex).getName());
		flightDetails.setFlightNumber(flightNumber);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// flightNumber, selectedTerminalIndex and arrival are not written, so an unparcelled
		// Airport has null, 0 and false for them.
		dest.writeTypedList(this.terminals);
	}

	protected Airport(Parcel in) {
		super(in);
		this.terminals = in.createTypedArrayList(Terminal.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Airport> CREATOR = new Creator<Airport>() {
		public Airport createFromParcel(Parcel source) {
			return new Airport(source);
		}

		public Airport[] newArray(int size) {
			return new Airport[size];
		}
	};
}
