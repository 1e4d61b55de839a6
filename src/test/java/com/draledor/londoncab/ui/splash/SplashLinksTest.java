/*
 * Robolectric tests of how the splash screen starts: what the customer check endpoint holds after
 * the app starts with a stored customer, which screens a view link opens, and how text shared into
 * the splash is looked up. Each test calls Host.install() first. The shared-text tests go through
 * startShared, which builds the splash with an ACTION_SEND intent and settles before returning. In
 * those two tests GeocoderFindingNothing replaces Android's Geocoder and records in a static field
 * which thread called it.
 */
package com.draledor.londoncab.ui.splash;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;

import com.draledor.londoncab.App;
import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.vouchers.VoucherActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.integration.AppConstants;

/** Jobs 1 and 20: what the start reports for a stored customer, and a link the splash is opened with. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SplashLinksTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void theStartOfAStoredCustomerReportsTheAppInfo() throws Exception {
        Host.install();
        Customer customer = LoginActivityTest.registered();
        // The customer is saved before App.onCreate is called again on the next line, so that call
        // runs with a stored customer.
        PreferencesHandler.saveCustomer(customer);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        Host.settle();
        // Reads the check endpoint for the customer's mobile number directly over HTTP and takes
        // its "data" object, e.g. url + "/API.V4/api/v1.0/customers/<mobile>/check".
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("Android", stored.get("device_type").getAsString());
        // get returns null for a missing key and getAsString throws on a JSON null, so this line
        // fails whenever the token is absent.
        assertNotNull(stored.get("device_Token").getAsString());
    }

    @Test
    public void aLinkOpensTheMapThenTheScreenItNames() {
        Host.install();
        Host.storeCustomer();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/open/Voucher?Coordinates=30.04,31.23&homeRedirectPage=2"));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get();
        // Host.pass is given eight seconds before the started activities are read.
        Host.pass(Duration.ofSeconds(8));
        java.util.Map<String, Intent> opened = new java.util.HashMap<>();
        // Drains every started intent into a map keyed by class name, so two starts of the same
        // screen count once and a size of 2 means exactly two distinct screens.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) opened.put(i.getComponent().getClassName(), i);
        assertEquals(2, opened.size());
        Intent map = opened.get(MapActivity.class.getName());
        // The Coordinates and homeRedirectPage values from the link's query string must reach the
        // map screen as string extras: "30.04,31.23" and "2".
        assertEquals("30.04,31.23", map.getStringExtra("Coordinates"));
        assertEquals("2", map.getStringExtra(AppConstants.homeRedirectPageKey));
        assertNotNull(opened.get(VoucherActivity.class.getName()));
    }

    /** A geocoder that finds no place by the shared text, noting whether the main thread asked it. */
    @Implements(Geocoder.class)
    public static class GeocoderFindingNothing {
        /**
         * Stays null until the shadow is called, so the FALSE check below also fails when the
         * geocoder is never asked.
         */
        static Boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            askedOnMainThread = Looper.getMainLooper().isCurrentThread();
            // An empty list stands for a lookup that found nothing.
            return new ArrayList<>();
        }
    }

    private static SplashScreenActivity startShared(String text) {
        Host.install();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, share).setup().get();
        Host.settle();
        return splash;
    }

    @Test
    @Config(shadows = GeocoderFindingNothing.class)
    public void aSharedTextIsLookedUpOffTheMainThread() {
        startShared("Cairo Tower");
        assertEquals(Boolean.FALSE, GeocoderFindingNothing.askedOnMainThread);
    }

    @Test
    @Config(shadows = GeocoderFindingNothing.class)
    public void aSharedPlaceWhoseCoordinatesEndTheLinkIsTakenAsTheLocation() {
        // Cleared first, so a value left in this static field by an earlier test can't satisfy the
        // assertions.
        AppConstants.selectedLocationInfo = null;
        SplashScreenActivity splash = startShared("Cairo Tower\n" + Host.server().url() + "/maps/cairo-tower");
        // Calls the web view client's onPageFinished directly with a map place address whose '@'
        // part reads 30.0459,31.2243,17z; the first two numbers are expected to end up in
        // selectedLocationInfo.
        shadowOf(splash.webView).getWebViewClient().onPageFinished(splash.webView,
                "https://www.google.com/maps/place/Cairo+Tower/@30.0459,31.2243,17z");
        // The stored value is split on commas, and only its first two fields are checked, each
        // within 1e-4.
        String[] location = AppConstants.selectedLocationInfo.split(",");
        assertEquals(30.0459, Double.parseDouble(location[0]), 1e-4);
        assertEquals(31.2243, Double.parseDouble(location[1]), 1e-4);
    }
}
