/*
 * Saved-addresses screen hosted in the business drawer shell. It hands its layout to the base
 * class for inflation into the shared content area, and reports drawer position 2 so the "Saved
 * Addresses" entry is highlighted and tapping it again does nothing.
 */
package com.draledor.londoncab.ui.business_corp.saved_addresses;

import android.os.Bundle;

import com.draledor.londoncab.ui.business_corp.sidemenu.BaseDrawerBusinessCorpActivity;

import app.resources2.LayoutResources;

public class BusinessCorpSavedAddressesActivity extends BaseDrawerBusinessCorpActivity {

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected int getLayoutResId() {
        return LayoutResources.activity_business_corp_saved_addresses;
    }

    @Override
    protected int getDrawerItemId() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because the base class looks up the toolbar title view
        // there.
        setPageTitle("Saved Addresses");
    }
}
