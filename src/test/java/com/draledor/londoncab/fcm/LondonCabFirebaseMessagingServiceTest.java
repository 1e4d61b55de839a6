/*
 * Feeds pushes and token refreshes to the app's messaging service as started commands and checks
 * what each leaves behind: the notification badge count, local broadcasts, EventBus ride events,
 * shown notifications and what they open, a marketing message written to the customer's inbox on
 * the server, and the token stored on the server. deliver builds the service with the intent and
 * settles the main looper and network calls before any assertion. Tests that need a signed-in
 * customer store one through PreferencesHandler first.
 */
package com.draledor.londoncab.fcm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import events.TicketStatusEvent;

/** Pushes and new tokens reaching the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class LondonCabFirebaseMessagingServiceTest {

    @BeforeClass
    public static void servers() {
        // Must run before the Application exists so the app's API URL points at this server.
        Host.server();
    }

    private static void deliver(Intent push) {
        // startCommand hands the intent to the service the way the system starts it, with flags 0
        // and start id 1.
        Robolectric.buildService(LondonCabFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Host.settle();
    }

    public static class Rides {
        /**
         * Collected in arrival order; the test reads the first.
         */
        final List<TicketStatusEvent> events = new ArrayList<>();

        @Subscribe
        public void on(TicketStatusEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aRideStatusPushRaisesTheBadgeAndTellsTheScreensAndTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // An array, so the anonymous receiver can increment a count that the test then reads.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("NotificationArrived"));
        Rides rides = new Rides();
        EventBus.getDefault().register(rides);
        // Starting from 2 makes the expected 3 show exactly one increment for the push.
        SharedData.setNotificationsCount(2);

        deliver(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "fcm")
                .putExtra("TicketId", "70042").putExtra("TicketStatusId", "S-7").putExtra("TicketStatusName", "Driver arrived"));
        // Unregistered before the assertions, so a failure does not leave the collector on the
        // shared default bus.
        EventBus.getDefault().unregister(rides);

        assertEquals(3, SharedData.getNotificationsCount());
        assertEquals(1, broadcasts[0]);
        assertEquals("70042", rides.events.get(0).getTicketId());
        assertEquals("Driver arrived", rides.events.get(0).getStatusName());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("admin_channel", shown.get(0).getChannelId());
        // The notification's PendingIntent is unwrapped to the Intent it would start, which must
        // be the ride's details screen with its TicketId.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BookingDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("70042", opens.getStringExtra("TicketId"));
    }

    @Test
    public void aSecondRidePushOpensItsOwnRide() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "fcm").putExtra("TicketId", "70042"));
        deliver(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "fcm").putExtra("TicketId", "70043"));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two ride pushes leave a single notification, and it opens the later ride 70043.
        assertEquals(1, shown.size());
        assertEquals("70043", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("TicketId"));
    }

    @Test
    public void anAdminPushShowsItsTitleAndText() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "fcm")
                .putExtra("title", "Airport rides").putExtra("body", "A flat fare to Cairo airport"));

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Airport rides", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("A flat fare to Cairo airport", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aMarketingPushIsKeptInTheInboxForTheDaysItWasSentFor() throws Exception {
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        // Seconds since the epoch, as sent_epoch_time carries them; inbox_expiry below is in
        // milliseconds.
        long sent = System.currentTimeMillis() / 1000;
        // inbox_expiry is three days after sending, in ms: with sent = 1,000,000 it is (1,000,000
        // + 259,200) × 1000 = 1,259,200,000, and the stored Expiry is expected as 3 days.
        deliver(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("push_from", "moengage")
                .putExtra("gcm_title", "Weekend offer").putExtra("gcm_alert", "20% off")
                .putExtra("moe_cid_attr", "{\"sent_epoch_time\":\"" + sent + "\"}")
                .putExtra("inbox_expiry", String.valueOf((sent + 3 * 86_400) * 1000)));

        // Reads the customer's inbox node straight from the server over HTTP; its entries are
        // keyed by an id the test does not know, so the first value is taken.
        JsonObject inbox = Host.raw("GET", "/firebase/customers/notifications/" + customer.getCustomerID() + ".json", null).getAsJsonObject();
        assertEquals(1, inbox.size());
        JsonObject offer = inbox.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Weekend offer", offer.get("title").getAsString());
        assertEquals(3, offer.get("Expiry").getAsInt());
    }

    @Test
    public void aNewTokenIsSentWithTheAppInfo() throws Exception {
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        // Tying the token to the mobile number lets the assertion match it against this customer's
        // record.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-" + customer.getMobile()));
        // Fetches the customer's check record directly and takes its data object.
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("token-" + customer.getMobile(), stored.get("device_Token").getAsString());
        assertEquals("Android", stored.get("device_type").getAsString());
        // Only presence is checked, not a particular version.
        assertNotNull(stored.get("app_version"));
    }
}
