package com.draledor.londoncab.ui.bookings.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draledor.londoncab.fcm.LondonCabFirebaseMessagingService;
import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.google.firebase.messaging.RemoteMessage;

import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class MyRidesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** The installed app with Mona signed in, and the Picasso provider its manifest names created as a device would. */
    public static void device() {
        Host.install();
        Host.storeCustomer();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.draledor.londoncab.com.squareup.picasso");
    }

    /** Books a copy of the seed's upcoming ride 70002 (ride now: the dispatcher works on it) through the app's data source; its trip id. */
    public static String bookRide(boolean now) {
        Object[] out = new Object[1];
        new TripsDataSource().getTrip("70002", callback(out));
        Trip trip = (Trip) await(out).getData();
        out[0] = null;
        trip.setIsBookNow(now);
        return book(trip);
    }

    /** Books a trip through the app's data source; its ticket id. */
    public static String book(Trip trip) {
        Object[] out = new Object[1];
        new TripsDataSource().addTrip(trip, callback(out));
        return ((com.draledor.londoncab.model.dtos.response.PaymentData) await(out).getData()).getTicketId();
    }

    /** Lets the server's answers arrive (slow when the machine is busy) and runs what they post. */
    public static void settle() {
        for (int i = 0; i < 4; i++) Host.settle();
    }

    /** Settles until the callback made by callback(out) has its result. */
    public static Result await(Object[] out) {
        for (int i = 0; i < 50 && out[0] == null; i++) Host.settle();
        return (Result) out[0];
    }

    public static DataCallback callback(Object[] out) {
        return new DataCallback() {
            public void onComplete(Result result) { out[0] = result; }
            public void cancel() { }
        };
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView status = row.findViewById(ViewIds.my_rides__ticket_num);
            if (status != null) texts.add(status.getText() + " " + ((TextView) row.findViewById(ViewIds.my_rides_price)).getText());
        }
        return texts;
    }

    /** The shown view with the id (each tab of My Rides has its own list and details pane); null when none is shown. */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void oneUpcomingRideOpensInTheDetailsPaneAndManyAreListedInPagesRefreshAndTakeAPushedStatus() throws Exception {
        device();
        // Mona as seeded has one upcoming ride, 70002: My Rides opens it in the details pane.
        MyRidesActivity one = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyRidesActivity.class));
        settle();
        View screen = one.getWindow().getDecorView();
        assertEquals("New", ((TextView) shown(screen, ViewIds.textView_tripStatus_txt)).getText().toString());
        Host.tap(shown(screen, ViewIds.button_bookAgain));
        assertEquals(70002, ((Trip) shadowOf(one).getNextStartedActivity().getParcelableExtra("Trip")).getTicketNumber());

        String booked = bookRide(false);
        for (int i = 0; i < 10; i++) bookRide(false);
        MyRidesActivity activity = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyRidesActivity.class));
        settle();
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists);
        assertEquals(2, lists.size());
        RecyclerView upcoming = lists.get(0), history = lists.get(1);
        upcoming.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        upcoming.layout(0, 0, 1080, 400);
        upcoming.scrollBy(0, 100000); // to the end of page 1: the next page is asked for
        settle();
        upcoming.scrollToPosition(0);
        assertTrue(rows(upcoming).size() > 10);
        assertTrue(rows(history).size() >= 1);

        LondonCabFirebaseMessagingService push = Robolectric.setupService(LondonCabFirebaseMessagingService.class);
        push.onMessageReceived(new RemoteMessage.Builder("fcm").addData("TicketId", booked)
                .addData("TicketStatusId", "S-2").addData("TicketStatusName", "Driver on the way").build());
        settle();
        assertTrue(rows(upcoming).toString(), rows(upcoming).contains("Driver on the way " + trip(booked).getTotalPrice()));

        // Pulling the list down reloads it from page 1: the server's own status comes back.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(((View) upcoming.getParent()))).onRefresh();
        settle();
        assertTrue(rows(upcoming).toString(), rows(upcoming).contains("New " + trip(booked).getTotalPrice()));
    }

    private static Trip trip(String id) {
        Object[] out = new Object[1];
        new TripsDataSource().getTrip(id, callback(out));
        return (Trip) await(out).getData();
    }

    private static void collect(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getId() == ViewIds.bookingHostoryList) {
            out.add((RecyclerView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
