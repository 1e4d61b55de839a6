/*
 * Lists landmarks for a business-corp address search: with no query it shows the customer's saved
 * landmarks, and with a query it pages through search results ten at a time. Requests go through a
 * LandmarkService and answer into a SavedCallback or SearchCallback, and each new request cancels
 * the previous callback of its kind so only the latest response changes state. Both callbacks set
 * displayedLandmarks, refresh the adapter and call updateVisibility, which chooses between the
 * list, error and progress layouts. The instance is retained, so lists, flags and in-flight
 * callbacks outlive the view, which onCreateView rebinds and restores.
 */
package com.draledor.londoncab.ui.business_corp.special_ride.address_search;

import service.LandmarkService;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.ui.business_corp.special_ride.address_search.adapter.BCSavedAddressesAdapter;

import java.util.ArrayList;
import java.util.List;

import network.ServiceCallback;
import network.ServiceError;
import network.ServiceResponse;

import paging.EndlessScrollHelper;

import session.SessionManager;

import util.NetworkUtils;

import widget.MapMarkerStyle;

public class BCSavedAddressesFragment extends Fragment implements BCSavedAddressesAdapter.LandmarkClickListener, View.OnClickListener {
  private SearchCallback searchRequest;
  private BCSavedAddressesAdapter adapter;
  private SavedCallback savedRequest;
  private EndlessScrollHelper scrollHelper;
  /**
   * Shared with the endless-scroll callbacks: it is true from the moment a request is sent until
   * its non-cancelled callback runs, so no further page is requested in the meantime.
   */
  private boolean loading;
  /**
   * Whether the error layout offers the retry button: false for an empty search, true for
   * failures.
   */
  private boolean showRetry;
  // true while the next search page replaces the displayed list instead of being appended
  private boolean replaceResults = true;
  private LandmarkService service;
  @BindView(R.id.layout_content)
  ViewGroup layout_content;
  @BindView(R.id.layout_error)
  ViewGroup layout_error;
  @BindView(R.id.layout_progress)
  ViewGroup layout_progress;
  @BindView(R.id.button_retry)
  Button button_retry;
  @BindView(R.id.recyclerView_landmarks)
  RecyclerView recyclerView_landmarks;
  @BindView(R.id.textView_message)
  TextView textView_errorMessage;
  @BindString(R.string.check_connection)
  String checkConnectionText;
  @BindString(R.string.connection_error)
  String connectionErrorText;
  @BindString(R.string.no_result_found)
  String noResultFoundText;
  @BindView(R.id.viewSelectionOnMap)
  View viewSelectionOnMap;
  private String errorMessage;
  private String query;
  /**
   * Next search page to send; searchAddresses sends the current value and then advances it.
   */
  private int page;
  private List<Landmark> savedAddresses = new ArrayList<>();
  private List<Landmark> searchResults = new ArrayList<>();
  /**
   * Always points at savedAddresses or searchResults itself, never at a copy, so appending to the
   * chosen list also grows what is displayed.
   */
  private List<Landmark> displayedLandmarks = new ArrayList<>();
  private boolean savedError = false;
  /**
   * Set once the last search page is known; it stops endless scrolling and keeps onCreateView from
   * setting paging up again.
   */
  private boolean endReached = false;
  private int selectedPosition = -1;
 private Unbinder unbinder;
 private SavedAddressesListener listener;


  /**
   * Callers get onLoadStarted at least once before each request, then either onLandmarksLoaded or
   * onError when a non-cancelled response arrives.
   */
  public interface SavedAddressesListener {
    void onLoadStarted();

    void onLandmarksLoaded(List<Landmark> landmarks);

    void onLandmarkSelected(Landmark landmark);

    void onError(String message);

    void onMapSelected();
  }


  /**
   * Builds the adapter on the first result and attaches it only if the RecyclerView exists, since
   * responses can arrive before any view is bound. Later calls hand the current list to the
   * existing adapter.
   */
  private void refreshAdapter() {

    if (adapter == null) {
      adapter = new BCSavedAddressesAdapter(displayedLandmarks, this);
      if (recyclerView_landmarks != null) {
        recyclerView_landmarks.setAdapter(adapter);
      }
    } else {
      adapter.setLandmarks(displayedLandmarks);
    }
  }

  /**
   * Progress is shown only for user-initiated reloads, because the call from onCreate runs before
   * any view is bound. A non-empty query restarts the search from page 1; otherwise the saved
   * landmarks are fetched.
   */
  private void reload(boolean isUserInitiated) {
    loading = true;
    if (listener != null) {
      listener.onLoadStarted();
    }
    if (isUserInitiated) {
      layout_progress.setVisibility(View.VISIBLE);
      layout_content.setVisibility(View.GONE);
      layout_error.setVisibility(View.GONE);
    }

    if (query != null && !query.isEmpty()) {
      startSearch(query);
    } else {
      loadSavedAddresses();
    }
  }
  private void loadSavedAddresses() {
    String customerId = SessionManager.getCurrentUser().getCustomerID();
    // Cancelling flags the older callback, so a late answer to the earlier request is dropped.
    if (savedRequest != null) savedRequest.cancel();
    savedRequest = new SavedCallback();
    service.getSavedLandmarks(customerId,savedRequest);
  }

