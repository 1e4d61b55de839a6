/*
 * Turns a list of shuttle orders into rows showing the route name, validity dates and ticket
 * count, and forwards row taps to an OrderClickListener. The list and the listener are fixed at
 * construction, so showing a different list means building a new adapter.
 */
package com.draledor.londoncab.ui.shuttlebus.my_tickets.list;

import app.integration.CommonUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.shuttlebus.ShuttleOrder;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import org.joda.time.DateTime;
import java.util.List;

public class TicketsAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero, so bindTicket never runs against a null list.
     */
    private final List<ShuttleOrder> orders;
    private final OrderClickListener listener;

    public interface OrderClickListener {
        void onOrderClick(ShuttleOrder order);
    }

    TicketsAdapter(List<ShuttleOrder> orders, OrderClickListener listener){
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders != null ? this.orders.size() : 0;
    }

    @Override
    public TicketsAdapter.TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shuttle_ticket_item, parent, false);
        return new TicketsAdapter.TicketViewHolder(view);
    }

    private void dispatchOrderClick(ShuttleOrder order, View view) {
        if (this.listener != null) {
            this.listener.onOrderClick(order);
        }

    }

    /**
     * Parses validFrom and validTo through CommonUtils with a fixed zone, formats each as
     * two-digit day, two-digit month and four-digit year, and fills the valid_from_to format
     * string with the two.
     */
    public void bindTicket(TicketsAdapter.TicketViewHolder holder, int position){
        ShuttleOrder order = this.orders.get(position);
        DateTime validFrom = CommonUtils.parseDateTimeFixedZone(order.getValidFrom());
        DateTime validTo = CommonUtils.parseDateTimeFixedZone(order.getValidTo());
        String formatedDateFrom = CommonUtils.formatDateWithPattern(validFrom, "dd.MM.yyyy");
        String formatedDateTo = CommonUtils.formatDateWithPattern(validTo, "dd.MM.yyyy");
        String validityFormat = holder.itemView.getContext().getString(StringResources.valid_from_to);
        String ticketsCountFormat = holder.itemView.getContext().getString(StringResources.tickets_numbers2);
        holder.dateRangeView.setText(String.format(validityFormat, formatedDateFrom, formatedDateTo));
        // Without a route, the start name view is cleared.
        if (order.getRoute() != null) {
            holder.routeStartView.setText(order.getRoute().getName());
        } else {
            holder.routeStartView.setText("");
        }
        // The click handler is set again on every bind, so a recycled row reports the order it now
        // shows, not the one it was first bound to.
        holder.itemView.setOnClickListener((v) -> {
            this.dispatchOrderClick(order, v);
        });
        // A null ticket list counts as zero tickets in the tickets_numbers2 text.
        int count = order.getTickets() != null ? order.getTickets().size() : 0;
        holder.ticketsCountView.setText(String.format(ticketsCountFormat, count));
        // The end route view is always cleared; only the start view gets the route name.
        holder.routeEndView.setText("");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TicketViewHolder.
        this.bindTicket((TicketsAdapter.TicketViewHolder) holder, position);
    }

    /**
     * Looks up the four text views once per inflated row, so binding needs no further searches.
     */
    static class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView ticketsCountView;
        TextView routeStartView;
        TextView dateRangeView;
        TextView routeEndView;

        public TicketViewHolder(View view) {
            super(view);
            this.ticketsCountView = view.findViewById(ViewIds.tv_tickets_number);
            this.dateRangeView = view.findViewById(ViewIds.tv_date_from_to);
            this.routeStartView = view.findViewById(ViewIds.tv_route_name_start);
            this.routeEndView = view.findViewById(ViewIds.tv_route_name_end);
        }
    }
}
