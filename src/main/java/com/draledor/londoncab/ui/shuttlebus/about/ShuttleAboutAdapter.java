/*
 * Feeds a RecyclerView with six hard-coded notes about the shuttle service, one TextView row per
 * note. The constructor fills the list once. onCreateViewHolder inflates a row and keeps its text
 * view in the holder. onBindViewHolder hands off to bindItem, which copies the string at the row's
 * position into that view.
 */
package com.draledor.londoncab.ui.shuttlebus.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ShuttleAboutAdapter extends RecyclerView.Adapter<ShuttleAboutAdapter.AboutViewHolder> {

    private final List<String> items = new ArrayList<>();

    /**
     * Package-private; adds the notes in display order, so row 0 shows the first note and row 5
     * the last.
     */
    ShuttleAboutAdapter() {
        items.add("Explore nearby lines and stations for your convenient commute");
        items.add("Stay on top of your schedule with our diverse time slots");
        items.add("Purchase tickets in bulk for yourself and your companions for your convenience");
        items.add("Keep track of your ticket validity");
        items.add("Variety of payment options, including in-app and on-shuttle (cash or cards)");
        items.add("Purchased tickets are non-refundable");

    }

    public void bindItem(@NonNull AboutViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shuttle_about_item_view, parent, false);
        return new AboutViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Returns 6 here, because the list is created with the adapter and only the constructor
        // adds to it.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder holder, int position) {
        bindItem(holder, position);
    }

    static class AboutViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public AboutViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.tv_about_text);
        }

    }
}
