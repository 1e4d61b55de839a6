/*
 * Robolectric tests of the cab tracking screen for a ride booked through the app's
 * TripsDataSource. Before each test a customer is stored and ConfirmAndWaitTest.images() runs;
 * after each test ConfirmAndWaitTest.closeOpenRides() runs. bookedRide books a ride, calls
 * trackTrip the given number of times with a settle after each call, then reads the stored trip,
 * and track launches CabTrackingActivity with that trip. The first test checks status, distance,
 * markers and polylines, then waits in real time for the status to change; the second expects a
 * dialog after five steps.
 */
package com.draledor.londoncab.ui.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.resources2.StringResources;
import app.resources2.ViewIds;

/** Tracking a booked ride on the map while the stand-in dispatcher moves it on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class CabTrackingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void signedIn() {
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
    }

    /**
     * Runs after every test, including failed ones.
     */
    @org.junit.After
    public void closeRides() {
        ConfirmAndWaitTest.closeOpenRides();
    }

    /** A ride-now trip booked through the app's data source and moved on by as many dispatch steps. */
    private static Trip bookedRide(int steps) {
        String id = MyRidesTest.book(ConfirmAndWaitTest.newBooking(true));
        for (int i = 0; i < steps; i++) {
            // The callback's one-slot array is never read here; Host.settle() after each call lets
            // the step complete before the next one starts.
            new TripsDataSource().trackTrip(id, MyRidesTest.callback(new Object[1]));
            Host.settle();
        }
        return ConfirmAndWaitTest.stored(id);
    }

    private static Activity track(Trip trip) {
        Activity tracking = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CabTrackingActivity.class)
                .putExtra("Trip", trip).putExtra("openMyRides", false));
        Host.settle();
        return tracking;
    }

    private static GoogleMap map(Activity tracking) {
        // A one-slot array lets the lambda hand the map back; getMapAsync delivers it during
        // Host.settle(), so map[0] is still null if it hasn't arrived by then.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) tracking.getFragmentManager().findFragmentById(ViewIds.fragment_map)).getMapAsync(m -> map[0] = m);
        Host.settle();
        return map[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cabOnTheWayShowsEtaDistanceThenTheWaitingTimer() throws InterruptedException {
        Trip trip = bookedRide(1);
        Activity tracking = track(trip);

        assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.cab_on_way), text(tracking, ViewIds.textView_status));
        // The pattern takes optional digits, a dot, one digit and " Km", so "2.4 Km" and ".5 Km"
        // pass but "2 Km" and "2.45 Km" fail.
        assertTrue(text(tracking, ViewIds.textView_distance).matches("\\d*\\.\\d Km"));
        assertEquals(View.VISIBLE, tracking.findViewById(ViewIds.textView_distance).getVisibility());
        GoogleMap map = map(tracking);
        int shown = 0;
        // Counts only the visible markers; exactly 2 are expected.
        for (Marker m : map.getMarkers()) shown += m.isVisible() ? 1 : 0;
        assertEquals(2, shown);
        assertTrue(map.getPolylines().size() > 0);

        // Driver card: call and share.
        tracking.findViewById(ViewIds.call_btn).performClick();
        Host.settle();
        Intent call = shadowOf(tracking).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + trip.getDriver().getMobile(), call.getDataString());
        tracking.findViewById(ViewIds.call_share).performClick();
        // The test reads EXTRA_INTENT of the started intent, the extra in which a chooser intent
        // carries the share intent.
        Intent share = shadowOf(tracking).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(trip.getShareMessage(), share.getStringExtra(Intent.EXTRA_TEXT));

        // The next poll, 10 s on (the app's own thread sleeps): the driver has arrived and the waiting timer runs.
        String waiting = RuntimeEnvironment.getApplication().getString(StringResources.cab_waiting);
        // Waits at most 40 seconds of wall time (40_000_000_000 ns), sleeping 200 ms and settling
        // on each turn, and stops early once the status shows the waiting text; the assertion
        // after the loop reports a timeout.
        for (long end = System.nanoTime() + 40_000_000_000L; !waiting.equals(text(tracking, ViewIds.textView_status)) && System.nanoTime() < end; ) {
            Thread.sleep(200);
            Host.settle();
        }
        assertEquals(waiting, text(tracking, ViewIds.textView_status));
        // The timer must read as two digits, a colon and two digits, such as "03:07".
        assertTrue(text(tracking, ViewIds.textView_timer).matches("\\d\\d:\\d\\d"));
        assertEquals(View.GONE, tracking.findViewById(ViewIds.textView_distance).getVisibility());
    }

    @Test
    public void closedRideIsToldAndLeavesTracking() {
        // After five dispatch steps the screen is expected to show the "Completed" dialog as soon
        // as it opens.
        Activity tracking = track(bookedRide(5));

        AlertDialog closed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Completed", shadowOf(closed).getMessage().toString());
        // Tapping the dialog's positive button must finish the tracking screen.
        closed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(tracking.isFinishing());
    }
}
