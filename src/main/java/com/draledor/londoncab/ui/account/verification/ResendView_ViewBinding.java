/*
 * Binds ResendView's progress layout, counter text, resend text and code EditText. It also wires a
 * click on the resend text to target.resendVerifyCode and loads the resend_code_after string.
 * unbind nulls the fields, removes the click listener and throws on a second call.
 */
package com.draledor.londoncab.ui.account.verification;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResendView_ViewBinding implements Unbinder {
  private ResendView target;

  private View resendClickView;

  public ResendView_ViewBinding(final ResendView target, View source) {
    this.target = target;

    // Kept as a plain View because no type is passed.
    target.layout_progress = Utils.findRequiredView(source, R.id.layout_progress, "field 'layout_progress'");
    target.resendCodeTv_Counter = Utils.findRequiredViewAsType(source, R.id.resendCodeTv_Counter, "field 'resendCodeTv_Counter'", TextView.class);
    // The view is found once and used both for the field and for the click wiring; the text names
    // both in any failure message.
    View view = Utils.findRequiredView(source, R.id.resendCodeTv, "field 'resendCodeTv' and method 'resendVerifyCode'");
    target.resendCodeTv = Utils.castView(view, R.id.resendCodeTv, "field 'resendCodeTv'", TextView.class);
    // The view is kept here because target.resendCodeTv is nulled in unbind before the listener is
    // removed.
    resendClickView = view;
    // Butter Knife's debouncing listener ignores further clicks that come in quick succession, so
    // rapid taps do not trigger several resends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resendVerifyCode();
      }
    });
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.resend_code_after = source.getContext().getResources().getString(R.string.resend_code_after);
  }

  @Override
  public void unbind() {
    ResendView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_progress = null;
    target.resendCodeTv_Counter = null;
    target.resendCodeTv = null;
    target.etVerifyCode = null;

    // The anonymous listener holds target; removing it stops the view from keeping the ResendView
    // reachable after unbind.
    resendClickView.setOnClickListener(null);
    resendClickView = null;
  }
}
