/*
 * Tests the route map screen opened from the routes list. It reads the fragment's map directly to
 * check which station markers are drawn for the selected route, and that tapping a marker opens a
 * panel whose navigation button starts a turn-by-turn intent.
 */
package com.draledor.londoncab.ui.shuttlebus.route_map_view;

import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.tap;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.text;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.shuttlebus.ShuttleSteps;
import com.draledor.londoncab.ui.shuttlebus.routes_list.ShuttleRoutesActivity;
import com.google.android.gms.maps.model.Marker;

import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShuttleRouteMapViewActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static ShuttleRouteMapViewActivity openMapScreen() {
        ShuttleRoutesActivity routes = ShuttleSteps.openRoutes();
        routes.findViewById(ViewIds.tv_show_on_map).performClick();
        ShuttleRouteMapViewActivity mapScreen = (ShuttleRouteMapViewActivity) Host.follow(routes);
        Host.settle();
        return mapScreen;
    }

    /**
     * Only markers with a tag are counted. The station identifiers serve as tags.
     */
    private static List<Object> stationTags(RouteMapViewFragment fragment) {
        List<Object> tags = new ArrayList<>();
        for (Marker m : fragment.map.getMarkers()) if (m.getTag() != null) tags.add(m.getTag());
        return tags;
    }

    @Test
    public void drawsEachRouteWithItsStationsAndOpensAStationsPanel() {
        ShuttleRouteMapViewActivity mapScreen = openMapScreen();
        RouteMapViewFragment fragment = mapScreen.routeMapFragment;
        assertEquals(List.of("Maadi - Smart Village", "Nasr City - New Cairo"), texts(mapScreen, ViewIds.rv_route_list, ViewIds.rb_route));
        // Before any choice, the first route's three stations are drawn along with its line.
        assertEquals(List.of(11, 12, 13), stationTags(fragment));
        assertFalse(fragment.map.getPolylines().isEmpty());

        // Choosing another route replaces the first route's markers with that route's stations,
        // and the station panel stays hidden until a marker is tapped.
        tap(mapScreen, ViewIds.rv_route_list, ViewIds.rb_route, "Nasr City - New Cairo");
        assertEquals(List.of(21, 22, 23), stationTags(fragment));
        assertEquals(View.GONE, mapScreen.findViewById(ViewIds.selected_station_details).getVisibility());

        for (Marker m : fragment.map.getMarkers()) if (Integer.valueOf(22).equals(m.getTag())) fragment.map.performMarkerClick(m);
        assertEquals(View.VISIBLE, mapScreen.findViewById(ViewIds.selected_station_details).getVisibility());
        assertEquals("Cairo Festival City", text(mapScreen, ViewIds.tv_station_name));
        mapScreen.findViewById(ViewIds.fl_station_navigation).performClick();
        // The navigation button starts an intent whose data holds the tapped station's latitude
        // and longitude.
        assertEquals("google.navigation:q=30.0287,31.4089", shadowOf(mapScreen).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingStationsAddsNoMarkers() {
        ShuttleRouteMapViewActivity mapScreen = openMapScreen();
        RouteMapViewFragment fragment = mapScreen.routeMapFragment;
        // Every marker is tapped. The marker count must stay at three, showing that taps add no
        // marker, such as one for a selected station.
        for (Marker m : fragment.map.getMarkers()) fragment.map.performMarkerClick(m);
        assertEquals(List.of(11, 12, 13), stationTags(fragment));
        assertEquals(3, fragment.map.getMarkers().size());
    }
}
