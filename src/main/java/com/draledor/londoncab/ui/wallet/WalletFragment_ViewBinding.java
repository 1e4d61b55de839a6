package com.draledor.londoncab.ui.wallet;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Binds WalletFragment's balance and fee views plus two connection texts. Each instance can be
 * unbound only once.
 */
public class WalletFragment_ViewBinding implements Unbinder {
    private WalletFragment target;

    public WalletFragment_ViewBinding(WalletFragment target, View source) {
        this.target = target;

        target.layout_balance = Utils.findRequiredViewAsType(source, R.ViewIds.layout_balance, "field 'layout_balance'", ViewGroup.class);
        target.textView_balance = Utils.findRequiredViewAsType(source, R.ViewIds.textView_balance, "field 'textView_balance'", TextView.class);
        target.textView_noShowFees = Utils.findRequiredViewAsType(source, R.ViewIds.textView_noShowFees, "field 'textView_noShowFees'", TextView.class);
        target.textView_cancellationFees = Utils.findRequiredViewAsType(source, R.ViewIds.textView_cancellationFees, "field 'textView_cancellationFees'", TextView.class);

        // Texts are read from the source view's context resources, so they match that context's
        // configuration at bind time.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.checkConnectionText = res.getString(R.string.check_connection);
        target.connectionErrorText = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
        WalletFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call throw above.
        this.target = null;

        // Only the four views are released; both strings remain set after unbind.
        target.layout_balance = null;
        target.textView_balance = null;
        target.textView_noShowFees = null;
        target.textView_cancellationFees = null;
    }
}
