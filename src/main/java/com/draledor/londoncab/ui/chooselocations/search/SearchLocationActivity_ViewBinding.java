/*
 * Attaches the search activity's views and one string to it. The constructor looks up five
 * required views under source and stores them in the target's fields. It then reads the connection
 * error text through source's resources. unbind drops the held target and nulls the view fields;
 * calling it a second time throws.
 */
package com.draledor.londoncab.ui.chooselocations.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.landmark.CellLandmarkView;

import butterknife.internal.Utils;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private SearchLocationActivity target;

  @UiThread
  public SearchLocationActivity_ViewBinding(SearchLocationActivity target, View source) {
    this.target = target;

    // Each lookup fails with an IllegalStateException naming the field when the id is missing
    // under source or the view has another class, so a layout mismatch shows at bind time.
    target.chooseOnMapLayout = Utils.findRequiredViewAsType(source, R.id.layout_chooseOnMap, "field 'chooseOnMapLayout'", ViewGroup.class);
    target.addAddressLayout = Utils.findRequiredViewAsType(source, R.id.layout_addAddress, "field 'addAddressLayout'", ViewGroup.class);
    target.selectedLandmarkView = Utils.findRequiredViewAsType(source, R.id.layout_selected_landmark, "field 'selectedLandmarkView'", CellLandmarkView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.editText_search, "field 'searchEditText'", EditText.class);
    // The field is clearButton, but it binds to R.id.textView_clearIcon. Renaming either the id
    // or the field must keep this pairing.
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.textView_clearIcon, "field 'clearButton'", Button.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.connectionErrorMessage = res.getString(R.string.connection_error);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields, so any later unbind hits the check above.
    this.target = null;

    // Only view fields are cleared. connectionErrorMessage stays on the target.
    target.chooseOnMapLayout = null;
    target.addAddressLayout = null;
    target.selectedLandmarkView = null;
    target.searchEditText = null;
    target.clearButton = null;
  }
}
