/*
 * Connects the side-menu header views of a BCSideMenuRecyclerAdapter.HeaderViewHolder: the profile
 * image, the user name, the settings and notifications text-and-icon pairs, and the notification
 * count badge. The constructor fills the fields before the holder uses them. unbind clears them,
 * and throws if called a second time.
 */
package com.draledor.londoncab.ui.business_corp.sidemenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class BCSideMenuRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a later unbind can tell the bindings are already gone.
     */
    private BCSideMenuRecyclerAdapter.HeaderViewHolder target;

    public BCSideMenuRecyclerAdapter$HeaderViewHolder_ViewBinding(BCSideMenuRecyclerAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // Several field names differ from their ids, such as imageView_profile bound to
        // drawerMenuProfileDP. Each quoted name is what the exception reports if the id is missing
        // or the view has the wrong type.
        target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.drawerMenuProfileDP, "field 'imageView_profile'", ImageView.class);
        target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
        target.textView_settings = Utils.findRequiredViewAsType(source, R.id.textView_settings, "field 'textView_settings'", TextView.class);
        target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
        target.textView_notifications = Utils.findRequiredViewAsType(source, R.id.textView_notifications, "field 'textView_notifications'", TextView.class);
        target.ivNotifications = Utils.findRequiredViewAsType(source, R.id.iv_notifications, "field 'ivNotifications'", ImageView.class);
        target.textView_notificationsCount = Utils.findRequiredViewAsType(source, R.id.textView_notificationsCount, "field 'textView_notificationsCount'", TextView.class);
    }

    @Override
    public void unbind() {
        BCSideMenuRecyclerAdapter.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the holder no longer refers to any header view.
        target.imageView_profile = null;
        target.userNameTextView = null;
        target.textView_settings = null;
        target.iv_settings = null;
        target.textView_notifications = null;
        target.ivNotifications = null;
        target.textView_notificationsCount = null;
    }
}
