/*
 * Shows shuttle routes as a single-choice list of radio buttons and reports the chosen route to a
 * listener. The constructor preselects the first route and reports it at once. Each click reports
 * the clicked route, stores it as the selection and rebinds every row. Binding checks only the row
 * whose route id equals the selected one. The selection is kept in this adapter rather than in the
 * rows, so a recycled row takes its checked state from the adapter each time it is bound.
 */
package com.draledor.londoncab.ui.shuttlebus.route_map_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;
import java.util.Objects;

public class RouteMapAdapter extends RecyclerView.Adapter {

    private final List<ShuttleRoute> routes;
    /**
     * Stays null unless the constructor gets a non-empty list or a row is clicked; it is matched
     * against rows by id, not by object identity.
     */
    private ShuttleRoute selectedRoute;

    private final RouteSelectListener listener;

    public interface RouteSelectListener {
        void onRouteSelected(ShuttleRoute route);
    }

    RouteMapAdapter(List<ShuttleRoute> routes, RouteSelectListener listener) {
        this.routes = routes;
        this.listener = listener;

        if (routes != null && !routes.isEmpty()) {
            // Select first route by default.
            selectedRoute = routes.get(0);

            if (listener != null) {
                // This runs inside the constructor, so the listener hears about the first route
                // before the caller holds the adapter or has attached it.
                listener.onRouteSelected(selectedRoute);
            }
        }
    }

    private void onRouteClicked(RouteMapViewHolder holder,
                                ShuttleRoute route,
                                View view) {

        holder.radioButton.setChecked(false);
        // The listener is told before selectedRoute changes, so during the callback the old
        // selection is still stored. Clicking the route that is already selected notifies the
        // listener again.
        if (listener != null) {
            listener.onRouteSelected(route);
        }
        setSelectedRoute(route);
    }

    private void setSelectedRoute(final ShuttleRoute route) {

        selectedRoute = route;
        // Rebinds every row, which clears the previously checked row and checks the new one in a
        // single pass.
        notifyDataSetChanged();
    }

    public void bindRoute(RouteMapViewHolder holder,
                          final int position) {

        ShuttleRoute route = routes.get(position);

        holder.radioButton.setText(route.getName());
        // Reset first because holders are reused, so a recycled row cannot keep an old check mark.
        // With Objects.equals, two routes whose ids are both null count as a match.
        holder.radioButton.setChecked(false);

        if (selectedRoute != null && Objects.equals(selectedRoute.getId(), route.getId())) {
            holder.radioButton.setChecked(true);
        }

        // Replaced on every bind so the click reports the route this row shows now, not one from
        // an earlier position.
        holder.radioButton.setOnClickListener(view -> onRouteClicked(holder, route, view));
    }

    @Override
    public int getItemCount() {
        return routes != null ? routes.size() : 0;
    }

    @Override
    public RouteMapViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutResources.shuttle_map_view_route_view, parent, false);
        return new RouteMapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // The cast holds because onCreateViewHolder only returns RouteMapViewHolder.
        bindRoute((RouteMapViewHolder) holder, position);
    }

    static class RouteMapViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public RouteMapViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(ViewIds.rb_route);
        }
    }
}
