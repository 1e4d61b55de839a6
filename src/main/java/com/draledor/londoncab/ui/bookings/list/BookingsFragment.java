/*
 * Hosts a list pane and a detail pane for bookings and shows one at a time. Both panes are child
 * fragments placed into two containers whose ids are generated once. The trips type chooses the
 * detail pane: a details fragment for types 0, 1 and 3, or a tracking fragment for type 2. The
 * children call back into this class to load, select or reset trips, and it flips the visibility
 * of the containers. The host hears about pane changes through BookingsVisibilityListener and
 * sends back presses to handleBackPressed.
 */
package com.draledor.londoncab.ui.bookings.list;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.integration.RequestCodeGenerator;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsFragment;
import com.draledor.londoncab.ui.tracking.CabTrackingFragment;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.util.ArrayList;
import java.util.List;

public class BookingsFragment extends Fragment implements BookingsListFragment.BookingsListener,
        BookingDetailsFragment.TripChangeListener , CabTrackingFragment.TripListener {

	/**
	 * The host implements this to hear when the pane changes, or when a trip is picked while only
	 * one trip is listed.
	 */
	public interface BookingsVisibilityListener {
		void onSingleTripSelected();

		void onDetailsShown();

		void onListShown();
	}

	private ViewGroup listContainer;
	private ViewGroup detailsContainer;

	private BookingsListFragment listFragment;
	private BookingDetailsFragment detailsFragment;
    private CabTrackingFragment trackingFragment;

    private BookingsVisibilityListener listener;

	/**
	 * Stays true until the first onTripsLoaded call, so details can open on their own only for the
	 * first load.
	 */
	private boolean firstLoad = true;
	/**
	 * Set to true when the latest non-empty load held exactly one trip. In that mode, selecting a
	 * trip notifies the host and the back key does not return to the list.
	 */
	private boolean singleTrip;
	private boolean idsAssigned;
	/**
	 * Generated once and kept by the retained instance, so a recreated view gets the same
	 * container ids that the surviving child fragments were placed into.
	 */
	private int listId;
	private int detailsId;
	/**
	 * Remembers that the details pane was showing, so bindViews can bring it back on a recreated
	 * view.
	 */
	private boolean showingDetails;

	private volatile int tripsType;
	/**
	 * Read from the arguments only for type 3. For any other type it stays null when the list
	 * fragment is created.
	 */
	private List trips;

	/**
	 * A non-null trips list must be an ArrayList of Parcelable items, because of the cast below.
	 */
	public static BookingsFragment newInstance(int tripsType, List trips) {
		Bundle args = new Bundle();
		args.putInt("Trips Type", tripsType);
		if (trips != null) {
			args.putParcelableArrayList("Trips", (ArrayList<? extends Parcelable>) trips);
		}

		BookingsFragment fragment = new BookingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void bindViews(View view) {
		listContainer = (ViewGroup) view.findViewById(ViewIds.layout_bookingsList);
		detailsContainer = (ViewGroup) view.findViewById(ViewIds.layout_details);

		// New ids are assigned on the first bind and kept for later binds, and the child fragments
		// below are placed into the containers by these ids.
		RequestCodeGenerator idGenerator = RequestCodeGenerator.getInstance();
		if (!idsAssigned) {
			listId = idGenerator.nextId();
			detailsId = idGenerator.nextId();
			idsAssigned = true;
		}

		listContainer.setId(listId);
		detailsContainer.setId(detailsId);

		// A freshly inflated layout has its default visibility, so the details pane is shown again
		// here if it was showing before recreation.
		if (detailsContainer.getVisibility() != View.VISIBLE && showingDetails) {
			listContainer.setVisibility(View.GONE);
			detailsContainer.setVisibility(View.VISIBLE);
		}

		FragmentManager fm = getChildFragmentManager();
		// Tags are looked up in this fragment's own FragmentManager (two of these fragments sit
		// side by side in My Rides), so a child that survived recreation is reused. Only a missing
		// one is created, and the listener is re-attached either way.
		listFragment = (BookingsListFragment) fm.findFragmentByTag("Bookings List Fragment");
		if (listFragment == null) {
			listFragment = BookingsListFragment.newInstance(tripsType, trips);
			showFragment(listFragment, "Bookings List Fragment", listId);
		}
		listFragment.setListener(this);

		// Any type other than 0 to 3 gets no detail fragment.
		if (tripsType == 0 ||
                tripsType == 1 ||
				tripsType == 3) {

			detailsFragment = (BookingDetailsFragment) fm.findFragmentByTag("Booking Details Fragment");
			if (detailsFragment == null) {
				detailsFragment = BookingDetailsFragment.newInstance();
				showFragment(detailsFragment, "Booking Details Fragment", detailsId);
			}
			detailsFragment.setTripListener(this);

        } else if (tripsType == 2) {

            trackingFragment = (CabTrackingFragment) fm.findFragmentByTag("Tracking Fragment");
            if (trackingFragment == null) {
                trackingFragment = CabTrackingFragment.newInstance();
                showFragment(trackingFragment, "Tracking Fragment", detailsId);
            }
            trackingFragment.setListener(this);
        }
	}

	/**
	 * The tag set here is the one bindViews looks up to find a child that already exists.
	 */
	private void showFragment(Fragment fragment, String tag, int containerId) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(containerId, fragment, tag);
		transaction.commit();
	}


	/**
	 * Takes the selected trip out of the list. With several trips it clears the detail pane and
	 * returns to the list. With a single trip it leaves the reaction to the host.
	 */
	private void handleTripSelected(Trip trip) {

		listFragment.removeTrip(trip);

		if (singleTrip) {
			if (listener != null) {
				listener.onSingleTripSelected();
			}

		} else {
			showTripDetails(null, false);
			if (listContainer.getVisibility() != View.VISIBLE) {
				showList();
			}
		}
	}

    /**
     * With makeVisible false, only the shown trip is updated and the visible pane stays as it
     * is. Types 0, 1 and 3 hand the trip to the details fragment, type 2 to the tracking one.
     */
    private void showTripDetails(Trip trip, boolean makeVisible) {

        if (tripsType == 0 ||
                tripsType == 1 ||
                tripsType == 3) {

            detailsFragment.setTrip(trip);
            if (detailsContainer.getVisibility() != View.VISIBLE && makeVisible ) {
                listContainer.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.VISIBLE);
                showingDetails = true;

                if (listener != null) {
                    listener.onDetailsShown();
                }
            }

        } else if (tripsType == 2) {

            trackingFragment.setTrip(trip);
            if (detailsContainer.getVisibility() != View.VISIBLE && makeVisible ) {
                listContainer.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.VISIBLE);
                showingDetails = true;

                if (listener != null) {
                    listener.onDetailsShown();
                }
            }
        }

    }

	/**
	 * Reverses what showTripDetails does and clears showingDetails, so a later bindViews keeps the
	 * list in view.
	 */
	private void showList() {
		listContainer.setVisibility(View.VISIBLE);
		detailsContainer.setVisibility(View.GONE);
		showingDetails = false;
		if (listener != null) {
			listener.onListShown();
		}
	}

	@Override
	public void onReset() {
		// Passing null clears the shown trip without switching panes.
		showTripDetails(null, false);
	}

	@Override
	public void onTripsLoaded(List trips) {
        // An empty or null list leaves singleTrip and the detail pane as they were, but firstLoad
        // is still cleared below.
        if (trips != null && ! trips.isEmpty() ) {
            Trip trip = (Trip) trips.get(0);
            singleTrip = trips.size() ==  1;

            // For example, type 1 on its first load with exactly one trip opens the details
            // straight away. Type 0, any later load, or more than one trip only updates the hidden
            // pane.
            boolean makeVisible = tripsType != 0 &&
                    firstLoad && singleTrip;
            showTripDetails(trip, makeVisible);
        }
		firstLoad = false;
	}

	@Override
	public void onTripSelected(Trip trip) {
		handleTripSelected(trip);
	}

	@Override
	public void onTripUpdated(Trip trip) {

	}

	@Override
	public void onTripReset(Trip trip) {

	}

	public void setVisibilityListener( BookingsVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTripSelected2(Trip trip) {
        // An explicit request always switches to the detail pane, if it is not already showing.
        showTripDetails(trip, true);
    }

	/**
	 * Returns false when it handled the press by going back from details to the list. It returns
	 * true when the caller should handle the press, which includes single-trip mode.
	 */
	public boolean handleBackPressed() {
		if (listContainer.getVisibility() != View.VISIBLE && !singleTrip) {
			showList();
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		Bundle args = getArguments();
		// Falls back to type 0 when no type was given.
		tripsType = args.getInt("Trips Type", 0);
		if (tripsType == 3) {
			trips = args.getParcelableArrayList("Trips");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate( LayoutResources.fragment_bookings, container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Detaches this fragment before it is destroyed, so the retained list child no longer
		// holds a listener that points to it.
		listFragment.setListener(null);
		super.onDestroy();
	}
}
