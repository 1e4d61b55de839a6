/*
 * Binds MapActivity's search layout and search EditText from its view and clears both on unbind.
 * Both views are required: a missing id throws during construction, and a second unbind throws
 * because the target is already null.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'searchLayout'", ViewGroup.class);
    target.searchField = Utils.findRequiredViewAsType(source, R.id.editText_search, "field 'searchField'", EditText.class);
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.searchField = null;
  }
}
