/*
 * Fragment that lists rides page by page from the data source and switches between progress, empty
 * and error panels. onViewCreated builds a fresh adapter, resets paging and starts the first load.
 * Scrolling to the bottom requests the next page. Each request gets its own RidesCallback, held in
 * currentCallback, which stays set while a load is pending and blocks further page loads.
 * onDestroyView cancels it so a late reply leaves the views alone.
 */
package ui.rides;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.BCRideModel;
import com.draledor.londoncab.model.dtos.response.BCRidesResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.business_corp.business_corp_rides.details.BusinessCorpRideDetailsActivity;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import java.util.List;

public class RideListFragment extends Fragment implements RideListAdapter.RideClickListener {


    private ViewGroup progressContainer;
    private ViewGroup emptyContainer;
    private ViewGroup errorContainer;
    private RecyclerView ridesList;
    private NestedScrollView scrollView;
    private ProgressBar loadMoreProgress;


    private BusinessCorporateDataSource dataSource;
    private RideListAdapter adapter;

    /**
     * Read from the "page_type" argument. It is sent to the data source, disables load-more when
     * true, and is passed to the details screen.
     */
    private boolean pageType = false;
    private int page = 0;
    private final int pageSize = 10;

    /**
     * Set once a reply is shorter than pageSize; this stops further load-more requests.
     */
    private boolean lastPageReached = false;

    private RidesCallback currentCallback;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new RideListAdapter();
        dataSource = new BusinessCorporateDataSource();

        if (getArguments() != null) {
            pageType = getArguments().getBoolean("page_type", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_business_corp_rides, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(ViewIds.nsv_page_content);
        loadMoreProgress = view.findViewById(ViewIds.load_more_progress);
        emptyContainer = view.findViewById(ViewIds.layout_empty);
        progressContainer = view.findViewById(ViewIds.layout_progress);
        ridesList = view.findViewById(ViewIds.rv_rides);
        errorContainer = view.findViewById(ViewIds.layout_error);
        Button retryButton = view.findViewById(ViewIds.button_retry);
        TextView emptyMessageView = view.findViewById(ViewIds.textViewEmptyMessage);


        retryButton.setOnClickListener(this::onRetryClicked);
        emptyMessageView.setText(getString(StringResources.emptyRidesTxt));

        // Replaces the adapter from onCreate, so a recreated view starts with an empty list
        // instead of appending page 0 again to the old rows.
        adapter = new RideListAdapter();
        page = 0;
        lastPageReached = false;
        setupRecyclerView();
        resetAndLoad();
        setupScrollListener();
    }

    @Override
    public void onDestroyView() {
        if (currentCallback != null) {
            // Sets the callback's flag, so onComplete ignores any result that arrives after the
            // view is gone.
            currentCallback.cancel();
            currentCallback = null;
        }
        super.onDestroyView();
    }


    private void setupScrollListener() {

        NestedScrollView.OnScrollChangeListener scrollListener =
                (NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
                };

        scrollView.setOnScrollChangeListener(scrollListener);
    }


    private void onScrollChanged(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = nestedScrollView.getChildAt(0);

        // Bottom is reached when the offset equals content height minus viewport height. For
        // example, with content 2400 and viewport 1600 the check fires at scrollY 800. Because the
        // comparison is exact, no other offset counts.
        if (scrollY == (contentView.getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
            // All three checks must pass: more pages remain, pageType is false, and no request is
            // pending, so rapid scroll events cannot send duplicate page requests.
            if (lastPageReached == false && pageType == false && currentCallback == null) {
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadRides();
            }
        }
    }

    private void onRetryClicked(View v) {
        resetAndLoad();
    }

    /**
     * Retry reaches this without resetting page, so it re-requests the page whose load failed.
     */
    private void resetAndLoad() {
        progressContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        loadRides();
    }

    private void loadRides() {
        currentCallback = new RidesCallback();
        dataSource.getCustomerRides(pageType, page, pageSize, currentCallback);
    }

    //--------------------------- Section :: Fragment helpers  ------------------------------------

    private void setupRecyclerView() {
        if (adapter != null) {
            adapter.setClickListener(this);
        }

        // Nested scrolling is off so the outer NestedScrollView scrolls the whole list, and that
        // scroll view is what the paging listener watches.
        ridesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ridesList.setNestedScrollingEnabled(false);
        ridesList.setAdapter(adapter);
    }


    /**
     * Stores pageType in the arguments, where onCreate reads it back.
     */
    public static RideListFragment newInstance(boolean pageType) {
        RideListFragment fragment = new RideListFragment();
        Bundle b = new Bundle();
        b.putBoolean("page_type", pageType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onRideClicked(BCRideModel ride) {
        openRideDetails(ride);
    }

    private void openRideDetails(BCRideModel ride){
        Intent intent = new Intent(getActivity(), BusinessCorpRideDetailsActivity.class);
        intent.putExtra(BusinessCorpRideDetailsActivity.EXTRA_RIDE_DETAILS, ride);
        intent.putExtra(BusinessCorpRideDetailsActivity.EXTRA_UPCOMING_RIDE, pageType);
        startActivity(intent);
    }


    private class RidesCallback implements DataCallback {

        boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {

            if (!cancelled){
                // Cleared so the next bottom-of-scroll event may start another page load.
                currentCallback = null;
                progressContainer.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.GONE);

                if (result.isSuccessful()) {
                    BCRidesResponse body = (BCRidesResponse) result.getData();

                    if (body != null) {
                        List<BCRideModel> rides = body.getData();
                        if(adapter != null)adapter.addRides(rides);

                        //---- check if adapter has any data ---
                        if(adapter!=null && (adapter.getRides()==null || adapter.getRides().isEmpty())) {
                            emptyContainer.setVisibility(View.VISIBLE);
                        }

                        //---- If rides = null or items less than page size, then we can assume last page has been reached ----
                        if ((rides==null || rides.isEmpty() || rides.size() < pageSize)) {
                            lastPageReached = true;
                        }
                        
                    } else {
                        // A successful reply with no body is handled like a failure.
                        errorContainer.setVisibility(View.VISIBLE);
                    }
                }else {
                    errorContainer.setVisibility(View.VISIBLE);
                }
            }

        }
    }


}
