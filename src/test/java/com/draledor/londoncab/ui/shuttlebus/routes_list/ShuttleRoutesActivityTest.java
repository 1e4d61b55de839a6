/*
 * Robolectric test of the shuttle routes list and its about page, run against the server that
 * Host.server() sets up for the class. The test opens the routes screen through ShuttleSteps and
 * reads the row texts of the routes list. It then clicks the about section, takes the activity
 * that Host.follow returns and checks that screen's list and its confirm button.
 */
package com.draledor.londoncab.ui.shuttlebus.routes_list;

import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.shuttlebus.ShuttleSteps;
import com.draledor.londoncab.ui.shuttlebus.about.ShuttleAboutActivity;

import app.resources2.ViewIds;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShuttleRoutesActivityTest {

    @BeforeClass
    public static void servers() {
        // Called once before any test in the class, since JUnit runs a BeforeClass method a single
        // time.
        Host.server();
    }

    @Test
    public void listsTheRoutesFromTheMapAndOpensAbout() {
        ShuttleRoutesActivity routes = ShuttleSteps.openRoutes();
        // texts is given the list id and a view id inside each row, and the result is compared as
        // an ordered list, so a change in route order fails the test.
        assertEquals(List.of("Maadi - Smart Village", "Nasr City - New Cairo"),
                texts(routes, ViewIds.rv_shuttle_routes, ViewIds.tv_route_name_start));
        assertEquals(List.of("3 tickets", "3 tickets"), texts(routes, ViewIds.rv_shuttle_routes, ViewIds.tv_stops_count));
        assertEquals(View.VISIBLE, routes.findViewById(ViewIds.tv_show_on_map).getVisibility());

        routes.findViewById(ViewIds.shuttle_about_section).performClick();
        // The cast to ShuttleAboutActivity fails with a ClassCastException if Host.follow returns
        // any other screen.
        ShuttleAboutActivity about = (ShuttleAboutActivity) Host.follow(routes);
        List<String> items = texts(about, ViewIds.rv_shuttle_about, ViewIds.tv_about_text);
        assertEquals(6, items.size());
        assertEquals("Purchased tickets are non-refundable", items.get(5));
        about.findViewById(ViewIds.confirm_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
