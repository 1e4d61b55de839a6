/*
 * Lists the tickets of one order; each row has a status title, a date, an optional station name, a
 * thumbnail loaded with Glide and a disabled overlay. Each row is judged by the order-wide validTo
 * date given at construction together with the ticket's own status string. onBindViewHolder hands
 * off to bindTicket, which resets recycled state and then applies one status branch. Tapping a row
 * passes the ticket's QR code path to the listener only for pending tickets that haven't expired.
 */
package com.draledor.londoncab.ui.shuttlebus.my_tickets.details;

import app.integration.CommonUtils;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleOrderTicket;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketViewHolder> {
    List<ShuttleOrderTicket> tickets;
    String validTo;
    private final QrCodeClickListener listener;

    public interface QrCodeClickListener {
        void onQrCodeClick(String qrCodeUrl);
    }

    TicketListAdapter(List<ShuttleOrderTicket> tickets, String validTo, QrCodeClickListener listener) {
        this.tickets = tickets;
        this.validTo = validTo;
        this.listener = listener;
    }

    public void bindTicket(@NonNull TicketViewHolder holder, int position) {
        ShuttleOrderTicket ticket = this.tickets.get(position);
        String input_pattern = "dd-MM-yyyy";

        // Both dates are parsed again on every bind. validTo gives the row's default date; the
        // scan time, used for used tickets, is formatted with hours, minutes and AM/PM.
        String date = CommonUtils.formatDateWithPattern(CommonUtils.parseDateTimeFixedZone(validTo), input_pattern);
        String scanDate = CommonUtils.formatDateWithPattern(CommonUtils.parseDateTimeFixedZone(ticket.getScanDateTime()), "dd-MM-yyyy hh:mm a");

        holder.dateView.setText(date);
        // True once the order's validTo time is before the current time. It turns pending rows
        // into expired ones.
        boolean isPast = CommonUtils.isBeforeNow(CommonUtils.parseDateTimeFixedZone(validTo));
        String validString = holder.itemView.getContext().getString(StringResources.valid_till);
        String usedOnString = holder.itemView.getContext().getString(StringResources.usedOn);
        String expiredOnString = holder.itemView.getContext().getString(StringResources.expiredOn);

        Glide.with(holder.itemView.getContext()).load(ticket.getThumImage()).into(holder.iconView);
        // isPast and the ticket are captured at bind time, so a later click uses the state
        // computed then, not the current time.
        holder.itemView.setOnClickListener(v -> onTicketClick(isPast, ticket, v));

        String stationName = "";
        if (ticket.getStationName() != null)
            stationName = ticket.getStationName();
        String stationVal = String.format(holder.itemView.getContext().getString(StringResources.stationName), stationName);
        holder.stationView.setText(stationVal);
        // Station visibility and date color are reset on every bind because holders are reused.
        // Without this, a row recycled from a used or expired ticket would keep its station line
        // or red date.
        holder.stationView.setVisibility(View.GONE);
        holder.dateView.setTextColor(holder.defaultDateColors);

        // Used is checked first. A used ticket on an order whose validTo has passed still shows
        // its scan time, usedOn and station. A pending ticket whose validTo has passed falls into
        // the expired branch, gets a red date, and its click does nothing.
        if (TicketStatus.used.getValue().equals(ticket.getTicketStatus())) {
            holder.dateView.setText(scanDate);
            holder.titleView.setText(usedOnString);
            holder.disabledView.setVisibility(View.VISIBLE);
            holder.stationView.setVisibility(ticket.getStationName() == null ? View.GONE : View.VISIBLE);
        } else if (TicketStatus.expired.getValue().equals(ticket.getTicketStatus()) || isPast) {
            holder.dateView.setText(date);
            holder.titleView.setText(expiredOnString);
            holder.dateView.setTextColor(holder.itemView.getContext().getResources().getColor(ColorResources.colorF00B0B));
            holder.disabledView.setVisibility(View.VISIBLE);
        } else if (TicketStatus.pending.getValue().equals(ticket.getTicketStatus())) {
            holder.titleView.setText(validString);
            holder.dateView.setText(date);
            holder.disabledView.setVisibility(View.GONE);
        }
    }

    private void onTicketClick(boolean isPast, ShuttleOrderTicket ticket, View v) {
        // Both conditions must hold, so used, expired or out-of-date tickets never reach the
        // listener; a null listener is skipped.
        if (!isPast && TicketStatus.pending.getValue().equals(ticket.getTicketStatus())) {
            if (listener != null)
                listener.onQrCodeClick(ticket.getQrcodePath());
        }
    }

    @Override
    public int getItemCount() {
        return tickets != null ? tickets.size() : 0;
    }

    public enum TicketStatus {
        pending("Pending"),
        expired("Expired"),
        used("Used");

        private final String value;

        TicketStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shuttle_route_tickets_item, parent, false);
        return new TicketViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {
        bindTicket(holder, position);
    }

    static class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView stationView;
        ImageView iconView;
        TextView titleView;
        View disabledView;
        /**
         * Read from the freshly inflated layout before any bind recolors the view, so it keeps the
         * layout's own colors for resetting.
         */
        ColorStateList defaultDateColors;

        public TicketViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(ViewIds.tv_date_from_to);
            defaultDateColors = dateView.getTextColors();
            stationView = itemView.findViewById(ViewIds.tv_station_name);
            iconView = itemView.findViewById(ViewIds.iv_ticket_icon);
            titleView = itemView.findViewById(ViewIds.tv_date_title);
            disabledView = itemView.findViewById(ViewIds.disabled_view);
        }
    }
}
