package com.draledor.londoncab.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.network.ServiceGenerator;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import stubs.server.ApiServer;

/**
 * Plays the device and the servers for the app under Robolectric: the stand-in API server on a
 * loopback port with londoncab.api.url pointing at it, the permissions the app asks for granted,
 * the looper's clock moved on, and the activities the app starts followed.
 */
public final class Host {

    /** Mona, a customer of the stand-in server's seed data. */
    public static final String CUSTOMER_ID = "8f14e45f-ceea-467f-a0e6-6f8a4e0c1a01";
    public static final String CUSTOMER_MOBILE = "00201001234567";

    private static final Pattern WORKERS =
            Pattern.compile("OkHttp Dispatcher|firebase-database|AsyncTask #|pool-|Picasso-|glide-|DefaultDispatcher-");

    private static ApiServer server;

    private Host() {
    }

    /** Starts the stand-in server once per run; call before the Application is created. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("londoncab.api.url", server.url());
            // As on a device: Retrofit then hands its callbacks to the main thread.
            System.setProperty("java.vm.name", "Dalvik");
        }
        return server;
    }

    /**
     * The installed, signed app with the permissions it asks for granted, and the content provider its
     * merged manifest would start (Picasso's, which Picasso.get() takes its context from).
     */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        // a device in Egypt, as the server's dates are Cairo's
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Africa/Cairo"));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("Africa/Cairo"));
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a1b2c3d")};
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.POST_NOTIFICATIONS);
        // a phone is in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The stand-in server's answer to a call made straight over HTTP (path from the server's root). */
    public static JsonElement raw(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a customer as the app does after signing in. */
    public static Customer storeCustomer() {
        Customer customer = new Customer();
        customer.setCustomerID(CUSTOMER_ID);
        customer.setUserId("U-1001");
        customer.setCustomerName("Mona Adel");
        customer.setMobile(CUSTOMER_MOBILE);
        customer.setEmail("mona@example.com");
        PreferencesHandler.saveCustomer(customer);
        return customer;
    }

    /** Lets the main looper's clock pass, running what falls due. */
    public static void pass(Duration time) {
        ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs what the app's answers post to the main thread until no call is in flight and the looper stays idle, or 30 s. */
    public static void settle() {
        long end = System.nanoTime() + 30_000_000_000L;
        for (int quiet = 0; quiet < 10 && System.nanoTime() < end; ) {
            ShadowLooper.idleMainLooper();
            quiet = working() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Whether a call is in flight: the shared clients' dispatchers count theirs; another client's
     * OkHttp thread bears its call's URL as its name; the app's other workers run only while busy.
     */
    public static boolean working() {
        try {
            for (Field f : ServiceGenerator.class.getDeclaredFields()) {
                f.setAccessible(true);
                Object client = f.get(null);
                if (client instanceof Retrofit && ((OkHttpClient) ((Retrofit) client).callFactory()).dispatcher().runningCallsCount() > 0) {
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (name.startsWith("OkHttp http") || t.getState() == Thread.State.RUNNABLE && WORKERS.matcher(name).lookingAt()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view as a user can: only when it and every parent are shown and it is enabled. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) throw new AssertionError("Not shown: " + view);
        }
        if (!view.isEnabled()) throw new AssertionError("Disabled: " + view);
        view.performClick();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the given one started, launched; null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }
}
