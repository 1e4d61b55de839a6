/*
 * Opens the booking details screen under Robolectric for rides booked or read through MyRidesTest
 * helpers, and checks which controls show for each trip status. A ride is moved through dispatch
 * states by polling the tracking endpoint, since the server advances one step per poll. Edits for
 * date, pickup, comments and flight run through their own screens or dialogs, and each result is
 * read back from the server with stored, so the tests prove the change was saved, not only
 * displayed. Helpers from BookingMapTest, ConfirmAndWaitTest and
 * ShuttleBuyTicketConfirmationActivityTest are reused for delivering results, typing places and
 * picking days.
 */
package com.draledor.londoncab.ui.bookings.details;

import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.deliver;
import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.tapText;
import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.typePlace;
import static com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.cancel.CancelBookingActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.shuttlebus.confirm_buy_ticket.ShuttleBuyTicketConfirmationActivityTest;
import com.draledor.londoncab.ui.tracking.CabTrackingActivity;

import app.booking.ui.AddressCommentsDialog;
import app.resources2.ViewIds;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests share server state; a ride taken to the driver step is walked to its end so its driver is
 * freed for later tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class BookingDetailsTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Prepares the device through MyRidesTest, launches the screen with the "TicketId" extra and
     * settles, so the trip is loaded before return.
     */
    static BookingDetailsActivity open(String ticketId) {
        MyRidesTest.device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class);
        intent.putExtra("TicketId", ticketId);
        BookingDetailsActivity activity = Host.launch(intent);
        MyRidesTest.settle();
        return activity;
    }

    /**
     * Returns the View visibility constant, compared against View.VISIBLE or View.GONE.
     */
    private static int shown(BookingDetailsActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(BookingDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server moves a ride on one dispatch step at each tracking poll. */
    private static void dispatchStep(String tripId) {
        // The callback's output array is discarded; only the server-side step matters.
        new TripsDataSource().trackTrip(tripId, MyRidesTest.callback(new Object[1]));
        MyRidesTest.settle();
    }

    @Test
    public void aNewRideShowsItsStatusLegsAndOnlyCancel() {
        BookingDetailsActivity a = open(MyRidesTest.bookRide(false));
        assertEquals("New", text(a, ViewIds.textView_tripStatus_txt));
        assertEquals(View.VISIBLE, shown(a, ViewIds.btnCancelBooking));
        assertEquals(View.GONE, shown(a, ViewIds.button_track));
        assertEquals(View.GONE, shown(a, ViewIds.button_resendInvoice));
        assertEquals(View.GONE, shown(a, ViewIds.layout_driverInfo));
        // isShown is false when the view or any ancestor is hidden, so it covers views inside gone
        // containers.
        assertEquals(false, a.findViewById(ViewIds.call_btn).isShown()); // no driver: no Call
        assertEquals(false, a.findViewById(ViewIds.textView_voucher).isShown()); // added ride: no promo-code row
        assertEquals(false, a.findViewById(ViewIds.cb_isCompound).isShown()); // nor the compound box of the address comments
    }

    @Test
    public void aRideOnItsWayShowsTheDriverAndTracksSharesAndCalls() {
        String tripId = MyRidesTest.bookRide(true);
        // Two polls bring the ride to the "Driver on the way" status asserted below.
        dispatchStep(tripId);
        dispatchStep(tripId);
        BookingDetailsActivity a = open(tripId);
        assertEquals("Driver on the way", text(a, ViewIds.textView_tripStatus_txt));
        assertEquals(View.VISIBLE, shown(a, ViewIds.layout_driverInfo));
        assertEquals(View.VISIBLE, shown(a, ViewIds.btnCancelBooking));

        a.findViewById(ViewIds.button_track).performClick();
        assertEquals(CabTrackingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(ViewIds.button_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing goes through a chooser intent, not straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        a.findViewById(ViewIds.call_btn).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        for (int i = 0; i < 4; i++) dispatchStep(tripId); // the ride ends and frees its driver
    }

    @Test
    public void aClosedRideResendsItsInvoiceAndBooksAgain() {
        // "70001" is a closed trip already on the server, so no booking is needed.
        BookingDetailsActivity a = open("70001");
        assertEquals(View.GONE, shown(a, ViewIds.btnCancelBooking));
        Host.tap(a.findViewById(ViewIds.button_resendInvoice));
        MyRidesTest.settle();
        assertEquals(a.getString(app.resources2.StringResources.invoice_sent), ShadowToast.getTextOfLatestToast());

        Host.tap(a.findViewById(ViewIds.button_bookAgain));
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), again.getComponent().getClassName());
        // Book again hands MapActivity the trip as a "Trip" extra with the same ticket number.
        assertEquals("70001", String.valueOf(((Trip) again.getParcelableExtra("Trip")).getTicketNumber()));
    }

    @Test
    public void cancellingWithAReasonOpensTheCancelledScreen() {
        String tripId = MyRidesTest.bookRide(false);
        BookingDetailsActivity a = open(tripId);
        a.findViewById(ViewIds.btnCancelBooking).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyRidesTest.settle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        View confirm = reasons.findViewById(ViewIds.button_confirm);
        confirm.performClick();
        // Confirming without a chosen reason starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        RecyclerView list = reasons.findViewById(ViewIds.recyclerView_cancelReason);
        // Measure and layout create the reason rows, so child 0 exists to tap.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        confirm.performClick();
        MyRidesTest.settle();

        CancelBookingActivity done = (CancelBookingActivity) Host.follow(a);
        Trip shown = (Trip) done.getIntent().getParcelableExtra("Trip");
        assertEquals(String.valueOf(shown.getTicketNumber()), ((TextView) done.findViewById(ViewIds.cancel_num)).getText().toString());
        Object[] out = new Object[1];
        // The trip is read back from the server to show the cancellation was stored there.
        new TripsDataSource().getTrip(tripId, MyRidesTest.callback(out));
        MyRidesTest.await(out);
        assertEquals("Cancelled", ((Trip) ((Result) out[0]).getData()).getTripStatus().getName());
        done.findViewById(ViewIds.back_home_btn).performClick();
        assertNotNull(shadowOf(done).getNextStartedActivity());
    }

    @Test
    public void aNewRideTakesANewDayAPickupFoundByNameAndComments() throws Exception {
        String tripId = MyRidesTest.bookRide(false);
        BookingDetailsActivity a = open(tripId);

        a.findViewById(ViewIds.button_editDateTime).performClick();
        // The date editor is started for a result, so it is launched from the peeked intent and
        // its answer is delivered back to the details screen.
        Activity schedule = Host.launch(shadowOf(a).peekNextStartedActivityForResult().intent);
        MyRidesTest.settle();
        LocalDate day = LocalDate.now().plusDays(3);
        ShuttleBuyTicketConfirmationActivityTest.pickDay(schedule, day);
        schedule.findViewById(ViewIds.confirm_btn).performClick();
        MyRidesTest.settle();
        deliver(a, schedule);
        // The screen shows the day as two-digit day and month and a four-digit year, separated by
        // slashes.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(a, ViewIds.textView_date));
        // The stored pickup date must match the chosen day, three days ahead.
        assertEquals(day.toString(), stored(tripId).getPickUpDatetime().toLocalDate().toString());

        ViewGroup legs = a.findViewById(ViewIds.layout_legs);
        legs.getChildAt(0).findViewById(ViewIds.button_edit).performClick();
        Activity search = Host.launch(shadowOf(a).peekNextStartedActivityForResult().intent);
        MyRidesTest.settle();
        Host.tap(search.findViewById(ViewIds.editText_search));
        ViewGroup places = typePlace(search, "cairo tow");
        assertTrue(tapText(places, "Cairo Tower"));
        // The place list's own activity returns its choice to the search screen, which then
        // returns to the details screen.
        deliver(search, (Activity) places.getContext());
        MyRidesTest.settle();
        deliver(a, search);
        // The stored first leg takes the address of the chosen place.
        assertEquals("Zamalek, Cairo Governorate, Egypt", stored(tripId).getLegs().get(0).getAddress());

        a.findViewById(ViewIds.button_editComments).performClick();
        MyRidesTest.settle();
        // The comments form is a fragment found by the "commentsBottomSheet" tag, and its view
        // holds the fields.
        View form = ((AddressCommentsDialog) a.getSupportFragmentManager().findFragmentByTag("commentsBottomSheet")).requireView();
        ((EditText) form.findViewById(ViewIds.editText_address)).setText("Building 4, second floor");
        form.findViewById(ViewIds.btnConfirm).performClick();
        MyRidesTest.settle();
        assertEquals("Building 4, second floor", text(a, ViewIds.textView_comments));
        assertEquals("Building 4, second floor", stored(tripId).getComments());
    }

    @Test
    public void aFlightLegIsChangedInTheAirportDialog() {
        MyRidesTest.device();
        // Trip "70002" is copied as a template and given the airport leg of closed trip "70001",
        // so the new booking has a flight leg.
        Trip trip = stored("70002"), closed = stored("70001");
        Leg airport = closed.getLegs().get(1);
        Object[] out = new Object[1];
        new LocationsDataSource().getArea(airport.getGeo().getCenterPoint(), MyRidesTest.callback(out));
        // The leg's area is fetched from the server for its centre point before the trip is
        // booked.
        airport.setArea((Area) MyRidesTest.await(out).getData());
        airport.setFlightDetails(new FlightDetails("MS985", "Terminal 3"));
        airport.setOrder(2);
        trip.getLegs().set(1, airport);
        String tripId = MyRidesTest.book(trip);
        BookingDetailsActivity a = open(tripId);

        ((ViewGroup) a.findViewById(ViewIds.layout_legs)).getChildAt(2).findViewById(ViewIds.button_edit).performClick();
        MyRidesTest.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView flight = dialog.findViewById(ViewIds.flightET);
        assertEquals("MS985", flight.getText().toString());
        // The dialog opens with the leg's current flight number and terminal.
        assertEquals("Terminal 3", ((Spinner) dialog.findViewById(ViewIds.terminalSP)).getSelectedItem().toString());
        flight.setText("MS987");
        ((Spinner) dialog.findViewById(ViewIds.terminalSP)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyRidesTest.settle();
        assertEquals(a.getString(app.resources2.StringResources.flight_details_updated), ShadowToast.getTextOfLatestToast());
        FlightDetails sent = stored(tripId).getLegs().get(1).getFlightDetails();
        assertEquals("MS987", sent.getFlightNumber());
        assertEquals("Terminal 2", sent.getTerminal());
    }
}
