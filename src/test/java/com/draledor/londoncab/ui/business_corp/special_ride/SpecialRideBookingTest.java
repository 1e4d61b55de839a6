/*
 * Tests of booking a corporate special ride. The pickup is dropped with the map pin and then
 * replaced through a place search by name. The drop-off is taken from a saved landmark, then the
 * ride goes through date, confirmation and success screens. Screens started for a result are
 * handed their results by hand, inner screen first, as the system would deliver them. The second
 * test starts the confirmation screen directly with a built ride and rotates it while the request
 * is in flight. map digs the Google map out of the ride screen's nested fragments.
 */
package com.draledor.londoncab.ui.business_corp.special_ride;

import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.tapText;
import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.typePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.businesscorporate.OnDemandRideModel;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.ui.business_corp.CorpSession;
import com.draledor.londoncab.ui.business_corp.booking_confirmation.BCBookingConfirmationActivity;
import com.draledor.londoncab.ui.business_corp.choose_date_time.BCChooseDateTimeActivity;
import com.draledor.londoncab.ui.business_corp.special_ride.address_search.BCSearchAddressActivity;
import com.draledor.londoncab.ui.business_corp.success.BCBookingSuccessActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import dateformat.DateFormatDefaults;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SpecialRideBookingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Finds the ride fragment by id, then the map fragment inside it. The map arrives through a
     * callback that settle runs before the value is read.
     */
    private static GoogleMap map(Activity screen) {
        android.app.Fragment ride = screen.getFragmentManager().findFragmentById(ViewIds.fragment_special_ride_map);
        android.app.Fragment mapFragment = ride.getFragmentManager().findFragmentById(ViewIds.map);
        // The map fragment may be held by the ride fragment's own manager or by its child manager.
        // The child manager is tried only when the first lookup finds nothing.
        if (mapFragment == null) mapFragment = ride.getChildFragmentManager().findFragmentById(ViewIds.map);
        // A one-element array lets the callback lambda store the map, since a lambda cannot assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) mapFragment).getMapAsync(m -> map[0] = m);
        Host.settle();
        return map[0];
    }

    @Test
    public void karimFindsHisPickupByNameSearchesASavedDropOffPicksADateAndBooks() {
        CorpSession.signIn(CorpSession.KARIM);
        // The office landmark is saved with an address, so the confirmation can later show that
        // address for the drop-off.
        Landmark office = new Landmark(null, "Karim office", new Geo(new Coordinate(30.0424, 31.2240)));
        office.setAddress("Gezira, Zamalek, Cairo");
        assertTrue(CorpSession.<Boolean>await(cb -> new LandmarksDataSource().saveLandmark(CorpSession.KARIM, office, cb)));

        Activity rideMap = CorpSession.product(CorpSession.home(), 1);
        assertEquals(SpecialRideMapActivity.class, rideMap.getClass());
        GoogleMap map = map(rideMap);
        // Dragging the camera sets the pickup under the pin. dropOffNext then confirms it and
        // moves on to the drop-off.
        map.performCameraDrag(new LatLng(30.0580, 31.3400));
        Host.settle();
        CorpSession.tap(rideMap, ViewIds.dropOffNext);

        // The pickup found by its name in the place search.
        ViewGroup legs = rideMap.findViewById(ViewIds.layout_legs);
        // Tapping the first leg row opens the address search for the pickup, replacing the address
        // the pin gave.
        legs.getChildAt(0).findViewById(ViewIds.layout_address).performClick();
        Activity search = CorpSession.next(rideMap);
        assertEquals(BCSearchAddressActivity.class, search.getClass());
        Host.settle();
        CorpSession.tap(search, ViewIds.et_leg1);
        ViewGroup places = typePlace(search, "empain");
        assertTrue(tapText(places, "Baron Empain Palace"));
        // The rows' context is the place-search screen that typePlace followed. Its result goes to
        // the search screen, which finishes, and the search screen's result then goes to the ride
        // map, in that order.
        Activity place = (Activity) places.getContext();
        shadowOf(search).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertTrue(search.isFinishing());
        shadowOf(rideMap).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Host.settle();

        // The last leg row is the drop-off; this time a saved landmark is chosen instead of
        // typing.
        legs.getChildAt(legs.getChildCount() - 1).findViewById(ViewIds.layout_address).performClick();
        search = CorpSession.next(rideMap);
        Host.settle();
        assertEquals("Select location on map", CorpSession.text(search, ViewIds.viewSelectionOnMap));
        RecyclerView saved = search.findViewById(ViewIds.recyclerView_landmarks);
        // Scans every saved row for the office landmark. If none matches, row stays -1 and the tap
        // fails.
        int row = -1;
        for (int i = 0; i < saved.getAdapter().getItemCount(); i++)
            if ("Karim office".equals(((TextView) CorpSession.row(saved, i).findViewById(ViewIds.textView_name)).getText().toString())) row = i;
        CorpSession.tapRow(saved, row);
        assertTrue(search.isFinishing());
        shadowOf(rideMap).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Host.settle();
        // A drawn route shows that both legs were accepted.
        assertTrue("route drawn", map.getPolylines().size() > 0);

        CorpSession.tap(rideMap, ViewIds.dropOffNext);
        Activity dates = CorpSession.next(rideMap);
        assertEquals(BCChooseDateTimeActivity.class, dates.getClass());
        Host.settle();
        // The date screen opens with a time already filled, so confirm works without choosing one.
        assertTrue(CorpSession.text(dates, ViewIds.choose_time_value_txt).length() > 0);
        CorpSession.tap(dates, ViewIds.confirm_btn);

        Activity confirm = CorpSession.next(dates);
        assertEquals(BCBookingConfirmationActivity.class, confirm.getClass());
        Host.settle();
        assertTrue(CorpSession.text(confirm, ViewIds.tv_address_dropOff), CorpSession.text(confirm, ViewIds.tv_address_dropOff).contains("Gezira, Zamalek, Cairo"));
        // The pickup shows the address the place search returned for the chosen place, not the one
        // under the pin.
        assertTrue(CorpSession.text(confirm, ViewIds.tv_address_pickup), CorpSession.text(confirm, ViewIds.tv_address_pickup).contains("El-Orouba, Heliopolis"));
        CorpSession.tap(confirm, ViewIds.confirm_btn);
        Activity success = CorpSession.next(confirm);
        assertEquals(BCBookingSuccessActivity.class, success.getClass());
        // A special ride goes to the manager for approval, so the success screen reports a sent
        // request rather than a booking.
        assertEquals("Request sent", CorpSession.text(success, ViewIds.tv_title));
        assertEquals("Your request was sent to your manager", CorpSession.text(success, ViewIds.tv_success_hint));
    }

    @Test
    public void aSpecialRideAnsweredAfterTheScreenIsRotatedClosesItsHudWithoutACrash() {
        CorpSession.signIn(CorpSession.KARIM);
        // Installs the app without passing through the home screen, because the confirmation
        // screen is started here from a built intent.
        Host.install();
        Leg pickup = new Leg(null, "Home", new Geo(new Coordinate(30.0580, 31.3400)));
        pickup.setAddress("El-Orouba, Heliopolis");
        Leg dropOff = new Leg(null, "Karim office", new Geo(new Coordinate(30.0424, 31.2240)));
        dropOff.setAddress("Gezira, Zamalek, Cairo");
        OnDemandRideModel ride = new OnDemandRideModel();
        ride.setLegs(Arrays.asList(pickup, dropOff));
        ride.setRideBookingDateTime(DateTime.now().plusDays(2).toString(DateFormatDefaults.defaultFormatter()));
        // The confirmation screen reads these two extras. isSpecialRide selects the special-ride
        // path, and special_ride_data carries both legs and a time two days ahead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BCBookingConfirmationActivity.class)
                .putExtra("isSpecialRide", true).putExtra("special_ride_data", ride);
        ActivityController<BCBookingConfirmationActivity> confirm = Robolectric.buildActivity(BCBookingConfirmationActivity.class, intent).setup();
        Host.settle();

        confirm.get().findViewById(ViewIds.confirm_btn).performClick();
        // The recreate comes right after the click, so the answer reaches a new instance. Its
        // progress dialog must be closed, and the pickup must still be shown.
        confirm.recreate();
        Host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CorpSession.text(confirm.get(), ViewIds.tv_address_pickup).contains("El-Orouba, Heliopolis"));
    }
}
