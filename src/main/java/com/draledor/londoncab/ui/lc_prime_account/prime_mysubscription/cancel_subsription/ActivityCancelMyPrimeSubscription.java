/*
 * Lets the user cancel a subscription by choosing a reason from a list fetched from the server,
 * optionally adding free text, and submitting both with the registration id from the launching
 * intent. onCreate reads that id and creates the data source before initViews wires the buttons
 * and starts loadReasons. The loadReasons callback swaps the loading and error panels and fills
 * the RecyclerView. The adapter reports taps through onItemSelected, which stores the reason that
 * submitCancellation requires. Submitting shows a HUD, and CancelCallback dismisses it and then
 * either opens the success screen or shows a dialog whose retry button submits again.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.cancel_subsription;

import app.integration.EdgeToEdgeHelper;
import app.integration.HudManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.general.GeneralModel;
import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;
import com.draledor.londoncab.model.source.LCPrimeDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import prime.PrimeSectionAdapter;

import java.util.List;

public class ActivityCancelMyPrimeSubscription extends BaseActivity implements PrimeSectionAdapter.OnItemClickListener {

    private EditText reasonEditText;
    private RecyclerView recyclerView;
    private LCPrimeDataSource primeDataSource;
    private TextView messageText;
    private ViewGroup loadingLayout;
    private ViewGroup errorLayout;
    private ViewGroup progressErrorLayout;
    /**
     * Stays null when the intent has no extras, and becomes 0 when the key is absent.
     * submitCancellation rejects both with a toast before any request is sent.
     */
    private Integer packagesRegisterationId;
    /**
     * Set only by onItemSelected from the adapter. Submission is blocked with a toast while it is
     * still null.
     */
    private PrimeSectionItem selectedSubscriptionReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_cancel_my_prime_subsription);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            packagesRegisterationId = bundle.getInt("packages_registration_id",0);
        }

        primeDataSource = new LCPrimeDataSource();
        initViews();
    }

    @Override
    public String getScreenName() {
        return "CancelMyPrimeSubscription";
    }

    /**
     * Always hides the spinner. The shared progressErrorLayout container is shown or hidden
     * together with the error panel.
     */
    private void setErrorVisibility(boolean isVisible) {
        progressErrorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }
    /**
     * Mirror of setErrorVisibility: it always hides the error panel and toggles the container with
     * the spinner. Whichever of the two runs last decides whether the container is visible.
     */
    private void setLoadingVisibility(boolean isVisible) {
        errorLayout.setVisibility(View.GONE);
        progressErrorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        messageText = (TextView) findViewById(ViewIds.textView_message);
        FancyButton confirmBtn = (FancyButton) findViewById(ViewIds.confirm_btn);
        progressErrorLayout = (ViewGroup) findViewById(ViewIds.layout_progress_error);
        errorLayout = (ViewGroup) findViewById(ViewIds.layout_error);
        loadingLayout = (ViewGroup) findViewById(ViewIds.layout_progress);
        reasonEditText = (EditText) findViewById(ViewIds.et_cancel_reason);
        Button retryBtn = (Button) findViewById(ViewIds.button_retry);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_cancellation_reasons);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick(v);
            }
        });
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(v);
            }
        });
        // Reasons are fetched as soon as the views exist, so the screen first shows the spinner.
        loadReasons();
    }

    private void onRetryClick(View view) {
        loadReasons();
    }
    private void onSubmitClick(View view) {
        submitCancellation();
    }

    /**
     * Handles the cancellation response. Once cancel has set the flag, onComplete does nothing at
     * all.
     */
    private class CancelCallback implements DataCallback {

        boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(ActivityCancelMyPrimeSubscription.this).dismissHud();
                // A successful call with a payload counts as a cancellation only when its status
                // is true. When status is false, the dialog shows the server message, or the
                // generic text if that message is null or empty.
                if (result != null && result.isSuccessful() && result.getData() != null) {
                    if (((GeneralModel) result.getData()).isStatus()) {
                        String message = ((GeneralModel) result.getData()).getMessage();
                        openSuccessScreen(message);
                    } else {
                        String message = ((GeneralModel) result.getData()).getMessage();
                        if (message == null || message.isEmpty())
                            message = getString(StringResources.general_error_message);
                        showErrorDialog(message);
                    }
                } else {
                    String errorMessage = null;
                    // Only the first error's description is shown. A null or empty list, or a
                    // blank description, falls back to the generic message.
                    if (result != null && result.getErrors() != null && !result.getErrors().isEmpty())
                        errorMessage = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                    if (errorMessage == null || errorMessage.isEmpty())
                        errorMessage = getString(StringResources.general_error_message);
                    showErrorDialog(errorMessage);
                }
            }
        }
    }

    /**
     * Checks run in order, registration id first and then the reason. The typed text may be empty
     * and is sent as it is.
     */
    private void submitCancellation() {
        String reason = reasonEditText.getText().toString();
        if (packagesRegisterationId == null || packagesRegisterationId == 0) {
            Toast.makeText(ActivityCancelMyPrimeSubscription.this, getString(StringResources.invalidPackageId), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedSubscriptionReason == null) {
            Toast.makeText(ActivityCancelMyPrimeSubscription.this, "Please select the reason of cancellation", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD is shown before the request and dismissed in CancelCallback. Each submission
        // gets a new callback instance.
        HudManager.getInstance(ActivityCancelMyPrimeSubscription.this).showHud(false, ActivityCancelMyPrimeSubscription.this);
        primeDataSource.cancelActiveSubscription(packagesRegisterationId, selectedSubscriptionReason.getId(), reason, new CancelCallback());
    }

    private void loadReasons() {
        setErrorVisibility(false);
        setLoadingVisibility(true);
        // On success the payload is expected to be a List<PrimeSectionItem>. On failure the error
        // panel shows the first error description or the generic message, and its retry button
        // runs this method again.
        primeDataSource.getPrimeCancellationReasons(new DataCallback() {
            boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    // Both panels are cleared first, so only the failure branch shows the error
                    // layout again.
                    setLoadingVisibility(false);
                    setErrorVisibility(false);
                    if (result != null && result.isSuccessful()) {
                        showReasons((List<PrimeSectionItem>) result.getData());
                    } else {
                        setErrorVisibility(true);
                        String message = null;
                        if (result != null && result.getErrors() != null && !result.getErrors().isEmpty())
                            message = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                        if (message == null || message.isEmpty())
                            message = getString(StringResources.general_error_message);
                        messageText.setText(message);
                    }
                }
            }
        });
    }

    /**
     * Passes the server message under success_message, the key the success screen reads. This
     * activity is not finished, so it stays beneath that screen.
     */
    private void openSuccessScreen(String message) {
        Intent intent = new Intent(ActivityCancelMyPrimeSubscription.this, CancelPrimeSubscriptionSuccessActivity.class);
        intent.putExtra("success_message", message);
        startActivity(intent);
    }

    /**
     * Each successful load builds a new adapter that replaces the previous one, with this activity
     * as the click listener.
     */
    private void showReasons(List<PrimeSectionItem> items) {
        PrimeSectionAdapter adapter = new PrimeSectionAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog can be dismissed. The positive button reruns the whole submission, including
     * validation and the HUD, and the negative button only closes the dialog.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCancelMyPrimeSubscription.this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(StringResources.try_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onDialogRetry(dialog,id);
            }
        });
        alertDialogBuilder.setNegativeButton(StringResources.cancel, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void onDialogRetry(DialogInterface dialog, int id) {
        submitCancellation();
    }

    /**
     * Called by PrimeSectionAdapter when a reason is tapped. The most recent tap replaces any
     * earlier choice.
     */
    @Override
    public void onItemSelected(PrimeSectionItem item) {
    this.selectedSubscriptionReason = item;
    }
}
