/*
 * Screen for one shuttle route's stop details: title, ticket price, a horizontal day picker and
 * the departure times for the picked day. onCreate reads the route and optional station from the
 * intent extras, wires the views, and fills them only when a route arrived. Creating the
 * DayAdapter calls back into onDaySelected for the first day, which swaps in a StopTimesAdapter
 * for that day's times; later day clicks do the same. The confirm and map buttons forward the
 * route, plus the station for the map, to the next screens.
 */
package com.draledor.londoncab.ui.shuttlebus.route_details_stops;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.SpacingItemDecoration;
import app.resources2.AnimationResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.shuttlebus.BusStation;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.shuttlebus.confirm_buy_ticket.ShuttleBuyTicketConfirmationActivity;
import com.draledor.londoncab.ui.shuttlebus.route_map_view.ShuttleRouteMapViewActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

public class ShuttleRouteDetailsStopsActivity extends BaseActivity implements DayAdapter.DaySelectListener {
    private RecyclerView daysRecycler;
    private RecyclerView timesRecycler;
    private ShuttleRoute route;
    private BusStation station;
    private TextView ticketPriceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_shuttle_route_stops_details);
        // Without extras both fields stay null; the layout still shows and both buttons do
        // nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            route = getIntent().getExtras().getParcelable("shuttleRouteDetails");
            station = getIntent().getExtras().getParcelable("shuttleRouteStationDetails");
        }
        // initViews must run before populateRoute: the times list needs its layout manager before
        // the day adapter's first callback sets its adapter.
        initViews();
        if (route != null) populateRoute();
    }

    private void initViews() {
        ticketPriceView = findViewById(ViewIds.tv_ticket_price);
        FancyButton continueBtn = findViewById(ViewIds.confirm_btn);

        daysRecycler = findViewById(ViewIds.rv_shuttle_stop_days);
        timesRecycler = findViewById(ViewIds.rv_shuttle_stop_times);

        TextView mapBtn = findViewById(ViewIds.tv_show_on_map);

        timesRecycler.setLayoutManager(new LinearLayoutManager(this));
        daysRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        continueBtn.setOnClickListener(this::onConfirmClick);
        mapBtn.setOnClickListener(this::onShowOnMapClick);
    }

    private void onConfirmClick(View view) {
        openBuyTicket();
    }

    private void onShowOnMapClick(View view) {
        openRouteMap();
    }

    private void openBuyTicket() {
        if (route != null) {
            Intent intent = new Intent(this, ShuttleBuyTicketConfirmationActivity.class);
            intent.putExtra("shuttleRouteDetails", route);
            startActivity(intent);
            overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }
    }

    private void openRouteMap() {
        if (route != null) {
            AnalyticsTracker.trackFlowEvent("shuttle_bus_explore_routes_on_map", "Stop Details");
            Intent intent = new Intent(this, ShuttleRouteMapViewActivity.class);
            intent.putExtra("shuttleRouteDetails", route);
            intent.putExtra("shuttleRouteStationDetails", station);
            // Turns off marker clicks in the map fragment, which treats a missing flag as true.
            intent.putExtra("enable_marker_multi_select", false);
            startActivity(intent);
            overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }
    }

    private void setupDays() {
        int spacing = CommonUtils.roundFloat(getResources().getDimension(DimenResources.space_10));
        SpacingItemDecoration decoration = new SpacingItemDecoration(spacing);
        daysRecycler.addItemDecoration(decoration);
        if (route.getStartTimesWeek() != null) {
            // The constructor already calls onDaySelected for the first day, so the times list is
            // filled before this adapter is set; with no week schedule neither list gets an
            // adapter.
            DayAdapter adapter = new DayAdapter(route.getStartTimesWeek().getDays(), this);
            daysRecycler.setAdapter(adapter);
        }
    }

    private void populateRoute() {
        String routeName = route.getName();
        if (station != null && station.getName() != null && !station.getName().isEmpty())
            routeName = station.getName() + " - " + routeName;
        setToolbarTitle(String.format(getString(StringResources.shuttle_details_title), routeName));
        ticketPriceView.setText(String.format(getString(StringResources.ticket_price_egp), route.getTicketFees()));
        setupDays();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public void onDaySelected(String day) {
        // Only reached through a DayAdapter, which setupDays creates only when getStartTimesWeek
        // is non-null; each selection replaces the times adapter with a new one.
        StopTimesAdapter adapter = new StopTimesAdapter(route.getStartTimesWeek().getTimesByDay(day));
        timesRecycler.setAdapter(adapter);
    }

}
