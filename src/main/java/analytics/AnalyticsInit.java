/*
 * Logs the start of an analytics session, sends a notification_received event to AnalyticsTracker,
 * and writes a notification under the signed-in customer's node in Firebase Realtime Database. The
 * write needs a saved customer with an id; without one, recordNotification returns without writing
 * anything.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

import com.draledor.londoncab.model.beans.Notification;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import app.integration.AnalyticsTracker;

/**
 * Start of the analytics session, and the record of marketing pushes: a kept push is written to the
 * customer's notification list (customers/notifications/{customer id}) that the notifications screen reads.
 */
public class AnalyticsInit {

    public static void init() {
        Log.d("AnalyticsInit", "analytics session started");
    }

    public static void recordNotification(Notification notification) {
        Customer customer = PreferencesHandler.loadCustomer();
        if (customer == null || customer.getCustomerID() == null) {
            return;
        }
        // The key is the notification's id, or its timestamp as text when it has no id. A later
        // notification with the same key overwrites the earlier one. updateChildren only sets this
        // one key and leaves the customer's other entries in place.
        String key = notification.getId() != null ? notification.getId() : String.valueOf(notification.getTimeStamp());
        Map<String, Object> entry = new HashMap<>();
        entry.put(key, notification.toMap());
        FirebaseDatabase.getInstance().getReference("customers/notifications")
                .child(customer.getCustomerID()).updateChildren(entry);
    }

    public static void trackNotification(Notification notification) {
        // Only the title and the numeric type go with the event.
        Bundle params = new Bundle();
        params.putString("title", notification.getTitle());
        params.putInt("type", notification.getType());
        AnalyticsTracker.trackEvent("notification_received", params);
    }
}
