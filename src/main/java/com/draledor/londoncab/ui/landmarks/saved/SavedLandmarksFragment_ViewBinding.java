/*
 * Copies two string resources into SavedLandmarksFragment's message fields when bound. No views
 * are looked up, so unbind is empty and both strings remain assigned.
 */
package com.draledor.londoncab.ui.landmarks.saved;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class SavedLandmarksFragment_ViewBinding implements Unbinder {

    @Deprecated
    public SavedLandmarksFragment_ViewBinding(SavedLandmarksFragment target, View source) {
        this(target, source.getContext());
    }

    /**
     * Needs only a Context, because the two fields are filled from resources rather than from a
     * view hierarchy.
     */
    public SavedLandmarksFragment_ViewBinding(SavedLandmarksFragment target, Context context) {
        Resources res = context.getResources();
        target.checkConnectionMessage = res.getString(R.string.check_connection);
        target.connectionErrorMessage = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
    }
}
