/*
 * Shows a list of Landmark entries as RecyclerView rows and reports row taps to a
 * LandmarkClickListener. RecyclerView calls onCreateViewHolder to inflate cell_bc_saved_address
 * and wrap it in a BCAddressViewHolder, whose fields ButterKnife fills. It then calls
 * onBindViewHolder to copy one landmark's name, address, area name and private flag into those
 * fields. The list reference is shared with the caller and can be swapped through setLandmarks,
 * which triggers a full rebind.
 */
package com.draledor.londoncab.ui.business_corp.special_ride.address_search.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.places.Landmark;

import java.util.List;

public class BCSavedAddressesAdapter extends RecyclerView.Adapter<BCSavedAddressesAdapter.BCAddressViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must be non-null.
     */
    private List<Landmark> landmarks;
    /**
     * May be null, in which case notifyLandmarkClicked drops every tap.
     */
    private LandmarkClickListener listener;

    public BCSavedAddressesAdapter(List<Landmark> landmarks, LandmarkClickListener listener) {
        this.landmarks = landmarks;
        this.listener = listener;
    }

    public interface LandmarkClickListener {
        void onLandmarkClick(Landmark landmark);
    }

    @Override
    public void onBindViewHolder(BCAddressViewHolder h, int position) {
        h.itemView.setTag(position);

        final Landmark landmark = landmarks.get(position);
        // Each text field is set when its value is non-null and cleared otherwise. The area is
        // null-checked before its name is read.
        if (landmark.getName() != null) {
            h.textView_name.setText(landmark.getName());
        } else {
            h.textView_name.setText("");
        }

        if (landmark.getAddress() != null) {
            h.addressTextView.setText(landmark.getAddress());
        } else {
            h.addressTextView.setText("");
        }

        if (landmark.getArea() != null && landmark.getArea().getName() != null) {
            h.textView_area.setText(landmark.getArea().getName());
        } else {
            h.textView_area.setText("");
        }

        // Both branches set visibility because holders are recycled: without the VISIBLE branch, a
        // row that once showed a private landmark would keep its icon hidden when rebound to a
        // public one. INVISIBLE keeps the icon's space in the layout.
        if (landmark.isPrivateLandmark()) {
            h.iv_fav.setVisibility(View.INVISIBLE);
        }else {
            h.iv_fav.setVisibility(View.VISIBLE);
        }



        // The lambda captures this bind's landmark, so a tap reports the entry the row currently
        // shows, and rebinding a recycled holder replaces the listener with one for its new
        // landmark.
        h.itemView.setOnClickListener(view -> notifyLandmarkClicked(landmark, view));
    }

    /**
     * The view argument is not used; only the landmark reaches the listener.
     */
    private void notifyLandmarkClicked(Landmark landmark, View immutableView) {
        if (listener != null) {
            listener.onLandmarkClick(landmark);
        }
    }

    @Override
    public int getItemCount() {
        // Logged on every call, and RecyclerView asks for the count repeatedly during layout and
        // scrolling.
        Log.d("search","getItemCount: landmarks.size(): " +landmarks.size());
        return landmarks.size();
    }

    @Override
    public BCAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout params are resolved against it.
        final View immutableView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_bc_saved_address, parent, false);

        Log.d("search","onCreateViewHolder: ");
        return new BCAddressViewHolder(immutableView);
    }

    /**
     * The new list replaces the old reference outright, and notifyDataSetChanged rebinds every
     * visible row. For example, switching from 3 to 5 entries shows five rows after the next
     * layout pass.
     */
    public void setLandmarks(List<Landmark> landmarks) {
        this.landmarks = landmarks;
        notifyDataSetChanged();
    }

    public static class BCAddressViewHolder extends RecyclerView.ViewHolder {

        @BindView(0x7f0a0688) // R.id.textView_name (pinned in public.xml)
        TextView textView_name;
        @BindView(0x7f0a00ad) // R.id.address_textview (pinned in public.xml)
        TextView addressTextView;
        @BindView(0x7f0a065e) // R.id.textView_area (pinned in public.xml)
        TextView textView_area;
        @BindView(0x7f0a03bf) // R.id.iv_fav (pinned in public.xml)
        ImageView iv_fav;

        /**
         * ButterKnife.bind looks up the class named after this holder plus _ViewBinding, which
         * fills the four fields from v; they stay null until this call.
         */
        public BCAddressViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
