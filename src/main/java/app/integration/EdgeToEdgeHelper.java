/*
 * Lets an activity draw behind the system bars, then pads its content view by the system bar
 * insets so nothing sits under them, with an option to paint the status bar and content background
 * in one color. Both public methods act only on API level 35 (VANILLA_ICE_CREAM) and above; on
 * older releases they do nothing. Each installs an insets listener on android.R.id.content, and
 * its handler sets the padding and returns the insets unchanged.
 */
package app.integration;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class EdgeToEdgeHelper {
    public static void applyEdgeToEdgeInsets(Activity activity, boolean isLightStatusBar) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                Window window = activity.getWindow();
                // With decor fitting turned off, the window no longer pads for the bars itself, so
                // the listener below must add that padding.
                WindowCompat.setDecorFitsSystemWindows(window, false);

                // Get the root view (content view)
                View contentView = window.getDecorView().findViewById(android.R.id.content);

                // Get the InsetsController for the window
                WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(isLightStatusBar);

                // The listener runs on every insets dispatch, so the padding follows changes such
                // as rotation; it replaces any padding the content view had before.
                ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> applyWindowInsetsPadding(v, insets));
            }
        } catch (Exception ex) {
            Log.e("applyEdgeToEdgeInsets", "Exception=>" + ex.getMessage());
        }
    }

    public static void applyEdgeToEdgeInsetsWithColor(Activity activity, boolean isLightStatusBar, int backgroundColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                Window window = activity.getWindow();
                WindowCompat.setDecorFitsSystemWindows(window, false);

                // Set status bar color
                window.setStatusBarColor(backgroundColor);

                // Get the root view (content view)
                View contentView = window.getDecorView().findViewById(android.R.id.content);

                // Get the InsetsController for the window
                WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(isLightStatusBar);

                ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> applyInsetsPaddingAndColor(backgroundColor, v, insets));
                // Requests an insets pass right away, so the padding and color apply even if
                // insets were already dispatched before the listener was set.
                ViewCompat.requestApplyInsets(contentView);
            }
        } catch (Exception ex) {
            Log.e("applyEdgeToEdgeInsets", "Exception=>" + ex.getMessage());
        }
    }


    private static WindowInsetsCompat applyWindowInsetsPadding(View v, WindowInsetsCompat insets) {
        // Get the window insets
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Apply window insets to the view (padding)
        v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);

        // Returning the insets unconsumed lets child views still receive them.
        return insets;
    }

    private static WindowInsetsCompat applyInsetsPaddingAndColor(int color, View v, WindowInsetsCompat insets) {
        // Get the window insets
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Apply window insets to the view (padding)
        v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);

        // Apply background color
        v.setBackgroundColor(color);
        return insets;
    }
}
