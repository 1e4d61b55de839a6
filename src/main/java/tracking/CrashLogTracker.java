package tracking;

import android.util.Log;

import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;

/**
 * Tags crash logs with the stored customer's id. No crash-reporting service is served here, so
 * the id goes to the log.
 */
public final class CrashLogTracker {

    private CrashLogTracker() {
    }

    public static void updateCustomerId() {
        Customer customer = PreferencesHandler.loadCustomer();
        Log.i("CrashLogTracker", "customer id: " + (customer != null ? customer.getCustomerID() : null));
    }
}
