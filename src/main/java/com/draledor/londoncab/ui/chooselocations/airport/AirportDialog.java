/*
 * Shows one airport in a dialog where the user enters flight details, and returns those details to
 * the fragment that opened it. newInstance stores the airport in the arguments, onCreate reads it
 * back, and onCreateDialog builds the alert and binds the AirportView to that airport. The OK
 * button's handler is replaced after the dialog is shown, so a tap goes to onClick. onClick sends
 * the details to the target fragment's onActivityResult.
 */
package com.draledor.londoncab.ui.chooselocations.airport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.ui.views.airports.AirportView;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class AirportDialog extends DialogFragment implements View.OnClickListener {
    private Airport airport;
    private Button confirmButton;

    AirportView airportView;


    /**
     * The airport travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, rather than through a constructor.
     */
    public static AirportDialog newInstance(Airport airport) {
        Bundle args = new Bundle();
        args.putParcelable("Airport", airport);

        AirportDialog fragment = new AirportDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // Read the flight details entered by the user
            FlightDetails flightDetails = airportView.getFlightDetails();

            // Deliver the result to the target fragment
            Intent data = new Intent();
            data.putExtra("FlightDetails", flightDetails);
            // The caller must have set a target fragment, because getTargetFragment is used
            // without a check; the request code it gave comes back together with RESULT_OK.
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        Bundle args = getArguments();
        airport = args.getParcelable("Airport");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        LayoutInflater inflater = LayoutInflater.from(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(LayoutResources.dialog_airport, null, false);
        airportView = view.findViewById(ViewIds.airportView);

        builder.setView(view);

        builder.setPositiveButton(StringResources.ok, null);
        builder.setNegativeButton(StringResources.cancel, null);
        AlertDialog alertDialog = builder.create();
        // An outside tap would otherwise cancel the dialog and drop the details the user has
        // entered.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        airportView.setAirport(airport);
        airportView.setSelected(false);
        airportView.setArrivalDepartureEnabled(false);

        // getButton only returns the button after the dialog has been shown, which is why show is
        // called above before this lookup.
        confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(this);

        return alertDialog;
    }
}
