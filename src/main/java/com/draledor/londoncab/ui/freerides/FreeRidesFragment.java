/*
 * Loads the signed-in customer's referral asynchronously and shows one of three states: a progress
 * panel, the referral content, or an error panel with a retry button. The fragment is retained
 * across configuration changes, so the request started in onCreate outlives view recreation. The
 * loading flag and the referral or errorMessage fields carry the outcome, and onCreateView
 * rebuilds the views from them. Each request gets a fresh ReferralCallback, and cancelling the
 * previous one makes its late result be ignored. Clicks copy the code, open a share chooser with
 * the referral's share text, or retry the request.
 */
package com.draledor.londoncab.ui.freerides;

import app.integration.CommonUtils;
import app.integration.AnalyticsTracker;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Referral;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Displays the referral code and lets the user share it with friends.
 * <p>
 * Relies on {@link CustomersDataSource} for retrieving the {@link Referral}.
 */
@SuppressWarnings("WeakerAccess")
public class FreeRidesFragment extends Fragment
        implements View.OnClickListener {

    private ViewGroup progressLayout, errorLayout;
    private TextView messageText;
    private Button retryButton;

    private ViewGroup contentLayout;
    private Button codeButton;
    private FancyButton shareButton;

    private TextView descriptionText;
    /**
     * True from the start of the first request until its callback completes; onCreateView reads it
     * to choose between the progress panel and updateViews.
     */
    private volatile boolean loading;

    private CustomersDataSource dataSource;
    /**
     * The only callback whose result is applied; any earlier one is cancelled before a new request
     * is sent.
     */
    private ReferralCallback pendingCallback;

    private String errorMessage;
    private Referral referral;

    private String shareMessage;

    /**
     * Filled in onCreateView; connectionErrorMessage is the fallback text when a failed result
     * carries no errors.
     */
    String checkConnectionMessage;
    String connectionErrorMessage;

    /**
     * Cancels the outstanding callback before issuing a new one, so two retries in a row update
     * the views only from the second response. The data source is created on first use and then
     * reused.
     */
    private void requestReferral() {
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();

        if (dataSource == null) {
            dataSource = new CustomersDataSource();
        }
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        pendingCallback = new ReferralCallback();
        dataSource.getReferral(customerId, pendingCallback);
    }

    private void bindViews(View root) {
        progressLayout = (ViewGroup) root.findViewById(ViewIds.layout_progress);
        errorLayout = (ViewGroup) root.findViewById(ViewIds.layout_error);
        messageText = (TextView) root.findViewById(ViewIds.textView_message);
        retryButton = (Button) root.findViewById(ViewIds.button_retry);


        contentLayout = (ViewGroup) root.findViewById(ViewIds.layout_content);
        codeButton = (Button) root.findViewById(ViewIds.button_code);
        shareButton = (FancyButton) root.findViewById(ViewIds.button_share);
        descriptionText = (TextView) root.findViewById(ViewIds.descriptionTV);

        retryButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    // Shows either the loaded referral or the error message
    private void updateViews() {
        // A non-null referral wins even if errorMessage was set earlier, and the share text is
        // cached here for the share button. Both branches hide the progress panel.
        if (referral != null) {
            codeButton.setText(referral.getReferralCode());
            descriptionText.setText(referral.getDescription());

            shareMessage = referral.getShareMessage();

            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            shareButton.setEnabled(true);
        }
        else {
            messageText.setText(errorMessage);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            shareButton.setEnabled(false);
        }

        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Retry acts only when the device reports a connection, and it switches to the progress
        // panel before the new request goes out.
        if ((view == retryButton) && CommonUtils.isNetworkConnected(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            requestReferral();
        }
        else if (view == codeButton) {
            // The toast appears only when the clipboard helper reports success.
            if (CommonUtils.copyToClipboard(getActivity(), codeButton.getText().toString())) {
                Toast.makeText(getActivity(), "Code copied", Toast.LENGTH_SHORT).show();
            }
        }
        else if (view == shareButton) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share via"));

            AnalyticsTracker.trackEvent("invite_friends_share");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its fields and its pending callback across rotation, so onCreate
        // and the request run once per fragment rather than once per view.
        setRetainInstance(true);

        if (CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            requestReferral();
        }
        else {
            // Offline at start: no request is made and loading stays false, so onCreateView shows
            // this message in the error panel.
            errorMessage = getString(StringResources.check_connection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.fragment_free_rides, container, false);


        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);

        bindViews(root);

        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // Disabled while loading so no share can start before shareMessage is set.
            shareButton.setEnabled(false);
        }
        else {
            updateViews();
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Marks the callback so a response that arrives after destruction does not touch fields or
        // views.
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class ReferralCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            // A cancelled callback drops its result without clearing loading or updating views.
            if (!cancelled) {
                loading = false;

                if (result.isSuccessful()) {
                    referral = (Referral) result.getData();
                }
                else {
                    List errors = result.getErrors();

                    // Only the first error's description is shown, so errors [A, B] show A's
                    // description; a null or empty list falls back to the generic connection
                    // error.
                    if (errors != null && !errors.isEmpty()) {
                        Error error = (Error) errors.get(0);

                        errorMessage = error.getDescription();
                    }
                    else {
                        errorMessage = connectionErrorMessage;
                    }
                }

                updateViews();
            }
        }
    }

}
