/*
 * Drives the booking details screen under Robolectric. It ticks the compound box and fills the
 * comments sheet that opens, and checks that a missing building number keeps the sheet up. It then
 * confirms the booking and reads the stored trip back to see that the typed fields were saved with
 * it.
 */
package app.booking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

import static org.robolectric.Shadows.shadowOf;

/** The address comments sheet fills the booking's comments and compound details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class AddressCommentsTest {

    /**
     * Runs once before any test in the class, ahead of every launch.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View sheet, int id, String text) {
        ((EditText) sheet.findViewById(id)).setText(text);
    }

    @Test
    public void compoundDetailsGoWithTheBooking() {
        // Setup runs in order: a fresh install, then a stored customer, then the test images, all
        // before the launch.
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
        // A new booking from ConfirmAndWaitTest is passed in as the "Trip" extra.
        Activity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class)
                .putExtra("Trip", ConfirmAndWaitTest.newBooking(false)));
        Host.settle();

        // Ticking the compound box opens the sheet under the tag commentsBottomSheet.
        Host.tap(details.findViewById(ViewIds.cb_isCompound));
        Host.settle();
        AddressCommentsDialog sheet = (AddressCommentsDialog) ((FragmentActivity) details).getSupportFragmentManager()
                .findFragmentByTag("commentsBottomSheet");
        View form = sheet.requireView();
        assertEquals(View.VISIBLE, form.findViewById(ViewIds.ll_compound_info).getVisibility());
        type(form, ViewIds.editText_address, "Villa 12, Palm Hills");
        type(form, ViewIds.etOwnerName, "Mona Adel");
        // Address and owner name alone are not enough: the confirm is refused with a toast and the
        // sheet stays added.
        form.findViewById(ViewIds.btnConfirm).performClick();
        Host.settle();
        assertEquals("Please enter building number", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isAdded());

        type(form, ViewIds.etBuildingNumber, "12");
        type(form, ViewIds.etGateNumber, "3");
        form.findViewById(ViewIds.btnConfirm).performClick();
        Host.settle();
        // With the building and gate numbers filled, confirming closes the sheet and the address
        // shows in the details screen's comments.
        assertNull(((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag("commentsBottomSheet"));
        assertTrue(((CheckBox) details.findViewById(ViewIds.cb_isCompound)).isChecked());
        assertTrue(((TextView) details.findViewById(ViewIds.textView_customerComments)).getText().toString().contains("Palm Hills"));

        details.findViewById(ViewIds.button_confirm).performClick();
        Host.settle();
        // The next started activity carries the booking's TicketId, which is used to fetch the
        // trip as stored.
        Trip booked = ConfirmAndWaitTest.stored(shadowOf(details).getNextStartedActivity().getStringExtra("TicketId"));
        assertEquals("Villa 12, Palm Hills", booked.getComments());
        assertEquals("12", booked.getBuildingNumber());
        assertEquals("3", booked.getGateNumber());
    }
}
