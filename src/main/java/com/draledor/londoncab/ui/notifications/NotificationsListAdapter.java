/*
 * Binds a list of Notification objects to notification rows in a RecyclerView. Each row shows
 * either a loaded image or a type-based font glyph, a seen indicator, the message and a relative
 * time. The adapter serves as the click listener for every row. onBindViewHolder stores the row
 * position in the item view's tag, and onClick reads it back to refresh the row and report the
 * position to NotificationClickListener.
 */
package com.draledor.londoncab.ui.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.Notification;

import java.util.List;

import util.ImageLoader;
import util.NetworkUtils;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationsViewHolder> implements View.OnClickListener {

  /**
   * Held by reference, so getItemCount and binding always reflect the caller's current list
   * contents.
   */
  private List<Notification> notifications;
  private NotificationClickListener listener;

  public interface NotificationClickListener {
    void onNotificationClick(int position);
  }

  public NotificationsListAdapter(List<Notification> notifications, NotificationClickListener listener) {
    this.notifications = notifications;
    this.listener = listener;
  }

  @Override
  public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false);
    return new NotificationsViewHolder(root);
  }

  @Override
  public void onBindViewHolder(NotificationsViewHolder holder, int position) {
    // onClick reads this tag. Since it is rewritten on every bind, a recycled row always carries
    // its latest position.
    holder.itemView.setTag(position);

    Notification notification = notifications.get(position);

    String imageURL = notification.getImageURL();
    // A null or empty URL shows the glyph text view instead of the image. Exactly one of the two
    // views is visible at a time.
    if (imageURL == null || imageURL.isEmpty()) {
      holder.imageView_icon.setVisibility(View.GONE);
      holder.textView_icon.setVisibility(View.VISIBLE);
      // Without an image, show an icon-font glyph chosen by notification type
      String icon = notification.getType() == 2 ? "\uE92E" : "\uE91C";
      holder.textView_icon.setText(icon);
    } else {
      holder.imageView_icon.setVisibility(View.VISIBLE);
      holder.textView_icon.setVisibility(View.GONE);
      ImageLoader.loadImage(imageURL, holder.imageView_icon);
    }

    Context context = holder.itemView.getContext();
    // Seen rows get one glyph in gray text color; unseen rows get the other glyph in orange.
    String seenIcon = notification.isSeen() ? "\uF06E" : "\uF070";
    int seenColor = notification.isSeen() ?
            ImageLoader.getColor(context, R.color.gray_text) :
            ImageLoader.getColor(context, R.color.orange);
    holder.textView_seen.setText(seenIcon);
    holder.textView_seen.setTextColor(seenColor);

    holder.text.setText(notification.getMessage());

    // The raw timestamp goes straight to NetworkUtils.formatTimePassed, which produces the
    // displayed text.
    long delta = notification.getTimeStamp();

    String timePassed = NetworkUtils.formatTimePassed(delta);
    holder.time.setText(timePassed);
  }

  @Override
  public int getItemCount() {
    return notifications.size();
  }

  @Override
  public void onClick(View view) {
    // The Integer cast relies on onBindViewHolder having set the tag before any click.
    final int position = (Integer) view.getTag();
    // Requests a rebind of the clicked row, then notifies the listener.
    notifyItemChanged(position);

    // With no listener, a click still refreshes the row.
    if (listener != null) {
      listener.onNotificationClick(position);
    }
  }

  /**
   * Holds one row's views. Its fields are filled by ButterKnife.bind through the matching view
   * binding class.
   */
  class NotificationsViewHolder extends RecyclerView.ViewHolder {

    @BindView
    ImageView imageView_icon;
    @BindView
    TextView textView_icon;
    @BindView
    TextView textView_seen;
    @BindView
    TextView text;
    @BindView
    TextView time;

    private NotificationsViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // All rows share the adapter as their click listener, and the tag tells them apart.
      itemView.setOnClickListener(NotificationsListAdapter.this);
    }
  }
}
