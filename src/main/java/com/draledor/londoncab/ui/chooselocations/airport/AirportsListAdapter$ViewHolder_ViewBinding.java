package com.draledor.londoncab.ui.chooselocations.airport;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.airports.AirportView;

import butterknife.internal.Utils;

/**
 * Holds the view holder only between construction and unbind; a null value marks the binding as
 * already released.
 */
public class AirportsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AirportsListAdapter.ViewHolder target;

  /**
   * Fills the AirportView and its FrameLayout container in an AirportsListAdapter.ViewHolder from
   * one cell view, and nulls both on unbind. AirportsListAdapter.getView uses airportView to show
   * the airport and airportViewContent to switch the border background. Both ids must exist in the
   * cell layout, or construction throws.
   */
  public AirportsListAdapter$ViewHolder_ViewBinding(AirportsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.airportView = Utils.findRequiredViewAsType(source, R.id.airportView, "field 'airportView'", AirportView.class);
    target.airportViewContent = Utils.findRequiredViewAsType(source, R.id.airportView_content, "field 'airportViewContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AirportsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.airportView = null;
    target.airportViewContent = null;
  }
}
