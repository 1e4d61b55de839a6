/*
 * Shows the customer's saved landmarks in a list and, once a query is given, swaps them for paged
 * search results from LandmarksDataSource. refresh and startSearch start the requests. Each
 * request gets a new callback object and the previous one is cancelled, so only the latest reply
 * changes the shared state (loading, page, firstPage, endReached, displayedLandmarks). The
 * callbacks point displayedLandmarks at the landmark list or the search list, hand it to the
 * adapter, and call updateContent to show either the list or the message panel. The host hears
 * about loading, failures, results, selections and map choice through SavedAddressesListener.
 */
package com.draledor.londoncab.ui.business_corp.special_ride.address_search;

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

import app.integration.CommonUtils;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import app.landmarks.ui.LandmarkAdapter;
import ui.loading.LoadingItemCreator;
import ui.loadmore.LoadMore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SavedAddressesFragment extends Fragment implements LandmarkAdapter.LandmarkActionListener, View.OnClickListener {

    private SavedAddressesListener listener;
    private LandmarksDataSource dataSource;
    private boolean loading;
    /**
     * Filled by getLandmarks replies; each successful fetch appends its data to this list.
     */
    private List nearbyLandmarks;
    /**
     * Collects search pages across load-more requests; startSearch clears it for a new query.
     */
    private List searchResults;
    /**
     * Refers to whichever of the two lists is on screen, and setupAdapter hands this same
     * reference to the adapter.
     */
    private List displayedLandmarks;
    /**
     * True while the reply being handled counts as the first page of a search; load-more sets it
     * false, and a reply that arrives while searchResults is still empty sets it back to true.
     */
    private boolean firstPage;
    /**
     * Set when a search page comes back empty, comes back with fewer than 10 items, or when the
     * first page fails.
     */
    private boolean endReached;
    String checkConnectionMessage;
    String connectionErrorMessage;
    String noResultMessage;
    /**
     * Next search page to request: startSearch sets it to 1, and each searchLandmarks call sends
     * the current value and then increments it, giving 1, 2, 3 and so on.
     */
    private int page;
    private boolean searching;
    private String searchQuery;
    private LandmarkAdapter adapter;
    private LoadMore loadMoreHelper;
    ViewGroup contentLayout;
    RecyclerView recyclerView;
    ViewGroup progressLayout;
    ViewGroup errorLayout;
    TextView messageView;
    Button retryButton;
    View mapSelectionView;
    /**
     * Text for the message panel; showError decides whether the retry button appears with it.
     */
    private String errorMessage;
    private boolean showError;
    /**
     * Kept so a newer request can cancel the older callback.
     */
    private LandmarksCallback landmarksCallbackTask;
    private SearchCallback searchCallbackTask;
    private int selectedPosition = -1;

    public static SavedAddressesFragment newInstance(){
        return new SavedAddressesFragment();
    }

    public interface SavedAddressesListener{
        void onLoadingStarted();
        void onLoadFailed(String message);
        void onResultsShown(List landmark);
        void onLandmarkSelected(Landmark landmark);
        void onMapSelected();
    }

    public SavedAddressesFragment() {
        this.nearbyLandmarks = new ArrayList();
        this.searchResults = new ArrayList();
        this.displayedLandmarks = new ArrayList();
        this.firstPage = true;
        this.searching = false;
        // Required empty public constructor
    }
    /**
     * Requests the next page of results for query, 10 per page. Any earlier search callback is
     * cancelled first, so a late reply to a replaced request changes nothing.
     */
    private void searchLandmarks(String query){
        // Set before the request so LoadMore's isLoading check holds back another page while this
        // one is pending.
        this.loading = true;
        if (this.listener != null) {
            this.listener.onLoadingStarted();
        }
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        if (this.searchCallbackTask != null) {
            this.searchCallbackTask.cancel();
        }
        this.searchCallbackTask = new SearchCallback();
        this.dataSource.searchLandmarks(query, customerID, this.page++, 10, this.searchCallbackTask);
    }

    private void fetchLandmarks() {
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        if (this.landmarksCallbackTask != null) {
            this.landmarksCallbackTask.cancel();
        }
        this.landmarksCallbackTask = new LandmarksCallback();
        this.dataSource.getLandmarks(customerID, this.landmarksCallbackTask);
    }

    private void setupViews() {
        // With a retained instance the adapter outlives the view, so a rebuilt RecyclerView is
        // given the existing adapter again.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        this.retryButton.setOnClickListener(this);
        this.mapSelectionView.setOnClickListener(this);
    }

    private void setupAdapter() {
        // The first result creates the adapter; later results only swap in the list it shows.
        if (adapter == null) {
            adapter = new LandmarkAdapter(displayedLandmarks, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setLandmarks(displayedLandmarks);
        }
    }

    private void setupLoadMore() {
        // loadMore marks the coming replies as later pages and requests the next page of the
        // stored query.
        LoadMore.LoadMoreCallbacks callbacks = new LoadMore.LoadMoreCallbacks() {
            @Override
            public void loadMore() {
                firstPage = false;
                searchLandmarks(searchQuery);
            }

            @Override
            public boolean hasMore() {
                return SavedAddressesFragment.this.endReached;
            }

            @Override
            public boolean isLoading() {
                return SavedAddressesFragment.this.loading;
            }
        };
        if (this.loadMoreHelper != null) {
            this.loadMoreHelper.load();
        }
        // LoadMore is built only when the RecyclerView already has both an adapter and a layout
        // manager, so it is called after setupAdapter; threshold 0 asks for more only at the last
        // item.
        if (!(this.recyclerView == null || this.recyclerView.getAdapter() == null || this.recyclerView.getLayoutManager() == null)) {
            this.loadMoreHelper = LoadMore.create(this.recyclerView, callbacks).showLoadingItem(true).setLoadingAnimator(new LoadingItemCreator()).setLoadingThreshold(0).build();
        }
    }

    private void updateContent() {
        // A null or empty list shows the message panel with errorMessage, and shows retry only
        // when showError is set; in every case the progress panel is hidden.
        if (this.displayedLandmarks == null || this.displayedLandmarks.isEmpty()) {
            this.contentLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(showError ? View.VISIBLE : View.GONE);
            messageView.setText(errorMessage);

        } else {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
        }
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Resets paging state before the first request; it touches progressLayout, so the view must
     * already exist.
     */
    public void startSearch(String str) {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.searchQuery = str;
        this.page = 1;
        this.searchResults.clear();
        this.firstPage = true;
        this.endReached = false;
        searchLandmarks(str);
    }


    public void setListener(SavedAddressesListener savedAddressesListener) {
        this.listener = savedAddressesListener;
    }

    @Override
    public void onItemClick(int position) {
        // The saved-addresses screen hosts this fragment without a listener.
        if (this.listener != null) this.listener.onLandmarkSelected((Landmark) displayedLandmarks.get(position));
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onFavoriteClick(int position) {
    }

    @Override
    public void onClick(View view) {
        if (view == this.retryButton) {
            // With a network, refresh reruns the last search or fetch and shows progress; without
            // one, the check-connection message is shown with retry.
            if (CommonUtils.isNetworkConnected(getActivity())) {
                refresh(true);
            } else {
                errorMessage = checkConnectionMessage;
                showError = true;
                updateContent();

            }
        } else if (view == this.mapSelectionView && this.listener != null) {
            this.listener.onMapSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields and pending callbacks survive configuration changes; loading starts here, before
        // any view exists, so refresh(false) leaves views alone.
        setRetainInstance(true);
        this.dataSource = new LandmarksDataSource();
        if (CommonUtils.isNetworkConnected(getActivity())) {
            refresh(false);
        } else {
            // Stored so the updateContent call in onCreateView shows it once the view is built.
            errorMessage = getString(StringResources.check_connection);
            showError = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutResources.fragment_bc_saved_addresses, viewGroup, false);
        // Messages are read here for use by the callbacks and the retry handler.
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        noResultMessage = getString(StringResources.no_result_found);
        this.contentLayout = (ViewGroup) inflate.findViewById(ViewIds.layout_content);
        this.recyclerView = (RecyclerView) inflate.findViewById(ViewIds.recyclerView_landmarks);
        this.progressLayout = (ViewGroup) inflate.findViewById(ViewIds.layout_progress);
        this.errorLayout = (ViewGroup) inflate.findViewById(ViewIds.layout_error);
        this.messageView = (TextView) inflate.findViewById(ViewIds.textView_message);
        this.retryButton = (Button) inflate.findViewById(ViewIds.button_retry);
        this.mapSelectionView = inflate.findViewById(ViewIds.viewSelectionOnMap);
        setupViews();
        // If a request is still running when the view is rebuilt, progress is shown instead of a
        // list that may be empty.
        if (loading) {
            this.progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            updateContent();
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        // With setRetainInstance, onDestroy runs only when the fragment is finally removed, so
        // pending data-source tasks are cancelled then.
        this.dataSource.cancelTasks();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * showProgress true shows progress at once. A stored query reruns the search from page 1;
     * otherwise the landmarks are fetched again.
     */
    private void refresh(boolean showProgress) {
        this.loading = true;
        if (this.listener != null) {
            this.listener.onLoadingStarted();
        }
        if (showProgress) {
            this.progressLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
        }
        // A null or empty query means landmark mode; otherwise the search reruns from page 1
        // through startSearch.
        if (this.searchQuery == null || this.searchQuery.isEmpty()) {
            fetchLandmarks();
        } else {
            startSearch(this.searchQuery);
        }
    }

    /**
     * A cancelled callback ignores its reply. On success the data is appended to nearbyLandmarks
     * and shown. On failure the first error's description is used, or the connection-error text
     * when the error list is null. Both paths end in updateContent.
     */
    private class LandmarksCallback implements DataCallback {
        private boolean cancelled;

        LandmarksCallback() {
        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!this.cancelled) {
                loading = false;
                if (result.isSuccessful()) {
                    searching = false;
                    nearbyLandmarks.addAll((Collection) result.getData());
                    displayedLandmarks = nearbyLandmarks;
                    setupAdapter();
                    if (listener != null) {
                        listener.onResultsShown(displayedLandmarks);
                    }
                } else {
                    String description;
                    List errors = result.getErrors();
                    if (errors == null) {
                        description = connectionErrorMessage;
                    } else {
                        description = ((com.draledor.londoncab.model.Error) errors.get(0)).getDescription();
                    }
                    errorMessage = description;
                    showError = true;
                    searching = true;
                    if (listener != null) {
                        listener.onLoadFailed(description);
                    }
                }
                updateContent();
            }
        }
    }


    /**
     * Handles one search page. A reply that arrives after cancel is ignored.
     */
    private class SearchCallback implements DataCallback {
        private boolean cancelled;

        private SearchCallback() {

        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!this.cancelled) {
                loading = false;
                if (result.isSuccessful()) {
                    List landmarks = (List) result.getData();

                    // No results collected yet means this reply counts as the first page again,
                    // for example right after startSearch.
                    if (searchResults.isEmpty()) {
                        firstPage = true;
                    }

                    // An empty page ends paging. On the first page, the empty list is shown with
                    // the no-result message and no retry button.
                    if (landmarks.isEmpty()) {
                        endReached = true;
                        if (loadMoreHelper != null) {
                            loadMoreHelper.load();
                        }
                        if (firstPage) {
                            displayedLandmarks = searchResults;
                            setupAdapter();
                            errorMessage = noResultMessage;
                            showError = false;
                        }
                    } else {
                        searchResults.addAll(landmarks);
                        if (firstPage) {
                            displayedLandmarks = searchResults;
                            setupAdapter();
                            // Paging is attached only once the first page has produced rows.
                            setupLoadMore();
                        } else {
                            // Only the new rows are announced: with 10 rows already shown and 10
                            // arriving, size is 20, so 10 rows are inserted starting at 10.
                            int newStartCount = searchResults.size() - landmarks.size();
                            adapter.notifyItemRangeInserted(newStartCount, landmarks.size());
                        }

                        // The page size is 10, so a shorter page is the last one; for example 7
                        // results sets endReached.
                        if (landmarks.size() < 10) {
                            endReached = true;
                            if (loadMoreHelper != null) {
                                loadMoreHelper.load();
                            }
                        }
                    }
                    updateContent();
                    if (listener != null) {
                        listener.onResultsShown(displayedLandmarks);
                    }
                } else {
                    List errors = result.getErrors();
                    // A null or empty error list falls back to the generic connection-error text.
                    String message = errors == null || errors.isEmpty() ? connectionErrorMessage : ((com.draledor.londoncab.model.Error) errors.get(0)).getDescription();
                    // A first-page failure replaces the list with the error panel and stops
                    // paging; a later-page failure keeps the rows already shown and only shows a
                    // toast.
                    if (firstPage) {
                        errorMessage = message;
                        showError = true;
                        updateContent();
                        endReached = true;
                        if (loadMoreHelper != null) {
                            loadMoreHelper.load();
                        }
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    if (listener != null) {
                        listener.onLoadFailed(message);
                    }
                }
            }
        }
    }

}
