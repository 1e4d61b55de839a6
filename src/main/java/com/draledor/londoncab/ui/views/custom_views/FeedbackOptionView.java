/*
 * Shows one feedback question as a title above a flexbox grid of its sub-options, laid out in rows
 * and centered. One adapter is created at inflation and forwards every selection to the current
 * listener field. So setListener and setFeedbackOption can be called in either order, and
 * replacing the listener takes effect for later selections without rebuilding the adapter.
 */
package com.draledor.londoncab.ui.views.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.draledor.londoncab.model.beans.feedback.FeedbackOption;
import com.draledor.londoncab.ui.feedback.FeedbackOptionAdapter;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;

public class FeedbackOptionView extends FrameLayout {
  Context context;
  private TextView titleText;
  private RecyclerView optionsRecycler;
  private FeedbackOption option;
  /**
   * May be null; selections made while it is null are dropped.
   */
  private FeedbackOptionAdapter.OptionSelectListener listener;
  /**
   * Created once and reused across rebinds; only its options change.
   */
  private FeedbackOptionAdapter adapter;

  public FeedbackOptionView(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  public FeedbackOptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void initViews() {
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    View view = LayoutInflater.from(getContext()).inflate(LayoutResources.custom_feedback_option_view, this, true);

    titleText = view.findViewById(ViewIds.tv_feedback_title);
    optionsRecycler = view.findViewById(ViewIds.feedback_recyclerview);
    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
    flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
    optionsRecycler.setLayoutManager(flexboxLayoutManager);
    // The lambda reads the listener field at call time, not at construction, which is why a
    // listener set later still receives events.
    adapter = new FeedbackOptionAdapter(true, (opt, selected) -> notifyListener(opt, selected));
  }

  private void notifyListener(FeedbackOption opt, boolean selected) {
    if (listener != null) {
      listener.onOptionSelected(opt, selected);
    }
  }

  private void bindOption() {
    // A null option leaves the title and list unchanged.
    if (option != null) {
      titleText.setText(option.getName());

      // Without sub-options, the adapter is never attached, so the recycler shows nothing, or
      // keeps the previous options if it was bound before.
      if (option.getSubOptions() != null) {
        adapter.setOptions(option.getSubOptions());
        // Re-attaching the same adapter on each bind makes the recycler redraw with the new
        // options.
        optionsRecycler.setAdapter(adapter);
      }
    }
  }

  public void setFeedbackOption(FeedbackOption option) {
    this.option = option;
    // Binding happens immediately, so the views must already exist; they do, since the
    // constructors inflate them.
    bindOption();
  }

  public void setListener(FeedbackOptionAdapter.OptionSelectListener listener) {
    this.listener = listener;
  }
}
