/*
 * Tests the shuttle route details screen and its per-stop timetable. It opens the routes list
 * through ShuttleSteps, taps a route by name, then taps a stop to open that stop's timetable
 * screen.
 */
package com.draledor.londoncab.ui.shuttlebus.route_details;

import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.tap;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.text;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.texts;
import static org.junit.Assert.assertEquals;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.shuttlebus.ShuttleSteps;
import com.draledor.londoncab.ui.shuttlebus.route_details_stops.ShuttleRouteDetailsStopsActivity;
import com.draledor.londoncab.ui.shuttlebus.routes_list.ShuttleRoutesActivity;

import app.resources2.ViewIds;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShuttleRouteDetailsActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void showsStopsAndEachDaysTimesIn12HourForm() {
        ShuttleRoutesActivity routes = ShuttleSteps.openRoutes();
        tap(routes, ViewIds.rv_shuttle_routes, ViewIds.tv_route_name_start, "Maadi - Smart Village");
        ShuttleRouteDetailsActivity details = (ShuttleRouteDetailsActivity) Host.follow(routes);
        // The start station is shown in its own title, and the stops list holds the stations after
        // it.
        assertEquals("Maadi Grand Mall", text(details, ViewIds.tv_route_start_title));
        assertEquals(List.of("Ring Road Exit", "Smart Village Gate 2"), texts(details, ViewIds.rv_shuttle_route_stops, ViewIds.tv_title));
        assertEquals("45.0 EGP", text(details, ViewIds.tv_ticket_price));

        tap(details, ViewIds.rv_shuttle_route_stops, ViewIds.tv_title, "Ring Road Exit");
        ShuttleRouteDetailsStopsActivity stops = (ShuttleRouteDetailsStopsActivity) Host.follow(details);
        assertEquals(List.of("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"),
                texts(stops, ViewIds.rv_shuttle_stop_days, ViewIds.rb_day));
        // No time rows are shown until a day is chosen. Tapping Sunday lists that day's times in
        // 12-hour form.
        assertEquals(List.of(), texts(stops, ViewIds.rv_shuttle_stop_times, ViewIds.tv_title));
        tap(stops, ViewIds.rv_shuttle_stop_days, ViewIds.rb_day, "Sunday");
        assertEquals(List.of("07:00 AM", "05:00 PM"), texts(stops, ViewIds.rv_shuttle_stop_times, ViewIds.tv_title));
    }
}
