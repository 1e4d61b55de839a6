/*
 * Loads the connection error string into the ride type fragment's field; no views are bound and no
 * target is kept, so unbind is empty.
 */
package com.draledor.londoncab.ui.chooselocations.triptypes;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class RideTypeFragment_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public RideTypeFragment_ViewBinding(RideTypeFragment target, View source) {
    // The deprecated View form only passes on its context.
    this(target, source.getContext());
  }

  @UiThread
  public RideTypeFragment_ViewBinding(RideTypeFragment target, Context context) {
    Resources res = context.getResources();
    target.connectionErrorMessage = res.getString(R.string.connection_error);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
