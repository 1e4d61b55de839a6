/*
 * Shows a route's stops as a vertical timeline, one row per station with its name, and passes
 * tapped stations to a StationClickListener. Only the last row ends the timeline, and every other
 * row shows a connector below it.
 */
package com.draledor.londoncab.ui.shuttlebus.route_details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.shuttlebus.BusStation;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class StopsAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private final List<BusStation> stations;
    private StopsAdapter.StationClickListener listener;

    public interface StationClickListener {
        void onStationSelected(BusStation station);
    }

    @Override
    public int getItemCount() {
        return this.stations != null ? this.stations.size() : 0;
    }

    @Override
    public StopsAdapter.StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shuttle_route_stop_item, parent, false);
        return new StopsAdapter.StopViewHolder(view);
    }

    StopsAdapter(List<BusStation> list, StopsAdapter.StationClickListener listener) {
        this.stations = list;
        this.listener = listener;
    }

    private void dispatchStationClick(BusStation station, View view) {
        if (this.listener != null) {
            this.listener.onStationSelected(station);
        }

    }

    /**
     * The title uses the English name and falls back to getNameAr when the English name is null.
     */
    public void bindStop(StopsAdapter.StopViewHolder holder, int position) {
        BusStation station = this.stations.get(position);
        holder.titleView.setText(station.getNameEng() != null ? station.getNameEng() : station.getNameAr());

        // the last stop ends the timeline instead of showing the bottom connector
        holder.bottomView.setVisibility(View.VISIBLE);
        // Both views are reset on every bind because rows are recycled; otherwise a row once bound
        // as the last stop would keep its end marker in the middle of the list. With three
        // stations, only position 2 shows the end line, and positions 0 and 1 show the bottom
        // connector.
        holder.timelineView.setVisibility(View.GONE);
        if(position == stations.size() - 1) {
            holder.timelineView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
        }
        // Set again on each bind so a recycled row passes its current station.
        holder.itemView.setOnClickListener((v) -> {
            this.dispatchStationClick(station, v);
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StopViewHolder.
        this.bindStop((StopsAdapter.StopViewHolder) holder, position);
    }

    /**
     * Holds the title and the two timeline views of a stop row, looked up once when the row is
     * inflated.
     */
    static class StopViewHolder extends RecyclerView.ViewHolder {
        View timelineView;
        View bottomView;
        TextView titleView;

        public StopViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(ViewIds.tv_title);
            this.bottomView = itemView.findViewById(ViewIds.bottom_view);
            this.timelineView = itemView.findViewById(ViewIds.view_timeline_line_bottom_final);
        }
    }
}
