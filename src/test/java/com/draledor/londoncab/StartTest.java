/*
 * Starts the app from its splash activity and checks which screen follows: the phone number screen
 * on a fresh install, the map once a customer is stored. startFromLauncher installs the app,
 * builds the splash, moves the clock on and launches whatever activity the splash started.
 */
package com.draledor.londoncab;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.splash.SplashScreenActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class StartTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static Activity startFromLauncher() {
        Host.install();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Moves the main looper's clock by 8 s, so delayed work the splash posted within that time
        // runs.
        Host.pass(Duration.ofSeconds(8));
        return Host.follow(splash);
    }

    @Test
    public void freshInstallOpensThePhoneNumberScreen() {
        assertEquals(MobileActivity.class, startFromLauncher().getClass());
    }

    @Test
    public void storedCustomerOpensTheMap() {
        // Stored before the splash is built, so the customer is already in preferences when the
        // splash runs.
        Host.storeCustomer();
        assertEquals(MapActivity.class, startFromLauncher().getClass());
    }
}
