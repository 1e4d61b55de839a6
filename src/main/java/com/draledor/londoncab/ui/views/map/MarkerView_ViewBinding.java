/*
 * Binds a MarkerView to its map marker layout. The constructor stores two ImageViews, a CardView,
 * a ViewGroup and a TextView from source into the target. unbind nulls the same five fields once
 * and refuses a second call.
 */
package com.draledor.londoncab.ui.views.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class MarkerView_ViewBinding implements Unbinder {
  private MarkerView target;

  public MarkerView_ViewBinding(MarkerView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.imageView_icon, "field 'icon'", ImageView.class);
    target.cab = Utils.findRequiredViewAsType(source, R.id.cardView_cab, "field 'cab'", CardView.class);
    // window only has to be a ViewGroup, so any layout container with this id satisfies the check.
    target.window = Utils.findRequiredViewAsType(source, R.id.layout_window, "field 'window'", ViewGroup.class);
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.textView_minutes, "field 'minutesText'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.imageView_indicator, "field 'indicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the fields are still reached through
    // it.
    MarkerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.cab = null;
    target.window = null;
    target.minutesText = null;
    target.indicator = null;
  }
}
