package com.draledor.londoncab.ui.confirmation;

import android.app.Fragment;
import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * Hosts WaitingFragment after a ride-now booking, while a driver is being assigned. The fragment
 * reads the launching intent's "Trip", "wait_second" and "ride_now_msg" extras itself.
 */
public class WaitingActivity extends BaseActivity implements WaitingListener
{
	private boolean noDriverAvailable;

	@Override
	public String getScreenName()
	{
		return "Ride Now Waiting";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_waiting);

		Fragment fragment = getFragmentManager().findFragmentById(ViewIds.fragment);
		if (fragment == null)
		{
			fragment = new WaitingFragment();
			getFragmentManager().beginTransaction().add(ViewIds.fragment, fragment).commit();
		}
		((WaitingFragment) fragment).setListener(this);
	}

	@Override
	public void onNoDriverAvailable()
	{
		noDriverAvailable = true;
	}

	/**
	 * While a driver is awaited the booking stays open, so back does nothing; the fragment's cancel
	 * button is the way out. Once no driver was found, back leads to the map.
	 */
	@Override
	public void onBackPressed()
	{
		if (noDriverAvailable)
		{
			openMap();
		}
	}
}
