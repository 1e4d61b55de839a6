package com.draledor.londoncab.ui.views.trip;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Binds only the LinearLayout that holds the legs. LegsView's layout_legs must stay non-private.
 */
public class LegsView_ViewBinding implements Unbinder {
  private LegsView target;

  public LegsView_ViewBinding(LegsView target, View source) {
    this.target = target;

    target.layout_legs = Utils.findRequiredViewAsType(source, R.ViewIds.layout_legs, "field 'layout_legs'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LegsView target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_legs = null;
  }
}
