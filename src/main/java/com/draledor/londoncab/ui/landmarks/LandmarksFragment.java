/*
 * Shows a landmark list that is either the user's saved favorites or paged search results,
 * switching between them by pointing displayedLandmarks at one of two backing lists. Requests go
 * through LandmarkService with one live callback per kind (favorites load, page load, favorite
 * toggle). Each new request of a kind cancels the previous callback, so a late response from a
 * superseded call returns early on its cancelled flag. The page, loading, endReached and firstPage
 * fields are shared between the scroll paginator and PageLoadCallback. updateViewState turns the
 * current list plus errorMessage and showRetry into the progress, content or error layout, and the
 * host learns of outcomes through LandmarkListener.
 */
package com.draledor.londoncab.ui.landmarks;

import services.LandmarkService;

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

import java.util.ArrayList;
import java.util.List;

import network.ServiceCallback;
import network.ServiceError;
import network.ServiceResponse;

import pagination.EndlessScrollHelper;

import session.SessionManager;

import styles.MapMarkerStyle;

import utils.DialogManager;
import utils.NetworkUtils;

public class LandmarksFragment extends Fragment implements LandmarkAdapter.OnLandmarkActionListener, View.OnClickListener {
    private Unbinder unbinder;
    @BindView(R.id.layout_content)
    ViewGroup layout_content;
    @BindView(R.id.recyclerView_landmarks)
    RecyclerView recyclerView_landmarks;
    @BindView(R.id.layout_progress)
    ViewGroup layout_progress;
    @BindView(R.id.layout_error)
    ViewGroup layout_error;
    @BindView(R.id.textView_message)
    TextView textView_errorMessage;
    @BindView(R.id.button_retry)
    Button button_retry;
    @BindView(R.id.private_title)
    TextView textView_title;

    @BindString(R.string.check_connection)
    String checkConnectionText;
    @BindString(R.string.connection_error)
    String connectionErrorText;
    @BindString(R.string.no_result_found)
    String noResultFoundText;

    /**
     * displayedLandmarks is always one of these two list objects, never a copy, so the reference
     * comparison in setupViews can tell which mode is active.
     */
    private List<Landmark> favorites = new ArrayList<>();
    private List<Landmark> searchResults = new ArrayList<>();
    private List<Landmark> displayedLandmarks = new ArrayList<>();
    private LandmarkAdapter adapter;
    private LandmarkService repository;
    private FavoritesLoadCallback loadCallback;
    private PageLoadCallback pageCallback;
    private FavoriteToggleCallback favoriteCallback;
    private EndlessScrollHelper paginator;

    /**
     * Next page number to request; search resets it to 1 and loadPage post-increments it.
     */
    private int page;
    private boolean loading;
    private boolean endReached;
    /**
     * True while the response being handled is the first page of a search, which decides between
     * replacing the list and appending rows.
     */
    private boolean firstPage = true;
    private String errorMessage;
    private boolean showRetry;
    /**
     * Set when a favorites load failed or was cancelled by a search, so showFavorites knows the
     * cached list is incomplete.
     */
    private boolean showingFavorites = false;

