/*
 * Walks the package screens end to end against the test host's server. It covers the packages
 * list, a discounted-rides purchase that is declined and then approved, and a door-to-door booking
 * across the map, two date pages and a confirmation list. The helpers lay out RecyclerViews so
 * rows can be read, and follow each started activity with Host.follow. They also press buttons on
 * the latest AlertDialog and reach the map fragment's private map field by reflection.
 * declineAgain switches payment approval off after each test, so an approval in one test does not
 * carry into the next.
 */
package com.draledor.londoncab.ui.gouna_ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.app.Fragment;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.d2d_details.AirportDoorToDoorPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.discounted_rides.DiscountedRidesConfirmationPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.discounted_rides.DiscountedRidesPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.packages.GounaFilmFestivalPackagesActivity;
import com.draledor.londoncab.ui.lc_prime_account.PrimeSubscriptionTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class GounaPackagesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** A device in Egypt (Host.install): the date pages take the device's zone for Cairo time. */
    @org.junit.Before
    public void device() {
        // Host.install runs before each test, so every screen reads dates in the device's zone.
        Host.install();
    }

    @After
    public void declineAgain() {
        Host.server().approvePayments(false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000 by 3000 layout then binds
        // holders for the rows the tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static Activity openPackage(int row) {
        Activity packages = Host.launch(new Intent(RuntimeEnvironment.getApplication(), GounaFilmFestivalPackagesActivity.class));
        // Taps the row's details link; Host.follow then returns the activity that this tap
        // started.
        list(packages, ViewIds.rv_gouna_packages).findViewHolderForAdapterPosition(row).itemView.findViewById(ViewIds.tv_viewDetails).performClick();
        return Host.follow(packages);
    }

    private static void press(int button) {
        // Acts on whichever dialog was shown last, so it must be called right after the dialog it
        // is meant to answer.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(button).performClick();
        Host.settle();
    }

    @Test
    public void packagesListShowsEachPackageAndOpensItsOwnScreen() {
        Activity packages = Host.launch(new Intent(RuntimeEnvironment.getApplication(), GounaFilmFestivalPackagesActivity.class));
        RecyclerView rows = list(packages, ViewIds.rv_gouna_packages);
        // There are two packages: row 0 opens DiscountedRidesPackageActivity and row 1 opens
        // AirportDoorToDoorPackageActivity.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Discounted rides", text(rows.findViewHolderForAdapterPosition(0).itemView, ViewIds.tv_title));
        assertEquals("From your door in Cairo to your door in El Gouna and back.",
                text(rows.findViewHolderForAdapterPosition(1).itemView, ViewIds.tv_desc));
        assertEquals(DiscountedRidesPackageActivity.class, openPackage(0).getClass());
        assertEquals(AirportDoorToDoorPackageActivity.class, openPackage(1).getClass());
    }

    @Test
    public void discountedRidesPackageIsDeclinedThenBoughtWithTheDefaultCard() {
        // Element 0 is the new customer's id, used later to read its balance or trips from the
        // server.
        String customer = PrimeSubscriptionTest.newCustomerWithCards()[0];
        Activity details = openPackage(0);
        assertEquals("Discounted rides", text(details.getWindow().getDecorView(), ViewIds.tv_name));
        assertEquals(3, list(details, ViewIds.rv_discount_terms).getAdapter().getItemCount());
        details.findViewById(ViewIds.confirm_btn).performClick();
        Activity confirm = Host.follow(details);
        Host.settle();
        assertEquals(DiscountedRidesConfirmationPackageActivity.class, confirm.getClass());
        assertEquals("500.0 EGP", text(confirm.getWindow().getDecorView(), ViewIds.tv_grand_price));
        // The masked number shows that the default card is the one selected for payment.
        assertEquals("************1111", text(confirm.getWindow().getDecorView(), ViewIds.textView_paymentMethod));

        confirm.findViewById(ViewIds.confirm_btn).performClick();
        // With approvals off, the positive button is refused, a message dialog becomes the latest
        // dialog, and no activity starts.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The payment was declined", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        Host.server().approvePayments(true);
        // After approval is switched on, the positive button on the latest dialog leads to the
        // success screen with type 2. The balance becomes 500.0, matching the grand price shown
        // earlier.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(GFFSuccessViewActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(2, success.getIntExtra("type", 0));
        assertEquals(500.0, PrimeSubscriptionTest.get("customers/" + customer + "/Balance").get("balance").getAsDouble(), 0.001);
    }

    private static void pickOnMap(Activity steps, double lat, double lng) {
        try {
            // The fragment sits in the framework fragment manager, and its map is a private field
            // named map, so it is read by reflection.
            Object fragment = steps.getFragmentManager().findFragmentById(ViewIds.fragment_select_map);
            java.lang.reflect.Field field = fragment.getClass().getDeclaredField("map");
            field.setAccessible(true);
            ((com.google.android.gms.maps.GoogleMap) field.get(fragment)).performCameraDrag(new com.google.android.gms.maps.model.LatLng(lat, lng));
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of being silently skipped.
            throw new IllegalStateException(e);
        }
        Host.settle();
        // The next button is tapped twice, with a settle after each tap, to move past the map step
        // for the chosen point.
        steps.findViewById(ViewIds.dropOffNext).performClick();
        Host.settle();
        steps.findViewById(ViewIds.dropOffNext).performClick();
        Host.settle();
    }

    /** The date page's own Confirm (the last view of the page), tapped after the settle. */
    private static Fragment confirmDates(Activity steps, String tag) {
        Fragment page = (Fragment) steps.getFragmentManager().findFragmentByTag(tag);
        ViewGroup root = (ViewGroup) page.getView();
        // The page's last child is its Confirm view, so it is clicked by position rather than by
        // id.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Host.settle();
        return page;
    }

    private static void pickDay(Activity steps, int plusDays) {
        MaterialCalendarView calendar = steps.findViewById(ViewIds.fl_page_content).findViewById(ViewIds.calendar_view);
        // Day offsets are whole 86,400,000 ms days from now; for example, 6 adds 518,400,000 ms.
        // The long literal keeps the product from overflowing int.
        calendar.setSelectedDate(CalendarDay.from(new java.util.Date(System.currentTimeMillis() + plusDays * 86400000L)));
    }

    @Test
    public void airportDoorToDoorPackageIsBookedForTwoRoundTrips() {
        String customer = PrimeSubscriptionTest.newCustomerWithCards()[0];
        Activity details = openPackage(1);
        assertEquals(4, list(details, ViewIds.rv_d2d_packages).getAdapter().getItemCount());
        details.findViewById(ViewIds.confirm_btn).performClick();
        Activity steps = Host.follow(details);
        Host.settle();
        pickOnMap(steps, 27.40, 33.67);
        // The first point is refused with this toast; the second point is accepted, and the date
        // page then shows.
        assertEquals("Please select a location inside Cairo", ShadowToast.getTextOfLatestToast());
        pickOnMap(steps, 30.05, 31.22);
        assertEquals(View.VISIBLE, steps.findViewById(ViewIds.fl_page_content).getVisibility());
        // Confirm is pressed once before a day is picked and once after picking a day six days
        // ahead, which leads to the trip name label being set.
        confirmDates(steps, "gff_pickUp_date_time");
        pickDay(steps, 6);
        confirmDates(steps, "gff_pickUp_date_time");
        assertEquals("Hurghada round trip", ((TextView) steps.findViewById(ViewIds.tv_car_trip_name)).getText().toString());

        pickOnMap(steps, 27.40, 33.67);
        // Confirming the return page twice without a new day gives a toast that starts with The
        // return date. Picking a day four days ahead and confirming again then opens the
        // confirmation screen.
        confirmDates(steps, "gff_dropOff_date_time");
        confirmDates(steps, "gff_dropOff_date_time");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The return date"));
        pickDay(steps, 4);
        confirmDates(steps, "gff_dropOff_date_time");
        Activity confirm = Host.follow(steps);
        Host.settle();
        // The confirmation screen lists eight legs, while the server books two upcoming trips,
        // checked below.
        assertEquals(8, list(confirm, ViewIds.rv_trip_legs).getAdapter().getItemCount());
        assertEquals("************1111", text(confirm.getWindow().getDecorView(), ViewIds.textView_paymentMethod));
        String total = text(confirm.getWindow().getDecorView(), ViewIds.tv_grand_total_value);
        ((TextView) confirm.findViewById(ViewIds.et_comments)).setText("Two suitcases");
        confirm.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(GFFSuccessViewActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(1, success.getIntExtra("type", 0));
        // Upcoming trips for the new customer are read from the server's data array.
        com.google.gson.JsonArray booked = PrimeSubscriptionTest.get("trips/" + customer + "/gettrips?UpcommingOnly=true").getAsJsonArray("data");
        assertEquals(2, booked.size());
        double sum = 0;
        for (com.google.gson.JsonElement trip : booked) {
            assertEquals("Two suitcases", trip.getAsJsonObject().get("comments").getAsString());
            sum += trip.getAsJsonObject().get("total_price").getAsDouble();
        }
        // The total_price values of the booked trips are summed and formatted with %s EGP, and the
        // result must equal the grand total shown. For example, 1200.0 and 1300.0 give 2500.0 EGP.
        assertEquals(String.format("%s EGP", sum), total);
    }
}