  private void initViews() {
    recyclerView_landmarks.setLayoutManager(new LinearLayoutManager(getContext()));
    button_retry.setOnClickListener(this);
    viewSelectionOnMap.setOnClickListener(this);

  }

  private void searchAddresses(String query) {
    loading = true;
    if (listener != null) {
      listener.onLoadStarted();
    }
    String customerId = SessionManager.getCurrentUser().getCustomerID();
    if (searchRequest != null) searchRequest.cancel();
    searchRequest = new SearchCallback();
    // Post-increment sends the current page and then advances the counter. After startSearch sets
    // 1, the first call asks for page 1 with size 10 and leaves page at 2 for onLoadMore.
    service.searchLandmarks(query,customerId,
            page++, 10, searchRequest);
  }

  private class SearchCallback implements ServiceCallback<List<Landmark>> {
    private boolean cancelled;

    @Override
    public void onResponse(ServiceResponse<List<Landmark>> response) {
      if (cancelled) return;
      loading = false;
      if (response.isSuccessful()) {
        List<Landmark> results = response.getData();

        // An empty searchResults means this is the first page of a search, so it must replace
        // whatever is shown.
        if (searchResults.isEmpty()) {
          replaceResults = true;
        }

        // An empty page ends paging. If it was the first page, the empty list is shown with the
        // no-result text and no retry button.
        if (results.isEmpty()) {
          endReached = true;
          if (scrollHelper != null) {
            scrollHelper.unbind();
          }
          if (replaceResults) {
            errorMessage = noResultFoundText;
            showRetry = false;
            displayedLandmarks = searchResults;
            refreshAdapter();
          }
        } else {
          searchResults.addAll(results);
          if (replaceResults) {
            displayedLandmarks = searchResults;
            refreshAdapter();
            setupEndlessScroll();
          } else {
            // Rows are appended at the end: with 10 already shown and 10 new, searchResults holds
            // 20, so the insert starts at index 10 and covers 10 items.
            int startIndex = searchResults.size() - results.size();
            adapter.notifyItemRangeInserted(startIndex, results.size());
          }
          // a page shorter than the requested size is the last one
          if (results.size() < 10) {
            endReached = true;
            if (scrollHelper != null) {
              scrollHelper.unbind();
            }
          }
        }
        updateVisibility();
        if (listener != null) {
          listener.onLandmarksLoaded(displayedLandmarks);
        }
      } else {
        List<ServiceError> errors = response.getErrors();
        // Uses the first server error message, or the generic connection text when none is given.
        String message = errors == null || errors.isEmpty() ? connectionErrorText : errors.get(0).getMessage();

        // A failed first page swaps the list for the error view and stops paging. A failed later
        // page keeps the rows already shown, shows a toast and rewinds the page counter.
        if (replaceResults) {
          errorMessage = message;
          showRetry = true;
          displayedLandmarks = searchResults;
          refreshAdapter();
          updateVisibility();
          endReached = true;
          if (scrollHelper != null) {
            scrollHelper.unbind();
          }
        } else {
          // Rewinding makes the next onLoadMore ask for the same page again: a failed page 3 had
          // left page at 4, and this sets it back to 3.
          page--;
          Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        if (listener != null) {
          listener.onError(message);
        }
      }
    }

    @Override
    public void cancel() {
      cancelled = true;
    }
  }
  private class SavedCallback implements ServiceCallback<List<Landmark>> {
    private boolean cancelled;

    @Override
    public void onResponse(ServiceResponse<List<Landmark>> response) {
      if (cancelled) return;

      loading = false;

      if (response.isSuccessful()) {
        savedError = false;
        // The response is appended to savedAddresses, not swapped in.
        savedAddresses.addAll(response.getData());
        displayedLandmarks = savedAddresses;
        refreshAdapter();

        if (listener != null) {
          listener.onLandmarksLoaded(displayedLandmarks);
        }
      } else {
        List<ServiceError> errors = response.getErrors();
        String message = errors == null || errors.isEmpty() ? connectionErrorText : errors.get(0).getMessage();
        // On failure the list already displayed stays in place; the error layout appears only if
        // that list is empty.
        errorMessage = message;
        showRetry = true;
        savedError = true;

        if (listener != null) {
          listener.onError(message);
        }
      }

      updateVisibility();
    }