    private LandmarkListener listener;
    private String query;
    /**
     * Row whose favorite flag is being toggled; -1 means none, and FavoriteToggleCallback then
     * treats the response as a failure.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps fields, adapter and in-flight callbacks across configuration
        // changes, so onCreate runs once while onCreateView runs again and must rebuild views from
        // existing state.
        setRetainInstance(true);

        repository = new LandmarkService();

        // query is still null here, so this always takes the favorites path, and showProgress
        // false keeps it from touching views that do not exist yet.
        if (NetworkUtils.isNetworkAvailable(getActivity()))
            loadLandmarks(false);
        else {
            // getString is used because the @BindString fields are only filled when the binding
            // runs in onCreateView.
            errorMessage = getString(R.string.check_connection);
            showRetry = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_location, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        // A load started before the view existed, or before recreation, is still pending, so the
        // progress layout is shown until its callback calls updateViewState.
        if (loading) {
            layout_progress.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            layout_error.setVisibility(View.GONE);
        } else
            updateViewState();
        return view;
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled here rather than in onDestroyView because the retained fragment
        // outlives its views.
        repository.cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound view fields so the retained instance does not hold the destroyed view
        // hierarchy.
        unbinder.unbind();
        super.onDestroyView();
    }

    private void setupViews() {
        recyclerView_landmarks.setLayoutManager(new LinearLayoutManager(getContext()));
        button_retry.setOnClickListener(this);
        if (adapter != null) {
            recyclerView_landmarks.setAdapter(adapter);
            // After recreation the paginator is rebuilt only for search results that may still
            // have more pages.
            if (displayedLandmarks == searchResults && !endReached)
                setupPaginator();
        }
    }

    /**
     * Used for the first load and for retry; it reloads favorites or repeats the current search
     * depending on query.
     */
    private void loadLandmarks(boolean showProgress) {
        loading = true;
        if (listener != null)
            listener.onLoadingStarted();

        if (showProgress) {
            layout_progress.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            layout_error.setVisibility(View.GONE);
        }

        if (query == null || query.isEmpty())
            loadFavorites();
        else
            search(query);
    }

    /**
     * The response is appended to favorites, not substituted for it.
     */
    private void loadFavorites() {
        String userId = SessionManager.getInstance().getCustomerID();
        if (loadCallback != null)
            loadCallback.cancel();
        loadCallback = new FavoritesLoadCallback();
        repository.fetchFavoriteLandmarks(userId, loadCallback);
    }

    /**
     * The adapter is created once; later calls hand it whichever backing list is now displayed.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new LandmarkAdapter(displayedLandmarks, this);
            recyclerView_landmarks.setAdapter(adapter);
        } else
            adapter.setLandmarks(displayedLandmarks);
    }

    /**
     * The callback reads loading and endReached live, so the paginator stops asking for pages as
     * soon as a callback sets endReached.
     */
    private void setupPaginator() {
        EndlessScrollHelper.PaginatorCallback callback = new EndlessScrollHelper.PaginatorCallback() {
            @Override
            public void onLoadMore() {
                firstPage = false;
                loadPage(query);
            }

            @Override
            public boolean hasLoadedAllItems() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        };

        // Unbinding the old paginator keeps a single scroll listener on the list.
        if (paginator != null)
            paginator.unbind();

        // The helper needs an adapter and layout manager, which is why PageLoadCallback calls this
        // after refreshAdapter.
        if (recyclerView_landmarks != null && recyclerView_landmarks.getAdapter() != null && recyclerView_landmarks.getLayoutManager() != null)
            paginator = EndlessScrollHelper.with(recyclerView_landmarks, callback)
                    .addLoadingListItem(true)
                    .setLoadingListItemCreator(new MapMarkerStyle())
                    .setLoadingTriggerThreshold(0)
                    .build();
    }


    /**
     * Example: search sets page to 1, so this requests page 1 and leaves page at 2 for the next
     * scroll-triggered call.
     */
    private void loadPage(String query) {
        loading = true;
        if (listener != null)
            listener.onLoadingStarted();

        String userId = SessionManager.getInstance().getCustomerID();

        if (pageCallback != null)
            pageCallback.cancel();
        pageCallback = new PageLoadCallback();
        // Results are requested in pages of 10
        repository.searchLandmarks(query, userId, page++, 10, pageCallback);
    }

    public void addLandmark(Landmark landmark) {
        List<Landmark> landmarks = new ArrayList<>();
        landmarks.add(landmark);
        addLandmarks(landmarks);
    }

    /**
     * Entries go into favorites even when search results are displayed, in which case the visible
     * rows do not change.
     */
    public void addLandmarks(List<Landmark> landmarks) {
        favorites.addAll(landmarks);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateViewState();
    }

