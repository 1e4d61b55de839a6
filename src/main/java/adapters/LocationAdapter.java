/*
 * Shows the places of one category as name rows and passes a tapped place to the listener given at
 * construction. The list is kept as is and read on each bind and count. The listener is fixed for
 * the adapter's life and may be null, in which case taps do nothing.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.places.Landmark;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Lists the places of one category by name; a tap hands the place to the listener.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    public interface OnLocationSelectedListener {
        void onLocationSelected(Landmark location);
    }

    private final List<Landmark> locations;
    private final OnLocationSelectedListener listener;

    public LocationAdapter(List<Landmark> locations, OnLocationSelectedListener listener) {
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cell_gouna_category_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        // The place is captured at bind time, so each recycled row reports the place it was last
        // bound to.
        Landmark location = locations.get(position);
        holder.nameText.setText(location.getName());
        holder.itemView.setOnClickListener(v -> {
            // A null listener is allowed; the tap is then ignored.
            if (listener != null) listener.onLocationSelected(location);
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        LocationViewHolder(View itemView) {
            super(itemView);
            // The name view comes from the cell_gouna_category_location layout inflated above and
            // is found once per holder.
            nameText = itemView.findViewById(ViewIds.textView_name);
        }
    }
}
