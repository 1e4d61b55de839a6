/*
 * Finds the image, title and message views in the dialog's inflated layout and assigns them to
 * NotificationDialog's fields. unbind clears those fields and the stored target.
 */
package com.draledor.londoncab.ui.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class NotificationDialog_ViewBinding implements Unbinder {

    private NotificationDialog target;

    public NotificationDialog_ViewBinding(NotificationDialog target, View source) {
        // The target is kept only so that unbind can null its view fields later.
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id, so each of these three views
        // must exist in the dialog layout.
        target.imageView_notification = Utils.findRequiredViewAsType(source, R.id.imageView_notification, "field 'imageView_notification'", ImageView.class);
        target.textView_title = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textView_title'", TextView.class);
        target.textView_message = Utils.findRequiredViewAsType(source, R.id.textView_message, "field 'textView_message'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationDialog target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView_notification = null;
        target.textView_title = null;
        target.textView_message = null;
    }
}
