/*
 * Final screen after a later ride is booked, with one button back to the map and one to the
 * booking. If the launching intent carries a non-empty "TicketId", the second button reads "View
 * Trip Details" and opens that booking; otherwise it keeps its layout text and opens the rides
 * list. Every navigation clears the task, and the back key is ignored while this screen is shown.
 */
package com.draledor.londoncab.ui.confirmation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class ConfirmationActivity extends BaseActivity implements View.OnClickListener
{
	private FancyButton homeButton;
	private FancyButton detailsButton;
	private String ticketId;

	@Override
	public String getScreenName()
	{
	 return "Ride Later Order Confirmation";
	}

	@Override
	protected void openMap()
	{
		Intent intent = new Intent(this, MapActivity.class);
		// Clearing the task leaves the map as the only screen, so going back from it does not land
		// on this confirmation.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
	}

	@Override
	public void onBackPressed()
	{
		// back navigation is disabled on this screen
	}

	@Override
	public void onClick(View view)
	{
		if (view == homeButton)
		{
			openMap();
		}
		else if (view == detailsButton)
		{
			// Uses the same null-or-empty test as onCreate, so the button's label and its target
			// always agree.
			if (ticketId == null || ticketId.isEmpty())
			{
				openMyRides();
			}
			else
			{
				openBookingDetails();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutResources.activity_booking_confirmation);

		// retrieve the ticket number
		if ((getIntent() != null) && (getIntent().getExtras() != null))
		{
			// Missing extras leave ticketId null, which sends the second button to the rides list.
			ticketId = getIntent().getExtras().getString("TicketId", null);
		}

		homeButton = findViewById(ViewIds.btn_home_navigate);
		detailsButton = findViewById(ViewIds.btn_navigate);

		homeButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);

		if ((ticketId != null) && !ticketId.isEmpty())
		{
			detailsButton.setText("View Trip Details");
		}
	}

	protected void openBookingDetails()
	{
		Intent intent = new Intent(this, BookingDetailsActivity.class);
		// The booking screen receives the same "TicketId" key this activity was started with.
		intent.putExtra("TicketId", ticketId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
	}

	protected void openMyRides()
	{
		Intent intent = new Intent(this, MyRidesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
	}
}