    /**
     * An empty list shows the error layout with the last stored message; the progress layout is
     * hidden in every case.
     */
    private void updateViewState() {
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

    /**
     * Clearing query makes a later retry reload favorites instead of the old search.
     */
    public void showFavorites() {
        query = "";
        if (paginator != null)
            paginator.unbind();
        if (pageCallback != null) {
            pageCallback.cancel();
            // loading is reset only when a page request was pending, so the paginator and
            // onCreateView do not wait for a cancelled response.
            loading = false;
        }
        // showingFavorites is true only after a failed or cancelled favorites load. In that case
        // favorites are refetched; otherwise the cached list is shown without a request.
        if (showingFavorites)
            loadFavorites();
        else {
            textView_title.setVisibility(View.VISIBLE);
            displayedLandmarks = favorites;
            refreshAdapter();
            updateViewState();
        }
    }

    /**
     * Must be called after onCreateView, since it changes layout visibility directly.
     */
    public void search(String query) {
        layout_progress.setVisibility(View.VISIBLE);
        layout_content.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
        // A pending favorites load is dropped and flagged, so showFavorites will fetch favorites
        // again instead of showing an incomplete list.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
            showingFavorites = true;
        }
        this.query = query;
        page = 1;
        searchResults.clear();
        firstPage = true;
        endReached = false;
        loadPage(query);
    }

    /**
     * listener is called without a null check, so setListener must run before rows can be clicked.
     */
    @Override
    public void onItemClick(int position) {
        Landmark location = displayedLandmarks.get(position);
        if (!location.isAllowInPersonalProfile()){
            NetworkUtils.showAlert(getActivity(), "Alert!", getResources().getString(R.string.addressAllowedOnlyInBCTrips));
        }else {
            listener.onLandmarkSelected(displayedLandmarks.get(position));
        }
    }

    @Override
    public void onItemLongClick(int position) {
    }

    /**
     * selectedPosition is read only when the response arrives, so it is set right after the
     * request is issued.
     */
    @Override
    public void onFavoriteClick(int position) {
        toggleFavorite(position);
        selectedPosition = position;
    }

    private void toggleFavorite(int position) {
        DialogManager.getInstance(getActivity()).showProgress(false, getActivity());
        String userId = SessionManager.getInstance().getCustomerID();
        Landmark location = displayedLandmarks.get(position);
        if (favoriteCallback != null)
            favoriteCallback.cancel();
        favoriteCallback = new FavoriteToggleCallback();
        // Requests the opposite of the landmark's current flag.
        repository.updateFavoriteLandmark(location.getId(), userId, !location.isFavoriteLandmark(), favoriteCallback);
    }

    @Override
    public void onClick(View view) {
        // Without a connection the request is skipped and the error layout keeps offering retry.
        if (view == button_retry) {
            if (NetworkUtils.isNetworkAvailable(getActivity()))
                loadLandmarks(true);
            else {
                errorMessage = checkConnectionText;
                showRetry = true;
                updateViewState();
            }
        }
    }

    public void setListener(LandmarkListener listener) {
        this.listener = listener;
    }

    public static LandmarksFragment newInstance() {
        return new LandmarksFragment();
    }

    /**
     * Implemented by the host to hear load results, failures, row selection and the start of every
     * load.
     */
    public interface LandmarkListener {
        void onLandmarksLoaded(List<Landmark> landmarkList);

        void onLoadFailed(String message);

        void onLandmarkSelected(Landmark selectedLandmark);

        void onLoadingStarted();
    }

    /**
     * Handles the favorites response: success shows favorites, failure stores a message with retry
     * and flags favorites for refetch.
     */
    private class FavoritesLoadCallback implements ServiceCallback<List<Landmark>> {
        private boolean cancelled;

