/*
 * Gives the base drawer activity the bundles layout id and screen name, and sets the title only
 * after the base onCreate has run; the screen holds no other logic.
 */
package com.draledor.londoncab.ui.bundles;

import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;

public class BundlesActivity extends BaseDrawerActivity {

    @Override
    public String getScreenName() {
        return "My Bundles";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_bundles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenTitle("My Bundles");
    }
}
