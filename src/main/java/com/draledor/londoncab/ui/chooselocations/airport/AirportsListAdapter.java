/*
 * Shows a list of Airport entries in an AdapterView and keeps one of them selected. getView
 * inflates or reuses a cell_airport row, caches its ViewHolder in the row's tag, and draws the row
 * as selected or not by comparing its position with selectedPosition. A tap stores the new
 * position, notifies the AirportSelectionListener and redraws all rows, so the previous selection
 * loses its highlight. Callers read the choice back through getSelectedPosition.
 */
package com.draledor.londoncab.ui.chooselocations.airport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.ui.views.airports.AirportView;

import java.util.List;

public class AirportsListAdapter extends ArrayAdapter<Airport> {

    private List<Airport> airports;
    /**
     * -1 means nothing is selected yet; no row position matches it, so every row starts with the
     * white background and hidden flight details.
     */
    private int selectedPosition = -1;
    private AirportSelectionListener listener;

    AirportsListAdapter(Context context, List<Airport> airports) {
        // ArrayAdapter receives the same list and serves the item count from it; getView inflates
        // its own cell layout instead of the simple list layout given here.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, airports);
        this.airports = airports;
    }

    private void onItemSelected(int position, View immutableView) {
        selectedPosition = position;
        // listener is called without a null check, so setListener must run before the first tap.
        listener.onAirportSelected();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_airport, parent, false);
            holder = new ViewHolder();
            holder.bind(view);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        holder.airportView.setAirport(airports.get(position));
        // Example: with selectedPosition 2, row 2 gets the yellow border, the selected state and
        // visible flight details, and every other row gets the white layout with details hidden.
        // All three are set on every call, so recycled rows lose any old highlight.
        final int layoutId = selectedPosition == position ? R.drawable.rounded_layout_with_yellow_border : R.drawable.rounded_layout_white;
        holder.airportView.setSelected(selectedPosition == position);
        holder.airportView.setFlightDetailsVisible(selectedPosition == position);
        holder.airportViewContent.setBackgroundResource(layoutId);
        view.setOnClickListener(immutableView -> onItemSelected(position, immutableView));

        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    void setListener(AirportSelectionListener listener) {
        this.listener = listener;
    }

    public interface AirportSelectionListener {
        void onAirportSelected();
    }

    static class ViewHolder {
        @BindView(0x7f0a00b7) // R.id.airportView (pinned in public.xml)
        AirportView airportView;
        @BindView(0x7f0a00b8) // R.id.airportView_content (pinned in public.xml)
        FrameLayout airportViewContent;

        public void bind(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