        @Override
        public void onResponse(ServiceResponse<List<Landmark>> response) {

            if (cancelled)
                return;

            loading = false;
            loadCallback = null;

            if (response.isSuccessful()) {
                showingFavorites = false;
                textView_title.setVisibility(View.VISIBLE);
                favorites.addAll(response.getData());
                displayedLandmarks = favorites;
                refreshAdapter();
                if (listener != null)
                    listener.onLandmarksLoaded(displayedLandmarks);
            } else {
                List<ServiceError> errors = response.getErrors();
                // Uses the first server error's message, or the generic connection text when the
                // error list is null or empty.
                String message = errors == null || errors.isEmpty() ? connectionErrorText : errors.get(0).getMessage();
                errorMessage = message;
                showRetry = true;
                showingFavorites = true;
                if (listener != null)
                    listener.onLoadFailed(message);
            }
            updateViewState();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Applies a confirmed favorite toggle to the selected landmark and the favorites list, or
     * shows the error as a toast.
     */
    private class FavoriteToggleCallback implements ServiceCallback<Boolean> {
        private boolean cancelled;

        @Override
        public void onResponse(ServiceResponse<Boolean> response) {
            // The progress dialog is dismissed before the cancelled check, because every toggle
            // showed it and a cancelled response must still close it.
            DialogManager.getInstance(getActivity()).dismissProgress();

            if (cancelled)
                return;

            // response.getData() must be true as well as the call succeeding for the change to be
            // applied.
            if (response.isSuccessful() && response.getData() && selectedPosition != -1) {
                Landmark location = displayedLandmarks.get(selectedPosition);
                // Flipping the current flag reproduces the value that toggleFavorite requested.
                boolean isFavorite = !location.isFavoriteLandmark();
                location.setFavoriteLandmark(isFavorite);
                if (isFavorite)
                    favorites.add(location);
                else
                    favorites.remove(location);
                adapter.notifyDataSetChanged();
            } else {
                List<ServiceError> errors = response.getErrors();
                String message = errors == null || errors.isEmpty() ? connectionErrorText : errors.get(0).getMessage();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Handles one search page: appends rows or ends paging, and shows an error layout only when
     * the first page fails.
     */
    private class PageLoadCallback implements ServiceCallback<List<Landmark>> {
        private boolean cancelled;

        @Override
        public void onResponse(ServiceResponse<List<Landmark>> response) {
            if (cancelled)
                return;

            loading = false;

            if (response.isSuccessful()) {

                List<Landmark> pageLandmarks = response.getData();

                // With nothing accumulated yet this is treated as the first page even if
                // onLoadMore cleared firstPage.
                if (searchResults.isEmpty())
                    firstPage = true;

                // An empty page ends paging; on the first page it shows the no-result message
                // without retry.
                if (pageLandmarks.isEmpty()) {
                    endReached = true;
                    if (paginator != null)
                        paginator.unbind();
                    if (firstPage) {
                        errorMessage = noResultFoundText;
                        showRetry = false;
                        displayedLandmarks = searchResults;
                        refreshAdapter();
                    }
                } else {
                    textView_title.setVisibility(View.GONE);
                    searchResults.addAll(pageLandmarks);
                    if (firstPage) {
                        displayedLandmarks = searchResults;
                        refreshAdapter();
                        setupPaginator();
                    } else {
                        // Example: 10 rows held and a page of 7 makes size 17, so rows 10 to 16
                        // are reported as inserted.
                        int positionStart = searchResults.size() - pageLandmarks.size();
                        adapter.notifyItemRangeInserted(positionStart, pageLandmarks.size());
                    }
                    // A page shorter than the page size is the last one
                    if (pageLandmarks.size() < 10) {
                        endReached = true;
                        if (paginator != null)
                            paginator.unbind();
                    }
                }
                updateViewState();
                if (listener != null)
                    listener.onLandmarksLoaded(displayedLandmarks);

            } else {
                List<ServiceError> errors = response.getErrors();
                String message = errors == null || errors.isEmpty() ? connectionErrorText : errors.get(0).getMessage();
                // A failed first page replaces the list and offers retry; a failed later page
                // keeps the loaded rows and only shows a toast.
                if (firstPage) {
                    errorMessage = message;
                    showRetry = true;
                    displayedLandmarks = searchResults;
                    refreshAdapter();
                    updateViewState();
                    endReached = true;
                    if (paginator != null)
                        paginator.unbind();
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                if (listener != null)
                    listener.onLoadFailed(message);
            }

        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
