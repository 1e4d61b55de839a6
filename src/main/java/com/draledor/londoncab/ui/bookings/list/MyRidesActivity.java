/*
 * Hosts the rides screen: a ViewPager whose pages come from TabsPagerAdapter, with two radio
 * buttons acting as its tabs. Page swipes, ActionBar tab selections and radio checks all end in
 * updateRadioButtons, which checks the button for the current page and clears the other. Back and
 * the close button finish the screen with a left-to-right slide.
 */
package com.draledor.londoncab.ui.bookings.list;

import adapters.TabsPagerAdapter;
import app.integration.AnalyticsTracker;
import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

public class MyRidesActivity extends BaseDrawerActivity implements ActionBar.TabListener,
		CompoundButton.OnCheckedChangeListener {
	private ViewPager viewPager;
	private TabsPagerAdapter pagerAdapter;
	private ActionBar actionBar2;

	private RadioButton firstRadio;
	private RadioButton secondRadio;

	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			syncTabs();
		}
	};

	private void initViews() {
		viewPager = (ViewPager) findViewById(ViewIds.viewPager_bookings);
		pagerAdapter = new TabsPagerAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps the radio buttons in step with page swipes
		viewPager.addOnPageChangeListener(pageChangeListener);
		firstRadio = (RadioButton) findViewById(ViewIds.btn1);
		firstRadio.setOnCheckedChangeListener(this);
		secondRadio = (RadioButton) findViewById(ViewIds.btn2);
		secondRadio.setOnCheckedChangeListener(this);
	}

	private void syncTabs() {
		updateRadioButtons();
	}

	private void closeScreen() {
		this.finish();
	}

	/**
	 * Only pages 0 and 1 have a button, and any other position leaves both as they are. Clearing
	 * the other button raises an uncheck event, which onCheckedChanged ignores, so the two methods
	 * do not call each other in a loop.
	 */
	private void updateRadioButtons() {
		int position = viewPager.getCurrentItem();
		if (position == 0) {
			firstRadio.setChecked(true);
			secondRadio.setChecked(false);
		} else if (position == 1) {
			secondRadio.setChecked(true);
			firstRadio.setChecked(false);
		}
	}

	@Override
	public String getScreenName() {
		return "My Rides";
	}

	@Override
	public void finish() {

		// Every finish, not only back, plays this slide-out animation.
		super.finish();
		overridePendingTransition(AnimationResources.enter_from_left, AnimationResources.exit_to_right);
	}

	@Override
	public int getContentLayoutId() {
		return LayoutResources.activity_booking_history;
	}

	@Override
	protected int getDrawerIndex() {
		return  2;
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only the newly checked button picks the page; uncheck events are ignored.
		if (!isChecked) {
			return;
		}
		// The first button selects page 0, and any other button selects page 1.
		viewPager.setCurrentItem(button == firstRadio ? 0 : 1);
		updateRadioButtons();
	}

	@Override
	public void onClick(View v) {
		// A click on closeButton finishes the screen; all other clicks keep the base drawer
		// handling.
		if (v == closeButton) {
			closeScreen();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		actionBar2 = getActionBar();
		setScreenTitle("My Rides");
		refreshNotificationCount();
		initViews();

		// Logged once each time the activity is created.
		AnalyticsTracker.trackEvent("my_rides_button");
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// ActionBar tab positions map straight onto pager pages.
		viewPager.setCurrentItem(tab.getPosition());
		updateRadioButtons();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
