/*
 * Robolectric tests of the voucher list: adding a code through the form, opening a voucher's
 * details, and choosing a voucher from the booking details screen, which reprices the fare. row
 * finds a voucher row by its code text after forcing a layout of the list, and alert reads the
 * message of the latest alert dialog. The second test fetches trip 70002 through TripsDataSource
 * and hands the voucher screen's result back to the details screen by hand.
 */
package com.draledor.londoncab.ui.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.vouchers.details.VoucherDetailsActivity;

import app.resources2.ViewIds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class VoucherTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * RecyclerView creates child views only during layout, so the list is measured at 1080 wide by
     * at most 6000 high and then laid out; a row that would fall below that height is not among
     * the children, and the method returns null for it.
     */
    private static View row(Activity a, String code) {
        RecyclerView list = a.findViewById(ViewIds.recyclerView_vouchers);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        // A row matches when its code view reads "Code: " followed by the code, e.g. "Code:
        // SAVE50".
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(ViewIds.tv_voucher_code)).getText().toString().equals("Code: " + code))
                return list.getChildAt(i);
        return null;
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aCodeIsAddedAfterAnInvalidOneIsRefusedAndItsDetailsOpen() {
        MyRidesTest.device();
        VoucherActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class));
        MyRidesTest.settle();
        assertTrue(row(a, "WELCOME20") != null);
        EditText code = a.findViewById(ViewIds.editText_voucherCode);
        code.setText("NOSUCHCODE");
        a.findViewById(ViewIds.button_add).performClick();
        MyRidesTest.settle();
        // An unknown code leads to an alert with exactly this message.
        assertEquals("This voucher code is not valid", alert());

        code.setText("SAVE50");
        a.findViewById(ViewIds.button_add).performClick();
        MyRidesTest.settle();
        // Adding a valid code raises a dialog whose positive button must be pressed before the new
        // row is looked for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyRidesTest.settle();
        View added = row(a, "SAVE50");
        assertEquals("50 EGP OFF", ((TextView) added.findViewById(ViewIds.textView_description)).getText().toString());

        added.findViewById(ViewIds.iv_arrow).performClick();
        // Clicking the row's arrow starts the details screen, which Host.follow returns.
        VoucherDetailsActivity details = (VoucherDetailsActivity) Host.follow(a);
        assertEquals("Code: SAVE50", ((TextView) details.findViewById(ViewIds.tv_voucher_code)).getText().toString().replace("Code: ", "Code: "));
    }

    @Test
    public void aVoucherChosenForANewBookingRepricesIt() {
        MyRidesTest.device();
        Object[] out = new Object[1];
        new TripsDataSource().getTrip("70002", MyRidesTest.callback(out));
        MyRidesTest.await(out);
        Trip trip = (Trip) ((Result) out[0]).getData();
        // The fetched trip's id and voucher are cleared, so the details screen receives a trip
        // with neither.
        trip.setTripId(null);
        trip.setVoucher(null);
        com.draledor.londoncab.model.beans.payment.PaymentMethod cash = new com.draledor.londoncab.model.beans.payment.PaymentMethod();
        cash.setCash(true);
        cash.updateData();
        // The payment method is set to cash, after updateData() has been called on it.
        trip.setPaymentMethod(cash);
        BookingDetailsActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class).putExtra("Trip", trip));
        MyRidesTest.settle();
        // The fare before any voucher, kept for comparison with the later figures.
        String fare = ((TextView) details.findViewById(ViewIds.textView_tripFare)).getText().toString();

        details.findViewById(ViewIds.layout_voucher).performClick();
        // The voucher screen is started for a result, so the test launches that intent itself and
        // sets the details screen as its caller.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        VoucherActivity vouchers = Host.launch(pick);
        shadowOf(vouchers).setCallingActivity(details.getComponentName());
        MyRidesTest.settle();
        row(vouchers, "WELCOME20").findViewById(ViewIds.button_apply).performClick();
        assertTrue(vouchers.isFinishing());
        // Feeds the voucher screen's result back to the details screen with RESULT_OK, the step
        // the framework would take when the voucher screen returns.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        MyRidesTest.settle();

        assertEquals("WELCOME20", ((TextView) details.findViewById(ViewIds.textView_voucher)).getText().toString());
        // The fare texts are parsed as whole numbers, so a decimal fare would throw here.
        int before = Integer.parseInt(fare);
        assertEquals(String.valueOf(before), ((TextView) details.findViewById(ViewIds.textView_tripFare_beforeDiscount)).getText().toString());
        int after = Integer.parseInt(((TextView) details.findViewById(ViewIds.textView_tripFare)).getText().toString());
        // With 20 % off, a fare of 100 must become 80; the delta of 1.0 allows for rounding to a
        // whole number.
        assertEquals(before * 0.8, after, 1.0); // WELCOME20: 20 % off
    }
}
