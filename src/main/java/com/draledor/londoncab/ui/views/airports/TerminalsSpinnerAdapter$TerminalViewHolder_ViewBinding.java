/*
 * Fills the single TextView field of a TerminalsSpinnerAdapter.TerminalViewHolder from one
 * terminal cell and clears it on unbind. Binding happens in the constructor, and unbind may be
 * called only once afterwards.
 */
package com.draledor.londoncab.ui.views.airports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class TerminalsSpinnerAdapter$TerminalViewHolder_ViewBinding implements Unbinder {
  private TerminalsSpinnerAdapter.TerminalViewHolder target;

  public TerminalsSpinnerAdapter$TerminalViewHolder_ViewBinding(
      TerminalsSpinnerAdapter.TerminalViewHolder target, View source) {
    this.target = target;

    // Throws if the cell view has no TextView with this id, so the cell layout must contain it.
    target.textView_terminal = Utils.findRequiredViewAsType(source, R.id.textView_terminal, "field 'textView_terminal'", TextView.class);
  }

  @Override
  public void unbind() {
    TerminalsSpinnerAdapter.TerminalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_terminal = null;
  }
}
