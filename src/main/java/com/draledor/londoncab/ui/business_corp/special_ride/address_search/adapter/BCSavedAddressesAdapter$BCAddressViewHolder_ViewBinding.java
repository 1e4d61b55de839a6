/*
 * Connects a saved-address row's layout to the name, address, area and favourite-icon fields of
 * BCSavedAddressesAdapter.BCAddressViewHolder, and releases them again. The constructor fills each
 * field once from the row view by resource id, and unbind later sets the same fields to null. The
 * stored target ties the two calls together, so unbind must follow construction and can run only
 * once.
 */
package com.draledor.londoncab.ui.business_corp.special_ride.address_search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class BCSavedAddressesAdapter$BCAddressViewHolder_ViewBinding implements Unbinder {
  private BCSavedAddressesAdapter.BCAddressViewHolder target;

  public BCSavedAddressesAdapter$BCAddressViewHolder_ViewBinding(
      BCSavedAddressesAdapter.BCAddressViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the row layout has no view with this id or it has
    // another type, so a missing id fails when the holder is built rather than in
    // onBindViewHolder.
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'addressTextView'", TextView.class);
    target.textView_area = Utils.findRequiredViewAsType(source, R.id.textView_area, "field 'textView_area'", TextView.class);
    target.iv_fav = Utils.findRequiredViewAsType(source, R.id.iv_fav, "field 'iv_fav'", ImageView.class);
  }

  @Override
  public void unbind() {
    BCSavedAddressesAdapter.BCAddressViewHolder target = this.target;
    // Because this.target is cleared before the fields, a repeated unbind finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_name = null;
    target.addressTextView = null;
    target.textView_area = null;
    target.iv_fav = null;
  }
}
