/*
 * Connects the name, remaining-trips and expiration-date text views of one bundle row to a
 * BundlesListAdapter.BundlesViewHolder. unbind clears them again, and a second unbind throws.
 */
package com.draledor.londoncab.ui.bundles;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class BundlesListAdapter$BundlesViewHolder_ViewBinding implements Unbinder {
    private BundlesListAdapter.BundlesViewHolder target;

    public BundlesListAdapter$BundlesViewHolder_ViewBinding(BundlesListAdapter.BundlesViewHolder target, View source) {
        this.target = target;

        // A lookup throws, naming the field, if the row layout lacks the id or the view there is
        // not a TextView.
        target.textView_bundleName = Utils.findRequiredViewAsType(source, R.id.textView_bundleName, "field 'textView_bundleName'", TextView.class);
        target.textView_remainingTrips = Utils.findRequiredViewAsType(source, R.id.textView_remainingTrips, "field 'textView_remainingTrips'", TextView.class);
        target.textView_expirationDate = Utils.findRequiredViewAsType(source, R.id.textView_expirationDate, "field 'textView_expirationDate'", TextView.class);
    }

    @Override
    public void unbind() {
        BundlesListAdapter.BundlesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated unbind throw above.
        this.target = null;

        target.textView_bundleName = null;
        target.textView_remainingTrips = null;
        target.textView_expirationDate = null;
    }
}
