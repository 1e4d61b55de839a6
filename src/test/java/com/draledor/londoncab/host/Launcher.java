/*
 * main turns the flags into system properties, starts the API server and runs the single run test
 * through JUnitCore, so the Robolectric runner builds the Android environment; it then prints
 * failure traces and exits with 0 or 1. run follows the chain of started activities until one
 * starts none, settling each before collect walks its visible view tree.
 */
package com.draledor.londoncab.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledor.londoncab.ui.splash.SplashScreenActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a device would: the stand-in API server, the Application, the launcher
 * activity, the splash's wait, then every activity the app starts, printing each screen's name and
 * visible texts. With --customer a signed-in customer is stored first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class Launcher {

    public static void main(String[] args) {
        for (String arg : args) {
            if (arg.equals("--customer")) {
                // Passed as a system property, which run() reads with Boolean.getBoolean.
                System.setProperty("launcher.customer", "true");
            }
        }
        // Started before JUnit runs the test, so the Application is created with the server's URL
        // already set.
        Host.server();
        Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Host.install();
        if (Boolean.getBoolean("launcher.customer")) {
            Host.storeCustomer();
        }
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        print(screen);
        Host.pass(Duration.ofSeconds(8));
        // Host.follow returns null when the current screen started nothing, which ends the walk.
        while ((screen = Host.follow(screen)) != null) {
            // Settling lets each screen's network answers fill its views before they are printed.
            Host.settle();
            print(screen);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        texts.forEach(text -> System.out.println("   " + text));
    }

    private static void collect(View view, List<String> texts) {
        // Returning here skips the whole subtree, since nothing inside a hidden view is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Texts are trimmed and their newlines flattened, so each prints on one line.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
