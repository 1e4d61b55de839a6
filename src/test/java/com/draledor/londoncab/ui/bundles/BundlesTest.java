/*
 * Drives the bundles screen against the test server with the customer that MyRidesTest.device()
 * signs in. The seeded bundle is listed with its expiration date, and tapping it opens
 * BookingsActivity with the bundle's trips as a "Trips" parcelable list extra. Those trips show as
 * rows with no details pane. Other cases check that the list survives recreate(), that a refresh
 * through the swipe layout's listener keeps the rows and stops the spinner, and that a customer
 * without bundles gets the web view instead of the list. Every launch or tap is followed by
 * settle, so the server's answers are delivered before anything is asserted.
 */
package com.draledor.londoncab.ui.bundles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.resources2.ViewIds;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class BundlesTest {

    /**
     * The test server is started once for the whole class, before any test installs the app.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static BundlesActivity open() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), BundlesActivity.class));
    }

    /**
     * A RecyclerView creates child views only after a layout pass, so getChildAt and getChildCount
     * work only after this call; the 4000-pixel cap leaves room for every seeded row.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void aBundleListsItsTripsOnTheirOwnScreen() {
        MyRidesTest.device();
        BundlesActivity a = open();
        MyRidesTest.settle();
        RecyclerView list = a.findViewById(ViewIds.listView_bundles);
        layOut(list);
        // The first row is the seed's bundle, and its label is formatted with the full month name.
        assertEquals("March 31, 2099", ((TextView) list.getChildAt(0).findViewById(ViewIds.textView_expirationDate)).getText().toString());
        list.getChildAt(0).performClick();
        // Host.follow launches the activity that the row's click started.
        BookingsActivity trips = (BookingsActivity) Host.follow(a);
        MyRidesTest.settle();
        List<Trip> given = trips.getIntent().getParcelableArrayListExtra("Trips");
        // The bundle's trips arrive through the intent extra, with seeded ticket 70001 first.
        assertEquals(70001, given.get(0).getTicketNumber());
        RecyclerView rides = trips.findViewById(ViewIds.bookingHostoryList);
        layOut(rides);
        // Every trip handed over in the extra must produce exactly one row.
        assertEquals(given.size(), rides.getChildCount());
        assertTrue(!trips.findViewById(ViewIds.btnCancelBooking).isShown()); // no ride chosen: no details pane under the list
        // In this list the view with this id shows the trip's status text.
        assertEquals("Completed", ((TextView) rides.getChildAt(0).findViewById(ViewIds.my_rides__ticket_num)).getText().toString());
    }

    @Test
    public void theBundlesStayListedAfterARotation() {
        MyRidesTest.device();
        // setup() runs the activity through create, start and resume.
        ActivityController<BundlesActivity> controller = Robolectric.buildActivity(BundlesActivity.class).setup();
        MyRidesTest.settle();
        // recreate() destroys the activity and builds a new one as a rotation does, so the list
        // must be repopulated in the new instance.
        controller.recreate();
        MyRidesTest.settle();
        RecyclerView list = controller.get().findViewById(ViewIds.listView_bundles);
        layOut(list);
        // The seeded customer has exactly one bundle, and it must still be listed after
        // recreation.
        assertEquals(1, list.getChildCount());
        assertEquals("March 31, 2099", ((TextView) list.getChildAt(0).findViewById(ViewIds.textView_expirationDate)).getText().toString());
    }

    @Test
    public void pullingABundlesTripsDownKeepsThemAndStopsTheSpinner() throws Exception {
        MyRidesTest.device();
        BundlesActivity a = open();
        MyRidesTest.settle();
        RecyclerView list = a.findViewById(ViewIds.listView_bundles);
        layOut(list);
        list.getChildAt(0).performClick();
        BookingsActivity trips = (BookingsActivity) Host.follow(a);
        MyRidesTest.settle();
        SwipeRefreshLayout swipe = trips.findViewById(ViewIds.swipe_recycler);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection is used to fire a refresh without a touch gesture.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        swipe.setRefreshing(true); // as a pull does before it calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
        MyRidesTest.settle();
        // Once the reload finishes, the screen itself must turn the spinner off.
        assertFalse(swipe.isRefreshing());
        RecyclerView rides = trips.findViewById(ViewIds.bookingHostoryList);
        layOut(rides);
        // The refresh must not drop or duplicate any of the trips handed over in the extra.
        assertEquals(trips.getIntent().getParcelableArrayListExtra("Trips").size(), rides.getChildCount());
        assertEquals("Completed", ((TextView) rides.getChildAt(0).findViewById(ViewIds.my_rides__ticket_num)).getText().toString());
    }

    @Test
    public void aCustomerWithoutBundlesSeesTheBundlesPage() {
        // This customer id and mobile are saved without the seed giving them any bundle.
        Host.install();
        Customer karim = new Customer();
        karim.setCustomerID("3c59dc04-8f71-4d2e-9b1a-2f6c7e0c1a02");
        karim.setMobile("00201109876543");
        PreferencesHandler.saveCustomer(karim);
        BundlesActivity a = open();
        MyRidesTest.settle();
        // With no bundles the web view is shown and the bundle list is hidden.
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.webView).getVisibility());
        assertEquals(View.GONE, a.findViewById(ViewIds.listView_bundles).getVisibility());
    }
}
