/*
 * Renders day strings as radio buttons and tracks one selected day, reporting each selection to a
 * DaySelectListener. The constructor picks the first day and calls the listener at once, before
 * the adapter is attached to any list. Clicks report the day, then setSelectedDay rebinds every
 * row so bindDay checks only the matching one.
 */
package com.draledor.londoncab.ui.shuttlebus.route_details_stops;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class DayAdapter extends RecyclerView.Adapter {
    private final List days;
    private final DaySelectListener listener;
    private String selectedDay = null;

    /**
     * A null or empty list leaves selectedDay null and skips the listener; for ["Sun","Mon"],
     * "Sun" is selected and onDaySelected("Sun") runs right here.
     */
    DayAdapter(List days, DaySelectListener listener) {
        this.days = days;
        this.listener = listener;
        if(days != null && !days.isEmpty()) {
            selectedDay = (String) days.get(0);
            if(listener != null)
                listener.onDaySelected(selectedDay);
        }

    }

    public interface DaySelectListener {
        void onDaySelected(String day);
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        RadioButton dayRadio;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayRadio = itemView.findViewById(ViewIds.rb_day);
        }
    }

    private void onDayClicked(DayViewHolder holder, int position, View view) {
        // Undoes the check the click itself made; the rebind from setSelectedDay re-checks
        // whichever row matches selectedDay.
        holder.dayRadio.setChecked(false);
        if (listener != null) listener.onDaySelected((String) days.get(position));
        setSelectedDay((String) days.get(position));
    }

    public void bindDay(DayViewHolder holder, int position) {
        holder.dayRadio.setText((CharSequence) days.get(position));
        // Reset needed because holders are recycled and may keep a previous row's checked state;
        // rows match by equals, so duplicate day strings would all be checked.
        holder.dayRadio.setChecked(false);
        if (selectedDay != null && selectedDay.equals(days.get(position)))
            holder.dayRadio.setChecked(true);
        // The captured position stays current because every selection change rebinds all rows.
        holder.dayRadio.setOnClickListener((view) -> onDayClicked(holder,position,view));
    }

    @Override
    public int getItemCount() {
        return (days != null) ? days.size() : 0;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.route_stop_day_item, parent, false);
        return new DayViewHolder(contactView);
    }

    public void setSelectedDay(String day) {
        selectedDay = day;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDay((DayViewHolder) holder, position);
    }


}
