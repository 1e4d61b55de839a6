/*
 * Binds a BCSavedAddressesFragment to its layout. The constructor assigns seven views found by id
 * and three string resources to the fragment's fields. unbind() sets the view fields to null and
 * can succeed only once.
 */
package com.draledor.londoncab.ui.business_corp.special_ride.address_search;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class BCSavedAddressesFragment_ViewBinding implements Unbinder {
  private BCSavedAddressesFragment target;

  public BCSavedAddressesFragment_ViewBinding(BCSavedAddressesFragment target, View source) {
    this.target = target;

    // Each typed lookup fails with an error naming the field if the id is missing from source or
    // the view has the wrong type.
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", ViewGroup.class);
    target.recyclerView_landmarks = Utils.findRequiredViewAsType(source, R.id.recyclerView_landmarks, "field 'recyclerView_landmarks'", RecyclerView.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", ViewGroup.class);
    target.layout_error = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layout_error'", ViewGroup.class);
    // The error text field is filled from the textView_message id.
    target.textView_errorMessage = Utils.findRequiredViewAsType(source, R.id.textView_message, "field 'textView_errorMessage'", TextView.class);
    target.button_retry = Utils.findRequiredViewAsType(source, R.id.button_retry, "field 'button_retry'", Button.class);
    // This view is fetched without a type check because the field is a plain View, but it must
    // still exist in the layout.
    target.viewSelectionOnMap = Utils.findRequiredView(source, R.id.viewSelectionOnMap, "field 'viewSelectionOnMap'");

    Resources res = source.getContext().getResources();
    target.checkConnectionText = res.getString(R.string.check_connection);
    target.connectionErrorText = res.getString(R.string.connection_error);
    target.noResultFoundText = res.getString(R.string.no_result_found);
  }

  @Override
  public void unbind() {
    BCSavedAddressesFragment target = this.target;
    // A second unbind() throws, because the first one sets target to null before clearing any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the fragment's view fields are null, which its updateVisibility detects through
    // layout_content; the string fields are left set.
    target.layout_content = null;
    target.recyclerView_landmarks = null;
    target.layout_progress = null;
    target.layout_error = null;
    target.textView_errorMessage = null;
    target.button_retry = null;
    target.viewSelectionOnMap = null;
  }
}
