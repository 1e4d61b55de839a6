/*
 * Runs the map screen in three of its modes and checks what each one shows or hands back. Each
 * test signs in through signedIn and launches MapActivity through open. It then reads the leg list
 * through texts, reaches the GoogleMap through map and moves the camera with drag. Booking again
 * is checked three ways: on the seed trip as stored, with an extra stop, and with a leg moved out
 * of coverage. Editing is checked on a freshly booked ride, and single selection is checked on the
 * Address it returns.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Jobs 16–18: the map opened to book a past ride again, to move a leg of a booked ride, or to pick a point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class MapModesTest {

    /**
     * In-coverage point used as the drag target and as the added stop. Tests compare it by
     * latitude within 1e-6 or by LatLng equality with marker positions.
     */
    private static final LatLng DOWNTOWN = new LatLng(30.0444, 31.2357);

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void signedIn() {
        // Each test needs a signed-in customer and Picasso's singleton before the map screen
        // launches. images() tolerates being called again in the same run.
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
    }

    /**
     * Builds the MapActivity intent with the mode under "Mode". "Trip" and "LegIndex" are added
     * only when a trip is given, so SINGLE_SELECTION passes null and its legIndex is never sent.
     */
    private static Activity open(MapFragment.MapMode mode, Trip trip, int legIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("Mode", mode);
        if (trip != null) intent.putExtra("Trip", trip).putExtra("LegIndex", legIndex);
        Activity map = Host.launch(intent);
        // The activity is returned only after Host.settle(), so callers always inspect it in that
        // later state.
        Host.settle();
        return map;
    }

    /**
     * Fetches the GoogleMap through getMapAsync. The one-element array lets the lambda write the
     * result, and it is read after Host.settle(), so null comes back if the callback has not fired
     * by then.
     */
    private static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        // The fragment under ViewIds.map is cast to the platform MapFragment, so any other
        // fragment type throws ClassCastException here.
        Fragment f = activity.getFragmentManager().findFragmentById(ViewIds.map);
        ((com.google.android.gms.maps.MapFragment) f).getMapAsync(m -> map[0] = m);
        Host.settle();
        return map[0];
    }

    /**
     * Collects every TextView's text under a view, depth first, one per line. A view that is
     * neither a TextView nor a ViewGroup adds nothing. For a group holding TextViews "A" and "B"
     * the result is "A\nB\n".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Moves the camera on the map handle and then calls Host.settle() twice, before callers read
     * the next button's enabled state.
     */
    private static void drag(Activity activity, LatLng to) {
        map(activity).performCameraDrag(to);
        Host.settle();
        Host.settle();
    }

    @Test
    public void bookAgainReplaysEveryLegAndTheRoute() {
        Trip past = ConfirmAndWaitTest.stored(ConfirmAndWaitTest.SEED_TRIP);
        Activity map = open(MapFragment.MapMode.BOOK_AGAIN, past, 0);

        String legs = texts(map.findViewById(ViewIds.legsView));
        // Each leg's address must appear somewhere in the flattened leg-list text, and at least
        // one polyline must be drawn for the route.
        for (Leg leg : past.getLegs()) assertTrue(legs, legs.contains(leg.getAddress()));
        assertFalse(map(map).getPolylines().isEmpty());
    }

    @Test
    public void bookAgainWithAStopReplaysAllThreeLegs() {
        Trip past = ConfirmAndWaitTest.stored(ConfirmAndWaitTest.SEED_TRIP);
        // A second read of the seed trip supplies the Leg to insert, instead of reusing one
        // already in past's list. Set to DOWNTOWN and put at index 1, it makes the order pick-up,
        // stop, drop-off.
        Leg stop = ConfirmAndWaitTest.stored(ConfirmAndWaitTest.SEED_TRIP).getLegs().get(1);
        stop.getGeo().setCenterPoint(new com.draledor.londoncab.model.beans.locations.Coordinate(DOWNTOWN.latitude, DOWNTOWN.longitude));
        stop.setAddress("Tahrir Square, Downtown, Cairo");
        past.getLegs().add(1, stop);
        Activity map = open(MapFragment.MapMode.BOOK_AGAIN, past, 0);

        String legs = texts(map.findViewById(ViewIds.legsView));
        for (Leg leg : past.getLegs()) assertTrue(legs, legs.contains(leg.getAddress()));
        // The stop is also checked through a marker at exactly DOWNTOWN, since the leg text proves
        // only that the address was shown.
        assertTrue(map(map).getMarkers().stream().anyMatch(m -> DOWNTOWN.equals(m.getPosition())));
        assertFalse(map(map).getPolylines().isEmpty());
    }

    @Test
    public void bookAgainOutsideCoverageIsRefused() {
        Trip past = ConfirmAndWaitTest.stored(ConfirmAndWaitTest.SEED_TRIP);
        // Moving the second leg to (10.0, 10.0) must be refused in four ways: a disabled next
        // button, no route, no started activity and some toast.
        past.getLegs().get(1).getGeo().setCenterPoint(new com.draledor.londoncab.model.beans.locations.Coordinate(10.0, 10.0));
        Activity map = open(MapFragment.MapMode.BOOK_AGAIN, past, 0);

        assertFalse(map.findViewById(ViewIds.dropOffNext).isEnabled());
        assertTrue(map(map).getPolylines().isEmpty());
        assertNull(shadowOf(map).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    /** A ride later booked through the app's data source, still open to changes. */
    private static Trip bookedLater() {
        // Whatever MyRidesTest.book returns is read back through stored as a trip id, so the Trip
        // returned is the data source's copy of the new booking.
        return ConfirmAndWaitTest.stored(MyRidesTest.book(ConfirmAndWaitTest.newBooking(false)));
    }

    @Test
    public void movingTheDropOffOfABookedRideUpdatesIt() {
        Trip booked = bookedLater();
        // Leg index 1 selects the drop-off, which the drag then moves to DOWNTOWN.
        Activity map = open(MapFragment.MapMode.EDIT, booked, 1);
        drag(map, DOWNTOWN);
        Host.tap(map.findViewById(ViewIds.dropOffNext));
        Host.settle();

        // The screen must finish with RESULT_OK. The stored trip keeps two legs and the original
        // pick-up address, and takes DOWNTOWN's latitude for its drop-off. The returned Trip's
        // price must match the stored one and differ from the booking's first price.
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Trip edited = shadowOf(map).getResultIntent().getParcelableExtra("Trip");
        Trip stored = ConfirmAndWaitTest.stored(booked.getTripId());
        assertEquals(2, stored.getLegs().size());
        assertEquals(booked.getLegs().get(0).getAddress(), stored.getLegs().get(0).getAddress());
        assertEquals(DOWNTOWN.latitude, stored.getLegs().get(1).getGeo().getCenterPoint().getLatitude(), 1e-6);
        assertEquals(stored.getTotalPrice(), edited.getTotalPrice(), 1e-6);
        assertTrue(stored.getTotalPrice() != booked.getTotalPrice());
    }

    @Test
    public void pointPickedForAnotherScreenComesBackAsAnAddress() {
        // No trip is passed. The first drag lands out of coverage at (10.0, 10.0) and must leave
        // next disabled; the later drag to DOWNTOWN allows the tap.
        Activity map = open(MapFragment.MapMode.SINGLE_SELECTION, null, 0);
        drag(map, new LatLng(10.0, 10.0));
        assertFalse(map.findViewById(ViewIds.dropOffNext).isEnabled());

        drag(map, DOWNTOWN);
        Host.tap(map.findViewById(ViewIds.dropOffNext));

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The pick comes back under "Address" with the dragged latitude, a non-null area and
        // non-empty address text.
        Address picked = shadowOf(map).getResultIntent().getParcelableExtra("Address");
        assertEquals(DOWNTOWN.latitude, picked.getGeo().getCenterPoint().getLatitude(), 1e-6);
        assertTrue(picked.getArea() != null);
        assertFalse(picked.getAddress().isEmpty());
    }
}
