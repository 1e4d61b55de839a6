/*
 * Loads the stored customer's bundles through a data source and shows one of four states: a
 * progress layout, the bundle list, a web page when the list is empty, or an error layout with a
 * retry button. The instance is retained, so a load started in onCreate can outlive view
 * recreation; loading, bundles, errorText and adapter carry the state, and onCreateView rebuilds
 * the views from them. Each load gets a fresh callback and cancels the previous one, so only the
 * latest result reaches updateViews. Tapping a bundle opens BookingsActivity with its trips, or
 * shows a toast when it has none.
 */
package com.draledor.londoncab.ui.bundles;

import app.integration.CommonUtils;

import android.app.Fragment;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Bundle;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.BundlesDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class BundlesFragment
        extends Fragment
        implements View.OnClickListener,
                   BundlesAdapter.OnBundleClickListener {

    private RecyclerView bundlesList;
    /**
     * Set in onCreateView; the load callback uses it as the error text when a failed result
     * carries no errors.
     */
    String connectionErrorMessage;
    String noConnectionMessage;
    private TextView progressText;
    private ViewGroup progressLayout;
    private Button retryButton;
    private TextView errorMessage;
    private ViewGroup errorLayout;
    private WebView webView;
    /**
     * Callback of the load in flight; it is replaced on every load so that older responses are
     * dropped.
     */
    private BundlesLoadCallback pendingCallback;
    private BundlesDataSource dataSource;
    private BundlesAdapter adapter;
    private List bundles;
    private String errorText;
    /**
     * True from the start of a load until a non-cancelled callback completes; onCreateView uses it
     * to choose between the progress layout and updateViews.
     */
    private boolean loading;

    private void bindViews(View view) {

        bundlesList = (RecyclerView) view.findViewById(ViewIds.listView_bundles);
        webView =(WebView)view.findViewById(ViewIds.webView);
        errorLayout = (ViewGroup) view.findViewById(ViewIds.layout_error);
        errorMessage = (TextView) view.findViewById(ViewIds.textView_message);
        retryButton = (Button) view.findViewById(ViewIds.button_retry);
        progressLayout = (ViewGroup) view.findViewById(ViewIds.layout_progress);
        progressText = (TextView) view.findViewById(ViewIds.textView_progress);

        bundlesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressText.setText("Loading Bundles...");

        retryButton.setOnClickListener(this);
    }

    private void hideProgressLayout() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * The data source is created once and reused, so onDestroy can cancel its tasks. The customer
     * id is read from preferences on every call, and the earlier callback is cancelled before the
     * new request goes out.
     */
    private void loadBundles() {

        String customerId = PreferencesHandler.loadCustomer().getCustomerID();

        if (dataSource == null) {
            dataSource = new BundlesDataSource();
        }

        if (pendingCallback != null) {
            pendingCallback.cancel();
        }

        pendingCallback = new BundlesLoadCallback();
        dataSource.getBundles(customerId, pendingCallback);
    }

    private void showProgressLayout() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Three cases. If bundles is null, no load has succeeded, so the error layout shows errorText.
     * If the list is empty, the web page is shown. Otherwise the list is shown. The adapter is
     * never null here, because it is assigned in the same step as a non-null bundles.
     */
    private void updateViews() {

        if (bundles != null) {
            adapter.notifyDataSetChanged();
            errorLayout.setVisibility(View.GONE);

            if (!bundles.isEmpty()) {
                bundlesList.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                // No bundles yet: show the public bundles page instead
                bundlesList.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to an external browser.
                webView.setWebViewClient(new WebViewClient());
                webView.canGoForward();
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.loadUrl("https://dispatch.example/mobileapppublicpages/bundles.html");
            }
        } else {
            bundlesList.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessage.setText(errorText);
        }
    }

    @Override
    public void onBundleClicked(int position) {

        // The position comes from the row tag. The cast requires getTrips to return an ArrayList,
        // which putParcelableArrayListExtra needs.
        Bundle bundle = (Bundle) bundles.get(position);
        ArrayList<Trip> trips = (ArrayList<Trip>) bundle.getTrips();

        if (trips.isEmpty()) {
            String msg = getString(StringResources.bundle_empty);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), BookingsActivity.class);
            // The extra keys and the type value must match what BookingsActivity reads in its
            // onCreate.
            intent.putExtra("Trips Type", 3);
            intent.putParcelableArrayListExtra("Trips", trips);
            startActivity(intent);
            getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }
    }

    @Override
    public void onClick(View v) {
        // While offline, retry does nothing and the error stays. Online, it hides every content
        // view and shows progress until the callback runs.
        if (v == retryButton && CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            bundlesList.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            showProgressLayout();
            loadBundles();
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields and pending callback when the activity is
        // recreated, so this onCreate, and the load it starts, runs once.
        setRetainInstance(true);

        // When offline, no load starts and loading stays false, so onCreateView calls updateViews
        // with bundles null and shows this message.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            loadBundles();
        } else {
            errorText = getString(StringResources.check_connection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.fragment_bundles, container, false);

        noConnectionMessage =getString(StringResources.check_connection);
        connectionErrorMessage=getString(StringResources.connection_error);

        bindViews(view);
        // The adapter exists only after a successful load; when the view is recreated it is
        // attached to the new RecyclerView.
        if (adapter != null) {
            bundlesList.setAdapter(adapter);
        }

        // While a load is pending, only the progress layout is set here; the callback fills in the
        // content later.
        if (loading) {
            showProgressLayout();
        } else {
            hideProgressLayout();
            updateViews();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Because the instance is retained, onDestroy marks the fragment's final teardown, and any
        // outstanding requests are cancelled there.
        if (dataSource != null) {
            dataSource.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class BundlesLoadCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result taskResult) {

            // A cancelled callback ignores its result entirely, including the loading flag,
            // because a newer load now owns that state.
            if (!cancelled) {
                loading = false;

                if (taskResult.isSuccessful()) {
                    // Each success builds a new adapter over the returned list and attaches it to
                    // the current list view.
                    bundles = (List) taskResult.getData();
                    adapter = new BundlesAdapter(bundles, BundlesFragment.this);
                    bundlesList.setAdapter(adapter);
                } else {
                    List errors = taskResult.getErrors();

                    // Only the first error's description is shown; when there are no errors, the
                    // generic connection message is used.
                    if (errors != null && !errors.isEmpty()) {
                        com.draledor.londoncab.model.Error error = (com.draledor.londoncab.model.Error) errors.get(0);
                        errorText = error.getDescription();
                    } else {
                        errorText = connectionErrorMessage;
                    }
                }
                // updateViews runs before the progress layout is hidden, so the chosen content is
                // in place when it disappears.
                updateViews();
                hideProgressLayout();
            }
        }
    }
}
