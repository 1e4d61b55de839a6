/*
 * Drives the help screen under Robolectric against the shared test host. It taps the FAQs and
 * Conversations entries and checks that neither starts an Android activity. It then opens the
 * call-us bottom sheet by its fragment tag and checks that the sheet's call button fires a dial
 * intent. Host.install and Host.storeCustomer run before the activity is built, and Host.settle
 * runs after each tap so the sheet and the intent exist before they are read.
 */
package com.draledor.londoncab.ui.contactus;

import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

/** The help screen's call-us sheet dials the hotline; FAQs and chat go to the chat SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class FreshChatFaqsActivityTest {

    @BeforeClass
    public static void servers() {
        // Starts the host's server once, before any test in the class.
        Host.server();
    }

    @Test
    public void callUsDialsTheHotline() {
        Host.install();
        Host.storeCustomer();
        FreshChatFaqsActivity help = Robolectric.buildActivity(FreshChatFaqsActivity.class).setup().get();
        assertTrue(tapText(help.getWindow().getDecorView(), "FAQs"));
        assertTrue(tapText(help.getWindow().getDecorView(), "Conversations"));
        // Neither tap above may leave a started activity; only the sheet's call button below is
        // expected to start one.
        assertNull(shadowOf(help).getNextStartedActivity());

        assertTrue(tapText(help.getWindow().getDecorView(), "Call us"));
        Host.settle();
        // The sheet is found by the tag it was shown under; a null here means the tap did not add
        // it.
        DialogFragment sheet = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("CallUSBottomSheet");
        assertNotNull(sheet);
        sheet.getDialog().findViewById(ViewIds.call_btn).performClick();
        Host.settle();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+200000000000", call.getDataString());
    }
}
