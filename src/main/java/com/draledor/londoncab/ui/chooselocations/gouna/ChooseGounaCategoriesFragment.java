/*
 * Lets the user pick a Gouna landmark category: on creation it asks PlacesDataSource for all Gouna
 * landmarks, and CategoriesCallback groups them by landmark type id into an ordered category list
 * and a type-to-landmarks map. The fragment is retained, so onCreate and the fetch run once while
 * onCreateView rebuilds the views from the retained fields. The loading flag tells onCreateView
 * whether to show the progress panel or the result. The listener gets onCategoriesLoaded after
 * each completed load, onCategoryClicked with a type and its landmarks on a tap, and
 * onCategoryClicked(null, null) when cancel is pressed.
 */
package com.draledor.londoncab.ui.chooselocations.gouna;

import adapters.CategoryAdapter;

import app.integration.CommonUtils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.LandmarkType;
import com.draledor.londoncab.model.source.PlacesDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGounaCategoriesFragment extends Fragment implements View.OnClickListener {
    private RecyclerView categoriesList;
    private ViewGroup progressLayout;
    TextView cancelButton;
    private TextView progressText;
    private ViewGroup errorLayout;
    private TextView errorMessage;
    private Button retryButton;
    private List<LandmarkType> categories;
    private Map<String, List<Landmark>> locationsByType = new HashMap<>();
    private PlacesDataSource placesDataSource;
    /**
     * Set true before each request and false when a non-cancelled callback completes; volatile
     * because it is written from the callback and read when the view is rebuilt.
     */
    private volatile boolean loading;
    /**
     * Only the newest request's callback is kept, so loadCategories can cancel the previous one
     * and a late result from an older request is ignored.
     */
    private CategoriesCallback currentCallback;
    /**
     * Message shown by showCategories when there is nothing to list: the check-connection text
     * when offline at creation, otherwise taken from a failed result.
     */
    private String errorText;
    private CategorySelectionListener listener;
    /**
     * Assigned in onCreateView and used by the callback as the fallback text when a failed result
     * carries no error list.
     */
    String connectionErrorText;
    String checkConnectionText;

    /**
     * Both the retry and the cancel button are routed to onClick, which tells them apart by
     * reference.
     */
    private void bindViews(final View v) {
        categoriesList = (RecyclerView) v.findViewById(ViewIds.listView_gouna_categories);
        progressLayout = (ViewGroup) v.findViewById(ViewIds.layout_progress);
        cancelButton = (TextView) v.findViewById(ViewIds.btn_cancel);
        progressText = (TextView) v.findViewById(ViewIds.textView_progress);
        errorLayout = v.findViewById(ViewIds.layout_error);
        errorMessage = v.findViewById(ViewIds.textView_message);
        retryButton = v.findViewById(ViewIds.button_retry);
        progressText.setText("Loading Categories ...");
        TextView titleText = v.findViewById(ViewIds.tv_title);
        titleText.setText(getString(StringResources.gouna_categories));

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void onCategorySelected(final LandmarkType type) {
        if (locationsByType != null) {
            // If the type id is not a key in the map, the listener receives null for the
            // locations.
            List<Landmark> locations = locationsByType.get(type.getId());
            if (listener != null) {
                listener.onCategoryClicked(type, locations);
            }
        }
    }

    public static ChooseGounaCategoriesFragment newInstance() {
        return new ChooseGounaCategoriesFragment();
    }

    private void showCategories() {
        // A null list (offline or failed load) and an empty one (a successful load with zero
        // landmarks) both show the error panel with errorText.
        if (categories != null && !categories.isEmpty()) {
            // A new adapter is built on each call, so each view recreation gets a fresh adapter
            // over the retained list.
            final CategoryAdapter adapter = new CategoryAdapter(categories);
            adapter.setOnCategorySelectedListener(type -> ChooseGounaCategoriesFragment.this.onCategorySelected(type));
            categoriesList.setLayoutManager(new LinearLayoutManager(getActivity()));
            categoriesList.setAdapter(adapter);
            categoriesList.setVisibility(View.VISIBLE);

            errorLayout.setVisibility(View.GONE);
        } else {
            errorMessage.setText(errorText);
            categoriesList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadCategories() {
        // Cached categories are handed straight to the listener without a request; retry nulls the
        // cache first to force a new fetch.
        if (categories != null) {
            if (listener != null) {
                listener.onCategoriesLoaded(categories);
            }
        } else {
            if (currentCallback != null) {
                currentCallback.cancel();
            }

            currentCallback = new CategoriesCallback();
            placesDataSource.getGounaLocations(currentCallback);
        }
    }

    @Override
    public void onClick(final View v) {
        // Retry does nothing while offline; otherwise it switches the views back to the progress
        // state before refetching.
        if (v == retryButton) {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                progressLayout.setVisibility(View.VISIBLE);
                categoriesList.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);

                loading = true;
                categories = null;
                loadCategories();
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCategoryClicked(null, null);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps categories, the map and the pending callback across configuration changes, so the
        // fetch is not repeated when the view is recreated.
        setRetainInstance(true);

        placesDataSource = new PlacesDataSource();

        // When offline no request is made and loading stays false, so onCreateView goes straight
        // to the error panel with the check-connection text.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            loadCategories();
        } else {
            errorText = getString(StringResources.check_connection);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutResources.fragment_choose_gouna_category, container, false);
        checkConnectionText = getString(StringResources.check_connection);
        connectionErrorText = getString(StringResources.connection_error);
        bindViews(v);

        // A request still in flight keeps the progress panel up; the callback swaps it for the
        // result when it completes.
        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
            categoriesList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            showCategories();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Stops any outstanding data-source work when the retained fragment is finally destroyed.
        if (placesDataSource != null) {
            placesDataSource.cancelTasks();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setListener(final CategorySelectionListener listener) {
        this.listener = listener;
    }

    public interface CategorySelectionListener {
        void onCategoriesLoaded(List<LandmarkType> categories);

        void onCategoryClicked(LandmarkType type, List<Landmark> locations);
    }

    private class CategoriesCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(final Result result) {
            // A cancelled callback leaves every field and view untouched, including loading.
            if (!cancelled) {
                loading = false;

                if (result.isSuccessful()) {
                    // Fresh collections replace the previous ones rather than adding to them, so a
                    // retry never duplicates entries.
                    locationsByType = new HashMap<>();
                    categories = new ArrayList<>();
                    final List<Landmark> locations = (List<Landmark>) result.getData();

                    // Group the landmarks by their type, keeping the order in which types first appear
                    for (final Landmark location : locations) {
                        // Example: landmarks whose type ids are A, B, A give categories [A, B] and
                        // map A to [first, third] and B to [second].
                        if (!locationsByType.containsKey(location.getLandmarkType().getId())) {
                            final List<Landmark> landmarks = new ArrayList<>();
                            landmarks.add(location);
                            categories.add(location.getLandmarkType());
                            locationsByType.put(location.getLandmarkType().getId(), landmarks);
                        } else {
                            final List<Landmark> landmarks = locationsByType.get(location.getLandmarkType().getId());
                            landmarks.add(location);
                        }
                    }
                } else {
                    final List<com.draledor.londoncab.model.Error> errors = result.getErrors();

                    // On failure categories is not assigned; it is null on every path that sends a
                    // request, so the error panel is shown and the listener receives null.
                    if (errors == null) {
                        errorText = connectionErrorText;
                    } else {
                        com.draledor.londoncab.model.Error error = errors.get(0);
                        errorText = error.getDescription();
                    }
                }

                // These view calls need bindViews to have run already, because the callback
                // touches the views directly.
                showCategories();

                progressLayout.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onCategoriesLoaded(categories);
                }
            }
        }
    }
}
