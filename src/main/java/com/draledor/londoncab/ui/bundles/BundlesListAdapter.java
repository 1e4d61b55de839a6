/*
 * Lists bundles in a RecyclerView using cell_bundles rows. Each row shows the bundle title, its
 * remaining trip count and, when present, its expiration date. onBindViewHolder tags each row with
 * its position. The adapter itself handles every row click and reads the tag to report the
 * position to the BundleClickListener. The bundle list is kept by reference and read at bind time.
 */
package com.draledor.londoncab.ui.bundles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.booking.Bundle;

import java.util.List;

public class BundlesListAdapter
        extends RecyclerView.Adapter<BundlesListAdapter.BundlesViewHolder>
        implements View.OnClickListener {


    //----------------------------------------------------------------------------------------------
    //region ## Member variables ##
    //----------------------------------------------------------------------------------------------

    private List<Bundle> bundles;
    /**
     * May be null; onClick then ignores taps.
     */
    private BundleClickListener listener;

    //endregion


    public BundlesListAdapter(List<Bundle> bundles, BundleClickListener listener) {
        this.bundles = bundles;
        this.listener = listener;
    }

    class BundlesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textView_bundleName)
        TextView textView_bundleName;
        @BindView(R.id.textView_remainingTrips)
        TextView textView_remainingTrips;

        @BindView(R.id.textView_expirationDate)
        TextView textView_expirationDate;


        /**
         * Fields must be bound before anything reads them. The adapter is set as the click
         * listener for the whole row.
         */
        public BundlesViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(BundlesListAdapter.this);
        }

    }

    @Override
    public BundlesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.cell_bundles, parent, false);

        return new BundlesViewHolder(root);

    }

    @Override
    public void onBindViewHolder(BundlesViewHolder holder, int position) {

        // onClick reads this tag to report which bundle was tapped.
        holder.itemView.setTag(position);

        Bundle bundle = bundles.get(position);
        holder.textView_bundleName.setText(bundle.getTitle());

        // A null or empty date hides the view with GONE, so the row collapses instead of leaving a
        // blank line. Otherwise the view is made VISIBLE again, since a reused holder may have
        // been hidden by an earlier bundle.
        String expirationDate = bundle.getExpireDate();
        if (expirationDate != null && !expirationDate.isEmpty()) {
            holder.textView_expirationDate.setText(expirationDate);
            holder.textView_expirationDate.setVisibility(View.VISIBLE);
        } else {
            holder.textView_expirationDate.setVisibility(View.GONE);
        }

        // The count is turned into text with String.valueOf before it is shown.
        holder.textView_remainingTrips.setText(
                String.valueOf(bundle.getRemainingTrips())
        );

    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the position stored in onBindViewHolder.
            int position = (int) v.getTag();
            listener.onBundleClick(position);
        }
    }


    //----------------------------------------------------------------------------------------------
    //region ## Callback Interfaces ##
    //----------------------------------------------------------------------------------------------

    public interface BundleClickListener {
        void onBundleClick(int position);
    }

    //endregion

}
