/*
 * Connects one side-menu row's text icon, image icon, title and divider to a
 * BCSideMenuRecyclerAdapter.ItemViewHolder, and clears them on unbind; a repeated unbind throws.
 */
package com.draledor.londoncab.ui.business_corp.sidemenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class BCSideMenuRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private BCSideMenuRecyclerAdapter.ItemViewHolder target;

    public BCSideMenuRecyclerAdapter$ItemViewHolder_ViewBinding(BCSideMenuRecyclerAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.textView_icon = Utils.findRequiredViewAsType(source, R.id.textView_icon, "field 'textView_icon'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.textView_title = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textView_title'", TextView.class);
        // The divider is looked up as a plain View, so no type check is made for it.
        target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    }

    @Override
    public void unbind() {
        BCSideMenuRecyclerAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder no longer refers to any of its row views.
        target.textView_icon = null;
        target.iv_icon = null;
        target.textView_title = null;
        target.view_divider = null;
    }
}