    @Override
    public void cancel() {
      cancelled = true;
    }
  }

  /**
   * Rebuilds the endless-scroll helper for the current RecyclerView, unbinding the old helper
   * first so only one watches the list. The callbacks read the loading and endReached fields at
   * call time, and onLoadMore clears replaceResults so the next page is appended. Nothing is built
   * unless the view, its adapter and its layout manager all exist.
   */
  private void setupEndlessScroll() {
    EndlessScrollHelper.Callbacks callbacks = new EndlessScrollHelper.Callbacks() {
      @Override
      public boolean isLoading() {
        return loading;
      }

      @Override
      public boolean hasLoadedAllItems() {
        return endReached;
      }

      @Override
      public void onLoadMore() {
        replaceResults = false;
        searchAddresses(query);
      }
    };

    if (scrollHelper != null) scrollHelper.unbind();

    if (recyclerView_landmarks != null && recyclerView_landmarks.getAdapter() != null &&
            recyclerView_landmarks.getLayoutManager() != null) {
      scrollHelper = EndlessScrollHelper.with(recyclerView_landmarks, callbacks)
              .addLoadingListItem(true)
              .setLoadingListItemCreator(new MapMarkerStyle())
              .setLoadingTriggerThreshold(0)
              .build();
    }
  }

  /**
   * Returns early when no view is bound, because the layout fields are then null. A null or empty
   * list shows the error layout with errorMessage, plus the retry button when showRetry is set;
   * progress is hidden in every case.
   */
  private void updateVisibility() {
    if (layout_content == null) return;
    if (displayedLandmarks == null || displayedLandmarks.isEmpty()) {
      layout_content.setVisibility(View.GONE);
      layout_error.setVisibility(View.VISIBLE);
      button_retry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
      textView_errorMessage.setText(errorMessage);
    } else {
      layout_content.setVisibility(View.VISIBLE);
      layout_error.setVisibility(View.GONE);
    }

    layout_progress.setVisibility(View.GONE);
  }


  public static BCSavedAddressesFragment newInstance() {
    BCSavedAddressesFragment fragment = new BCSavedAddressesFragment();
    return fragment;
  }

  /**
   * Resets paging for a new query and shows progress; the layouts are used directly, so a view
   * must be bound.
   */
  public void startSearch(String query) {
    layout_progress.setVisibility(View.VISIBLE);
    layout_content.setVisibility(View.GONE);
    layout_error.setVisibility(View.GONE);

    this.query = query;
    page = 1;
    searchResults.clear();
    replaceResults = true;
    endReached = false;
    searchAddresses(query);
  }
  @Override
  public void onClick(View view) {
    // Retry reloads only when a network is available; offline it shows the check-connection text,
    // keeps retry offered and sends nothing.
    if(view == button_retry){
      if (NetworkUtils.isNetworkAvailable(getActivity())) {
        reload(true);
      } else {
        errorMessage = checkConnectionText;
        showRetry = true;
        updateVisibility();
      }
    }
    else if (view == viewSelectionOnMap){
      if (listener != null){
        listener.onMapSelected();
      }
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps the lists, adapter and pending callbacks across configuration
    // changes; only the view is recreated.
    setRetainInstance(true);
    service = new LandmarkService();
    // When offline at creation no request is made; the message appears once onCreateView calls
    // updateVisibility.
    if (NetworkUtils.isNetworkAvailable(getActivity())) {
      reload(false);
    } else {
      errorMessage = getString(R.string.check_connection);
      showRetry = true;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_bc_saved_addresses, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    initViews();
    // A retained adapter is attached to the new RecyclerView. Paging is set up again only while
    // search results are shown and more pages may exist.
    if (adapter != null) {
      recyclerView_landmarks.setAdapter(adapter);
      if (displayedLandmarks == searchResults && !endReached) {
        setupEndlessScroll();
      }
    }

    // A request still in flight keeps the progress layout visible until its callback calls
    // updateVisibility.
    if (loading) {
      layout_progress.setVisibility(View.VISIBLE);
      layout_content.setVisibility(View.GONE);
      layout_error.setVisibility(View.GONE);
    } else {
      updateVisibility();
    }

    return rootView;
  }


  public void setListener(SavedAddressesListener listener) {
    this.listener = listener;
  }

  @Override
  public void onLandmarkClick(Landmark landmark) {
    // Passes the tapped landmark straight to the listener.
    listener.onLandmarkSelected(landmark);
  }

  @Override
  public void onDestroy() {
    // Cancels pending service requests when the fragment itself is destroyed, not just its view.
    service.cancelAll();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // Clears the view fields, so callbacks that arrive afterwards skip their layout updates
    // through the null checks in updateVisibility and refreshAdapter.
    unbinder.unbind();
    super.onDestroyView();
  }
}
