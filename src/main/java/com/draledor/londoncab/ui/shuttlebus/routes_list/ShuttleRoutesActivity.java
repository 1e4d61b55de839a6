/*
 * Loads shuttle routes, lists them and lets the user open a route's details, the about page or a
 * map of all routes. onCreate binds the views and starts the first load. Each load hides the map
 * button and the error view and shows progress. On a successful, non-null result it stores the
 * list and builds a fresh adapter; otherwise it shows the error view, whose retry button loads
 * again. The routes field is shared by loading, the map button and the adapter. Every navigation
 * starts a new activity with the same right-to-left transition.
 */
package com.draledor.londoncab.ui.shuttlebus.routes_list;

import app.integration.AnalyticsTracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.model.source.shuttlebus.ShuttleBusDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.shuttlebus.about.ShuttleAboutActivity;
import com.draledor.londoncab.ui.shuttlebus.route_details.ShuttleRouteDetailsActivity;
import com.draledor.londoncab.ui.shuttlebus.route_map_view.ShuttleRouteMapViewActivity;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ShuttleRoutesActivity extends BaseActivity implements RoutesAdapter.RouteClickListener {

    private ViewGroup errorLayout;
    private ViewGroup progressLayout;
    private RecyclerView routesRecycler;
    private TextView showOnMapButton;

    /**
     * Set by a successful load, or to an empty list by openMapView. openMapView reads it to build
     * the map extra.
     */
    List<ShuttleRoute> routes;

    private void bindViews() {

        errorLayout = findViewById(ViewIds.layout_error);
        progressLayout = findViewById(ViewIds.layout_progress);
        ViewGroup aboutLayout = findViewById(ViewIds.shuttle_about_section);
        routesRecycler = findViewById(ViewIds.rv_shuttle_routes);
        showOnMapButton = findViewById(ViewIds.tv_show_on_map);
        Button retryButton = findViewById(ViewIds.button_retry);

        // The layout manager is set only once, here; showRoutes later swaps only the adapter.
        routesRecycler.setLayoutManager(new LinearLayoutManager(this));

        aboutLayout.setOnClickListener(this::onAboutClicked);
        retryButton.setOnClickListener(this::onRetryClicked);
        showOnMapButton.setOnClickListener(this::onShowOnMapClicked);

    }

    private void onAboutClicked(View view) {
        openAbout();
    }

    private void onRetryClicked(View view) {
        loadRoutes();
    }

    private void onShowOnMapClicked(View view) {
        openMapView();
    }

    private void loadRoutes() {

        // The map button stays hidden until a load succeeds, so it cannot be pressed while a load
        // is in progress or after one has failed.
        showOnMapButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        new ShuttleBusDataSource().getShuttleRoutes(new DataCallback() {
            // Once cancel is called, any later result is dropped and the views are left unchanged.
            private boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (cancelled) {
                    return;
                }
                progressLayout.setVisibility(View.GONE);
                // A successful result with null data is handled as a failure and shows the error
                // view.
                if (result.isSuccessful() && result.getData() != null) {
                    errorLayout.setVisibility(View.GONE);
                    // Unchecked cast: the callback's data is taken to be a list of ShuttleRoute.
                    routes = (List<ShuttleRoute>) result.getData();
                    showRoutes();
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void openAbout() {
        AnalyticsTracker.trackFlowEvent("shuttle_bus_know_more", "Routes");
        Intent intent = new Intent(this, ShuttleAboutActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    private void openMapView() {
        AnalyticsTracker.trackFlowEvent("shuttle_bus_explore_routes_on_map", "Routes");
        // Replaces a null list so the intent always carries the extra, even if it is empty.
        if (routes == null) {
            routes = new ArrayList<>();
        }

        Intent intent = new Intent(this, ShuttleRouteMapViewActivity.class);
        // Copied into a new ArrayList because putParcelableArrayListExtra takes an ArrayList,
        // while routes is typed only as List.
        intent.putParcelableArrayListExtra("routeList", new ArrayList<>(routes));
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    private void showRoutes() {

        showOnMapButton.setVisibility(View.VISIBLE);

        // A new adapter is built for each successful load, so a retry replaces the old rows
        // instead of adding to them.
        RoutesAdapter adapter = new RoutesAdapter(routes, this);
        routesRecycler.setAdapter(adapter);
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public void onRouteClick(ShuttleRoute route) {
        AnalyticsTracker.trackEvent("shuttle_bus_buy_ticket_view_routes");
        Intent intent = new Intent(this, ShuttleRouteDetailsActivity.class);
        // Passes only the clicked route as an extra, whereas the map view receives the whole list.
        intent.putExtra("shuttleRouteDetails", route);

        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_shuttle_routes);
        bindViews();
        setToolbarTitle(getString(StringResources.gouna_shuttle_bus));
        // Must come after bindViews, because loadRoutes toggles the progress, error and map views,
        // which are still null before binding.
        loadRoutes();
    }
}
