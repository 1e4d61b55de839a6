/*
 * Robolectric test that the customer location tracker writes a location fix to the server record
 * for Host.CUSTOMER_ID, and that no later fix changes it. The static instance fields of both
 * singletons are reset first, and both providers are enabled on the shadow location manager. Fixes
 * are then fed in one at a time with Host.settle() after each, and the record's "_location" value
 * is compared before and after.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.draledor.londoncab.App;
import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import app.integration.LocationHelper;

/** The signed-in customer's position is reported once a fix is precise enough. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class CustomerLocationTrackerTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** The app's singletons outlive Robolectric's per-test application; start them afresh. */
    private static void freshSingletons() throws ReflectiveOperationException {
        // Sets the private static field named "instance" to null in both classes by reflection;
        // the test fails with NoSuchFieldException if either class lacks that field.
        for (Class<?> c : new Class<?>[] {CustomerLocationTracker.class, LocationHelper.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static Location fix(String provider, double lat, double lng, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // Each fix is stamped with the current time.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static JsonElement reported() {
        return Host.server().record(Host.CUSTOMER_ID).get("_location");
    }

    @Test
    public void preciseEnoughFixIsPostedOnce() throws ReflectiveOperationException {
        freshSingletons();
        Host.install();
        Host.storeCustomer();
        Context app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // String.valueOf turns a missing value into "null", so the comparisons work whether or not
        // a location was reported before.
        String before = String.valueOf(reported());

        App.getInstance().startLocationTracking();
        // A GPS fix with 120 m accuracy is expected to leave the record unchanged.
        gps.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.0601, 31.2201, 120));
        Host.settle();
        assertEquals(before, String.valueOf(reported()));

        // A network fix with 800 m accuracy is expected to be posted, with both coordinates
        // appearing in the record's text.
        gps.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.0502, 31.2403, 800));
        Host.settle();
        String posted = String.valueOf(reported());
        assertTrue(posted, posted.contains("30.0502") && posted.contains("31.2403"));

        // Reported: the tracker stopped listening, so later fixes are not sent.
        gps.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.0703, 31.2104, 10));
        Host.settle();
        // Even a 10 m GPS fix after that leaves the posted value as it was.
        assertEquals(posted, String.valueOf(reported()));
    }
}
