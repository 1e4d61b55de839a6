/*
 * Shows one shuttle route, read from the intent extra "shuttleRouteDetails": a toolbar title with
 * the route name, the start station, a list of the remaining stops and the ticket price. Tapping
 * the start station or any listed stop opens the stop details screen with both the route and that
 * station. The confirm button opens the buy-ticket confirmation with the route. Each navigation
 * first checks that a route was received and then plays a slide from right to left.
 */
package com.draledor.londoncab.ui.shuttlebus.route_details;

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
import com.draledor.londoncab.ui.shuttlebus.route_details_stops.ShuttleRouteDetailsStopsActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class ShuttleRouteDetailsActivity extends BaseActivity implements StopsAdapter.StationClickListener {

    private View firstStationView;
    /**
     * Stays null when the intent has no extras; the screen then shows only its layout defaults and
     * every tap does nothing.
     */
    private ShuttleRoute route;
    private RecyclerView stopsRecycler;
    private TextView startTitleText;
    private TextView priceText;

    private void onStartStationClick(View view) {
        // The start station tap is ignored when there is no route or the route has no start
        // station.
        if (this.route != null) {
            BusStation startStation = this.route.getRouteCoordinateStart();
            if (startStation != null) {
                this.openStopDetails(startStation);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutResources.activity_shuttle_route_details);
        // Checks the intent and its extras before reading, so a launch without extras leaves route
        // null rather than failing.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.route = (ShuttleRoute)this.getIntent().getExtras().getParcelable("shuttleRouteDetails");
        }

        // Views and listeners are set up even without a route, but populateRoute needs one because
        // it reads route directly.
        this.initViews();
        if (this.route != null) {
            this.populateRoute();
        }

    }

    @Override
    public String getScreenName() {
        return "";
    }

    private void onConfirmClick(View view) {
        this.openBuyTicket();
    }

    private void initViews() {
        this.startTitleText = (TextView)this.findViewById(ViewIds.tv_route_start_title);
        this.priceText = (TextView)this.findViewById(ViewIds.tv_ticket_price);
        FancyButton confirmButton = (FancyButton)this.findViewById(ViewIds.confirm_btn);
        this.stopsRecycler = (RecyclerView)this.findViewById(ViewIds.rv_shuttle_route_stops);
        this.firstStationView = this.findViewById(ViewIds.view_first_station);
        this.stopsRecycler.setLayoutManager(new LinearLayoutManager(this));
        confirmButton.setOnClickListener((view) -> {
            this.onConfirmClick(view);
        });
        this.firstStationView.setOnClickListener((view) -> {
            this.onStartStationClick(view);
        });
    }

    private void openBuyTicket() {
        if (this.route != null) {
            Intent intent = new Intent(this, ShuttleBuyTicketConfirmationActivity.class);
            intent.putExtra("shuttleRouteDetails", this.route);
            this.startActivity(intent);
            // Called right after startActivity so the slide applies to this transition.
            this.overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }

    }

    @Override
    public void onStationSelected(BusStation station) {
        this.openStopDetails(station);
    }

    private void openStopDetails(BusStation station) {
        if (this.route != null) {
            Intent intent = new Intent(this, ShuttleRouteDetailsStopsActivity.class);
            intent.putExtra("shuttleRouteDetails", this.route);
            intent.putExtra("shuttleRouteStationDetails", station);
            this.startActivity(intent);
            this.overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }

    }

    private void populateRoute() {
        // The shuttle_details_title format string takes the route name as its one argument.
        this.setToolbarTitle(String.format(this.getString(StringResources.shuttle_details_title), this.route.getName()));
        // The start station is shown on its own in the first-station view, so the list gets only
        // the stations after it.
        List<BusStation> stations = this.route.getStationsWithoutFirst();
        BusStation startStation = this.route.getRouteCoordinateStart();
        // Without a start station, the start title keeps whatever text the layout gives it.
        if (startStation != null) {
            this.startTitleText.setText(startStation.getName());
        }

        StopsAdapter stopsAdapter = new StopsAdapter(stations, this);
        this.stopsRecycler.setAdapter(stopsAdapter);
        // The price text fills the ticket_price_egp format string with the route's ticket fees.
        this.priceText.setText(String.format(this.getString(StringResources.ticket_price_egp), this.route.getTicketFees()));
    }
}
