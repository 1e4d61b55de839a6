/*
 * Lists the departure times of one day, showing each string converted to 12-hour form by
 * CommonUtils; it keeps no selection state.
 */
package com.draledor.londoncab.ui.shuttlebus.route_details_stops;

import app.integration.CommonUtils;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StopTimesAdapter extends RecyclerView.Adapter {
    /**
     * Raw time strings; a null list yields zero rows.
     */
    private final List times;

    StopTimesAdapter(List times) {
        this.times = times;
    }

    static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(ViewIds.tv_title);
        }
    }

    public void bindTime(TimeViewHolder holder, int position) {
        String timeToConvert = (String) times.get(position);
        // Falls back to the raw string when the converter returns null or empty, so an
        // unconvertible value is shown unchanged rather than as a blank row.
        String time = CommonUtils.convertTo12HourTime(timeToConvert);
        if (time == null || time.isEmpty()) time = (String) times.get(position);
        holder.timeText.setText(time);
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.route_stop_day_time_item, parent, false);
        return new TimeViewHolder(contactView);
    }

    @Override
    public int getItemCount() {
        return (times != null) ? times.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTime((TimeViewHolder) holder, position);
    }
}
