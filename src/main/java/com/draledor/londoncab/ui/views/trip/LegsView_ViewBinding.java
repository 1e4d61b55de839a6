/*
 * Attaches one LinearLayout from source to a LegsView in the constructor and detaches it in
 * unbind. As in the other bindings, unbind is valid once, after construction.
 */
package com.draledor.londoncab.ui.views.trip;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Binds only the LinearLayout that holds the legs. LegsView's legsLayout must stay non-private.
 */
public class LegsView_ViewBinding implements Unbinder {
  private LegsView target;

  public LegsView_ViewBinding(LegsView target, View source) {
    this.target = target;

    // Throws if layout_legs is missing from source or is not a LinearLayout.
    target.legsLayout = Utils.findRequiredViewAsType(source, R.id.layout_legs, "field 'legsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LegsView target = this.target;
    // A second unbind finds this.target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.legsLayout = null;
  }
}
