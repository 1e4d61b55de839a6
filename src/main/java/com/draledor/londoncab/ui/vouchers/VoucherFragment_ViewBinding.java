/*
 * Binds a VoucherFragment to its layout. The constructor finds the confirm button and the vouchers
 * container under the source view, then copies four localized strings into the fragment. unbind
 * later clears only the two view fields, so the strings stay set.
 */
package com.draledor.londoncab.ui.vouchers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class VoucherFragment_ViewBinding implements Unbinder {
    private VoucherFragment target;

    public VoucherFragment_ViewBinding(VoucherFragment target, View source) {
        this.target = target;

        // The lookup throws if the id is missing or the view is not a FancyButton, and the quoted
        // field name appears in that error.
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'confirmButton'", FancyButton.class);
        target.vouchersLayout = Utils.findRequiredViewAsType(source, R.id.layout_vouchers, "field 'vouchersLayout'", ViewGroup.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.checkConnectionMessage = res.getString(R.string.check_connection);
        target.connectionErrorMessage = res.getString(R.string.connection_error);
        target.closeLabel = res.getString(R.string.close);
        target.applyLabel = res.getString(R.string.apply);
    }

    @Override
    public void unbind() {
        VoucherFragment target = this.target;
        // Clearing target first makes a second unbind call fail here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.confirmButton = null;
        target.vouchersLayout = null;
    }
}
