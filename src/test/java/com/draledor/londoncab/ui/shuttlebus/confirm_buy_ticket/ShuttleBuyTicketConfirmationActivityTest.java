/*
 * Tests the shuttle ticket purchase screen, reached through ShuttleSteps.buy for a named route. It
 * checks the ticket count limits, prices, the activation range from the calendar, cash and card
 * payment, and how vouchers apply and are dropped. apply types a code and taps apply, then uses
 * message to read the showing dialog and close it with its negative button. A null result
 * therefore means no dialog appeared and the code was accepted. pickDay finds a calendar day view
 * by its date through reflection and taps it.
 */
package com.draledor.londoncab.ui.shuttlebus.confirm_buy_ticket;

import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.shuttlebus.ShuttleSteps;
import com.draledor.londoncab.ui.shuttlebus.success.ShuttleBookingSuccessActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.resources2.ViewIds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShuttleBuyTicketConfirmationActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** Taps the calendar's shown day (its own month's page), as a user would. */
    public static void pickDay(Activity activity, LocalDate day) throws Exception {
        // CalendarDay here takes a zero-based month, so LocalDate's month (1 to 12) is lowered by
        // one.
        CalendarDay wanted = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        for (CheckedTextView v : ShuttleSteps.find(activity.findViewById(ViewIds.calendar_view), CheckedTextView.class, new ArrayList<>())) {
            // The day views do not offer a public date getter, so it is found by name and made
            // accessible before it is called.
            Method date = v.getClass().getMethod("getDate");
            date.setAccessible(true);
            // Only enabled, visible day views count, so disabled or hidden days with the same date
            // are skipped. If no view matches, the test fails with the day in the message.
            if (v.isEnabled() && v.getVisibility() == View.VISIBLE && wanted.equals(date.invoke(v))) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    static String apply(Activity buy, String code) {
        ((EditText) buy.findViewById(ViewIds.et_promo_code)).setText(code);
        buy.findViewById(ViewIds.tv_apply_promo_code).performClick();
        Host.settle();
        return message();
    }

    /** The last dialog shown that still shows. */
    static AlertDialog showing() {
        // The loop keeps replacing last, so the result is the most recently shown alert dialog
        // that is still open, or null when none is open.
        AlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing()) last = (AlertDialog) d;
        return last;
    }

    static String message() {
        AlertDialog dialog = showing();
        if (dialog == null) return null;
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog is closed with its negative button, so the next call to showing() does not
        // find the same dialog again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        return shown;
    }

    @Test
    public void buysTicketsForADayInCashWithAVoucher() throws Exception {
        ShuttleBuyTicketConfirmationActivity buy = ShuttleSteps.buy("Nasr City - New Cairo");
        assertEquals("You can buy up to 5 tickets", text(buy, ViewIds.tv_tickets_hint));
        // Six taps on plus stop at five tickets, the limit the hint states. Three taps on minus
        // then leave two tickets at 60.0 EGP, which is 30.0 each.
        for (int i = 0; i < 6; i++) buy.findViewById(ViewIds.iv_count_plus).performClick();
        assertEquals("5 tickets", text(buy, ViewIds.tv_ticket));
        for (int i = 0; i < 3; i++) buy.findViewById(ViewIds.iv_count_mins).performClick();
        assertEquals("60.0 EGP", text(buy, ViewIds.tv_ticket_total_price));

        LocalDate day = LocalDate.now().plusDays(2);
        pickDay(buy, day);
        // The range runs from the chosen day to 13 days later, written as day/month/year with no
        // zero padding.
        assertEquals("Activate between " + day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear() + " and "
                + day.plusDays(13).getDayOfMonth() + "/" + day.plusDays(13).getMonthValue() + "/" + day.plusDays(13).getYear(),
                text(buy, ViewIds.tv_activation_date_range));
        buy.findViewById(ViewIds.layout_paymentMethod_cash).performClick();
        assertTrue(((RadioButton) buy.findViewById(ViewIds.rb_cash_payment)).isChecked());

        assertEquals("This voucher code is not valid", apply(buy, "NOPE"));
        // An accepted code shows no dialog, so apply returns null. The total drops from 60.0 to
        // 54.0, and the original price view becomes visible.
        assertEquals(null, apply(buy, "BUS10"));
        assertEquals("54.0 EGP", text(buy, ViewIds.tv_ticket_total_price));
        assertEquals(View.VISIBLE, buy.findViewById(ViewIds.tv_ticket_price).getVisibility());

        buy.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        assertEquals(ShuttleBookingSuccessActivity.class, Host.follow(buy).getClass());
    }

    @Test
    public void aCardPaymentIsDeclinedUntilTheGatewayApproves() {
        ShuttleBuyTicketConfirmationActivity buy = ShuttleSteps.buy("Maadi - Smart Village");
        // Card payment is selected by default, showing a saved card ending 4242.
        assertTrue(((RadioButton) buy.findViewById(ViewIds.rb_payment)).isChecked());
        assertEquals("************4242", text(buy, ViewIds.textView_paymentMethod));
        buy.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        AlertDialog dialog = showing();
        assertEquals("The payment was declined", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The finally block turns approvals back off even if the retry throws, so other tests
        // still see declines.
        try {
            Host.server().approvePayments(true);
            // The positive button retries the payment, which now succeeds and leads to the success
            // screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.settle();
        } finally {
            Host.server().approvePayments(false);
        }
        assertEquals(ShuttleBookingSuccessActivity.class, Host.follow(buy).getClass());
    }

    @Test
    public void aNewCountOrTheRemoveButtonDropsTheVoucher() {
        ShuttleBuyTicketConfirmationActivity buy = ShuttleSteps.buy("Maadi - Smart Village");
        // With one ticket the total is 25.0 EGP, and with two tickets 90.0 becomes 70.0, so this
        // code takes off a fixed 20.0. The code field is locked while the voucher applies.
        assertEquals(null, apply(buy, "BUS20EGP"));
        assertEquals("25.0 EGP", text(buy, ViewIds.tv_ticket_total_price));
        assertFalse(buy.findViewById(ViewIds.et_promo_code).isEnabled());

        // Changing the count drops the voucher: the field is emptied, the original price view is
        // hidden, and the total returns to the full price.
        buy.findViewById(ViewIds.iv_count_plus).performClick();
        assertEquals("90.0 EGP", text(buy, ViewIds.tv_ticket_total_price));
        assertEquals("", text(buy, ViewIds.et_promo_code));
        assertEquals(View.GONE, buy.findViewById(ViewIds.tv_ticket_price).getVisibility());

        assertEquals(null, apply(buy, "BUS20EGP"));
        assertEquals("70.0 EGP", text(buy, ViewIds.tv_ticket_total_price));
        // Removing the voucher asks for confirmation first. After the positive button, the full
        // total and the apply button come back.
        buy.findViewById(ViewIds.tv_remove_promo_code).performClick();
        showing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("90.0 EGP", text(buy, ViewIds.tv_ticket_total_price));
        assertEquals(View.VISIBLE, buy.findViewById(ViewIds.tv_apply_promo_code).getVisibility());
    }
}
