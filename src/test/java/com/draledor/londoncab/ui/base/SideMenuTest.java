/*
 * Checks the side menu of a drawer screen, using the settings screen as the host, after storing a
 * customer and setting a notification count. The RecyclerView is measured and laid out by hand so
 * its rows exist as children, then the header text, the badge and the item count are read. A
 * broadcast updates the badge, and opened taps a row or header view and reports which activity it
 * started.
 */
package com.draledor.londoncab.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.ui.account.account.EditProfileActivity;
import com.draledor.londoncab.ui.account.account.SettingsActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesActivity;
import com.draledor.londoncab.ui.notifications.NotificationsActivity;
import com.draledor.londoncab.ui.vouchers.VoucherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

/** The side menu of a drawer screen: header, badge, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SideMenuTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Returns the started class name, plus "?view_only=" and the int extra when present, e.g. the
     * vouchers row gives its class name followed by "?view_only=1".
     */
    private static String opened(BaseDrawerActivity screen, View tapped) {
        tapped.performClick();
        // getNextStartedActivity consumes the intent, so each call sees only the activity started
        // by its own tap.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("view_only") ? "?view_only=" + next.getIntExtra("view_only", 0) : "");
    }

    @Test
    public void headerShowsTheCustomerAndBadgeAndEachRowOpensItsScreen() {
        Host.install();
        Host.storeCustomer();
        // The count is set before the screen is built, so the header shows it on first bind.
        SharedData.setNotificationsCount(4);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(ViewIds.imageView_drawerIcon).performClick();
        RecyclerView menu = screen.findViewById(ViewIds.recyclerView_sideMenu);
        // RecyclerView creates child views only on layout, and the tall 6000-pixel height lets all
        // ten rows become children at once.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 6000);
        // The header is the adapter's first item, so it is child 0 once laid out.
        View header = menu.getChildAt(0);
        assertEquals("Mona Adel", ((TextView) header.findViewById(ViewIds.userNameTextView)).getText().toString());
        assertEquals("4", ((TextView) header.findViewById(ViewIds.textView_notificationsCount)).getText().toString());
        // The count of ten includes the header.
        assertEquals(10, menu.getAdapter().getItemCount());
        assertEquals("My Rides", ((TextView) menu.getChildAt(3).findViewById(ViewIds.textView_title)).getText().toString());

        SharedData.setNotificationsCount(5);
        // The "NotificationArrived" broadcast makes the menu rebind with the new count, and a
        // fresh layout is needed before the child shows it.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("NotificationArrived"));
        Host.settle();
        menu.layout(0, 0, 800, 6000);
        assertEquals("5", ((TextView) menu.getChildAt(0).findViewById(ViewIds.textView_notificationsCount)).getText().toString());

        assertEquals(MyRidesActivity.class.getName(), opened(screen, menu.getChildAt(3)));
        assertEquals(VoucherActivity.class.getName() + "?view_only=1", opened(screen, menu.getChildAt(6)));
        // Notifications, settings and profile are opened from views inside the header, not from
        // list rows.
        assertEquals(NotificationsActivity.class.getName(), opened(screen, header.findViewById(ViewIds.textView_notifications)));
        assertEquals(SettingsActivity.class.getName(), opened(screen, header.findViewById(ViewIds.textView_settings)));
        assertEquals(EditProfileActivity.class.getName(), opened(screen, header.findViewById(ViewIds.drawerMenuProfileDP)));
    }
}
