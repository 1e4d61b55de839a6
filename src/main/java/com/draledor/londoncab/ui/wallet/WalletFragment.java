/*
 * Fetches the wallet of the customer stored in preferences and shows its balance and fees, or an
 * error message with a retry button. onCreate starts the request when a network is available;
 * otherwise it records a check-connection message. onCreateView then shows either the progress
 * layout or the stored outcome. BalanceCallback saves the wallet or error text into the fragment's
 * fields, clears loading and redraws through showWalletOrError. That method is the one place that
 * switches between the balance, error and progress layouts. Each new request cancels the previous
 * callback, so only the latest response is applied.
 */
package com.draledor.londoncab.ui.wallet;

import app.integration.AnalyticsTracker;
import app.integration.ColorHelper;
import app.integration.CommonUtils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.util.List;
import java.util.Locale;

public class WalletFragment extends Fragment implements View.OnClickListener {
    ViewGroup balanceLayout;
    String connectionErrorMessage;
    String checkConnectionMessage;
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;
    private TextView errorMessageText;
    private Button retryButton;
    TextView balanceTitle;
    TextView cancellationFees;
    TextView noShowFees;
    private String errorMessage;
    /**
     * Whether the error layout shows the retry button. Both the offline path and the
     * failed-request path set it to true.
     */
    private boolean retryVisible;
    /**
     * True from the moment the first request starts until its callback completes, so onCreateView
     * shows the progress layout rather than an empty result.
     */
    private boolean loading;
    private CustomersDataSource customersDataSource;
    private BalanceCallback balanceCallback;
    private Wallet wallet;

    /**
     * Cancelling the old callback before replacing it means a slow response from an earlier
     * request is ignored once a retry starts.
     */
    private void loadBalance(){
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();

        if (balanceCallback != null){
            balanceCallback.cancel();
        }

        balanceCallback = new BalanceCallback();
        customersDataSource.getBalance(customerID, balanceCallback);
    }

    private void initErrorViews(View view) {
        progressLayout = view.findViewById(ViewIds.layout_progress);
        errorLayout = view.findViewById(ViewIds.layout_error);
        errorMessageText = view.findViewById(ViewIds.textView_message);
        retryButton = view.findViewById(ViewIds.button_retry);
        retryButton.setOnClickListener(this);
    }

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    private void showBalance() {
        double balance = wallet.getBalance();
        // Locale.US keeps a dot as the decimal separator, and one decimal place is kept, so a
        // balance of 12.34 shows as EGP 12.3.
        String amount = String.format(Locale.US, "EGP %.1f", balance);
        balanceTitle.setText(amount);
        int textColor;
        // Exactly zero is black, above zero uses the positive colour and below zero the negative
        // one.
        if (balance == 0) {
            textColor = android.R.color.black;
        } else if (balance > 0) {
            textColor = ColorResources.positive_number;
        } else {
            textColor = ColorResources.negative_number;
        }

        balanceTitle.setTextColor(ColorHelper.getColor(getActivity(), textColor));
        noShowFees.setText(String.format(Locale.US, "EGP %.1f", wallet.getNoShowTripsFees()));
        cancellationFees.setText(String.format(Locale.US, "EGP %.1f", wallet.getCancelledTripsFees()));
        // Every time a balance is shown, including after a retry, a my_wallet event records the
        // formatted amount.
        Bundle params = new Bundle();
        params.putString("amount", amount);
        AnalyticsTracker.trackEvent("my_wallet", params);
    }

    /**
     * A non-null wallet wins over any earlier error text. The progress layout is hidden on both
     * branches.
     */
    private void showWalletOrError() {
        if (wallet != null) {
            showBalance();
            balanceLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            errorMessageText.setText(errorMessage);
            balanceLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(retryVisible ? View.VISIBLE : View.GONE);
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Retry does nothing while offline. Otherwise it switches to the progress layout and
        // starts a fresh request.
        if (v == retryButton) {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                progressLayout.setVisibility(View.VISIBLE);
                balanceLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                loadBalance();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customersDataSource = new CustomersDataSource();
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            loadBalance();
        }else {
            errorMessage = getString(StringResources.check_connection);
            retryVisible = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.fragment_wallet, container, false);
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        balanceLayout = view.findViewById(ViewIds.layout_balance);
        balanceTitle = view.findViewById(ViewIds.textView_balance);
        noShowFees = view.findViewById(ViewIds.textView_noShowFees);
        cancellationFees = view.findViewById(ViewIds.textView_cancellationFees);
        initErrorViews(view);

        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            showWalletOrError();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Marking the pending callback cancelled makes a response that arrives after destruction
        // skip all state changes and view updates.
        if (balanceCallback != null) {
            balanceCallback.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class BalanceCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            // A cancelled callback drops its result entirely, leaving loading, the stored fields
            // and the layouts untouched.
            if (!cancelled) {
                loading = false;

                if (result.isSuccessful()) {
                    wallet = (Wallet) result.getData();
                } else {
                    // A failure with no error list falls back to the generic connection message.
                    // Otherwise the first error's description is shown.
                    List<Error> errors = result.getErrors();
                    if (errors == null){
                        errorMessage = connectionErrorMessage;
                    }else {
                        Error error = errors.get(0);
                        errorMessage = error.getDescription();
                    }

                    retryVisible = true;
                }

                showWalletOrError();
            }
        }
    }
}
