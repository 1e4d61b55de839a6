/*
 * Adapter that renders each pending approval request as a row showing the pickup date and time,
 * the customer name and the estimated price. onCreateViewHolder inflates the row layout, and
 * RequestViewHolder looks up its views once per row. bindItem fills those views for a position and
 * wires the review button to send that row's model to the RequestClickListener. The list is read
 * by index and size only; the adapter never changes it.
 */
package com.draledor.londoncab.ui.business_corp.cb_requests.list;

import app.integration.CommonUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.businesscorporate.PendingApprovalRequestModel;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class PendingRequestsAdapter extends RecyclerView.Adapter<PendingRequestsAdapter.RequestViewHolder> {

    private final List<PendingApprovalRequestModel> requests;
    private final RequestClickListener listener;

    /**
     * The listener may be null because onItemClicked checks it. A null list gives zero items
     * through getItemCount.
     */
    PendingRequestsAdapter(List<PendingApprovalRequestModel> requests, RequestClickListener listener) {
        this.requests = requests;
        this.listener = listener;
    }

    private void onItemClicked(PendingApprovalRequestModel item, View view) {
        if (listener != null) {
            listener.onRequestClick(item);
        }
    }

    @NonNull
    @Override
    public RequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.bs_request_item, parent, false);
        return new RequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The pattern is day-month-year with a 12-hour clock and an AM/PM marker, applied through
     * CommonUtils to the pickup date and time. The price text comes from a string resource used as
     * a String.format pattern, with the estimated price filled in.
     */
    public void bindItem(RequestViewHolder holder, int position) {
        final PendingApprovalRequestModel item = requests.get(position);

        String date = CommonUtils.formatDateWithPattern(item.getPickupDateTime(), "dd-MM-yyyy hh:mm aa");

        String priceFormat = holder.itemView.getContext().getString(StringResources.price_egp_format);

        holder.dateTimeText.setText(date);
        holder.nameText.setText(item.getCustomerName());
        holder.priceText.setText(String.format(priceFormat, item.getEstimatedPrice()));
        // The click listener is set again on every bind so that a recycled holder always opens the
        // item now at this position, captured in the final local, and not the one it showed
        // before.
        holder.reviewButton.setOnClickListener(view -> onItemClicked(item, view));
    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter built with no list shows nothing instead of throwing.
        return requests != null ? requests.size() : 0;
    }

    public interface RequestClickListener {
        void onRequestClick(PendingApprovalRequestModel request);
    }

    /**
     * Holds the row's views found once in the constructor, so binding does not repeat findViewById
     * calls while scrolling.
     */
    public static class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView rideTypeText;
        TextView dateTimeText;
        FancyButton reviewButton;

        public RequestViewHolder(@NonNull View itemView) {
            super(itemView);

            priceText = itemView.findViewById(ViewIds.tv_ride_price);
            nameText = itemView.findViewById(ViewIds.tv_requester_name);
            dateTimeText = itemView.findViewById(ViewIds.tv_date_time);
            rideTypeText = itemView.findViewById(ViewIds.tv_ride_type);
            reviewButton = itemView.findViewById(ViewIds.review_btn);
        }
    }
}
