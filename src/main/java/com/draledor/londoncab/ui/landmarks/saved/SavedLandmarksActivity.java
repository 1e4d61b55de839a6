/*
 * Shows the saved-addresses screen: onCreate sets the screen title and then looks up the
 * SavedLandmarksFragment declared in the content layout, keeping a reference to it.
 */
package com.draledor.londoncab.ui.landmarks.saved;

import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class SavedLandmarksActivity extends BaseDrawerActivity {

    // ==============================================================================================
    // Fields

    private SavedLandmarksFragment savedLandmarksFragment;

    // ==============================================================================================
    // Private Methods

    private void initViews() {
        // Uses the platform getFragmentManager rather than the support manager, so the lookup
        // finds only a platform fragment with this id; the field is null when there is none.
        savedLandmarksFragment = (SavedLandmarksFragment) getFragmentManager()
                .findFragmentById(ViewIds.fragment_savedLandmarks);
    }

    // ==============================================================================================
    // BaseDrawerActivity Methods

    @Override
    public String getScreenName() {
        return "Saved Addresses";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_saved_addresses;
    }

    // ==============================================================================================
    // Activity Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screenTitle = "Saved Addresses";
        setScreenTitle(screenTitle);
        initViews();
    }
}
