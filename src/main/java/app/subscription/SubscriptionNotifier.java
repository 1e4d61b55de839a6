/*
 * Fetches the customer's subscription and announces it to the app through a local broadcast.
 * checkSubscription starts the request. When the data source calls back and the callback has not
 * been cancelled, the result goes through dispatchSubscription to broadcastSubscription, which
 * packs the package title and status code into an intent. Exceptions at either stage are logged,
 * not thrown.
 */
package app.subscription;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.lcprime.CustomerSubscription;
import com.draledor.londoncab.model.source.LCPrimeDataSource;

public class SubscriptionNotifier {

    private final Context context;

    public SubscriptionNotifier(Context context) {
        this.context = context;
    }

    public void checkSubscription() {
        try {
            new LCPrimeDataSource()
                    .getCustomerSubscription(new DataCallback() {
                        @Override
                        public void onComplete(Result result) {
                            // Once cancel has run, later completions are ignored and nothing is
                            // broadcast.
                            if (!cancelled) {
                                CustomerSubscription customerSubscription = null;
                                // A null or unsuccessful result still leads to a broadcast,
                                // carrying a null title and status 0.
                                if (result != null && result.isSuccessful()) {
                                    customerSubscription = (CustomerSubscription) result.getData();
                                }
                                dispatchSubscription(SubscriptionNotifier.this, customerSubscription);
                            }
                        }

                        boolean cancelled = false;

                        @Override
                        public void cancel() {
                            cancelled = true;
                        }
                    });
        } catch (Exception exc) {
            // Catches exceptions that escape constructing the data source or the
            // getCustomerSubscription call itself.
            Log.e("UserSubscriptionUtil", "checkCustomerSubscription Exception : " + exc.getMessage());
        }
    }

    static void dispatchSubscription(SubscriptionNotifier subscriptionNotifier, CustomerSubscription map) {
        subscriptionNotifier.broadcastSubscription(map);
    }

    private void broadcastSubscription(CustomerSubscription customerSubscription) {
        String customerSubscriptionTitle = null;
        int statusCode = 0;
        try {
            // Without a context there is no broadcast manager to send through, so nothing is sent.
            if (context == null) {
                return;
            }
            if (customerSubscription != null && customerSubscription.getSubscriptionPackage() != null) {
                customerSubscriptionTitle = customerSubscription.getSubscriptionPackage().getTitle();
                // The status is read only when the package is present. A subscription with a
                // package but no status broadcasts the title with status 0. One with a status but
                // no package broadcasts null and 0.
                if (customerSubscription.getSubscriptionStatus() != null) {
                    statusCode = customerSubscription.getSubscriptionStatus().getCode();
                }
            }
            Intent intent = new Intent("prime_subscription_added");
            intent.putExtra("customer_subscription", customerSubscriptionTitle);
            intent.putExtra("customer_subscription_status", statusCode);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception exception) {
            Log.e("UserSubscriptionUtil", "notifyDataListener Exception : " + exception.getMessage());
        }
    }
}
