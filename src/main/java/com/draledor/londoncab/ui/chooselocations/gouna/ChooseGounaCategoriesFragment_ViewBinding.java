/*
 * Copies the connection-check and connection-error strings from resources into
 * ChooseGounaCategoriesFragment. Nothing refers to views, so unbind is empty, and the View
 * constructor only supplies the view's context to the Context constructor.
 */
package com.draledor.londoncab.ui.chooselocations.gouna;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

public class ChooseGounaCategoriesFragment_ViewBinding implements Unbinder {

    @Deprecated
    public ChooseGounaCategoriesFragment_ViewBinding(ChooseGounaCategoriesFragment fragment, View view) {
        this(fragment, view.getContext());
    }

    public ChooseGounaCategoriesFragment_ViewBinding(ChooseGounaCategoriesFragment fragment, Context context) {
        Resources res = context.getResources();

        fragment.checkConnectionText = res.getString(R.string.check_connection);
        fragment.connectionErrorText = res.getString(R.string.connection_error);
    }

    @Override
    public void unbind() {
    }
}
