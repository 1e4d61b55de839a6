/*
 * Tests the booking filter fragment hosted in a bare activity. The date range goes in as the "From
 * Date Time" and "To Date Time" extras on the activity's intent, shows in the two date labels, and
 * comes back unchanged as the OK result. Moving the from date past the to date drags the to date
 * along with it, and Cancel reports RESULT_CANCELED.
 */
package com.draledor.londoncab.ui.bookings.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import app.resources2.ViewIds;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fragment has no host in the app: it runs here in a plain activity, as Android would host it. */
@RunWith(RobolectricTestRunner.class)
public class FilterBookingTest {

    /**
     * Month is a zero-based Calendar constant; noon in the default time zone keeps the day that
     * dayOf reads back clear of midnight edges.
     */
    private static long day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis();
    }

    private static Activity host(long from, long to) {
        // The range travels only as extras on the host activity's intent, because the fragment is
        // created with no arguments.
        Intent intent = new Intent().putExtra("From Date Time", from).putExtra("To Date Time", to);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when host returns and the
        // test looks them up.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, new FilterBookingFragment()).commitNow();
        return activity;
    }

    /**
     * Reads one Calendar field of a timestamp in the default zone, the same zone day() built it
     * in.
     */
    private static int dayOf(long millis, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(field);
    }

    @Test
    public void theRangeGivenComesBackAndAFromDateAfterTheToDateMovesIt() {
        Activity a = host(day(2026, Calendar.MARCH, 1), day(2026, Calendar.MARCH, 15));
        assertEquals("01 March, 2026", ((TextView) a.findViewById(ViewIds.textView_fromDate)).getText().toString());
        assertEquals("15 March, 2026", ((TextView) a.findViewById(ViewIds.textView_toDate)).getText().toString());
        a.findViewById(ViewIds.button_OK).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A range of 1 to 15 March that is left untouched must come back with the same day
        // numbers.
        assertEquals(1, dayOf(result.getLongExtra("From Date Time", 0), Calendar.DAY_OF_MONTH));
        assertEquals(15, dayOf(result.getLongExtra("To Date Time", 0), Calendar.DAY_OF_MONTH));

        Activity b = host(day(2026, Calendar.MARCH, 1), day(2026, Calendar.MARCH, 15));
        ((DatePicker) b.findViewById(ViewIds.datePicker_fromDate)).updateDate(2026, Calendar.APRIL, 2);
        // The new from date of 2 April is after the to date of 15 March, so the to date moves to
        // the same day and its label reads 02 April.
        assertEquals("02 April, 2026", ((TextView) b.findViewById(ViewIds.textView_toDate)).getText().toString());
        b.findViewById(ViewIds.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }
}
