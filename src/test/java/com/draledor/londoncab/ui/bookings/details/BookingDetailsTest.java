package com.draledor.londoncab.ui.bookings.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.cancel.CancelBookingActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.tracking.CabTrackingActivity;

import app.resources2.ViewIds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class BookingDetailsTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    static BookingDetailsActivity open(String ticketId) {
        MyRidesTest.device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class);
        intent.putExtra("TicketId", ticketId);
        BookingDetailsActivity activity = Host.launch(intent);
        MyRidesTest.settle();
        return activity;
    }

    private static int shown(BookingDetailsActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(BookingDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server moves a ride on one dispatch step at each tracking poll. */
    private static void dispatchStep(String tripId) {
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
    }

    @Test
    public void aRideOnItsWayShowsTheDriverAndTracksSharesAndCalls() {
        String tripId = MyRidesTest.bookRide(true);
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
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        a.findViewById(ViewIds.call_btn).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        for (int i = 0; i < 4; i++) dispatchStep(tripId); // the ride ends and frees its driver
    }

    @Test
    public void aClosedRideResendsItsInvoiceAndBooksAgain() {
        BookingDetailsActivity a = open("70001");
        assertEquals(View.VISIBLE, shown(a, ViewIds.button_resendInvoice));
        assertEquals(View.GONE, shown(a, ViewIds.btnCancelBooking));
        a.findViewById(ViewIds.button_resendInvoice).performClick();
        MyRidesTest.settle();
        assertEquals(a.getString(app.resources2.StringResources2.invoice_sent), ShadowToast.getTextOfLatestToast());

        a.findViewById(ViewIds.button_bookAgain).performClick();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), again.getComponent().getClassName());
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
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        RecyclerView list = reasons.findViewById(ViewIds.recyclerView_cancelReason);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        confirm.performClick();
        MyRidesTest.settle();

        CancelBookingActivity done = (CancelBookingActivity) Host.follow(a);
        Trip shown = (Trip) done.getIntent().getParcelableExtra("Trip");
        assertEquals(String.valueOf(shown.getTicketNumber()), ((TextView) done.findViewById(ViewIds.cancel_num)).getText().toString());
        Object[] out = new Object[1];
        new TripsDataSource().getTrip(tripId, MyRidesTest.callback(out));
        MyRidesTest.await(out);
        assertEquals("Cancelled", ((Trip) ((Result) out[0]).getData()).getTripStatus().getName());
        done.findViewById(ViewIds.back_home_btn).performClick();
        assertNotNull(shadowOf(done).getNextStartedActivity());
    }
}
