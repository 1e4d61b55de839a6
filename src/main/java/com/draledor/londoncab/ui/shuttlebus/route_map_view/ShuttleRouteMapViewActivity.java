/*
 * Hosts the route map screen; the RouteMapViewFragment in its layout reads the route data from
 * this activity's intent itself, so the activity only inflates the layout and looks the fragment
 * up by id.
 */
package com.draledor.londoncab.ui.shuttlebus.route_map_view;

import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class ShuttleRouteMapViewActivity extends BaseActivity {
    RouteMapViewFragment routeMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_shuttle_route_map_view);
        initFragment();
    }

    private void initFragment() {
        routeMapFragment = (RouteMapViewFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragment_route_map);
    }

    @Override
    public String getScreenName() {
        return "";
    }

}
