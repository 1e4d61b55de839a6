/*
 * Waits for a driver to accept a just-submitted ride, then moves on to cab tracking or to a
 * no-driver state. onCreate reads the trip and the wait length from the host intent and starts
 * three timers: a countdown that drives the counter and ends in the no-driver state, a ten-second
 * status poll, and a repeating alert on a background looper. A driver counts as found when a poll
 * returns a trip while time remains, or when a bus status event matches the trip id that the
 * "TicketAdded" broadcast keeps current.
 */
package com.draledor.londoncab.ui.confirmation;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.db.circularcounter.CircularCounter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;
import com.draledor.londoncab.ui.tracking.CabTrackingActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.TicketStatusEvent;

public class WaitingFragment extends Fragment
{
	String connectionErrorMessage;
	String waitingMessage;
	String noDriverMessage;
	private CancelCallback cancelCallback;
	private StatusCallback statusCallback;
	private CircularCounter counter;
	/**
	 * Wait length in seconds from the "wait_second" extra, default 60; it also sets the counter's
	 * range.
	 */
	private int waitSeconds = 60;
	/**
	 * Seconds left as last seen by the countdown. It sets the alert period, and once it reaches 0
	 * it stops poll results from opening tracking.
	 */
	private long remainingSeconds;

	// default wait time; replaced in onCreate with the value passed in the intent
	private static long waitTimeMillis = 1000 * 60;

	private TextView statusText;
	private FancyButton bookAgainButton;
	private FancyButton cancelButton;
	private TripsDataSource tripsDataSource;
	private Trip trip;
	private LinearLayout tryAgainLayout;
	private String rideNowMessage;
	private WaitingListener listener;
	private Subscription alertSubscription;
	/**
	 * Looper of the background HandlerThread started in onCreate; the alert timer subscribes on
	 * it.
	 */
	private Looper looper;
	private Subscription statusPollSubscription;

