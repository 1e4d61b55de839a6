/*
 * RecyclerView adapter that shows ride rows and forwards taps to one listener. Rows are only added
 * through addRides, which appends and then refreshes the whole list. onBindViewHolder casts the
 * holder and hands it to bindRide, which fills the four text views and attaches the tap handler.
 */
package ui.rides;

import app.integration.CommonUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.businesscorporate.BCRideModel;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.util.ArrayList;
import java.util.List;

public class RideListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of BCRideModel items that stays null until the first addRides call; getItemCount
     * treats null as zero rows.
     */
    private List rides;
    private RideClickListener clickListener;

    public interface RideClickListener {
        void onRideClicked(BCRideModel ride);
    }

    private void dispatchRideClick(BCRideModel ride, View view) {
        // With no listener set, taps are ignored; the view argument is not used.
        if (clickListener != null) clickListener.onRideClicked(ride);
    }


    @Override
    public RideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the layout for a single ride row
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.bs_ride_item, parent, false);

        return new RideViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRide((RideViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return rides != null ? rides.size() : 0;
    }


    public void addRides(List rides) {
        // A null argument still creates the empty list but skips the refresh.
        if (this.rides == null) {
            this.rides = new ArrayList();
        }

        if (rides!=null) {
            this.rides.addAll(rides);
            this.notifyDataSetChanged();
        }
    }


    /**
     * Returns the list field itself, so callers see the adapter's live data.
     */
    public List getRides() {
        return rides;
    }





    public void bindRide(RideViewHolder holder, int position) {
        BCRideModel ride = (BCRideModel) rides.get(position);

        holder.titleView.setText(ride.getTitle());
        holder.statusView.setText(ride.getStatus());
        holder.typeView.setText(ride.getType());

        // Reset to a dash first because holders are reused; without it, a recycled row could keep
        // the previous ride's time.
        holder.dateTimeView.setText("-");

        if (ride.getPickupDateTime() != null) {
            holder.dateTimeView.setText(CommonUtils.formatDateWithPattern(ride.getPickupDateTime(), "MMM d h:mm a"));
        }

        // The handler captures this row's ride, so a tap reports the ride bound most recently.
        holder.itemView.setOnClickListener(v -> dispatchRideClick(ride, v));
    }




    public void setClickListener(RideClickListener l) {
        this.clickListener = l;
    }


    public static class RideViewHolder extends RecyclerView.ViewHolder  {
        TextView titleView;
        TextView dateTimeView;
        TextView typeView;
        TextView statusView;


        public RideViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(ViewIds.tv_title);
            dateTimeView = itemView.findViewById(ViewIds.tv_date_time);
            typeView = itemView.findViewById(ViewIds.tv_ride_type);
            statusView = itemView.findViewById(ViewIds.tv_ride_status);
        }
    }
}
