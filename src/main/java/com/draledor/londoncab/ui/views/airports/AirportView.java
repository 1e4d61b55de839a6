/*
 * Displays one airport and lets the user edit its flight details: arrival or departure, terminal,
 * and flight number. Each edit is written straight into the bound Airport object through the
 * widget listeners. So the Airport, not the widgets, holds the current state, and the view can be
 * rebound later to show the same values. setAirport must be called before any user input, because
 * every callback dereferences the airport field.
 */
package com.draledor.londoncab.ui.views.airports;


import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Terminal;

import app.resources2.ColorResources;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

public class AirportView extends FrameLayout implements TextWatcher, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
  TextView airportNameText;
  TextView airportIconText;
  View airportLayout;
  TextView selectedText;
  ViewGroup flightDetailsLayout;
  RadioGroup arrivalDepartureGroup;
  Spinner terminalSpinner;
  EditText flightNumberInput;
  /**
   * Shared mutable model. Every listener callback writes into it, and setAirport replaces it.
   */
  private Airport airport;

  public AirportView(Context context) {
    super(context);
    initViews();
  }

  public AirportView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));


    View view = LayoutInflater.from(getContext()).inflate(LayoutResources.view_airport, this, true);
    airportNameText = view.findViewById(ViewIds.airport_name_tv);
    airportIconText = view.findViewById(ViewIds.textView_airportIcon);
    airportLayout = view.findViewById(ViewIds.airportLL);
    selectedText = view.findViewById(ViewIds.selectedTV);
    flightDetailsLayout = view.findViewById(ViewIds.layout_flightDetails);
    arrivalDepartureGroup = view.findViewById(ViewIds.radioGroup_arrival_departure);
    terminalSpinner = view.findViewById(ViewIds.terminalSP);
    flightNumberInput = view.findViewById(ViewIds.flightET);
    arrivalDepartureGroup.setOnCheckedChangeListener(this);

    terminalSpinner.setOnItemSelectedListener(this);
    flightNumberInput.addTextChangedListener(this);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Runs on every edit and stores the trimmed text. For example, typing " BA12 " stores "BA12".
    airport.setFlightNumber(flightNumberInput.getText().toString().trim());
  }

  /**
   * Reads the widgets directly rather than the Airport. The terminal is the entry at the spinner's
   * current position in the airport's terminal list, so the spinner must have a selection and the
   * list must be non-empty.
   */
  public FlightDetails getFlightDetails() {
    String flightNumber = flightNumberInput.getText().toString().trim();
    // The explicit cast is needed because the list is not typed as Terminal here.
    Terminal terminal = (Terminal) airport.getTerminals().get(terminalSpinner.getSelectedItemPosition());
    return new FlightDetails(flightNumber, terminal.getName());
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any checked id other than the arrival button, including the departure button, counts as
    // departure.
    airport.setArrival(checkedId == ViewIds.radioButton_arrival);
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    airport.setSelectedTerminalIndex(position);
  }

  public void setAirport(Airport airport) {
    // Assigned first, so the listener callbacks triggered by the check, setText and setSelection
    // calls below write into this airport and not the previous one.
    this.airport = airport;
    airportNameText.setText(airport.getAddress());
    arrivalDepartureGroup.check(airport.isArrival() ? ViewIds.radioButton_arrival : ViewIds.radioButton_departure);
    // setText fires afterTextChanged, which writes the trimmed value back into the airport.
    flightNumberInput.setText(airport.getFlightNumber());

    TerminalsSpinnerAdapter adapter = new TerminalsSpinnerAdapter(getContext(), airport.getTerminals());
    terminalSpinner.setAdapter(adapter);
    // Restores the airport's stored terminal index; that index must be a valid position in its
    // terminal list.
    terminalSpinner.setSelection(airport.getSelectedTerminalIndex());
  }

  @Override
  public void onNothingSelected(AdapterView parent) {

  }

  public void setArrivalDepartureEnabled(boolean enabled) {
    // Disables each radio button individually, because disabling the group alone does not disable
    // its children.
    for (int i = 0; i < arrivalDepartureGroup.getChildCount(); i++) {
      arrivalDepartureGroup.getChildAt(i).setEnabled(enabled);
    }
  }

  public void setFlightDetailsVisible(boolean visible) {
    flightDetailsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setSelected(boolean isSelected) {
    if (isSelected) {
      airportIconText.setTextColor(getResources().getColor(ColorResources.black));
      airportNameText.setTextColor(getResources().getColor(ColorResources.black));
    } else {
      airportIconText.setTextColor(getResources().getColor(ColorResources.black));
      airportNameText.setTextColor(getResources().getColor(ColorResources.black));
    }
    // Only selectedText changes visibility here; both branches above set the same color.
    selectedText.setVisibility(isSelected ? VISIBLE : GONE);
  }
}
