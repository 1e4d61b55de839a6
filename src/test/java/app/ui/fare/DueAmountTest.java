/*
 * Runs the due-amount flows under Robolectric with a stored customer whose id the seeded server
 * data ties to the debt. One test opens the home map, where the due dialog blocks booking, and
 * pays now. On a fresh map it then chooses to pay with the next trip and can book. The other test
 * confirms a booking and checks that the fare breakdown adds the due amount to the ride fare.
 */
package app.ui.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Karim owes 35 EGP (seed balance -35); the home map and the booking tell him so. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class DueAmountTest {

    /**
     * Used for the stored customer and, in the booking test, for the trip's customer id.
     */
    private static final String KARIM = "3c59dc04-8f71-4d2e-9b1a-2f6c7e0c1a02";

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void karimSignedIn() {
        Host.install();
        Customer karim = new Customer();
        karim.setCustomerID(KARIM);
        karim.setCustomerName("Karim Samir");
        karim.setMobile("00201109876543");
        PreferencesHandler.saveCustomer(karim);
        ConfirmAndWaitTest.images();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no fragment has that tag, and casting null is allowed.
     */
    private static DialogFragment dialog(Activity a, String tag) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void homeMapAsksToSettleThenLetsBookWithTheNextTrip() {
        Activity map = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        Host.settle();
        DialogFragment due = dialog(map, "customerDueAmountDialogFragment");
        // The debt is shown as a positive double, hence "35.0".
        assertEquals("You have a due amount of 35.0 EGP", text(due.requireView(), ViewIds.tv_due_amount));

        map.findViewById(ViewIds.dropOffNext).performClick();
        // The expected toast text ends in a space and must match exactly.
        assertEquals("You can't book trip ", ShadowToast.getTextOfLatestToast());

        due.requireView().findViewById(ViewIds.btn_pay_now).performClick();
        Host.settle();
        // The payment screen is looked up in the platform fragment manager, not the support one
        // used for the dialog.
        assertNotNull(map.getFragmentManager().findFragmentByTag("FinalizePaymentFragment"));

        // Clears earlier toasts so the final check only sees what the second map shows.
        ShadowToast.reset();
        // A fresh map asks again; this time the due amount goes with the next trip.
        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        Host.settle();
        dialog(again, "customerDueAmountDialogFragment").requireView().findViewById(ViewIds.btn_pay_with_trip).performClick();
        Host.settle();
        assertNull(dialog(again, "customerDueAmountDialogFragment"));
        again.findViewById(ViewIds.dropOffNext).performClick();
        // Passes whether a different toast or none at all was shown.
        assertTrue(!"You can't book trip ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bookingShowsDueFareAndTheirSum() {
        Trip trip = ConfirmAndWaitTest.newBooking(false);
        // The trip is assigned to the customer who owes, so confirming brings up the breakdown
        // dialog.
        trip.setCustomerId(KARIM);
        Activity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class).putExtra("Trip", trip));
        Host.settle();
        details.findViewById(ViewIds.button_confirm).performClick();
        Host.settle();

        View breakdown = dialog(details, "rideFareWithDueAmountDialogFragment").requireView();
        assertEquals("35.0 EGP", text(breakdown, ViewIds.tv_due_amount_value));
        // The fare is read back from the dialog by stripping the " EGP" suffix.
        double fare = Double.parseDouble(text(breakdown, ViewIds.tv_ride_fare_value).replace(" EGP", ""));
        assertTrue(fare > 0);
        // 35 + fare is a double, so a fare of 48.5 expects "83.5 EGP" and a fare of 50.0 expects
        // "85.0 EGP".
        assertEquals((35 + fare) + " EGP", text(breakdown, ViewIds.tv_total_value));
    }
}
