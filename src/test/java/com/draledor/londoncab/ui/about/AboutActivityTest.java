/*
 * Opens the about screen with a stored customer and checks its list: five rows, with the second
 * labelled Privacy. Clicking a row must start WebViewActivity with that row's title and the page
 * it loads.
 */
package com.draledor.londoncab.ui.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.web.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

/** Each Terms & Policies row opens its page in the web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class AboutActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Clicks the row, follows the activity it started, and returns the Title extra joined by " ->
     * " to the web view's last loaded URL, so a single string carries both.
     */
    private static String open(AboutActivity about, ListView rows, int position) {
        shadowOf(rows).performItemClick(position);
        WebViewActivity web = (WebViewActivity) Host.follow(about);
        return web.getIntent().getStringExtra("Title") + " -> "
                + shadowOf((WebView) web.findViewById(ViewIds.webview1)).getLastLoadedUrl();
    }

    @Test
    public void rowsOpenTheirPages() {
        // The install and a stored customer are in place before the screen is built.
        Host.install();
        Host.storeCustomer();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView rows = about.findViewById(ViewIds.listView_about);
        assertEquals(5, rows.getAdapter().getCount());
        // Row 1 is inflated through the adapter so its text view can be read directly.
        TextView privacyRow = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(ViewIds.tv_about);
        assertEquals("Privacy", privacyRow.getText().toString());
        assertEquals("Privacy -> https://dispatching.cabservice.example/mobileapppublicpages/privacy.html", open(about, rows, 1));
        assertEquals("Acme Autos -> https://dispatching.cabservice.example/mobileapppublicpages/aboughaly.html", open(about, rows, 4));
    }
}
