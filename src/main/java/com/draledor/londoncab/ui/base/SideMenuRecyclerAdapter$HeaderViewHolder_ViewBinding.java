/*
 * Binds the side menu header holder's views: the circular profile image, the user name, the
 * settings and notifications texts, the notification count badge, and three prime-related views.
 * It is used for the holder class nested in SideMenuRecyclerAdapter. Every view is required, so a
 * header layout missing any of these ids or holding a view of another type throws at bind time.
 * unbind nulls all eight fields and throws if the bindings were already cleared.
 */
package com.draledor.londoncab.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class SideMenuRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SideMenuRecyclerAdapter.HeaderViewHolder target;

  public SideMenuRecyclerAdapter$HeaderViewHolder_ViewBinding(
      SideMenuRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The field imageView_profile is bound from the id drawerMenuProfileDP; the names differ.
    target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.drawerMenuProfileDP, "field 'imageView_profile'", CircleImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
    target.textView_settings = Utils.findRequiredViewAsType(source, R.id.textView_settings, "field 'textView_settings'", TextView.class);
    target.textView_notifications = Utils.findRequiredViewAsType(source, R.id.textView_notifications, "field 'textView_notifications'", TextView.class);
    target.textView_notificationsCount = Utils.findRequiredViewAsType(source, R.id.textView_notificationsCount, "field 'textView_notificationsCount'", TextView.class);
    target.tv_lc_prime = Utils.findRequiredViewAsType(source, R.id.tv_lc_prime, "field 'tv_lc_prime'", TextView.class);
    // iv_lc_prime is bound as a FrameLayout.
    target.iv_lc_prime = Utils.findRequiredViewAsType(source, R.id.iv_lc_prime, "field 'iv_lc_prime'", FrameLayout.class);
    target.ll_discover_lc_prime = Utils.findRequiredViewAsType(source, R.id.ll_discover_lc_prime, "field 'll_discover_lc_prime'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SideMenuRecyclerAdapter.HeaderViewHolder target = this.target;
    // A repeated unbind throws here because target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_profile = null;
    target.userNameTextView = null;
    target.textView_settings = null;
    target.textView_notifications = null;
    target.textView_notificationsCount = null;
    target.tv_lc_prime = null;
    target.iv_lc_prime = null;
    target.ll_discover_lc_prime = null;
  }
}
