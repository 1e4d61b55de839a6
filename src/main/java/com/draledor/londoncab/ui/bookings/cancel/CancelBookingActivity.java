package com.draledor.londoncab.ui.bookings.cancel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import org.joda.time.format.DateTimeFormatter;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import dateformat.DateFormatFactory;

/**
 * Activity that show the details for a successful booking cancellation. 
 * It expects the canceled trip in the "Trip" intent extra and, optionally,
 * the "Authentication Failed" flag.
 */
public class CancelBookingActivity extends BaseActivity implements View.OnClickListener {
	
	private Trip trip;
	private TextView ticketNumberText;
	private TextView dateText;
	private TextView timeText;
	private TextView canceledText;
	private boolean authenticationFailed;
	private FancyButton backHomeButton;
	
	/**
	 * Binds the xml views to java fields.
	 */
	private void bindViews() {
		ticketNumberText = (TextView) findViewById(ViewIds.cancel_num);
		dateText = (TextView) findViewById(ViewIds.cancel_date);
		timeText = (TextView) findViewById(ViewIds.cancel_time);
		canceledText = (TextView) findViewById(ViewIds.bookingCanceledText);
		backHomeButton = (FancyButton) findViewById(ViewIds.back_home_btn);
		backHomeButton.setOnClickListener(this);
	}
	
	/**
	 * Populates the views with the trip data that was extracted from
	 * the start intent and with the current date and time
	 */
	private void populateViews() {
		if (authenticationFailed)
			canceledText.setText("Your payment method has failed");
		ticketNumberText.setText(String.valueOf(trip.getTicketNumber()));
		DateTimeFormatter dateFormatter = DateFormatFactory.create("dd, MMMM yyyy");
		DateTimeFormatter timeFormatter = DateFormatFactory.create("hh:mm aaa");
		// Date and time show the moment the screen opens, not a time taken from the trip.
		dateText.setText(dateFormatter.print(System.currentTimeMillis()));
		timeText.setText(timeFormatter.print(System.currentTimeMillis()));
	}
	
	@Override
	public String getScreenName() {
		return "Cancel Booking";
	}
	
	/**
	 * Opens the Map activity once the back home button is clicked
	 */
	@Override
	protected void openMap() {
		Intent intent = new Intent(this, MapActivity.class);
		// Both flags clear the whole task, so the map becomes the only activity and neither this
		// screen nor anything below it can be reached with back.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
	}
	
	/**
	 * Prevents the use of the back button while on this screen
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the transition used by openMap.
		overridePendingTransition(
				AnimationResources.enter_from_left, AnimationResources.exit_to_right);
	}
	
	/**
	 * Reacts to the click on the back home button
	 */
	@Override
	public void onClick(View view) {
		if (view == backHomeButton)
			openMap();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_cancellation);
		
		// The orientation stays unspecified on API 26 only; every other release locks this screen
		// to portrait.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
			
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
		Intent intent = getIntent();
		// A "Trip" extra is required, because populateViews reads its ticket number without a null
		// check.
		trip = intent.getParcelableExtra("Trip");
		// Defaults to false, so the layout's own cancellation text stays unless the flag is sent.
		authenticationFailed = intent.getBooleanExtra("Authentication Failed", false);
		// Must run before populateViews, which writes into the views assigned here.
		bindViews();
		populateViews();
	}

}
