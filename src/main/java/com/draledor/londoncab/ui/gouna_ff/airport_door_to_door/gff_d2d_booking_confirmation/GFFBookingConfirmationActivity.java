/*
 * Confirms a paired door-to-door booking made of a Cairo trip and a Hurghada trip, both passed as
 * parcelable extras in the launching intent. On create it wires the views, requests prices for
 * both trips from GounaFFDataSource, and fills an eight-step timeline, loaded from a bundled JSON
 * file, with addresses, terminals and dates taken from the trips. A successful price reply stores
 * the returned trips, shows their summed totals and then loads the customer's default card as the
 * payment method; the user may also pick one through the payment screen. Confirm requires priced
 * trips and a payment method, copies the method and comments onto each trip and saves them,
 * opening the success screen on success. Each network call shows a progress overlay that its
 * callback dismisses.
 */
package com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_confirmation;

import app.integration.HudManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.TimelineAdapter;
import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.RawResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.google.gson.Gson;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.gouna_ff.D2DTimelineModel;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.GounaFFDataSource;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.gouna_ff.GFFSuccessViewActivity;
import com.draledor.londoncab.ui.payment.SelectPaymentActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import org.joda.time.format.DateTimeFormatter;

import dateformat.DateFormatFactory;

import java.util.ArrayList;
import java.util.List;

public class GFFBookingConfirmationActivity extends BaseActivity {
    TextView grandTotalValue;
    TextView grandTotalOldValue;
    TextView tripDateText;
    RecyclerView legsRecycler;
    FancyButton confirmButton;
    /**
     * Parsed from the raw JSON resource; populateTimeline writes into indexes 0 to 7, so the file
     * must hold at least eight entries.
     */
    ArrayList<D2DTimelineModel> timelineItems;

    /**
     * For this trip the timeline reads leg 0 as the home pickup address and leg 1 as the leg
     * carrying the outbound flight details.
     */
    private Trip cairoTrip;
    private Trip hurghadaTrip;

    private EditText commentsField;
    private PaymentMethod paymentMethod;

    /**
     * Raw list returned by the price request, expected to hold Trip elements; it stays null until
     * pricing succeeds, and it is this list, not the two extras, that is saved on confirm.
     */
    private List trips;

    private PaymentDataSource paymentDataSource;
    private GounaFFDataSource gounaDataSource;
    TextView paymentMethodText;
    /**
     * Kept so that a new save cancels the previous callback, whose result is then ignored.
     */
    private SaveTripCallback saveCallback;

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled, and request code 100 matches openPaymentSelection; a
        // cancelled selection keeps the current payment method.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // retrieve payment
                if (data != null) {
                    // If the extra is absent the field becomes null, and validateBooking will ask
                    // for a payment method again.
                    paymentMethod = data.getParcelableExtra("paymentMethod");
                    // update payment view
                    updatePaymentMethodView();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_gff_booking_confirmation);

