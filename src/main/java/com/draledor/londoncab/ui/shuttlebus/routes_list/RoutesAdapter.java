/*
 * Lists shuttle routes, one row per route showing its name and its number of stations, and
 * forwards a tap on a row to a listener. The list and the listener are fixed at construction.
 * There is no selection state, so each bind only fills in the text and resets the row's click
 * handler.
 */
package com.draledor.londoncab.ui.shuttlebus.routes_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class RoutesAdapter extends RecyclerView.Adapter {

    private final List<ShuttleRoute> routes;

    private final RouteClickListener listener;

    public interface RouteClickListener {
        void onRouteClick(ShuttleRoute route);
    }

    RoutesAdapter(List<ShuttleRoute> routes, RouteClickListener listener) {

        this.routes = routes;
        this.listener = listener;
    }

    private void onItemClicked(ShuttleRoute shuttleRoute, View view) {
        if (listener != null) {
            listener.onRouteClick(shuttleRoute);
        }
    }

    public void bindRoute(RoutesViewHolder holder,
                          final int position) {

        ShuttleRoute shuttleRoute = routes.get(position);
        holder.nameView.setText(shuttleRoute.getName());
        // A route with a null station list shows a count of 0 instead of failing.
        int stationCount = shuttleRoute.getStations() != null ? shuttleRoute.getStations().size() : 0;

        // The count is passed as the only argument to a format string that is read from the
        // resources of the row's own context.
        holder.stopsView.setText(String.format(holder.itemView.getContext().getResources().getString(StringResources.tickets_numbers2),
                                        stationCount));

        // Set again on every bind so a recycled row reports the route it currently shows.
        holder.itemView.setOnClickListener(v -> onItemClicked(shuttleRoute, v));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the recycler shows no rows instead of throwing.
        return routes != null ? routes.size() : 0;
    }

    @Override
    public RoutesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutResources.shuttle_route_view, parent, false);
        return new RoutesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns RoutesViewHolder.
        bindRoute((RoutesViewHolder) holder, position);
    }

    static class RoutesViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView stopsView;

        public RoutesViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ViewIds.tv_route_name_start);
            stopsView = itemView.findViewById(ViewIds.tv_stops_count);
        }
    }
}
