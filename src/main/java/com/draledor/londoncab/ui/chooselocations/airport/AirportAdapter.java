/*
 * Backs a list of airports in which at most one row is selected. getView reuses row views through
 * a ViewHolder stored in each view's tag and fills the AirportView from the list. It gives the row
 * at selectedPosition a yellow border and shows its flight details. Tapping a row records its
 * position, tells the AirportSelectionListener and redraws every row, so only the new row stays
 * highlighted. Callers read the choice back through getSelectedPosition.
 */
package com.draledor.londoncab.ui.chooselocations.airport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.ui.views.airports.AirportView;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class AirportAdapter extends ArrayAdapter {
    /**
     * -1 means nothing is selected yet, so no row position ever matches it in getView.
     */
    private int selectedPosition = -1;
    private List airports;
    private AirportSelectionListener listener;

    AirportAdapter(Context context, List airports) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, airports);
        this.airports = airports;
    }

    @SuppressWarnings("ConstantConditions")
    private void onItemClick(int position, View view) {
        // Update the index of the selected position
        selectedPosition = position;
        // The listener is called without a null check, so setListener must run before any row can
        // be tapped.
        listener.onSelectionChanged();

        // Update the views
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    void setListener(AirportSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(LayoutResources.cell_airport, parent,false);

            viewHolder = new ViewHolder();
            viewHolder.bindViews(convertView);

            // Save the view holder for later use
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder)convertView.getTag();

        Airport airport = (Airport)airports.get(position);
        viewHolder.airportView.setAirport(airport);

        // Highlight the layouts
        int borderId = DrawableIds.rounded_layout_white;
        boolean isSelected = false;

        // Both the white and the selected styling are set on every bind, because a recycled view
        // may still carry the selected look from another row; for example, after tapping row 3
        // following row 1, row 1 is rebound with the white border.
        if (selectedPosition == position) {
            borderId = DrawableIds.rounded_layout_with_yellow_border;
            isSelected = true;
        }

        viewHolder.airportView.setSelected(isSelected);
        viewHolder.airportView.setFlightDetailsVisible(isSelected);
        viewHolder.contentLayout.setBackgroundResource(borderId);

        // The click listener is replaced on each bind because a recycled view may now stand for a
        // different position.
        convertView.setOnClickListener(v -> onItemClick(position, v));

        return convertView;
    }

    //region Interfaces

    public interface AirportSelectionListener {
        void onSelectionChanged();
    }

    //endregion

    //region View Holder

    static class ViewHolder {
        AirportView airportView;
        FrameLayout contentLayout;

        public void bindViews(View parentView) {
            airportView = parentView.findViewById(ViewIds.airportView);
            contentLayout = parentView.findViewById(ViewIds.airportView_content);
        }
    }

    //endregion
}
