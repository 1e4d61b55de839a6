/*
 * Loads the two connection-related message strings into ChooseAirportFragment from resources. No
 * views are bound, so unbind has nothing to clear. The View constructor only takes the view's
 * context and delegates to the Context one.
 */
package com.draledor.londoncab.ui.chooselocations.airport;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class ChooseAirportFragment_ViewBinding implements Unbinder {

  @Deprecated
  public ChooseAirportFragment_ViewBinding(ChooseAirportFragment fragment, View view) {
    this(fragment, view.getContext());
  }

  public ChooseAirportFragment_ViewBinding(ChooseAirportFragment fragment, Context context) {
    Resources res = context.getResources();

    fragment.noConnectionMessage = res.getString(R.string.check_connection);
    fragment.connectionErrorMessage = res.getString(R.string.connection_error);
  }

  @Override
  public void unbind() {
  }
}
