/*
 * Covers booking confirmation and the ride-now wait screen. newBooking turns the stored seed trip
 * into an unbooked cash copy, confirm opens booking details with it and taps confirm, and stored
 * reads any trip back by id. Other test classes reuse these helpers along with images and
 * closeOpenRides. Ride-now tests share waitForDriver, then move either the Rx computation clock
 * installed in signedIn or Host's time to reach driver assignment, timeout or cancellation.
 * closeOpenRides runs after every test, before the next one books.
 */
package com.draledor.londoncab.ui.confirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draledor.londoncab.fcm.LondonCabFirebaseMessagingService;
import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;
import com.draledor.londoncab.ui.tracking.CabTrackingActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Jobs 12 and 13: confirming a booking, then waiting for a driver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ConfirmAndWaitTest {

    /** Mona's seed ride later: two legs in Cairo, a car and trip type, cash. */
    public static final String SEED_TRIP = "6B1F0C2E-0000-4000-8000-000000000002";
    /**
     * Status id expected on the tracked trip once a driver is assigned, and sent as such in a
     * push.
     */
    private static final String DRIVER_ASSIGNED = "1099746F-7F6E-444D-AFA3-285D1C74EC9F";

    /**
     * Virtual clock that signedIn puts in place of Rx's computation scheduler. It moves only when
     * a test calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @AfterClass
    public static void realClock() {
        // Rx hooks are global, so they are reset once the class ends; otherwise later classes in
        // the run would keep this test scheduler.
        RxJavaHooks.reset();
    }

    @Before
    public void signedIn() {
        Host.install();
        Host.storeCustomer();
        // JUnit builds a new instance per test, so each test hooks in its own clock starting at
        // zero.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        images();
    }

    /** Drives the rides this test left open to their end, so the stand-in's drivers are free again. */
    @org.junit.After
    public void closeRides() {
        closeOpenRides();
    }

    /**
     * Reads up to 100 of the customer's trips (page 1, flag true), then calls trackTrip on each
     * ride-now trip and settles after each call. The tracking results are ignored. Because trip is
     * not refreshed inside the loop, every ride-now trip gets exactly six calls. Trips whose
     * getIsBookNow is null or false get none.
     */
    public static void closeOpenRides() {
        java.util.List<Trip> open = new java.util.ArrayList<>();
        new TripsDataSource().getTrips(Host.CUSTOMER_ID, true, 1, 100, new DataCallback<java.util.List<Trip>>() {
            @Override
            public void onComplete(Result<java.util.List<Trip>> result) {
                // A null data list leaves open empty, so no trip is tracked.
                if (result.getData() != null) open.addAll(result.getData());
            }

            @Override
            public void cancel() {
            }
        });
        Host.settle();
        for (Trip trip : open) {
            for (int step = 0; Boolean.TRUE.equals(trip.getIsBookNow()) && step < 6; step++) {
                new TripsDataSource().trackTrip(trip.getTripId(), new DataCallback<com.draledor.londoncab.model.beans.booking.TrackingStatus>() {
                    @Override
                    public void onComplete(Result<com.draledor.londoncab.model.beans.booking.TrackingStatus> result) {
                    }

                    @Override
                    public void cancel() {
                    }
                });
                Host.settle();
            }
        }
    }

    /** On a device Picasso's provider hands it the context; Robolectric starts no providers. */
    public static void images() {
        // setSingletonInstance throws IllegalStateException once a singleton exists. Swallowing it
        // lets every test call images.
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(
                    new com.squareup.picasso.Picasso.Builder(org.robolectric.RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test of this run
        }
    }

    /** The trip the booking screens hand to booking details: the seed trip's choices, not yet booked. */
    public static Trip newBooking(boolean now) {
        // Starts from a fresh read of the seed trip. Clearing the id and status makes the copy a
        // new booking rather than the stored one.
        Trip trip = stored(SEED_TRIP);
        trip.setTripId(null);
        trip.setTripStatus(null);
        trip.setIsBookNow(now);
        com.draledor.londoncab.model.beans.payment.PaymentMethod cash = new com.draledor.londoncab.model.beans.payment.PaymentMethod();
        cash.setId("1");
        cash.setName("Cash");
        cash.setCash(true);
        trip.setPaymentMethod(cash);
        // Ride now sends no pickup time. Ride later is set three days ahead, well past the
        // five-minute time that rideLaterBeforeTheEarliestTimeIsRefused shows being rejected.
        trip.setPickUpDatetime(now ? null : DateTime.now().plusDays(3));
        return trip;
    }

    /**
     * Launches booking details with the trip under "Trip", taps confirm and settles. It returns
     * the details activity so callers can follow or inspect what it started.
     */
    private static Activity confirm(Trip trip) {
        Activity details = Host.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                BookingDetailsActivity.class).putExtra("Trip", trip));
        Host.settle();
        Host.tap(details.findViewById(ViewIds.button_confirm));
        Host.settle();
        return details;
    }

    /**
     * Reads one trip by id through TripsDataSource. The value is taken after Host.settle(), so
     * null comes back if the data source gave no data or had not called back by then.
     */
    public static Trip stored(String id) {
        Trip[] out = new Trip[1];
        new TripsDataSource().getTrip(id, new DataCallback<Trip>() {
            @Override
            public void onComplete(Result<Trip> result) {
                out[0] = result.getData();
            }

            @Override
            public void cancel() {
            }
        });
        Host.settle();
        return out[0];
    }

    @Test
    public void rideLaterIsBookedAndConfirmed() {
        // A ride-later confirmation leads straight to ConfirmationActivity, whose "TicketId" extra
        // is the new trip's id as used by stored.
        Activity confirmation = Host.follow(confirm(newBooking(false)));

        assertEquals(ConfirmationActivity.class, confirmation.getClass());
        String ticketId = confirmation.getIntent().getStringExtra("TicketId");
        Trip booked = stored(ticketId);
        assertEquals(2, booked.getLegs().size());
        assertTrue(booked.getTotalPrice() > 0);
        assertEquals("View Trip Details", ((TextView) confirmation.findViewById(ViewIds.btn_navigate)).getText().toString());

        // The navigate button must open booking details with the same ticket id.
        Host.tap(confirmation.findViewById(ViewIds.btn_navigate));
        Intent details = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(ticketId, details.getStringExtra("TicketId"));
    }

    @Test
    public void rideLaterBeforeTheEarliestTimeIsRefused() {
        Trip trip = newBooking(false);
        // Five minutes ahead is rejected, so nothing starts and the toast names the earliest
        // allowed time.
        trip.setPickUpDatetime(DateTime.now().plusMinutes(5));
        Activity details = confirm(trip);

        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The earliest pickup time is"));
    }

    /** Ride now: booked, then after 3 s the waiting screen with the server's expiry. */
    private Activity waitForDriver() {
        Activity details = confirm(newBooking(true));
        // Right after confirming a ride now nothing has started yet; the move to WaitingActivity
        // happens only once Host's time has passed.
        assertNull(shadowOf(details).getNextStartedActivity());
        Host.pass(Duration.ofSeconds(3));
        Host.settle();
        Activity waiting = Host.follow(details);
        assertEquals(WaitingActivity.class, waiting.getClass());
        return waiting;
    }

    @Test
    public void rideNowWaitsThenTracksTheAssignedDriver() {
        Activity waiting = waitForDriver();
        // The wait length reaches the screen as "wait_second". The default of 0 makes a missing
        // extra fail the 180 check.
        assertEquals(180, waiting.getIntent().getIntExtra("wait_second", 0));

        // Only the Rx test clock moves here. Ten seconds on it must be enough for the screen to
        // start tracking with the driver-assigned trip and finish itself.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        Host.settle();

        Intent tracking = shadowOf(waiting).getNextStartedActivity();
        assertEquals(CabTrackingActivity.class.getName(), tracking.getComponent().getClassName());
        Trip trip = tracking.getParcelableExtra("Trip");
        assertEquals(DRIVER_ASSIGNED, trip.getTripStatus().getId());
        assertNotNull(trip.getDriver());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void pushedDriverStatusOpensTracking() {
        Activity waiting = waitForDriver();
        // Broadcasting TicketAdded with "T-PUSHED" ties the waiting screen to that ticket before
        // any push arrives.
        LocalBroadcastManager.getInstance(waiting).sendBroadcast(new Intent("TicketAdded").putExtra("TicketId", "T-PUSHED"));
        Host.settle();

        LondonCabFirebaseMessagingService push = Robolectric.setupService(LondonCabFirebaseMessagingService.class);
        // A push for the ticket with a status other than DRIVER_ASSIGNED must start nothing. Both
        // pushes use "t-pushed" against the broadcast's "T-PUSHED", and the second still opens
        // tracking for "T-PUSHED", so the match ignores case.
        push.onMessageReceived(new RemoteMessage.Builder("server").addData("TicketId", "t-pushed")
                .addData("TicketStatusId", "F37D494A-12D8-41F8-A5AC-882D6244AAA2").build());
        Host.settle();
        assertNull(shadowOf(waiting).getNextStartedActivity());

        push.onMessageReceived(new RemoteMessage.Builder("server").addData("TicketId", "t-pushed")
                .addData("TicketStatusId", DRIVER_ASSIGNED).addData("TicketStatusName", "Driver assigned").build());
        Host.settle();
        Intent tracking = shadowOf(waiting).getNextStartedActivity();
        assertEquals(CabTrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("T-PUSHED", ((Trip) tracking.getParcelableExtra("Trip")).getTripId());
    }

    @Test
    public void cancelWhileWaitingCancelsTheRide() {
        Activity waiting = waitForDriver();
        // The first dialog is declined with its negative button and must start nothing. The second
        // is accepted with the positive button, which must reopen MapActivity and show the
        // cancellation-success toast.
        Host.tap(waiting.findViewById(ViewIds.btn_cancel_booking));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Host.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(waiting).getNextStartedActivity());

        Host.tap(waiting.findViewById(ViewIds.btn_cancel_booking));
        Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle();

        assertEquals(MapActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(
                app.resources2.StringResources.ride_now_request_cancellation_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noDriverInTimeOffersBookingAgain() {
        Activity waiting = waitForDriver();
        // 181 seconds is one past the 180-second wait, so the try-again layout shows and the
        // cancel button becomes invisible.
        Host.pass(Duration.ofSeconds(181));

        assertEquals(View.VISIBLE, waiting.findViewById(ViewIds.try_again_layout).getVisibility());
        assertEquals(View.INVISIBLE, waiting.findViewById(ViewIds.btn_cancel_booking).getVisibility());
        // Book again reopens MapActivity in BOOK_AGAIN with the trip waited on, which still has
        // the seed trip's two legs.
        Host.tap(waiting.findViewById(ViewIds.btn_book_again));

        Intent again = shadowOf(waiting).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(MapFragment.MapMode.BOOK_AGAIN, again.getSerializableExtra("Mode"));
        assertEquals(2, ((Trip) again.getParcelableExtra("Trip")).getLegs().size());
    }
}
