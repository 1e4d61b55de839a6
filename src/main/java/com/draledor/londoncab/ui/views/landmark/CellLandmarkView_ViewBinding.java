/*
 * Binds a CellLandmarkView to its layout. The constructor resolves five views by id into the
 * target's fields: four TextViews for favorite, name, address and area, and the CardView holding
 * the cell content. unbind nulls them and drops the target, so a second call throws.
 */
package com.draledor.londoncab.ui.views.landmark;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class CellLandmarkView_ViewBinding implements Unbinder {
  private CellLandmarkView target;

  public CellLandmarkView_ViewBinding(CellLandmarkView target, View source) {
    this.target = target;

    // The id is button_favorite but the field is a TextView. A Button is a TextView subclass, so
    // either kind of view passes this type check.
    target.favoriteText = Utils.findRequiredViewAsType(source, R.id.button_favorite, "field 'favoriteText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'nameText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'addressText'", TextView.class);
    target.areaText = Utils.findRequiredViewAsType(source, R.id.textView_area, "field 'areaText'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cv_cell_content, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    CellLandmarkView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoriteText = null;
    target.nameText = null;
    target.addressText = null;
    target.areaText = null;
    target.cardView = null;
  }
}
