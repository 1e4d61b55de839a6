/*
 * Renders Notification entries as cells and forwards row taps to an OnNotificationClickListener by
 * position. Each bind stores the row's position in the item view's tag. The adapter is the click
 * listener for every row: onClick reads the tag back, requests a redraw of that row and calls
 * onItemClick. The list is the owner's instance, so the owner's changes appear after notify calls.
 */
package com.draledor.londoncab.ui.notifications;

import app.integration.CommonUtils;
import app.integration.ColorHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.Notification;

import app.resources2.ColorResources;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>
        implements View.OnClickListener {

    private List notifications;
    private OnNotificationClickListener clickListener;

    public NotificationsAdapter(List notifications, OnNotificationClickListener clickListener) {
        this.notifications = notifications;
        this.clickListener = clickListener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.cell_notification, parent, false);

        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // The tag is refreshed on every bind, so a recycled view always carries its current
        // position for onClick.
        holder.itemView.setTag(position);
        Notification notification = (Notification) notifications.get(position);

        String imageURL = notification.getImageURL();
        // A non-empty image URL shows the image through ColorHelper.loadImage. Otherwise a text
        // icon is shown with one of two fixed character codes, chosen by whether the type is 2.
        if (imageURL != null && !imageURL.isEmpty()) {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconText.setVisibility(View.GONE);
            ColorHelper.loadImage(imageURL, holder.iconImage);
        } else {
            holder.iconImage.setVisibility(View.GONE);
            holder.iconText.setVisibility(View.VISIBLE);

            String code = notification.getType() == 2 ? "\ue92e" : "\ue91c";
            holder.iconText.setText(code);
        }

        Context context = holder.itemView.getContext();
        // The seen flag picks both the glyph code and its color: gray text when seen, orange when
        // not.
        String seenIconCode = notification.isSeen() ? "\uf06e" : "\uf070";
        int color = notification.isSeen() ? ColorHelper.getColor(context, ColorResources.gray_text) : ColorHelper.getColor(context, ColorResources.orange);
        holder.seenIcon.setText(seenIconCode);
        holder.seenIcon.setTextColor(color);
        holder.messageText.setText(notification.getMessage());
        long ts = notification.getTimeStamp();
        // The raw millisecond timestamp is turned into display text by CommonUtils.formatMillis.
        holder.timeText.setText(CommonUtils.formatMillis(ts));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null check here.
        return notifications.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // notifyItemChanged only schedules a rebind. A seen flag that the listener sets during the
        // same call is therefore shown when the row is redrawn.
        notifyItemChanged(position);
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView messageText;
        TextView timeText;
        TextView seenIcon;
        TextView iconText;

        private NotificationViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(ViewIds.imageView_icon);
            iconText = itemView.findViewById(ViewIds.textView_icon);
            messageText = itemView.findViewById(ViewIds.txtNotificationText);
            timeText = itemView.findViewById(ViewIds.txtNotificationTime);
            seenIcon = itemView.findViewById(ViewIds.textView_seen);

            // Every holder registers the adapter as its row's click listener, which routes all
            // taps through onClick.
            itemView.setOnClickListener(NotificationsAdapter.this);
        }
    }

    public interface OnNotificationClickListener {
        void onItemClick(int position);
    }
}
