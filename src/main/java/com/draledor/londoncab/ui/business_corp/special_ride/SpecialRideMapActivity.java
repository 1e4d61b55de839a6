/*
 * Shows the business special-ride map screen: it sets the layout, reads the selection Mode passed
 * under the "Mode" extra, and looks up the map fragment that the layout declares.
 */
package com.draledor.londoncab.ui.business_corp.special_ride;

import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;

public class SpecialRideMapActivity extends BaseActivity
{

    private SpecialRideMapFragment.Mode mode;
    private SpecialRideMapFragment mapFragment;

    private void initMapFragment()
    {
        // Uses the framework fragment manager, so the cast only succeeds if the layout's fragment
        // is of that kind.
        mapFragment = (SpecialRideMapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_special_ride_map);
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_bc_special_ride_map);
        setToolbarTitle("");
        // Runs after setContentView, because the fragment lookup needs the inflated layout.
        getIntentData();
        initMapFragment();
    }

    private void getIntentData()
    {
        // The key "Mode" matches the extra that BCSearchAddressActivity sends; the value is null
        // when the extra is absent.
        mode = (SpecialRideMapFragment.Mode) getIntent().getSerializableExtra("Mode");
    }


}
