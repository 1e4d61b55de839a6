/*
 * Drives a four-step booking of two linked round trips: a location and dates in Cairo, then a
 * location and dates in Hurghada. One map fragment from the layout is re-armed for each city with
 * a governorate check, an airport leg and a terminal list. Picking a leg builds that city's trip
 * and opens a ChooseGFFTripDateTimeFragment in the page container, whose tripLiveData brings back
 * the chosen dates. currentStep drives the header, the back button and which trip a date result
 * goes to. After the Hurghada dates, the two trips are checked against each other and sent to the
 * confirmation screen.
 */
package com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_select_location_date;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draledor.londoncab.model.beans.booking.CheckingAddressGovernorate;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.beans.places.Terminal;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.chooselocations.select_location_on_map.SelectLocationMapFragment;
import com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_confirmation.GFFBookingConfirmationActivity;
import com.draledor.londoncab.ui.views.gounaff.StepView;

import app.fixtures.TripFixtures;
import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import org.joda.time.DateTime;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SelectLocationAndDateActivity extends BaseActivity {
    TextView tripNameText;
    ImageButton backButton;
    ViewGroup searchLayout;
    EditText searchEditText;
    StepView stepView;
    FrameLayout pageContainer;

    private SelectLocationMapFragment mapFragment;

    private Trip cairoTrip;
    private Trip hurghadaTrip;
    private Terminal cairoTerminal;
    private Terminal hurghadaTerminal;

    // 1: Cairo location, 2: Cairo dates, 3: Hurghada location, 4: Hurghada dates
    int currentStep = 1;

    @Override
    public String getScreenName() {
        return "Map";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_select_location_maps);
        bindViews();
        initViews();
    }

    private void replaceFragment(Fragment fragment,String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(ViewIds.fl_page_content, fragment,tag);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped; the rest are forwarded to the current map fragment.
        if (data != null) {
            mapFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindViews() {
        tripNameText = (TextView) findViewById(ViewIds.tv_car_trip_name);
        backButton = (ImageButton) findViewById(ViewIds.iv_back);
        searchLayout = (ViewGroup) findViewById(ViewIds.layout_search);
        searchEditText = (EditText) findViewById(ViewIds.editText_search);
        stepView = (StepView) findViewById(ViewIds.stepView);
        pageContainer = (FrameLayout) findViewById(ViewIds.fl_page_content);
    }

    private void initViews() {
        searchLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(v->onBackButtonClicked(v));
        updateHeader();
        showCairoMap();
    }

    /**
     * A null trip is ignored. Only the dates are copied, so the activity's own trips keep their
     * legs and terminals; any step other than 2 is treated as the Hurghada date step.
     */
    private void onDateTimeSelected(Trip trip) {
        if (trip != null) {
            if (currentStep == 2) {
                cairoTrip.setPickUpDatetime(trip.getPickUpDatetime());
                cairoTrip.setRoundTripDate(trip.getRoundTripDate());
                // Hiding the page container uncovers the map, which is then re-armed for Hurghada.
                pageContainer.setVisibility(View.GONE);
                currentStep = 3;
                updateHeader();
                showHurghadaMap();
            } else {
                hurghadaTrip.setPickUpDatetime(trip.getPickUpDatetime());
                hurghadaTrip.setRoundTripDate(trip.getRoundTripDate());
                openConfirmation();
            }
        }
    }

    private void onHurghadaLegSelected(Leg leg) {
        // The Hurghada leg gets order 2 and a drop-off trip; the terminal name is attached to leg
        // 0, whereas the Cairo trip uses leg 1.
        leg.setOrder(2);
        hurghadaTrip = TripFixtures.buildTrip("dropOff", leg);

        if (hurghadaTrip != null) {
            // A terminal has to be chosen before the leg; one picked afterwards is only stored,
            // and is not attached until a leg is picked again.
            if (hurghadaTerminal != null) {
                hurghadaTrip.getLegs().get(0).setFlightDetails(new FlightDetails(hurghadaTerminal.getName()));
            }
            currentStep = 4;
            updateHeader();
            showDateTimePage();
        }
    }

    private void setHurghadaTerminal(Terminal terminal) {
        hurghadaTerminal = terminal;
    }

    private void onCairoLegSelected(Leg leg) {
        leg.setOrder(1);
        cairoTrip = TripFixtures.buildTrip("pickUp", leg);

        if (cairoTrip != null) {
            if (cairoTerminal != null) {
                cairoTrip.getLegs().get(1).setFlightDetails(new FlightDetails(cairoTerminal.getName()));
            }
            currentStep = 2;
            updateHeader();
            showDateTimePage();
        }
    }

    private void setCairoTerminal(Terminal terminal) {
        cairoTerminal = terminal;
    }

    private void showCairoMap() {
        CheckingAddressGovernorate cairoGovernorateChecker = new CheckingAddressGovernorate(TripFixtures.cairoGovernorateId,""+getString(StringResources.select_location_inside_cairo));
        // The map fragment is looked up from the layout each time rather than created, so the same
        // instance is re-armed for each city.
        mapFragment = (SelectLocationMapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_select_map);
        mapFragment.showLegEditor(TripFixtures.createCairoAirportLeg(2), leg -> onCairoLegSelected(leg));
        mapFragment.setGovernorateCheck(cairoGovernorateChecker);
        mapFragment.showTerminals(TripFixtures.createTerminals(3), terminal -> setCairoTerminal(terminal));
    }

    private void showHurghadaMap() {
        CheckingAddressGovernorate hurghadaGovernorateChecker = new CheckingAddressGovernorate(TripFixtures.hurghadaGovernorateId,""+getString(StringResources.select_location_inside_hurghada));
        mapFragment = (SelectLocationMapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_select_map);
        mapFragment.showLegEditor(TripFixtures.createHurghadaAirportLeg(1), leg -> onHurghadaLegSelected(leg));
        mapFragment.setGovernorateCheck(hurghadaGovernorateChecker);
        mapFragment.showTerminals(TripFixtures.createTerminals(2), terminal -> setHurghadaTerminal(terminal));
    }

    private void showDateTimePage() {
        pageContainer.setVisibility(View.VISIBLE);
        addDateTimeFragment();
    }

    /**
     * Steps 1 and 2 show the Cairo title, steps 3 and 4 the Hurghada title.
     */
    private void updateHeader() {
        if (currentStep == 1 || currentStep == 2) {
            tripNameText.setText(getString(StringResources.cairo_round_trip));
        } else {
            tripNameText.setText(getString(StringResources.hurghada_round_trip));
        }
        stepView.setStep(currentStep);
    }

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * Step 1 calls the base class handler, because this class's onBackPressed leads back here.
     * Going from 3 to 2 builds a fresh date page for the Cairo trip rather than restoring the
     * earlier one.
     */
    private void goToPreviousStep() {
        if (currentStep == 1) {
            super.onBackPressed();
        } else if (currentStep == 2) {
            currentStep = 1;
            pageContainer.setVisibility(View.GONE);
            showCairoMap();
        } else if (currentStep == 3) {
            currentStep = 2;
            showDateTimePage();
        } else if (currentStep == 4) {
            currentStep = 3;
            pageContainer.setVisibility(View.GONE);
            showHurghadaMap();
        }

        updateHeader();
    }

    private void addDateTimeFragment() {

        // The page defaults to the Hurghada trip and tag, and switches to Cairo only at step 2.
        Trip trip = hurghadaTrip;
        String tag = "gff_dropOff_date_time";

        if (currentStep == 2) {
            trip = cairoTrip;
            tag = "gff_pickUp_date_time";
        }
        DateTime miniDate = null;
        // At step 4 the Cairo pick-up time becomes the minimum, so Hurghada dates must fall after
        // it. The return calendar also starts from this minimum rather than from the Hurghada
        // departure.
        if(currentStep==4){
            if(cairoTrip!=null)
                miniDate=cairoTrip.getPickUpDatetime();
        }
          ChooseGFFTripDateTimeFragment chooseTripDateTime = ChooseGFFTripDateTimeFragment.newInstance(trip,miniDate,null);
          replaceFragment(chooseTripDateTime,tag);
          // With the activity as lifecycle owner, results are delivered only while it is at least
          // started; the fragment is new, so no earlier value is replayed.
          chooseTripDateTime.tripLiveData.observe(this,value->onDateTimeSelected((Trip) value));

    }

    @Override
    public void onBackPressed() {
        goToPreviousStep();
    }

    private void openConfirmation() {
        DateTime cairoRoundTrip = cairoTrip.getRoundTripDate();
        DateTime hurghadaPickUp = hurghadaTrip.getPickUpDatetime();
        DateTime hurghadaRoundTrip = hurghadaTrip.getRoundTripDate();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy hh:mm a");


        // The checks run in order: the Hurghada return must be strictly after its pick-up, and
        // neither Hurghada date may equal the Cairo return. Joda's equals compares the instant and
        // the chronology including zone. Any failure shows a toast and stays on the current step.
        if(!hurghadaRoundTrip.isAfter(hurghadaPickUp)){
            Toast.makeText(this, getString(StringResources.return_date_equal_validation) + formatter.print(hurghadaPickUp), Toast.LENGTH_SHORT).show();
        }else if(hurghadaPickUp.equals(cairoRoundTrip)){
            Toast.makeText(this, getString(StringResources.depature_date_equal_validation) + formatter.print(cairoRoundTrip), Toast.LENGTH_SHORT).show();
        }else if(hurghadaRoundTrip.equals(cairoRoundTrip)){
            Toast.makeText(this, getString(StringResources.return_date_equal_validation) + formatter.print(cairoRoundTrip), Toast.LENGTH_SHORT).show();
        }else {

            Intent intent = new Intent(this, GFFBookingConfirmationActivity.class);
            intent.putExtra("cairo_trip", cairoTrip);
            intent.putExtra("hurghada_trip", hurghadaTrip);
            startActivity(intent);
            overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);

        }
    }
}
