/*
 * Shows the business-corporate user's ride lists as two pages of a ViewPager2 inside the drawer
 * screen. A radio group picks the page, and swiping is turned off, so the tabs and the pager stay
 * in step.
 */
package com.draledor.londoncab.ui.business_corp.business_corp_rides.list;

import ui.rides.RideListFragment;
import ui.rides.RidesPagerAdapter;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.draledor.londoncab.ui.business_corp.sidemenu.BaseDrawerBusinessCorpActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class BusinessCorpRidesActivity extends BaseDrawerBusinessCorpActivity {

    private ViewPager2 viewPager;
    private RidesPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutResId() {
        return LayoutResources.activity_business_corp_rides;
    }

    @Override
    protected int getDrawerItemId() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("My Rides");
        initViews();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    private void initViews() {
        viewPager = findViewById(ViewIds.viewPager2);
        RadioGroup radioGroup = findViewById(ViewIds.rg_tabs);
        pagerAdapter = new RidesPagerAdapter(getSupportFragmentManager(), getLifecycle());

        radioGroup.setOnCheckedChangeListener(this :: onTabChecked);

        // The order of addition fixes the page indexes: the first fragment is page 0, selected by
        // rb_tab_upcoming, and the second is page 1, selected by rb_tab_past.
        pagerAdapter.addFragment(RideListFragment.newInstance(true));
        pagerAdapter.addFragment(RideListFragment.newInstance(false));

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off, so pages change only through onTabChecked and the checked radio button
        // always matches the visible page.
        viewPager.setUserInputEnabled(false);
    }

    /**
     * Maps the checked radio id to a page index; any other id leaves the pager where it is.
     */
    private void onTabChecked(RadioGroup radioGroup, int i){
        if(i == ViewIds.rb_tab_upcoming){
            viewPager.setCurrentItem(0);
        }
        else if(i == ViewIds.rb_tab_past){
            viewPager.setCurrentItem(1);
        }
    }
}
