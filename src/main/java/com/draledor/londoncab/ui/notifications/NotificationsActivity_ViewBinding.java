/*
 * Copies the connection error string into NotificationsActivity when bound. No views are involved,
 * so unbind has nothing to release.
 */
package com.draledor.londoncab.ui.notifications;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class NotificationsActivity_ViewBinding implements Unbinder {

    /**
     * Uses only the view's Context and forwards to the Context-based constructor.
     */
    @Deprecated
    public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
        this(target, source.getContext());
    }

    public NotificationsActivity_ViewBinding(NotificationsActivity target, Context context) {
        Resources res = context.getResources();
        target.connectionErrorMessage = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
    }
}
