package com.draledor.londoncab.ui.views.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Assigns MarkerView's view fields directly, so those fields cannot be private.
 */
public class MarkerView_ViewBinding implements Unbinder {
  private MarkerView target;

  public MarkerView_ViewBinding(MarkerView target, View source) {
    this.target = target;

    target.imageView_icon = Utils.findRequiredViewAsType(source, R.ViewIds.imageView_icon, "field 'imageView_icon'", ImageView.class);
    // Requested as the androidx CardView, so the layout must use that class under cardView_cab.
    target.cardView_cab = Utils.findRequiredViewAsType(source, R.ViewIds.cardView_cab, "field 'cardView_cab'", CardView.class);
    target.layout_window = Utils.findRequiredViewAsType(source, R.ViewIds.layout_window, "field 'layout_window'", ViewGroup.class);
    target.textView_minutes = Utils.findRequiredViewAsType(source, R.ViewIds.textView_minutes, "field 'textView_minutes'", TextView.class);
    target.imageView_indicator = Utils.findRequiredViewAsType(source, R.ViewIds.imageView_indicator, "field 'imageView_indicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    MarkerView target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_icon = null;
    target.cardView_cab = null;
    target.layout_window = null;
    target.textView_minutes = null;
    target.imageView_indicator = null;
  }
}
