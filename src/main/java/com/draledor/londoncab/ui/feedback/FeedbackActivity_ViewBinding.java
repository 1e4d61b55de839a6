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

/**
 * Binds eight views onto a FeedbackActivity. unbind() nulls them all and may be called only once.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.feedbackRecyclerView = Utils.findRequiredViewAsType(source, R.id.feedback_recyclerview, "field 'feedbackRecyclerView'", RecyclerView.class);
    target.feedbackEditText = Utils.findRequiredViewAsType(source, R.id.add_feedback_edittext, "field 'feedbackEditText'", EditText.class);
    // The field is submitBtn, but it binds to R.id.button_confirm. The id and field names differ,
    // so keep them paired.
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'submitBtn'", FancyButton.class);
    target.tvTipsAmountTxt = Utils.findRequiredViewAsType(source, R.id.tv_tips_amount_txt, "field 'tvTipsAmountTxt'", TextView.class);
    target.feedbackTitle = Utils.findRequiredViewAsType(source, R.id.feedback_title, "field 'feedbackTitle'", TextView.class);
    target.rv_recommend_list = Utils.findRequiredViewAsType(source, R.id.rv_recommend_list, "field 'rv_recommend_list'", RecyclerView.class);
    target.rvTipsList = Utils.findRequiredViewAsType(source, R.id.rv_tips_list, "field 'rvTipsList'", RecyclerView.class);
    // This one is kept as a plain View with no cast, so any view type under this id fits.
    target.driver_trips_view = Utils.findRequiredView(source, R.id.driver_trips_view, "field 'driver_trips_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind() throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackRecyclerView = null;
    target.feedbackEditText = null;
    target.submitBtn = null;
    target.tvTipsAmountTxt = null;
    target.feedbackTitle = null;
    target.rv_recommend_list = null;
    target.rvTipsList = null;
    target.driver_trips_view = null;
  }
}