	/**
	 * Keeps the trip id current so updateTicketStatus can match incoming status events against it;
	 * this relies on trip having been read in onCreate.
	 */
	private BroadcastReceiver ticketReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String tripId = intent.getStringExtra("TicketId");
			trip.setTripId(tripId);
		}
	};

	/**
	 * Finishes the host activity after the launch so the waiting screen is not left on the back
	 * stack.
	 */
	private void openCabTracking()
	{
		Intent intent = new Intent(getActivity(), CabTrackingActivity.class);
		intent.putExtra("Trip", trip);
		startActivity(intent);
		getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
		getActivity().finish();
	}

	@Subscribe(threadMode=ThreadMode.MAIN)
	public void updateTicketStatus(TicketStatusEvent ticketStatusEvent)
	{
		String tripId = ticketStatusEvent.getTripId();
		String status = ticketStatusEvent.getStatusId();
		// Only two fixed status ids, compared ignoring case, count as a driver being assigned; any
		// other status is ignored.
		boolean statusMatches = status.equalsIgnoreCase("1099746F-7F6E-444D-AFA3-285D1C74EC9F") || status.equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688");

		// Events for other trips are ignored even when their status matches.
		if (trip.getTripId().equalsIgnoreCase(tripId) && statusMatches)
		{
			openCabTracking();
		}
	}

	/**
	 * Called when Cancel is pressed
	 */
	private void showCancelDialog()
	{
		// The dialog cannot be cancelled, so the user must answer; only Yes goes on to cancel the
		// trip.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(StringResources.ride_now_request_cancellation_msg))
		       .setTitle(StringResources.app_name)
		       .setPositiveButton("Yes", (di,i) ->this.onCancelConfirmed(di,i))
		       .setNegativeButton("No", (di,i) ->onCancelDismissed(di,i));
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private static void onCancelDismissed(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
	}

	private void onCancelConfirmed(DialogInterface dialogInterface, int i)
	{
		cancelTrip();
	}

	private void showAlert(String message)
	{
		if (getActivity() != null)
		{
			CommonUtils.showAlert(getActivity(),getActivity().getString(StringResources.alertTitle),message);
		}
	}

	/**
	 * Start the timer for alert
	 */
	private void startAutoAlert()
	{
		// interval keeps emitting at this period until it is unsubscribed, so the alert repeats.
		// With the default 60 seconds, remainingSeconds is 60 here and an alert appears every
		// 60000 ms. The period is fixed at subscription and does not follow later countdown ticks.
		alertSubscription = Observable.interval(remainingSeconds * 1000L, TimeUnit.MILLISECONDS)
				.subscribeOn(AndroidSchedulers.from(looper))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber()
				   {
					   @Override
					   public void onCompleted()
					   {
					   }

					   @Override
					   public void onError(Throwable throwable)
					   {
						   throwable.printStackTrace();
					   }

					   @Override
					   public void onNext(Object value)
					   {
						   // Falls back to the standard no-driver text when the intent gave no
						   // custom message.
						   String message = rideNowMessage;
						   if (message == null || message.isEmpty())
						   {
							   message = noDriverMessage;
						   }
						   CommonUtils.showAlert(WaitingFragment.this.getActivity(),WaitingFragment.this.getString(StringResources.alertTitle),message);
					   }
				   });
	}

	/**
	 * Start the alert countdown
	 */
	private void startCountdown()
	{
		// Ticks once a second for waitTimeMillis, and onFinish switches to the no-driver state. It
		// starts in onCreate, before the views exist, which is why onTick checks the counter for
		// null.
		new CountDownTimer(waitTimeMillis,1000)
		{
			@Override
			public void onFinish()
			{
				WaitingFragment.this.showNoDriverState();
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Integer division rounds down: a tick at 59,500 ms gives 59, and the counter's
				// three rings get 59, 118 and 177, of which only the first is colored.
				long secondsRemaining = millisUntilFinished / 1000;

				remainingSeconds = secondsRemaining;
				if (counter != null)
				{
					counter.setValues((int) remainingSeconds, (int) remainingSeconds * 2,(int) remainingSeconds * 3);
				}
			}
		}.start();
	}

	/**
	 * Start the poll task to get trips status
	 */
	private void startStatusPoll()
	{
		// Runs on interval's default computation scheduler. Each emission only starts a
		// data-source request, and the reply arrives in StatusCallback.
		statusPollSubscription = Observable.interval(10000, TimeUnit.MILLISECONDS)
				.subscribe(new Subscriber()
				{
					@Override
					public void onCompleted()
					{
					}

					@Override
					public void onError(Throwable throwable)
					{
						throwable.printStackTrace();
					}

					@Override
					public void onNext(Object value)
					{
						WaitingFragment.this.fetchLastTripStatusData();
					}
				});
	}

	/**
	 * Shows the custom or default no-driver message in an alert, swaps the cancel button for the
	 * try-again layout, stops the poll and the repeating alert, then tells the listener. It
	 * expects onCreate and bindViews to have run, since it uses those subscriptions and views
	 * without null checks.
	 */
	private void showNoDriverState()
	{
		String message = rideNowMessage;
		if (message == null || message.isEmpty())
		{
			message = noDriverMessage;
		}

		showAlert(message);
		statusText.setText(message);
		// The message text is set but hidden; the alert is what shows it to the user.
		statusText.setVisibility(View.INVISIBLE);
		tryAgainLayout.setVisibility(View.VISIBLE);
		bookAgainButton.setEnabled(true);
		cancelButton.setVisibility(View.INVISIBLE);
		counter.invalidate();
		statusPollSubscription.unsubscribe();
		alertSubscription.unsubscribe();

		if (listener != null)
		{
			listener.onNoDriverAvailable();
		}

	}

	/**
	 * Open a booking screen with the previous trip details. This screen is accessed by
	 * tapping on the 'Book Again' button
	 */
	private void openBookAgain()
	{
		// Without a trip there is nothing to rebook, so this falls back to the plain map.
		if (trip == null)
		{
			navigateHome();
		}
		else
		{
			Intent intent = new Intent(getActivity(),MapActivity.class);

			// The previous trip is passed in BOOK_AGAIN mode, and clearing the task removes the
			// waiting screen.
			intent.putExtra("Mode",MapFragment.MapMode.BOOK_AGAIN);
			intent.putExtra("Trip",trip);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(intent);
		}
	}

	/**
	 * Cancel the trip
	 */
	private void cancelTrip()
	{
		// The analytics event records error code 3 when the user cancels.
		HudManager.getInstance(getActivity()).showHud(Boolean.FALSE,getActivity());

		AnalyticsTracker.trackEvent("confirm_ride_now_fail",
		                           new com.draledor.londoncab.model.Error(3,"Failed to assign a driver"));

		String customerId = PreferencesHandler.loadCustomer().getCustomerID();

		// A pending cancel request's callback is marked cancelled, so only the newest reply is
		// acted on.
		if (cancelCallback != null)
		{
			cancelCallback.cancel();
		}

		cancelCallback = new CancelCallback();
		tripsDataSource.cancelLastTrip(customerId,cancelCallback);
	}

	/**
	 * Get the status of the last trip submitted
	 */
	private void fetchLastTripStatusData()
	{
		String customerId =  PreferencesHandler.loadCustomer().getCustomerID();
		// One StatusCallback is created lazily and reused for every poll.
		if (statusCallback == null)
		{
			statusCallback = new StatusCallback();
		}

		tripsDataSource.getLastTripStatus(customerId,statusCallback);
	}

	/**
	 * Initialise views
	 */
	private void bindViews(View rootView)
	{
		statusText = (TextView)rootView.findViewById(ViewIds.waiting_tv);

		bookAgainButton = (FancyButton) rootView.findViewById(ViewIds.btn_book_again);
		bookAgainButton.setOnClickListener(v -> WaitingFragment.this.onBookAgainClick(v));

		cancelButton = (FancyButton)rootView.findViewById(ViewIds.btn_cancel_booking);
		cancelButton.setOnClickListener(v -> WaitingFragment.this.onCancelClick(v));

		counter = (CircularCounter)rootView.findViewById(ViewIds.counter);
		tryAgainLayout = (LinearLayout)rootView.findViewById(ViewIds.try_again_layout);
		tryAgainLayout.setVisibility(View.GONE);

		FancyButton homeButton = (FancyButton)rootView.findViewById(ViewIds.btn_home);
		homeButton.setOnClickListener(v -> onHomeClick(v));

		Resources resources = getResources();
		int textSize = resources.getDimensionPixelSize(DimenResources.space_50);
		int strokeSize = resources.getDimensionPixelSize(DimenResources.space_10);

		// The range equals waitSeconds, the largest value the countdown will set.
		counter.setRange(waitSeconds);
		counter.setTextSize(textSize).setFirstWidth(strokeSize)
				.setFirstColor(ContextCompat.getColor(getActivity(), ColorResources.black_50))
				.setSecondColor(Color.TRANSPARENT)
				.setThirdColor(Color.TRANSPARENT)
				.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.black))
				.setBackgroundColor(Color.TRANSPARENT);
	}

	private void onBookAgainClick(View view)
	{
		openBookAgain();
	}

	private void onCancelClick(View view)
	{
		showCancelDialog();
	}

	private void onHomeClick(View view)
	{
		navigateHome();
	}

	public void setListener(WaitingListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A retained fragment is not recreated on configuration changes, so the timers, the
		// receiver and the bus registration are set up only once; onDestroy undoes the
		// registrations.
		setRetainInstance(true);
		FirebaseAnalytics.getInstance(getActivity());

		Intent intent = getActivity().getIntent();
		trip = intent.getParcelableExtra("Trip");
		waitSeconds = intent.getIntExtra("wait_second",60);

		if ((intent.getExtras() != null))
		{
			rideNowMessage = intent.getExtras().getString("ride_now_msg",null);
		}
		// waitTimeMillis is static, so the latest onCreate sets it for every instance; for
		// example, 45 seconds gives 45000.
		waitTimeMillis = waitSeconds * 1000L;
		tripsDataSource = new TripsDataSource();
		IntentFilter filter = new IntentFilter("TicketAdded");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ticketReceiver,filter);
		EventBus.getDefault().register(this);
		remainingSeconds = waitTimeMillis/1000;
		HandlerThread handlerThread = new HandlerThread("CustomerApp-BackgroundThread",Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		looper = handlerThread.getLooper();
		startCountdown();
		startStatusPoll();
		startAutoAlert();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutResources.fragment_waiting, container, false);
		// These strings load after onCreate has started the timers; the alert and no-driver paths
		// take noDriverMessage from here.
		connectionErrorMessage = getString(StringResources.connection_error);
		waitingMessage = getString(StringResources.waiting_for_driver_response);
		noDriverMessage = getString(StringResources.no_driver_available);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		// Undoes each registration and subscription made in onCreate, and asks the data source to
		// cancel its tasks.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ticketReceiver);
		EventBus.getDefault().unregister(this);
		tripsDataSource.cancelTasks();

		if (alertSubscription != null)
		{
			alertSubscription.unsubscribe();
		}

		if (statusPollSubscription != null)
		{
			statusPollSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	/**
	 * Handles each poll reply. A successful result that carries a trip, received while time
	 * remains, replaces the current trip and opens tracking.
	 */
	private class StatusCallback implements DataCallback
	{
		boolean cancelled = false;

		@Override
		public void cancel()
		{
			cancelled = true;
		}

		@Override
		public void onComplete(Result result)
		{
			if (cancelled)
			{
				return;
			}

			if (result.isSuccessful())
			{
				Trip trip = (Trip)result.getData();

				// Once the countdown has reached 0, a late poll result no longer opens tracking.
				if (remainingSeconds != 0 && trip != null)
				{
					WaitingFragment.this.trip = trip;
					openCabTracking();
					AnalyticsTracker.trackEvent("confirm_ride_now_success", trip);
				}

			}
		}
	}

	/**
	 * Handles the cancel reply. Success shows a toast and goes home; failure shows the first
	 * error's description, or "Connection Error" when the list is null or empty. Unless the
	 * callback was cancelled, the HUD shown in cancelTrip is dismissed in both cases.
	 */
	private class CancelCallback implements DataCallback
	{
		boolean cancelled = false;

		@Override
		public void cancel()
		{
			cancelled = true;
		}

		@Override
		public void onComplete(Result result)
		{
			if (cancelled)
			{
				return;
			}

			if (result.isSuccessful())
			{
				Toast.makeText(getActivity(),getString(StringResources.ride_now_request_cancellation_success),Toast.LENGTH_SHORT).show();
				navigateHome();
			}
			else
			{
				List errors = result.getErrors();
				String errorMessage = "Connection Error";
				if (errors != null && (!errors.isEmpty()))
				{
					errorMessage = ((com.draledor.londoncab.model.Error) errors.get(0)).getDescription();
				}
				Toast.makeText(getActivity(),""+errorMessage,Toast.LENGTH_SHORT).show();
			}
			HudManager.getInstance(getActivity()).dismissHud();
		}
	}

	/**
	 * Clears the task so the map is the only screen left; the host activity is not finished
	 * explicitly.
	 */
	protected void navigateHome()
	{
		Intent intent = new Intent(getActivity(),MapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
	}
}
