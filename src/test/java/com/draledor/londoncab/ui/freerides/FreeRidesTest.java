/*
 * Checks the free-rides screen against the test host. The referral code loaded from the server
 * appears on a button, and tapping that button copies the code to the clipboard and shows a toast.
 * The share entry starts a wrapper intent, and the inner intent's text must end with the code.
 */
package com.draledor.londoncab.ui.freerides;

import static com.draledor.londoncab.ui.chooselocations.map.BookingMapTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;

import app.resources2.ViewIds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class FreeRidesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void theReferralCodeIsShownCopiedAndShared() {
        // The device setup from MyRidesTest runs before launch, and settle lets the screen's load
        // finish before the button text is read.
        MyRidesTest.device();
        FreeRidesActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FreeRidesActivity.class));
        MyRidesTest.settle();
        Button code = a.findViewById(ViewIds.button_code);
        assertEquals("MONA10", code.getText().toString());
        code.performClick();
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must hold exactly the code shown, not a longer sentence.
        assertEquals("MONA10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(tapText(a.getWindow().getDecorView(), "Share your code"));
        // The started activity wraps the real share intent in EXTRA_INTENT, so the text is read
        // from that inner intent.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("with the code MONA10"));
    }
}
