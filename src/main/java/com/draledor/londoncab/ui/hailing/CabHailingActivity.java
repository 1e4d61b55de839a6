/*
 * Hosts the cab-hailing screen: on creation it hides the drawer toolbar, makes the status bar
 * transparent and attaches a CabHailingFragment to the layout container. The fragment is looked up
 * by tag first, so a fragment the FragmentManager has already restored is reused rather than added
 * a second time.
 */
package com.draledor.londoncab.ui.hailing;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import hailing.CabHailingFragment;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class CabHailingActivity extends BaseDrawerActivity {

    // ==============================================================================================
    // Private Methods

    private void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CabHailingFragment cabHailingFragment = (CabHailingFragment)
                fragmentManager.findFragmentByTag("CabHailingFragment");

        // Null only when no fragment carries this tag, as on a first launch; after a configuration
        // change the restored instance is found here and nothing is added.
        if (cabHailingFragment == null) {
            cabHailingFragment = CabHailingFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(ViewIds.layout_cabHailingFragment, cabHailingFragment,
                    "CabHailingFragment");
            transaction.commit();
        }
    }

    // ==============================================================================================
    // BaseDrawerActivity Methods

    @Override
    public String getScreenName() {
        return "Cab Hailing";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_cab_hailing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setVisibility(View.GONE);
        makeStatusBarTransparent();
        initViews();
    }
}
