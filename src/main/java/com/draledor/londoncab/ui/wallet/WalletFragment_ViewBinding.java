/*
 * Binds a WalletFragment to its layout. The constructor finds the balance container and three text
 * views under the source view, then reads two message strings from the source's resources. unbind
 * nulls the four view fields and leaves the strings in place.
 */
package com.draledor.londoncab.ui.wallet;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class WalletFragment_ViewBinding implements Unbinder {
    private WalletFragment target;

    public WalletFragment_ViewBinding(WalletFragment target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming its field if the id is absent or the
        // view has another type, so binding stops at the first missing view.
        target.balanceLayout = Utils.findRequiredViewAsType(source, R.id.layout_balance, "field 'balanceLayout'", ViewGroup.class);
        target.balanceTitle = Utils.findRequiredViewAsType(source, R.id.textView_balance, "field 'balanceTitle'", TextView.class);
        target.noShowFees = Utils.findRequiredViewAsType(source, R.id.textView_noShowFees, "field 'noShowFees'", TextView.class);
        target.cancellationFees = Utils.findRequiredViewAsType(source, R.id.textView_cancellationFees, "field 'cancellationFees'", TextView.class);

        // The strings are resolved once through the source view's context, so they match that
        // context's locale and configuration at bind time.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.checkConnectionMessage = res.getString(R.string.check_connection);
        target.connectionErrorMessage = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
        WalletFragment target = this.target;
        // The first unbind clears target, so any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.balanceLayout = null;
        target.balanceTitle = null;
        target.noShowFees = null;
        target.cancellationFees = null;
    }
}
