package com.draledor.londoncab.ui.views.landmark;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Assigns CellLandmarkView's view fields directly, so they must stay non-private. Calling unbind
 * more than once per binding throws.
 */
public class CellLandmarkView_ViewBinding implements Unbinder {
  private CellLandmarkView target;

  public CellLandmarkView_ViewBinding(CellLandmarkView target, View source) {
    this.target = target;

    // Requested as a TextView despite the button name. The view under button_favorite must be of
    // that type.
    target.button_favorite = Utils.findRequiredViewAsType(source, R.ViewIds.button_favorite, "field 'button_favorite'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.ViewIds.textView_name, "field 'textView_name'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.ViewIds.address_textview, "field 'addressTextView'", TextView.class);
    target.textView_area = Utils.findRequiredViewAsType(source, R.ViewIds.textView_area, "field 'textView_area'", TextView.class);
    target.cvCellContent = Utils.findRequiredViewAsType(source, R.ViewIds.cv_cell_content, "field 'cvCellContent'", CardView.class);
  }

  @Override
  public void unbind() {
    CellLandmarkView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_favorite = null;
    target.textView_name = null;
    target.addressTextView = null;
    target.textView_area = null;
    target.cvCellContent = null;
  }
}
