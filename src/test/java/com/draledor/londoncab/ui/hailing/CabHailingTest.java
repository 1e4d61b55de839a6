/*
 * Shakes a Robolectric accelerometer on the map screen and checks that cab hailing opens and
 * reports the cabs nearby. Before launching MapActivity, the test clears the LocationHelper
 * singleton, seeds a last known GPS fix and registers an accelerometer. It then sends timed sensor
 * events: a weak tilt and strong jolts spread seconds apart start nothing, while four strong jolts
 * 100 ms apart start CabHailingActivity and leave no sensor listeners.
 */
package com.draledor.londoncab.ui.hailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.resources2.ViewIds;

/** Shaking the phone on the map opens cab hailing, which counts the cabs around. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class CabHailingTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static void jolt(ShadowSensorManager sensors, Sensor accelerometer, long millis, float strength) {
        // Sensor timestamps are in nanoseconds, so 5100 ms becomes 5,100,000,000 ns. The strength
        // goes on x, with a gravity-sized 9.8 on y.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(millis * 1_000_000L).setValues(new float[] {strength, 9.8f, 0f}).build());
    }

    @Test
    public void shakeOnTheMapHailsTheCabsAround() throws ReflectiveOperationException {
        // The app's location singleton outlives Robolectric's per-test application.
        java.lang.reflect.Field helper = app.integration.LocationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The field is static, so it is set with a null target.
        helper.set(null, null);
        Host.install();
        Host.storeCustomer();
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0444);
        here.setLongitude(31.2357);
        here.setAccuracy(10);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        Activity map = Host.launch(new Intent(app, MapActivity.class));
        Host.settle();
        // Clears whatever the launch started, so the check below sees only what the jolts start.
        shadowOf(map).clearNextStartedActivities();

        // A gentle tilt and three jolts spread over two seconds are no shake.
        jolt(sensors, accelerometer, 0, 2f);
        // Strong jolts at 0, 1000 and 2000 ms are too far apart to count as a shake.
        for (int i = 0; i < 3; i++) jolt(sensors, accelerometer, 1000L * i, 15f);
        assertNull(shadowOf(map).getNextStartedActivity());

        // Four strong jolts at 5000, 5100, 5200 and 5300 ms form the shake.
        for (int i = 0; i < 4; i++) jolt(sensors, accelerometer, 5000 + 100L * i, 15f);
        Activity hailing = Host.follow(map);
        assertEquals(CabHailingActivity.class, hailing.getClass());
        // An empty listener list shows that the map stopped listening to the sensor once hailing
        // opened.
        assertTrue(sensors.getListeners().isEmpty());

        Host.settle();
        String status = ((TextView) hailing.findViewById(ViewIds.textView_message)).getText().toString();
        // The status must read like 3 cabs near you, the nearest 4 min away; the pattern cabs?
        // accepts both cab and cabs.
        assertTrue(status, status.matches("\\d+ cabs? near you, the nearest \\d+ min away"));
    }
}
