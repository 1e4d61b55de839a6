/*
 * Retained fragment that lists a customer's landmarks from LandmarksDataSource, searches them page
 * by page, and toggles favorites. Three callback classes receive the load, search and favorite
 * results; each has a cancelled flag, and a new request cancels the previous callback of its kind
 * so a stale result is dropped. displayedLandmarks is set to either the default list or
 * searchResults, and the adapter is given that same list object, so appending to it and notifying
 * the adapter is enough to refresh. updateEmptyState then picks the progress, content or error
 * layout, and the host hears about selections, results and errors through
 * PrivateLandmarksListener.
 */
package app.landmarks.ui;

import app.integration.CommonUtils;
import app.integration.HudManager;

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

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import ui.loading.LoadingItemCreator;
import ui.loadmore.LoadMore;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PrivateLandmarksFragment extends Fragment implements LandmarkAdapter.LandmarkActionListener, View.OnClickListener {

    private LandmarksDataSource dataSource;
    private LoadCallback loadCallback;
    private PrivateLandmarksListener listener;
    private SearchCallback searchCallback;
    /**
     * Default (non-search) landmarks; favorite toggles add to it and remove from it.
     */
    private List landmarks = new ArrayList();
    private LandmarkAdapter landmarkAdapter;
    ViewGroup contentLayout;
    TextView titleView;
    RecyclerView recyclerView;
    ViewGroup progressLayout;
    ViewGroup errorLayout;
    TextView messageView;
    Button retryButton;
    String checkConnectionMessage;
    String connectionErrorMessage;
    String noResultMessage;

    /**
     * Empty or null means loadLandmarks fetches the default list instead of searching.
     */
    private String searchQuery;
    /**
     * Next page to request; startSearch posts it and then increments it.
     */
    private int searchPage;
    private LoadMore scrollHelper;
    /**
     * Set when a page returns fewer than 10 items, including none, or when a replacing search
     * fails.
     */
    private boolean endReached;
    private List searchResults = new ArrayList();
    private List displayedLandmarks = new ArrayList();
    /**
     * True while results replace the list shown; false while further pages are appended.
     */
    private boolean replaceResults = true;
    /**
     * True when the default list must be fetched again before clearing a search can show it.
     */
    private boolean useDefaultLandmarks = false;
    private String errorMessage;
    private boolean showError;
    private boolean loading;
    private FavoriteCallback favoriteCallback;
    /**
     * Position in displayedLandmarks of the last favorite tap; -1 until the first one.
     */
    private int selectedIndex = -1;

    private class FavoriteCallback implements DataCallback{

        private boolean cancelled;

        @Override
        public void cancel(){
            cancelled = true;
        }
        @Override
        public void onComplete(Result result){
            // The HUD is dismissed even for a cancelled request, because this runs before the
            // cancel check.
            HudManager.getInstance(getActivity()).dismissHud();
            if(cancelled){
                return;
            }
            // The server must report success and a true data flag; only then is the local favorite
            // flag flipped and the landmark added to or removed from the default list to match.
            if(result.isSuccessful() && ((Boolean)result.getData()).booleanValue() && selectedIndex != -1){
                Landmark landmark = (Landmark)displayedLandmarks.get(selectedIndex);
                boolean favorite = !landmark.isFavoriteLandmark();
                landmark.setFavoriteLandmark(favorite);
                if(favorite){
                    landmarks.add(landmark);
                }else{
                    landmarks.remove(landmark);
                }
                landmarkAdapter.notifyDataSetChanged();
            }else {
                List errors = result.getErrors();
                // Falls back to the generic connection message when no error detail is given.
                String message = errors == null || errors.isEmpty() ? connectionErrorMessage : ((com.draledor.londoncab.model.Error)errors.get(0)).getDescription();
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LoadCallback implements DataCallback{

        private boolean cancelled ;

        @Override
        public void cancel(){
            cancelled = true;
        }

        @Override
        public void onComplete(Result result){
            if(cancelled){
                return;
            }
            loading = false;
            // Cleared so that searchFor sees no default load pending.
            loadCallback = null;
            if(result.isSuccessful()){
                useDefaultLandmarks = false;
                titleView.setVisibility(View.VISIBLE);
                // Results are appended to whatever the default list already holds, and that same
                // list becomes the one displayed.
                landmarks.addAll((Collection) result.getData());
                displayedLandmarks = landmarks;
                updateAdapter();
                if(listener != null){
                    listener.onResultsChanged(displayedLandmarks);
                }
            }else {
                List errors = result.getErrors();
                errorMessage = errors == null || errors.isEmpty() ? connectionErrorMessage : ((com.draledor.londoncab.model.Error)(errors.get(0))).getDescription();
                // showError makes the retry button visible; useDefaultLandmarks makes clearSearch
                // fetch again.
                showError = true;
                useDefaultLandmarks = true;
                if(listener != null){
                    listener.onError(errorMessage);
                }
            }
            // Runs for both outcomes so the progress layout always hides.
            updateEmptyState();
        }


    }

    private class SearchCallback implements DataCallback{

        private boolean cancelled;
        @Override
        public void cancel(){
            cancelled = true;
        }
        @Override
        public void onComplete(Result result){
            if(cancelled){
                return;
            }else {
                loading = false;
                if(result.isSuccessful()){
                    List landmarks = (List) result.getData();
                    // An empty result set means nothing is on screen yet, so this page replaces
                    // the list even if loadMore asked to append.
                    if(searchResults.isEmpty()){
                        replaceResults = true;
                    }
                    // An empty page means no more pages; on a fresh search the empty list is shown
                    // with the no-result message and no retry button.
                    if(landmarks.isEmpty()){
                        endReached = true;
                        if(scrollHelper != null){
                            scrollHelper.load();
                        }
                        if(replaceResults){
                            displayedLandmarks = searchResults;
                            updateAdapter();
                            errorMessage = noResultMessage;
                            showError = false;
                        }
                    }else {
                        titleView.setVisibility(View.GONE);
                        searchResults.addAll(landmarks);
                        // A fresh search swaps the adapter to searchResults and installs endless
                        // scroll; a later page only notifies the inserted range.
                        if(replaceResults){
                            displayedLandmarks = searchResults;
                            updateAdapter();
                            setupEndlessScroll();
                        }else{
                            // Example: 10 rows are shown and 7 arrive, so the size becomes 17 and
                            // insertion starts at 10 with count 7.
                            int positionStart = searchResults.size() - landmarks.size();
                            landmarkAdapter.notifyItemRangeInserted(positionStart,landmarks.size());
                        }
                        // A page below the requested size of 10 is the last one.
                        if(landmarks.size() < 10){
                            endReached = true;
                            if(scrollHelper != null){
                                scrollHelper.load();
                            }
                        }
                    }
                    updateEmptyState();
                    if(listener != null){
                        listener.onResultsChanged(displayedLandmarks);
                    }
                }else {
                    List errors = result.getErrors();
                    String message = errors == null || errors.isEmpty() ? connectionErrorMessage : ((com.draledor.londoncab.model.Error)errors.get(0)).getDescription();
                    // A failed first page shows the error screen with retry; a failed later page
                    // keeps the list and shows a toast.
                    if(replaceResults){
                        errorMessage = message;
                        showError = true;
                        displayedLandmarks = searchResults;
                        updateAdapter();
                        updateEmptyState();
                        endReached = true;
                        if(scrollHelper != null){
                            scrollHelper.load();
                        }
                    }else {
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    }
                    if(listener != null){
                        listener.onError(message);
                    }
                }
            }
        }
    }

    /**
     * Wraps one landmark in a list so it goes through addLandmarks.
     */
    public void addLandmark(Landmark landmark){
        List landmarks = new ArrayList();
        landmarks.add(landmark);
        addLandmarks(landmarks);
    }

    /**
     * Appends to the default list, which shows only while that list is displayed; the adapter may
     * not exist yet, hence the null check.
     */
    public void addLandmarks(List landmarks){
        this.landmarks.addAll(landmarks);
        if(landmarkAdapter != null){
            landmarkAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }
    /**
     * The first call creates the editable adapter and attaches it; later calls swap in
     * displayedLandmarks and refresh all rows.
     */
    private void updateAdapter(){
        if(landmarkAdapter == null){
            landmarkAdapter = new LandmarkAdapter(displayedLandmarks, this);
            recyclerView.setAdapter(landmarkAdapter);
        }else{
            landmarkAdapter.setLandmarks(displayedLandmarks);
        }
    }

    public void clearSearch(){
        // An empty query makes a later loadLandmarks or retry fetch the default list.
        searchQuery = "";
        if(scrollHelper != null){
            scrollHelper.load();
        }
        // Cancelling leaves the old callback in place but makes it ignore its result.
        if(searchCallback != null){
            searchCallback.cancel();
            loading = false;
        }
        // If the default fetch failed or was cut short by a search, it is requested again;
        // otherwise the cached default list is shown.
        if(useDefaultLandmarks){
            loadDefaultLandmarks();
        }else{
            titleView.setVisibility(View.VISIBLE);
            displayedLandmarks = landmarks;
            updateAdapter();
            updateEmptyState();
        }
    }

    /**
     * showProgress is false from onCreate, where no views exist yet, and true from retry.
     */
    private void loadLandmarks(boolean showProgress){
        loading = true;
        if(listener != null){
            listener.cancelPending();
        }
        if(showProgress){
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
        if(searchQuery != null && !searchQuery.isEmpty()){
            searchFor(searchQuery);
        }else {
            loadDefaultLandmarks();
        }
    }

    private void loadDefaultLandmarks(){
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        // A pending default load is cancelled so that only the newest result is applied.
        if(loadCallback != null){
            loadCallback.cancel();
        }
        loadCallback = new LoadCallback();
        dataSource.getLandmarks(customerID,loadCallback);
    }

    public void searchFor(String query){
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // A pending default load is dropped, so the default list is marked for a refetch.
        if(loadCallback != null){
            loadCallback.cancel();
            loadCallback = null;
            useDefaultLandmarks = true;
        }
        searchQuery = query;
        // Resets paging so the first response replaces the list.
        searchPage = 1;
        searchResults.clear();
        replaceResults = true;
        endReached = false;
        startSearch(query);
    }

    private void setupViews(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        retryButton.setOnClickListener(this);
        if(landmarkAdapter != null){
            // After a configuration change, the retained adapter is reattached to the new
            // RecyclerView.
            recyclerView.setAdapter(landmarkAdapter);
            // Identity check: endless scroll is rebuilt only when search results are what is
            // shown.
            if(displayedLandmarks == searchResults){
                setupEndlessScroll();
            }
        }
    }

    public static PrivateLandmarksFragment newInstance(){
        return new PrivateLandmarksFragment();
    }

    public void setListener(PrivateLandmarksListener listener){
        this.listener = listener;
    }

    private void startSearch(String query){
        loading =  true;
        if(listener != null ){
            listener.cancelPending();
        }
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        if(searchCallback != null){
            searchCallback.cancel();
        }
        searchCallback = new SearchCallback();
        // Posts the current page with a page size of 10, then increments: page 1 now, page 2 on
        // the next call.
        dataSource.searchLandmarks(query,customerID,searchPage++,10,searchCallback);
    }

    @Override
    public void onItemClick(int position){
        // Landmarks not allowed in the personal profile only raise an alert and are not passed on.
        if(!((Landmark)displayedLandmarks.get(position)).isAllowInPersonalProfile()){
            CommonUtils.showAlert(getActivity(),"Alert!",getResources().getString(StringResources.addressAllowedOnlyInBCTrips));
            return;
        }
        listener.onLandmarkSelected((Landmark)displayedLandmarks.get(position));
    }

    @Override
    public void onItemLongClick(int position){}

    @Override
    public void onFavoriteClick(int position){
        toggleFavorite(position);
        // The position is stored after the request starts; FavoriteCallback reads it when the
        // result arrives.
        selectedIndex = position;
    }

    private void toggleFavorite(int position){
        HudManager.getInstance(getActivity()).showHud(Boolean.valueOf(false),getActivity());
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        Landmark landmark = (Landmark)displayedLandmarks.get(position);

        if(favoriteCallback != null){
            favoriteCallback.cancel();
        }
        favoriteCallback = new FavoriteCallback();
        // Requests the opposite of the current flag; the local flag changes only in
        // FavoriteCallback.
        dataSource.setFavouriteLandmark(landmark.getId(),customerID,!landmark.isFavoriteLandmark(),favoriteCallback);
    }

    private void setupEndlessScroll(){
        LoadMore.LoadMoreCallbacks callbacks = new LoadMore.LoadMoreCallbacks() {
            @Override
            public void loadMore() {
                // Later pages append instead of replacing.
                PrivateLandmarksFragment.this.replaceResults = false;
                startSearch(searchQuery);
            }

            @Override
            public boolean hasMore() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        };
        if(scrollHelper != null){
            scrollHelper.load();
        }
        // Built only when the RecyclerView has both an adapter and a layout manager, with a
        // threshold of 0.
        if(recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null){
            scrollHelper = LoadMore.create(recyclerView,callbacks).addLoadingItem(true).setLoadingItemCreator(new LoadingItemCreator()).setThreshold(0).build();
        }
    }

    private void updateEmptyState(){
        // An empty list shows the error layout with errorMessage, and retry only when showError is
        // set; otherwise the content shows. Progress is hidden either way.
        if(displayedLandmarks == null || displayedLandmarks.isEmpty()){
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(showError ? View.VISIBLE : View.GONE);
            messageView.setText(errorMessage);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Retained, so fields, callbacks and the adapter survive configuration changes while the
        // views are rebuilt.
        setRetainInstance(true);
        dataSource = new LandmarksDataSource();
        // An offline start records the check-connection message so the first view shows the error
        // with retry.
        if(CommonUtils.isNetworkConnected(getActivity())){
            loadLandmarks(false);
        }else {
            errorMessage = getString(StringResources.check_connection);
            showError = true;
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        // Asks the data source to cancel its tasks; with a retained instance this does not run on
        // rotation.
        dataSource.cancelTasks();
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        // Retry checks connectivity first; when offline it only updates the error text.
        if(v == retryButton){
            if(CommonUtils.isNetworkConnected(getActivity())){
                loadLandmarks(true);
            }else{
                errorMessage = checkConnectionMessage;
                showError = true;
                updateEmptyState();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(LayoutResources.fragment_private_location,container,false);
        // Strings are resolved here, so they are set only once a view has been created.
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        noResultMessage = getString(StringResources.no_result_found);
        contentLayout = (ViewGroup)v.findViewById(ViewIds.layout_content);
        titleView = (TextView)v.findViewById(ViewIds.private_title);
        recyclerView = (RecyclerView)v.findViewById(ViewIds.recyclerView_landmarks);
        progressLayout = (ViewGroup)v.findViewById(ViewIds.layout_progress);
        errorLayout = (ViewGroup)v.findViewById(ViewIds.layout_error);
        messageView = (TextView)v.findViewById(ViewIds.textView_message);
        retryButton = (Button)v.findViewById(ViewIds.button_retry);
        setupViews();
        // A load started in onCreate may still be running, so progress is shown instead of the
        // empty state.
        if(loading){
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }else{
            updateEmptyState();
        }
        return v;
    }

    /**
     * cancelPending is called before each load or search request.
     */
    public interface PrivateLandmarksListener{
        void onLandmarkSelected(Landmark landmark);
        void cancelPending();
        void onResultsChanged(List landmarks);
        void onError(String errorMessage);
    }
}
