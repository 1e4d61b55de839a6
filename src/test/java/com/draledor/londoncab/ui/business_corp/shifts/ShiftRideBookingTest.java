/*
 * Tests of booking corporate shift rides. A shift is chosen from the first corporate product, days
 * are picked on a multiple-selection calendar, and the summary is confirmed to reach the success
 * screen. The second test rotates the confirmation screen while its booking request is in flight,
 * then checks that the progress dialog is closed and the screen is rebuilt. After a screen starts,
 * Host.settle is called because its data comes from the test server.
 */
package com.draledor.londoncab.ui.business_corp.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.business_corp.CorpSession;
import com.draledor.londoncab.ui.business_corp.booking_confirmation.BCBookingConfirmationActivity;
import com.draledor.londoncab.ui.business_corp.choose_date_time.BCChooseDateTimeActivity;
import com.draledor.londoncab.ui.business_corp.success.BCBookingSuccessActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.StringResources;
import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShiftRideBookingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Returns the calendar day that many days after today, in the default time zone. Calendar
     * rolls the month or year as needed, so four days after the 30th of a 30-day month lands on
     * the 4th of the next.
     */
    private static CalendarDay inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return CalendarDay.from(c);
    }

    @Test
    public void karimBooksTheEveningShiftOnTwoDays() {
        CorpSession.signIn(CorpSession.KARIM);
        Activity shifts = CorpSession.product(CorpSession.home(), 0);
        RecyclerView list = shifts.findViewById(ViewIds.rv_shifts);
        // The employee has two shifts. Row 1, the second, is the evening shift used throughout.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Evening shift", ((android.widget.TextView) CorpSession.row(list, 1).findViewById(ViewIds.tv_shift_name)).getText().toString());

        CorpSession.tapRow(list, 1);
        Activity dates = CorpSession.next(shifts);
        assertEquals(BCChooseDateTimeActivity.class, dates.getClass());
        Host.settle();
        MaterialCalendarView calendar = dates.findViewById(ViewIds.calendar_view);
        assertEquals(MaterialCalendarView.SELECTION_MODE_MULTIPLE, calendar.getSelectionMode());

        // With all selections cleared, confirming shows the required-date toast and starts no
        // screen.
        calendar.clearSelection();
        CorpSession.tap(dates, ViewIds.confirm_btn);
        assertEquals(dates.getString(StringResources.select_date_required), ShadowToast.getTextOfLatestToast());
        assertNull(CorpSession.nextName(dates));

        // Two days are selected, the later one first. The confirmation must list both, so its
        // dates list has two rows.
        calendar.setDateSelected(inDays(3), true);
        calendar.setDateSelected(inDays(2), true);
        CorpSession.tap(dates, ViewIds.confirm_btn);
        Activity confirm = CorpSession.next(dates);
        assertEquals(BCBookingConfirmationActivity.class, confirm.getClass());
        Host.settle();
        assertEquals("Evening shift", CorpSession.text(confirm, ViewIds.tv_shift_name));
        assertEquals("Abbas El Akkad Street, Nasr City", CorpSession.text(confirm, ViewIds.tv_address_pickup));
        assertEquals(2, ((RecyclerView) confirm.findViewById(ViewIds.rv_booking_dates)).getAdapter().getItemCount());

        CorpSession.tap(confirm, ViewIds.confirm_btn);
        Activity success = CorpSession.next(confirm);
        assertEquals(BCBookingSuccessActivity.class, success.getClass());
        // The success text counts the booked days: 2 here, matching the two selected days.
        assertEquals("2 ride(s) booked for the evening shift", CorpSession.text(success, ViewIds.tv_success_hint));
    }

    @Test
    public void aShiftRideAnsweredAfterTheScreenIsRotatedClosesItsHudWithoutACrash() {
        CorpSession.signIn(CorpSession.KARIM);
        Activity shifts = CorpSession.product(CorpSession.home(), 0);
        CorpSession.tapRow(shifts.findViewById(ViewIds.rv_shifts), 1);
        Activity dates = CorpSession.next(shifts);
        Host.settle();
        ((MaterialCalendarView) dates.findViewById(ViewIds.calendar_view)).setDateSelected(inDays(4), true);
        CorpSession.tap(dates, ViewIds.confirm_btn);
        ActivityController<BCBookingConfirmationActivity> confirm =
                Robolectric.buildActivity(BCBookingConfirmationActivity.class, shadowOf(dates).getNextStartedActivity()).setup();
        Host.settle();

        confirm.get().findViewById(ViewIds.confirm_btn).performClick();
        // Recreating right after the click means the booking answer reaches a new instance. The
        // latest dialog, the progress one, must no longer be showing, and the rebuilt screen must
        // show the shift again.
        confirm.recreate();
        Host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Evening shift", CorpSession.text(confirm.get(), ViewIds.tv_shift_name));
    }
}
