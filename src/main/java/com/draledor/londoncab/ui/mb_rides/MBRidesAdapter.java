/*
 * Binds each MBRideModel's name and description into a card and reports taps on the card's details
 * text to an OnRideSelectedListener. The adapter keeps the list reference it was given and does
 * not copy it, so changes the owner makes show up after a notify call.
 */
package com.draledor.londoncab.ui.mb_rides;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.mb_rides.MBRideModel;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.util.ArrayList;

public class MBRidesAdapter extends RecyclerView.Adapter<MBRidesAdapter.RideViewHolder> {

    /**
     * This is the same list instance the activity passed in.
     */
    ArrayList<MBRideModel> rides;
    final OnRideSelectedListener listener;

    public MBRidesAdapter(ArrayList<MBRideModel> rides, OnRideSelectedListener listener) {
        this.rides = rides;
        this.listener = listener;
    }

    private void onRideClicked(MBRideModel ride, View v) {
        // With a null listener, taps are ignored.
        if (listener != null)
            listener.onRideSelected(ride);
    }

    @NonNull
    @Override
    public RideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.mb_ride_item_card, parent, false);
        return new RideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RideViewHolder holder, int position) {
        MBRideModel rideModel = rides.get(position);
        holder.titleText.setText(rideModel.getName());
        holder.descText.setText(rideModel.getDescription());

        // Only the details text reacts to taps, not the whole card. Each bind replaces the
        // previous listener, so a recycled holder reports the ride at its current position.
        holder.detailsText.setOnClickListener(v -> onRideClicked(rideModel, v));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return rides != null ? rides.size() : 0;
    }

    static class RideViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descText;
        TextView detailsText;
        View spacerView;

        public RideViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(ViewIds.tv_title);
            descText = itemView.findViewById(ViewIds.tv_desc);
            detailsText = itemView.findViewById(ViewIds.tv_viewDetails);
            spacerView = itemView.findViewById(ViewIds.spacer_view);
        }
    }
}
