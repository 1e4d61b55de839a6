/*
 * Copies the check-connection and connection-error strings from resources into a BundlesFragment,
 * putting the first into its noConnectionMessage field. No views are bound, so unbind is empty.
 */
package com.draledor.londoncab.ui.bundles;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class BundlesFragment_ViewBinding implements Unbinder {

    @Deprecated
    public BundlesFragment_ViewBinding(BundlesFragment target, View source) {
        // Uses the view only to get its context.
        this(target, source.getContext());
    }

    public BundlesFragment_ViewBinding(BundlesFragment target, Context context) {
        Resources res = context.getResources();

        target.noConnectionMessage = res.getString(R.string.check_connection);
        target.connectionErrorMessage = res.getString(R.string.connection_error);
    }


    @Override
    public void unbind() {

    }
}
