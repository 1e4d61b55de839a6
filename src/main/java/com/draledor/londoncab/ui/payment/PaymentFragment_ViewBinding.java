/*
 * Binds PaymentFragment's add-card layout and copies two connection-related strings from
 * resources. unbind clears only the layout field and leaves the strings in place.
 */
package com.draledor.londoncab.ui.payment;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class PaymentFragment_ViewBinding implements Unbinder {

    private PaymentFragment target;

    public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
        this.target = target;

        // Required lookup: the fragment's layout must contain layout_addCreditCard or binding
        // throws.
        target.layout_addCreditCard = Utils.findRequiredViewAsType(source, R.id.layout_addCreditCard, "field 'layout_addCreditCard'", ViewGroup.class);
        // Resources come from the source view's Context, so no separate Context is needed.
        Resources res = source.getContext().getResources();
        target.checkConnectionText = res.getString(R.string.check_connection);
        target.connectionErrorText = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
        PaymentFragment target = this.target;
        // Throws on a repeated unbind, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_addCreditCard = null;
    }
}
