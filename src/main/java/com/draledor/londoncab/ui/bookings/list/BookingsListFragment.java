/*
 * Shows one kind of trip list for the current customer, chosen by a type argument: 0 pages through
 * booking history, 1 through upcoming trips, and 3 shows a list handed in through the arguments.
 * Pages of 10 come from TripsDataSource into tripsCallback, which appends them to the list the
 * TripAdapter shares, or clears it first after a reset. The callback then picks the list, empty or
 * error view and tells the listener. A Paginate helper bound to the RecyclerView asks for later
 * pages as the list scrolls, and reload, retry and pull-to-refresh start again from page 1. Trip
 * status events from EventBus patch listed trips in place while the fragment is started.
 */
package com.draledor.londoncab.ui.bookings.list;

import adapters.ListSpacing;
import com.paginate.Paginate;
import app.integration.CommonUtils;
import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import events.TicketStatusEvent;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookingsListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	String checkConnectionMessage;
	String connectionErrorMessage;

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String TRIPS_TYPE = "Trips Type", TRIPS = "Trips";

	private RecyclerView recyclerView;
	private TripAdapter adapter;
	private ViewGroup progressLayout;
	private TextView progressText;
	private ViewGroup errorLayout;
	private TextView messageText;
	private Button retryButton;
	private SwipeRefreshLayout swipeRefresh;
	private Paginate paginator;
	private ImageView emptyIcon;
	private TextView emptyText;

	private BookingsListener listener;

	/**
	 * Next 1-based page to request for history (type 0); each request takes the current value and
	 * increments it first, so after page 2 is requested the counter holds 3.
	 */
	private int historyPage = 1;
	/**
	 * Next 1-based page to request for upcoming trips, advanced the same way as historyPage.
	 */
	private int upcomingPage = 1;

	/**
	 * The same list object is handed to TripAdapter, so pages appended here appear after
	 * notifyDataSetChanged; for type 3, onCreate swaps in the list from the arguments.
	 */
	private List trips = new ArrayList<>();
	/**
	 * Set to null when loadNextPage starts a load and to the whole list on success; the listener
	 * receives it and onItemClick indexes it.
	 */
	private volatile List loadedTrips;
	/**
	 * Reported to Paginate as hasLoadedAllItems, so true stops further page requests.
	 */
	private boolean emptyResult = false;
	/**
	 * True until the first result after a reset arrives; that result clears the list before
	 * anything is added, even when it is a failure.
	 */
	private boolean firstPage = true;
	/**
	 * True from a request until its result; Paginate reads it through isLoading, and removeTrip
	 * does nothing while it is set.
	 */
	private boolean loading;
	private String emptyMessage;
	private boolean showRetry;

	private volatile int tripsType;

	/**
	 * One callback serves every page request; once cancel has been called from onDestroy it drops
	 * all later results, so the views of a destroyed fragment are not touched.
	 */
	private DataCallback tripsCallback = new DataCallback() {
		private boolean cancelled;

		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public void onComplete(Result result) {
			if (!cancelled) {
				swipeRefresh.setRefreshing(false);

				if (firstPage) {
					trips.clear();
				}

				boolean showEmptyState = true;
				if (result.isSuccessful()) {
					if (trips != null) {
						trips.addAll((Collection) result.getData());
					} else {
						trips = (List) result.getData();
					}
					loadedTrips = trips;
					// Reflects only the latest page, and the pager callback's hasLoadedAllItems() hands it back.
					emptyResult = ((List) result.getData()).isEmpty();
					// An empty list on the first page unbinds the pager and picks the message for
					// the type.
					if (trips.isEmpty() && firstPage) {
						paginator.unbind();
						switch (tripsType) {
						case 0:
							emptyMessage = "You have no booking history";
							break;
						case 1:
							emptyMessage = getString(StringResources.landmarks_no_upcomming);
							break;
						case 2:
							emptyMessage = "You have no running trips";
							break;
						}
					} else {
						// fetchTrips asks for 10 per page, so fewer than 10 trips in total stops
						// paging: a first page of 7 unbinds, while pages of 10 and then 3 keep the
						// pager until an empty page sets emptyResult.
						if (trips.size() < 10) {
							paginator.unbind();
						}
						showEmptyState = false;
					}
					showRetry = false;
				} else {
					// Restores the counter to the failed page number, so a failed page 2 moves
					// historyPage from 3 back to 2.
					rollbackPageCount();
					paginator.unbind();
					showRetry = true;
					// The first reported error's description becomes the message; with no errors
					// the connection-error string is used.
					if (result.getErrors() != null && !result.getErrors().isEmpty()) {
						emptyResult = false;
						emptyMessage = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
					} else {
						emptyMessage = connectionErrorMessage;
					}
				}

				// Reset on both outcomes, so a paginator that is still bound may ask for the next
				// page again.
				loading = false;
				firstPage = false;
				updateEmptyState(showEmptyState);
				if (listener != null) {
					listener.onTripsLoaded(loadedTrips);
				}
				progressLayout.setVisibility(View.GONE);
			}
		}
	};

	private void setupRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A tapped trip opens its details with request code 1, the code onActivityResult checks.
		adapter = new TripAdapter(trips, new TripAdapter.TripClickListener() {
			@Override
			public void onTripClick(int position) {
				Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
				intent.putExtra("TicketId", ((Trip) trips.get(position)).getTripId());
				startActivityForResult(intent, 1);
			}
		});
		recyclerView.setAdapter(adapter);
		setupPaginator();
	}

	/**
	 * trips, when given, must be an ArrayList of Parcelable items, because it is cast and stored
	 * as a parcelable list; onCreate reads it back only for type 3.
	 */
	public static BookingsListFragment newInstance(int tripsType, List trips) {
		Bundle args = new Bundle();
		args.putInt(TRIPS_TYPE, tripsType);
		if (trips != null) {
			args.putParcelableArrayList(TRIPS, (ArrayList) trips);
		}
		BookingsListFragment fragment = new BookingsListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Redraws after the list changes outside a page load, such as a removal or a recreated view. A
	 * non-empty list gets a fresh adapter and a rebound paginator over the same list. An empty one
	 * shows the grey empty text, plus retry when the last load failed.
	 */
	private void updateVisibility() {
		if (trips == null || trips.isEmpty()) {
			emptyText.setText(emptyMessage);
			emptyText.setTextColor(getResources().getColor(ColorResources.black_40));
			emptyIcon.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
		} else {
			adapter = new TripAdapter(trips, new TripAdapter.TripClickListener() {
				@Override
				public void onTripClick(int position) {
					Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
					intent.putExtra("TicketId", ((Trip) trips.get(position)).getTripId());
					startActivityForResult(intent, 1);
				}
			});
			recyclerView.setAdapter(adapter);
			paginator.unbind();
			setupPaginator();
			messageText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			emptyIcon.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}

	}

	/**
	 * Restarts from page 1 behind the progress view and tells the listener to reset. The old
	 * paginator is unbound before the request and a new one is built after it, while loading is
	 * already true, and firstPage makes the result replace the list.
	 */
	private void reload() {
		progressLayout.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		emptyIcon.setVisibility(View.GONE);
		if (listener != null) {
			listener.onReset();
		}
		switch (tripsType) {
		case 0:
			historyPage = 1;
			break;
		case 1:
			upcomingPage = 1;
			break;
		}

		paginator.unbind();
		firstPage = true;
		emptyResult = false;
		loadNextPage();
		setupPaginator();
	}

	private void setupPaginator() {
		// Paging helper that asks for the next page through these callbacks as the list is scrolled
		paginator = Paginate.with(recyclerView, new Paginate.Callbacks() {
			@Override
			public void onLoadMore() {
				loading = true;
				// Any type other than 0 advances the upcoming counter and requests upcoming trips.
				if (tripsType != 0) {
					int page = upcomingPage;
					upcomingPage++;
					fetchTrips(true, page);
				} else {
					int page = historyPage;
					historyPage++;
					fetchTrips(false, page);
				}
			}

			@Override
			public boolean hasLoadedAllItems() {
				return emptyResult;
			}

			@Override
			public boolean isLoading() {
				return loading;
			}
		}).addLoadingListItem(true).setLoadingListItemCreator(new ListSpacing()).setLoadingTriggerThreshold(0).build();

	}

	/**
	 * showEmptyState is false whenever a success added trips. With an empty list and the flag set,
	 * a message equal to the literal checked below gets the error layout in black, and any other
	 * message gets the icon-and-text layout; retry shows in both only after a failure.
	 */
	private void updateEmptyState(boolean showEmptyState) {
		adapter.notifyDataSetChanged();
		if (trips.isEmpty() && showEmptyState) {
			if (showEmptyState) {
				if (emptyMessage.equals("Connection error occurred, please try again")) {

					errorLayout.setVisibility(View.VISIBLE);
					messageText.setVisibility(View.VISIBLE);
					messageText.setText(emptyMessage);
					messageText.setTextColor(getResources().getColor(ColorResources.black));
					emptyIcon.setVisibility(View.GONE);
					emptyText.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
					retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
				} else {
					messageText.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(emptyMessage);
					emptyText.setTextColor(getResources().getColor(ColorResources.black));
					emptyIcon.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
					retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
				}

			}
		} else {
			messageText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			emptyIcon.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);

		}
	}

	/**
	 * Types 0 and 1 request the next page, taking the counter value before incrementing it; other
	 * types request nothing and stop the refresh spinner.
	 */
	private void loadNextPage() {
		loadedTrips = null;
		loading = true;
		if (tripsType == 0) {
			int page = historyPage;
			historyPage++;
			fetchTrips(false, page);
		} else if (tripsType == 1) {
			int page = upcomingPage;
			upcomingPage++;
			fetchTrips(true, page);
		} else {
			loading = false;
			swipeRefresh.setRefreshing(false);
			// Type 3 lists only the trips it was given: they are shown again and no page is
			// loaded.
			if (tripsType == 3) {
				emptyResult = true;
				progressLayout.setVisibility(View.GONE);
				updateEmptyState(true);
			}
		}
	}

	/**
	 * Types 2 and 3 have no page counter, so nothing changes for them.
	 */
	private void rollbackPageCount() {
		switch (tripsType) {
		case 0:
			historyPage--;
			break;
		case 1:
			upcomingPage--;
			break;
		}
	}

	private void bindViews(View rootView) {

		// The recycler is wired first because setupRecyclerView needs only it and the list; the
		// other views are looked up after it.
		recyclerView = (RecyclerView) rootView.findViewById(ViewIds.bookingHostoryList);
		setupRecyclerView();

		progressLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_progress);
		progressText = (TextView) rootView.findViewById(ViewIds.textView_progress);
		errorLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_error);
		messageText = (TextView) rootView.findViewById(ViewIds.textView_message);
		retryButton = (Button) rootView.findViewById(ViewIds.button_retry);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(ViewIds.swipe_recycler);
		emptyIcon = (ImageView) rootView.findViewById(ViewIds.imageView_emptyIcon);
		emptyText = (TextView) rootView.findViewById(ViewIds.textViewEmptyMessage);

		progressText.setText("Loading Trips ...");

		retryButton.setOnClickListener(this);
		swipeRefresh.setOnRefreshListener(this);

		// Starts in the loading state; onCreateView switches away from it when there is already
		// data to show.
		progressLayout.setVisibility(View.VISIBLE);
		emptyIcon.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * The customer id comes from stored preferences, and the result arrives in tripsCallback with
	 * page size 10, the figure the short-page check in onComplete uses.
	 */
	void fetchTrips(boolean upcoming, int page) {
		String customerId = PreferencesHandler.loadCustomer().getCustomerID();
		TripsDataSource source = new TripsDataSource();
		source.getTrips(customerId, upcoming, page, 10, tripsCallback);
	}

	/**
	 * Removal matches through the list's equals. An emptied list gets the message for its type,
	 * including type 3, before updateVisibility redraws.
	 */
	public void removeTrip(Trip trip) {
		if (!loading) {
			trips.remove(trip);
			if (trips.isEmpty()) {
				switch (tripsType) {
				case 0:
					emptyMessage = "You have no booking history";
					break;
				case 1:
					emptyMessage = getString(StringResources.landmarks_no_upcomming);
					break;
				case 2:
					emptyMessage = "You have no running trips";
					break;
				case 3:
					emptyMessage = "There are no trips in this bundle";
					break;
				}
			}
			updateVisibility();
		}
	}

	public void setListener(BookingsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRefresh() {
		// The same restart as reload, but without the progress view or the listener reset; when
		// offline the spinner stops and a toast shows instead.
		if (CommonUtils.isNetworkConnected(getActivity())) {
			switch (tripsType) {
			case 0:
				historyPage = 1;
				break;
			case 1:
				upcomingPage = 1;
				break;
			}

			paginator.unbind();
			firstPage = true;
			emptyResult = false;
			loadNextPage();
			setupPaginator();
		} else {
			swipeRefresh.setRefreshing(false);
			Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the details screen; RESULT_OK with the Refresh extra set reloads from
		// page 1.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				boolean refresh = data.getBooleanExtra("Refresh", false);
				if (refresh) {
					reload();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == retryButton) {

			// Retry does nothing while offline, so the retry state stays on screen.
			if (CommonUtils.isNetworkConnected(getActivity())) {
				reload();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so trips, counters and firstPage
		// survive and onCreateView can redraw the existing list without loading again.
		setRetainInstance(true);
		tripsType = getArguments().getInt(TRIPS_TYPE, 0);
		// Type 3 (a bundle's trips) lists the trips it was given and loads no pages.
		if (tripsType == 3) {
			trips = getArguments().getParcelableArrayList(TRIPS);
			emptyResult = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutResources.fragment_bookings_list, container, false);
		checkConnectionMessage = getString(StringResources.check_connection);
		connectionErrorMessage = getString(StringResources.connection_error);
		bindViews(rootView);
		// For type 3, or once a first result has arrived, current data is shown instead of the
		// progress view.
		if (tripsType == 3 || !firstPage) {
			progressLayout.setVisibility(View.GONE);
			updateVisibility();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (tripsCallback != null) {
			tripsCallback.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// Positions index loadedTrips, which is null while a reset load is in flight.
			listener.onTripSelected2((Trip) loadedTrips.get(position));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so status events are missed while the
		// fragment is stopped.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * This callback is called whenever the trip status is updated
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateTicketStatus(TicketStatusEvent event) {
		// A probe trip holding only the event's id is found with indexOf, which compares through
		// Trip.equals; the matching listed trip has its status id and name overwritten and the
		// whole list is redrawn.
		Trip trip = new Trip();
		trip.setTripId(event.getTripId());
		int index = trips.indexOf(trip);
		if (index != -1) {
			trip = ((Trip) trips.get(index));
			Entity tripStatus = trip.getTripStatus();
			tripStatus.setId(event.getStatusId());
			tripStatus.setName(event.getStatusName());

			adapter.notifyDataSetChanged();
		}
	}

	public interface BookingsListener {

		public void onTripsLoaded(List trips);

		public void onTripSelected2(Trip trip);

		public void onReset();
	}
}
