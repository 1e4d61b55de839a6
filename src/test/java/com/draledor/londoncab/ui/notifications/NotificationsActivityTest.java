/*
 * A Robolectric test of NotificationsActivity over the JSON tree the server keeps at
 * /firebase/customers/notifications/<id>.json. tree() writes entries there before the screen opens
 * and reads them back afterwards, so the test checks both what the screen shows and what it
 * changed on the server.
 */
package com.draledor.londoncab.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.resources2.ViewIds;

/** The notification centre over the database stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class NotificationsActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * method is the HTTP verb; body is null for reads.
     */
    private static JsonElement tree(String method, String customerId, String body) {
        return Host.raw(method, "/firebase/customers/notifications/" + customerId + ".json", body);
    }

    /**
     * timeStamp is now minus age in milliseconds, so an age of 60_000 dates the entry one minute
     * back. The title and the message are both set to message, and every entry starts unseen.
     */
    private static String entry(int type, String message, long age, int id, String ticket) {
        return "{\"type\":" + type + ",\"title\":\"" + message + "\",\"message\":\"" + message + "\",\"seen\":false,"
                + "\"timeStamp\":" + (System.currentTimeMillis() - age) + ",\"NotificationId\":" + id
                + ",\"Expiry\":30,\"ticketID\":\"" + ticket + "\",\"ImageURL\":\"\"}";
    }

    @Test
    public void listOpenMarkSeenAndClearAll() throws Exception {
        Host.install();
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        int id = 10000;
        tree("PUT", customer.getCustomerID(), "{\"offer\":" + entry(1, "Weekend offer", 60_000, id, "")
                + ",\"ride\":" + entry(2, "Your driver arrived", 120_000, id + 1, "70001")
                + ",\"old\":" + entry(1, "Last month", 40L * 86_400_000, id + 2, "") + "}");
        SharedData.setNotificationsCount(3);

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        Host.settle();
        // Opening the screen resets the unread count from 3 to 0.
        assertEquals(0, SharedData.getNotificationsCount());
        RecyclerView list = screen.findViewById(ViewIds.listNotification);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only two rows appear, and the 40-day-old entry is also removed from the server.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(tree("GET", customer.getCustomerID(), null).getAsJsonObject().has("old"));

        // Rows run newest first, so child 0 is the offer. Tapping it shows NotificationDialog and
        // writes seen=true back to the tree.
        list.getChildAt(0).performClick();
        Host.settle();
        NotificationDialog dialog = (NotificationDialog) screen.getSupportFragmentManager().findFragmentByTag("NotificationDialog");
        assertNotNull(dialog);
        JsonObject offer = tree("GET", customer.getCustomerID(), null).getAsJsonObject().getAsJsonObject("offer");
        assertTrue(offer.get("seen").getAsBoolean());

        // The ride entry carries ticket 70001, so tapping it opens BookingDetailsActivity with
        // that TicketId.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("70001", details.getStringExtra("TicketId"));

        // Delete asks for confirmation. Its positive button clears the whole tree, which then
        // reads as JSON null, and the screen shows its empty message.
        shadowOf(screen).clickMenuItem(ViewIds.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(tree("GET", customer.getCustomerID(), null).isJsonNull());
        assertEquals("You have no notifications", ((TextView) screen.findViewById(ViewIds.textView_message)).getText().toString());
    }
}
