/*
 * Attaches eight required views of the feedback activity to its fields from source. unbind nulls
 * all eight and drops the target, and it throws if the bindings were already cleared.
 */
package com.draledor.londoncab.ui.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind finds it so and throws.
   */
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // A missing id or a view of a different class stops binding with an IllegalStateException
    // naming the field.
    target.optionsRecycler = Utils.findRequiredViewAsType(source, R.id.feedback_recyclerview, "field 'optionsRecycler'", RecyclerView.class);
    target.feedbackInput = Utils.findRequiredViewAsType(source, R.id.add_feedback_edittext, "field 'feedbackInput'", EditText.class);
    // The field is confirmButton, but it binds to R.id.button_confirm. The id and field names differ,
    // so keep them paired.
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'confirmButton'", FancyButton.class);
    target.tipAmountText = Utils.findRequiredViewAsType(source, R.id.tv_tips_amount_txt, "field 'tipAmountText'", TextView.class);
    // titleText2 binds to R.id.feedback_title; the names differ, so keep them paired when
    // renaming.
    target.titleText2 = Utils.findRequiredViewAsType(source, R.id.feedback_title, "field 'titleText2'", TextView.class);
    target.ratingRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recommend_list, "field 'ratingRecycler'", RecyclerView.class);
    target.tipsRecycler = Utils.findRequiredViewAsType(source, R.id.rv_tips_list, "field 'tipsRecycler'", RecyclerView.class);
    // Fetched as a plain View, so only the id's presence is checked, not the view class.
    target.tripsView = Utils.findRequiredView(source, R.id.driver_trips_view, "field 'tripsView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call is detected.
    this.target = null;

    target.optionsRecycler = null;
    target.feedbackInput = null;
    target.confirmButton = null;
    target.tipAmountText = null;
    target.titleText2 = null;
    target.ratingRecycler = null;
    target.tipsRecycler = null;
    target.tripsView = null;
  }
}
