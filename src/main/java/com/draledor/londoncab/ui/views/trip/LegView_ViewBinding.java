/*
 * Binds a LegView to its layout using ids from R.ViewIds instead of R.id. The constructor fills
 * eight fields: an icon, the address and title texts, and the action and edit layouts with their
 * buttons. unbind nulls the fields once and throws if called again.
 */
package com.draledor.londoncab.ui.views.trip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class LegView_ViewBinding implements Unbinder {
  private LegView target;

  public LegView_ViewBinding(LegView target, View source) {
    this.target = target;

    // imageView_icon is read from image_pick_up, so renaming either the field or the id leaves the
    // other unchanged.
    target.imageView_icon = Utils.findRequiredViewAsType(source, R.ViewIds.image_pick_up, "field 'imageView_icon'", ImageView.class);
    target.layout_address = Utils.findRequiredViewAsType(source, R.ViewIds.layout_address, "field 'layout_address'", ViewGroup.class);
    target.textView_title = Utils.findRequiredViewAsType(source, R.ViewIds.textView_title, "field 'textView_title'", TextView.class);
    // textView_address is read from my_rides_to, an id whose name does not match the field.
    target.textView_address = Utils.findRequiredViewAsType(source, R.ViewIds.my_rides_to, "field 'textView_address'", TextView.class);
    target.layout_action = Utils.findRequiredViewAsType(source, R.ViewIds.layout_action, "field 'layout_action'", ViewGroup.class);
    target.button_action = Utils.findRequiredViewAsType(source, R.ViewIds.button_action, "field 'button_action'", Button.class);
    target.layout_edit = Utils.findRequiredViewAsType(source, R.ViewIds.layout_edit, "field 'layout_edit'", ViewGroup.class);
    target.button_edit = Utils.findRequiredViewAsType(source, R.ViewIds.button_edit, "field 'button_edit'", Button.class);
  }

  @Override
  public void unbind() {
    LegView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_icon = null;
    target.layout_address = null;
    target.textView_title = null;
    target.textView_address = null;
    target.layout_action = null;
    target.button_action = null;
    target.layout_edit = null;
    target.button_edit = null;
  }
}
