/*
 * Robolectric test that the success page shows the text it is given, and that both its home button
 * and a back press start the map screen with FLAG_ACTIVITY_CLEAR_TASK set.
 */
package com.draledor.londoncab.ui.success;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

/** The success page shows its text; home and back both go to the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SuccessViewActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so two calls check two
     * separate starts.
     */
    private static void assertMapOnTop(SuccessViewActivity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // Tests the single flag bit with a mask, so other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void showsItsTextAndGoesHome() {
        Host.install();
        Host.storeCustomer();
        // The page reads its message from the "extra_txt" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessViewActivity.class)
                .putExtra("extra_txt", "Thank you for rating your ride");
        SuccessViewActivity page = Robolectric.buildActivity(SuccessViewActivity.class, intent).setup().get();
        assertEquals("Thank you for rating your ride", ((TextView) page.findViewById(ViewIds.bookingCanceledText)).getText().toString());
        page.findViewById(ViewIds.back_home_btn).performClick();
        assertMapOnTop(page);
        // onBackPressed is called directly after the home click and must start the map a second
        // time.
        page.onBackPressed();
        assertMapOnTop(page);
    }
}