        // Without extras both trips stay null; populateTimeline then throws and the exception is
        // caught and logged below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            cairoTrip = getIntent().getExtras().getParcelable("cairo_trip");
            hurghadaTrip = getIntent().getExtras().getParcelable("hurghada_trip");
        }

        gounaDataSource = new GounaFFDataSource();


        // init views
        commentsField = findViewById(ViewIds.et_comments);
        tripDateText = findViewById(ViewIds.tv_trip_date);

        grandTotalValue = findViewById(ViewIds.tv_grand_total_value);
        grandTotalOldValue = findViewById(ViewIds.tv_grand_total_old_value);
        paymentMethodText = findViewById(ViewIds.textView_paymentMethod);

        RelativeLayout paymentLayout = findViewById(ViewIds.layout_paymentMethod);

        ImageView backButton = findViewById(ViewIds.iv_back);
        legsRecycler = findViewById(ViewIds.rv_trip_legs);

        // apply listeners
        paymentLayout.setOnClickListener(this::onPaymentClicked);
        confirmButton = findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        backButton.setOnClickListener(this::onBackClicked);

        // The price request runs asynchronously, so the timeline below is built before prices
        // arrive and does not depend on them.
        fetchTripPrice();
        // populate the trip timeline
        try {
           populateTimeline();
        } catch (Exception e) {
            Log.e("BookingConfirmation", "Error is : " + e.getMessage());
        }

    }


    private void populateTimeline() {
        String fileText = HudManager.readStreamToString(getResources().openRawResource(RawResources.gouna_film_festival_packages_results));

        Gson gson = new Gson();
        timelineItems = gson.fromJson(fileText, D2DTimelineModel.getTypeToken());

        // Both Cairo reads assume at least two legs; a missing leg throws
        // IndexOutOfBoundsException, which reaches the catch in onCreate.
        String firstDestination = ((Leg) cairoTrip.getLegs().get(0)).getAddress();
        FlightDetails outboundFlightDetails = ((Leg) cairoTrip.getLegs().get(1)).getFlightDetails();
        String airportTerminal = "Cairo International Airport";
        if (outboundFlightDetails != null) {
            // A terminal value of "2" yields "Cairo International Airport\nTerminal: 2"; without
            // flight details only the airport name is shown.
            airportTerminal = airportTerminal + "\nTerminal: " + outboundFlightDetails.getTerminal();
        }
        String hurghadaDestination = ((Leg) hurghadaTrip.getLegs().get(1)).getAddress();
        String hurghadaAirportTerminal = "Hurghada Airport";

        // The Hurghada trip has its legs reversed: leg 0 is the airport leg with flight details
        // and leg 1 holds the destination address.
        FlightDetails returnFlightDetails = ((Leg) hurghadaTrip.getLegs().get(0)).getFlightDetails();
        if (returnFlightDetails != null) {
            hurghadaAirportTerminal = hurghadaAirportTerminal + "\nTerminal: " + returnFlightDetails.getTerminal();
        }

        // Day/month/year followed by a 12-hour time and an AM/PM marker. Each trip's pickup time
        // is its outbound date, and its round-trip date is the return.
        DateTimeFormatter dateTimeFormatter = DateFormatFactory.forPattern("dd/MM/yyyy, hh:mm a");

        String cairoDepartureDate = dateTimeFormatter.print(cairoTrip.getPickUpDatetime());
        String cairoReturnDate = dateTimeFormatter.print(cairoTrip.getRoundTripDate());
        String hurghadaDepartureDate = dateTimeFormatter.print(hurghadaTrip.getPickUpDatetime());
        String hurghadaReturnDate = dateTimeFormatter.print(hurghadaTrip.getRoundTripDate());

        tripDateText.setText(cairoDepartureDate);

        // Entries map in order: home pickup, Cairo airport, Hurghada airport arrival, Hurghada
        // destination, return pickup at the destination, Hurghada airport, Cairo airport on
        // return, home. The adapter is attached only when the list is non-empty.
        if (timelineItems != null && !timelineItems.isEmpty()) {
            timelineItems.get(0).setDesc(firstDestination);
            timelineItems.get(0).setPickupDate(cairoDepartureDate);

            timelineItems.get(1).setDesc(airportTerminal);

            timelineItems.get(2).setPickupDate(hurghadaDepartureDate);
            timelineItems.get(2).setDesc(hurghadaAirportTerminal);

            timelineItems.get(3).setDesc(hurghadaDestination);

            timelineItems.get(4).setDesc(hurghadaDestination);
            timelineItems.get(4).setPickupDate(hurghadaReturnDate);

            timelineItems.get(5).setDesc(hurghadaAirportTerminal);

            timelineItems.get(6).setPickupDate(cairoReturnDate);
            timelineItems.get(6).setDesc(airportTerminal);

            timelineItems.get(7).setDesc(firstDestination);

            setupTimelineAdapter();
        }
    }


    private void fetchTripPrice() {
        // Shown before the request; TripPriceCallback dismisses it when the reply arrives.
        HudManager.getInstance(this).showHud(false, this);
        // Trips are sent in Cairo, Hurghada order; the reply list replaces trips in assignTrips.
        List<Trip> thisTrips = new ArrayList<>();
        thisTrips.add(cairoTrip);
        thisTrips.add(hurghadaTrip);

        gounaDataSource.getGFFTripPrice(thisTrips, new TripPriceCallback());
    }

    private void onPaymentClicked(View v) {
        openPaymentSelection();
    }

    private void onConfirmClicked(View v) {
        confirmBooking();
    }

    private void onBackClicked(View v) {
        // Calls the superclass back handling directly, which closes the screen.
        super.onBackPressed();
    }


    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Reruns only the price request, not the save; the retry dialog is shown only from
     * TripPriceCallback.
     */
    private void retryBooking(DialogInterface dialog, int id) {
        fetchTripPrice();
    }

    /**
     * Leaves the booking flow through BaseActivity's openMap.
     */
    private void goToHome(DialogInterface dialog, int id) {
        openMap();
    }

    private void openSuccessScreen() {
        Intent intent = new Intent(this, GFFSuccessViewActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void setupTimelineAdapter() {
        TimelineAdapter timelineAdapter = new TimelineAdapter(timelineItems, 2);

        legsRecycler.setAdapter(timelineAdapter);
        legsRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Not cancelable, so the user must press the button to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(StringResources.close, (dialog, id) -> dismissDialog(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showRetryDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        // Both buttons close the dialog after running their action: retry pricing, or leave to the
        // map.
        builder.setPositiveButton(StringResources.try_again, (dialog, id) -> retryBooking(dialog, id));
        builder.setNegativeButton(StringResources.go_to_home, (dialog, id) -> goToHome(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void updatePaymentMethodView() {
        if (paymentMethod != null) {
            // Falls back to the prompt text when the method has no credit card; otherwise shows
            // the card number as the card object returns it. The colour turns black whenever a
            // method is set.
            String requestedText = getString(StringResources.select_payment_method);
            if (paymentMethod.getCreditCard() != null) {
                requestedText = paymentMethod.getCreditCard().getCardNumber();
            }
            paymentMethodText.setText(requestedText);
            paymentMethodText.setTextColor(getResources().getColor(ColorResources.black));
        }
    }


    private void updatePriceView() {
        if (trips != null) {
            // Sums every trip's current and pre-discount totals; trips priced 500 and 700 give a
            // grand total of 1200. The old total gets the strike-through flag added to its
            // existing paint flags.
            double grandPrice = 0;
            double grandOldPrice = 0;
            for (Trip trip : (List<Trip>) trips) {
                grandPrice += trip.getTotalPrice();
                grandOldPrice += trip.getTotalPriceBeforeDiscount();
            }
            grandTotalValue.setText(String.format(getString(StringResources.price_egp_format), grandPrice));
            grandTotalOldValue.setText(String.format(getString(StringResources.price_egp_format_strike), grandOldPrice));
            grandTotalOldValue.setPaintFlags(grandTotalOldValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private boolean validateBooking() {
        boolean result = false;
        // Missing prices are checked before the payment method, so only one error dialog appears
        // per attempt.
        if (trips == null || trips.isEmpty()) {
            showErrorDialog("" + getString(StringResources.general_error_message));
        } else if (paymentMethod == null) {
            showErrorDialog("" + getString(StringResources.select_payment_method_required));
        } else {
            result = true;
        }
        return result;
    }

    private void saveTrips() {
        // A second tap on confirm cancels the earlier callback, so only the newest save reply
        // closes the overlay and drives navigation.
        if (saveCallback != null) {
            saveCallback.cancel();
        }
        saveCallback = new SaveTripCallback();

        HudManager.getInstance(this).showHud(false, this);
        // Saves the priced list from the server, now carrying the payment method and comments set
        // in confirmBooking.
        gounaDataSource.saveGFFTrip(trips, saveCallback);
    }

    private void openPaymentSelection() {
        Intent paymentIntent = new Intent(this, SelectPaymentActivity.class);
        // Tells the payment screen to hide points; its result returns through onActivityResult
        // with request code 100.
        paymentIntent.putExtra("hide_points", true);

        startActivityForResult(paymentIntent, 100);
    }


    private void confirmBooking() {
        if (validateBooking()) {
            // The same comment text, possibly empty, is applied to every trip before saving.
            String comments = commentsField.getText().toString();

            // apply data to trips
            for (Trip trip : (List<Trip>) trips) {
                trip.setPaymentMethod(paymentMethod);
                trip.setComments(comments);
            }

            // save trips
            saveTrips();
        }
    }


    private void loadDefaultCreditCard() {
        if (paymentDataSource == null) {
            paymentDataSource = new PaymentDataSource();
        }
        // The overlay is shown again right after the price callback dismissed it;
        // DefaultCardCallback always dismisses it.
        HudManager.getInstance(this).showHud(false, this);

        String customerID = PreferencesHandler.loadCustomer().getCustomerID();

        paymentDataSource.getDefaultCreditCard(customerID, new DefaultCardCallback());
    }

    private class TripPriceCallback implements DataCallback {
        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(GFFBookingConfirmationActivity.this).dismissHud();
                // A failed request offers a retry with the general error text; a successful
                // request without data shows the first server error or, if none, the connection
                // error.
                if (!result.isSuccessful()) {
                    showRetryDialog("" + getString(StringResources.general_error_message));
                } else {
                    if (result.getData() != null) {
                        // Pricing is followed by the default card load, so a payment method is
                        // preselected only once prices are known.
                        assignTrips((List) result.getData());
                        updatePriceView();
                        loadDefaultCreditCard();
                    } else {
                        String message;
                        if (result.getErrors() == null || result.getErrors().isEmpty()) {
                            message = getString(StringResources.connection_error);
                        } else {
                            message = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                        }
                        showRetryDialog("" + message);
                    }
                }

            }
        }
    }

    private void assignTrips(List trips) {
        this.trips = trips;
    }

    private class SaveTripCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(GFFBookingConfirmationActivity.this).dismissHud();
                // The success screen is started without finishing this activity, so it remains on
                // the back stack.
                if (result.isSuccessful()) {
                    openSuccessScreen();
                } else {
                    com.draledor.londoncab.model.Error error;
                    // When the server sends no errors, a connection error is built locally so the
                    // dialog always has a description.
                    if (result.getErrors() == null || result.getErrors().isEmpty()) {
                        error = new com.draledor.londoncab.model.Error(getString(StringResources.connection_error));
                    } else {
                        error = (com.draledor.londoncab.model.Error) result.getErrors().get(0);
                    }

                    showErrorDialog("" + error.getDescription());
                }
            }
        }
    }

    private class DefaultCardCallback implements DataCallback {

        @Override
        public void onComplete(Result result) {
            // Failures are silent and keep the current payment method; a card arriving after the
            // user chose one through the payment screen replaces that choice.
            HudManager.getInstance(GFFBookingConfirmationActivity.this).dismissHud();
            if (result.isSuccessful() && result.getData() != null) {
                PaymentMethod paymentMethodL = new PaymentMethod();
                paymentMethodL.setCreditCard((CreditCard) result.getData());
                paymentMethodL.updateData();
                assignPaymentMethod(paymentMethodL);
                updatePaymentMethodView();
            }
        }

        @Override
        public void cancel() {

        }
    }

    private void assignPaymentMethod(PaymentMethod paymentMethodL) {
        paymentMethod = paymentMethodL;
    }

}
