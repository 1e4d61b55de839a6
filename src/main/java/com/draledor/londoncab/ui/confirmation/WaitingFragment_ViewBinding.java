/*
 * Sets three message strings on the waiting fragment from resources; it binds no views and holds
 * no target, so unbind does nothing and can be called repeatedly.
 */
package com.draledor.londoncab.ui.confirmation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class WaitingFragment_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public WaitingFragment_ViewBinding(WaitingFragment target, View source) {
    // Deprecated path: only the view's context is used, then the Context constructor does the
    // work.
    this(target, source.getContext());
  }

  @UiThread
  public WaitingFragment_ViewBinding(WaitingFragment target, Context context) {
    Resources res = context.getResources();
    target.connectionErrorMessage = res.getString(R.string.connection_error);
    target.waitingMessage = res.getString(R.string.waiting_for_driver_response);
    target.noDriverMessage = res.getString(R.string.no_driver_available);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
