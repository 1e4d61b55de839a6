/*
 * Fills AirportDialog's airportView from the dialog's view by id and clears it on unbind. A second
 * unbind throws, because the target is dropped before the field is nulled.
 */
package com.draledor.londoncab.ui.chooselocations.airport;

import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.airports.AirportView;

import butterknife.internal.Utils;

public class AirportDialog_ViewBinding implements Unbinder {
  private AirportDialog target;

  public AirportDialog_ViewBinding(AirportDialog target, View source) {
    this.target = target;

    target.airportView = Utils.findRequiredViewAsType(source, R.id.airportView, "field 'airportView'", AirportView.class);
  }

  @Override
  public void unbind() {
    AirportDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.airportView = null;
  }
}
