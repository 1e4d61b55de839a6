/*
 * Loads the check-connection and connection-error strings from resources into a
 * BookingsListFragment. No views are bound, so unbind has nothing to release.
 */
package com.draledor.londoncab.ui.bookings.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class BookingsListFragment_ViewBinding implements Unbinder {

    @Deprecated
    public BookingsListFragment_ViewBinding(BookingsListFragment target, View source) {
        // The view form uses the view only for its context and delegates.
        this(target, source.getContext());
    }

    public BookingsListFragment_ViewBinding(BookingsListFragment target, Context context) {
        Resources res = context.getResources();

        target.checkConnectionMessage = res.getString(R.string.check_connection);
        target.connectionErrorMessage = res.getString(R.string.connection_error);
    }


    @Override
    public void unbind() {

    }
}
