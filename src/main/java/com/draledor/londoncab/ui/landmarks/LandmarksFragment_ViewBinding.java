/*
 * Fills LandmarksFragment's annotated view and string fields from an inflated layout and clears
 * the view fields again on unbind. The fragment creates it through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView, so each bound view hierarchy pairs with exactly
 * one instance.
 */
package com.draledor.londoncab.ui.landmarks;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class LandmarksFragment_ViewBinding implements Unbinder {
  private LandmarksFragment target;

  /**
   * Each lookup fails if its id is missing from source or the view has a different type, naming
   * the field in the message.
   */
  public LandmarksFragment_ViewBinding(LandmarksFragment target, View source) {
    this.target = target;

    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", ViewGroup.class);
    target.textView_title = Utils.findRequiredViewAsType(source, R.id.private_title, "field 'textView_title'", TextView.class);
    target.recyclerView_landmarks = Utils.findRequiredViewAsType(source, R.id.recyclerView_landmarks, "field 'recyclerView_landmarks'", RecyclerView.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", ViewGroup.class);
    target.layout_error = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layout_error'", ViewGroup.class);
    target.textView_errorMessage = Utils.findRequiredViewAsType(source, R.id.textView_message, "field 'textView_errorMessage'", TextView.class);
    target.button_retry = Utils.findRequiredViewAsType(source, R.id.button_retry, "field 'button_retry'", Button.class);

    // The string fields come from the view's context resources, so they are available only after
    // binding.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.checkConnectionText = res.getString(R.string.check_connection);
    target.connectionErrorText = res.getString(R.string.connection_error);
    target.noResultFoundText = res.getString(R.string.no_result_found);
  }

  /**
   * Only the view fields are cleared; the string fields keep their values.
   */
  @Override
  public void unbind() {
    LandmarksFragment target = this.target;
    // An instance can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_content = null;
    target.textView_title = null;
    target.recyclerView_landmarks = null;
    target.layout_progress = null;
    target.layout_error = null;
    target.textView_errorMessage = null;
    target.button_retry = null;
  }
}
