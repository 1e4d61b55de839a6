/*
 * Binds the cancel dialog's reasons list and confirm button from its inflated view, and clears
 * both fields again on unbind.
 */
package com.draledor.londoncab.ui.bookings.cancel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class CancelBookingDialog_ViewBinding implements Unbinder {

    private CancelBookingDialog target;

    public CancelBookingDialog_ViewBinding(CancelBookingDialog target, View view) {
        this.target = target;

        // Each lookup throws if the id is missing from the view or is of another type, and the
        // quoted field name goes into that error message.
        target.reasonsList = Utils.findRequiredViewAsType(view, R.id.recyclerView_cancelReason, "field 'reasonsList'",RecyclerView.class);
        target.confirmButton =Utils.findRequiredViewAsType(view, R.id.button_confirm, "field 'confirmButton'", FancyButton.class);
    }


    @Override
    public void unbind() {
        CancelBookingDialog target = this.target;
        // Target is cleared before the fields, so a second unbind call fails here instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reasonsList = null;
        target.confirmButton = null;
    }
}
