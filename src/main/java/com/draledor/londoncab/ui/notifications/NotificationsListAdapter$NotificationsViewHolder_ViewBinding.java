/*
 * Looks up the five views of one notification row and assigns them to the view holder's fields.
 * unbind nulls them all along with the stored target.
 */
package com.draledor.londoncab.ui.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class NotificationsListAdapter$NotificationsViewHolder_ViewBinding implements Unbinder {

    private NotificationsListAdapter.NotificationsViewHolder target;

    public NotificationsListAdapter$NotificationsViewHolder_ViewBinding(NotificationsListAdapter.NotificationsViewHolder target, View source) {
        this.target = target;

        // Each lookup is required, so cell_notification must contain every id or construction
        // throws.
        target.imageView_icon = Utils.findRequiredViewAsType(source, R.id.imageView_icon, "field 'imageView_icon'", ImageView.class);
        target.textView_icon = Utils.findRequiredViewAsType(source, R.id.textView_icon, "field 'textView_icon'", TextView.class);
        // The field names text and time differ from their ids, txtNotificationText and
        // txtNotificationTime.
        target.text = Utils.findRequiredViewAsType(source, R.id.txtNotificationText, "field 'text'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.txtNotificationTime, "field 'time'", TextView.class);
        target.textView_seen = Utils.findRequiredViewAsType(source, R.id.textView_seen, "field 'textView_seen'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationsListAdapter.NotificationsViewHolder target = this.target;
        // Unbinding twice throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView_icon = null;
        target.textView_icon = null;
        target.text = null;
        target.time = null;
        target.textView_seen = null;
    }
}
