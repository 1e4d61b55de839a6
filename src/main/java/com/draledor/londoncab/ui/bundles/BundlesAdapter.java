/*
 * Binds bundle beans to RecyclerView rows showing title, an optional expiry date and the remaining
 * trip count, and reports row taps to a listener as positions. Each view holder registers the
 * adapter itself as the click listener, bindBundle stores the row's position in the item view's
 * tag, and onClick reads it back. The list is held by reference, so a caller that changes it must
 * notify the adapter.
 */
package com.draledor.londoncab.ui.bundles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.booking.Bundle;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class BundlesAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Raw list; each item is cast to Bundle on bind, so any other element type fails with a
     * ClassCastException.
     */
    private List bundles;
    private OnBundleClickListener listener;

    public BundlesAdapter(List bundles, OnBundleClickListener listener) {
        this.bundles = bundles;
        this.listener = listener;
    }

    public void bindBundle(BundleViewHolder viewHolder, int position) {
        Bundle bundle = (Bundle) bundles.get(position);
        viewHolder.bundleNameView.setText(bundle.getTitle());
        String expirationDate = bundle.getExpireDate();

        // Both branches are needed because holders are recycled: a null or empty date sets GONE so
        // an earlier row's date does not stay visible.
        if (expirationDate != null && !expirationDate.isEmpty()) {
            viewHolder.expirationDateView.setText(expirationDate);
            viewHolder.expirationDateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.expirationDateView.setVisibility(View.GONE);
        }

        // The int is turned into a String because setText(int) would treat it as a string resource
        // id.
        viewHolder.remainingTripsView.setText(String.valueOf(bundle.getRemainingTrips()));
        // The click handler reads the position from the tag
        viewHolder.itemView.setTag(position);
    }

    @Override
    public BundleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cell_bundles, parent, false);
        return new BundleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindBundle((BundleViewHolder) viewHolder, position);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored and the tag is not read.
        if (listener != null) {
            int position = (Integer) v.getTag();
            listener.onBundleClicked(position);
        }
    }

    class BundleViewHolder extends RecyclerView.ViewHolder {

        TextView bundleNameView;
        TextView expirationDateView;
        TextView remainingTripsView;

        public BundleViewHolder(View itemView) {
            super(itemView);
            expirationDateView = (TextView) itemView.findViewById(ViewIds.textView_expirationDate);
            bundleNameView = (TextView) itemView.findViewById(ViewIds.textView_bundleName);
            remainingTripsView = (TextView) itemView.findViewById(ViewIds.textView_remainingTrips);
            // All rows share this one listener, so they are told apart only by the position tag.
            itemView.setOnClickListener(BundlesAdapter.this);
        }
    }

    public interface OnBundleClickListener {

        void onBundleClicked(int bundlePosition);
    }
}
