/*
 * Copies one string resource into AddLandmarkActivity's connectionError field when bound. No views
 * are bound, so unbind has nothing to clear and the string stays set.
 */
package com.draledor.londoncab.ui.landmarks.saved;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class AddLandmarkActivity_ViewBinding implements Unbinder {

    /**
     * Delegates to the Context constructor, using only the view's Context for resource lookup.
     */
    @Deprecated
    public AddLandmarkActivity_ViewBinding(AddLandmarkActivity target, View source) {
        this(target, source.getContext());
    }

    public AddLandmarkActivity_ViewBinding(AddLandmarkActivity target, Context context) {
        Resources res = context.getResources();
        target.connectionError = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
    }
}
