/*
 * Drawer screen for terms and policies: it gives the base drawer activity its screen name, content
 * layout and drawer index, then sets the title and refreshes the notification count after the base
 * onCreate has run.
 */
package com.draledor.londoncab.ui.about;

import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;

public class AboutActivity extends BaseDrawerActivity {

    @Override
    public String getScreenName() {
        return "Terms & Policies";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_about;
    }

    @Override
    protected int getDrawerIndex() {
        return 8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Terms & Policies");
        refreshNotificationCount();
    }

}
