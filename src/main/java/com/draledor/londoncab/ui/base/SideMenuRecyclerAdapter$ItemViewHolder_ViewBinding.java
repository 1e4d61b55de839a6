/*
 * Binds a side menu row holder's text icon, image icon, title and divider. It is used for the
 * holder class nested in SideMenuRecyclerAdapter. unbind nulls them and fails if called twice.
 */
package com.draledor.londoncab.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class SideMenuRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SideMenuRecyclerAdapter.ItemViewHolder target;

  public SideMenuRecyclerAdapter$ItemViewHolder_ViewBinding(
      SideMenuRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.textView_icon = Utils.findRequiredViewAsType(source, R.id.textView_icon, "field 'textView_icon'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.textView_title = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textView_title'", TextView.class);
    // No type is passed, so the divider stays a plain View.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
  }

  @Override
  public void unbind() {
    SideMenuRecyclerAdapter.ItemViewHolder target = this.target;
    // target is cleared on the next line, making a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_icon = null;
    target.iv_icon = null;
    target.textView_title = null;
    target.view_divider = null;
  }
}
