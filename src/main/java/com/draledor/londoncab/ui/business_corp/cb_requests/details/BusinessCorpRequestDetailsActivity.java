/*
 * Shows a pending ride request to an approver and lets them approve or reject it. onCreate reads
 * the PendingApprovalRequestModel and creates one BCUpdateRequestStatus. bindRequest gives it the
 * request id, and the accept and reject buttons set its approved flag. After confirmation,
 * submitUpdate sends it through BusinessCorporateDataSource. Success ends the screen with a
 * "refresh" extra of true; back ends it with false.
 */
package com.draledor.londoncab.ui.business_corp.cb_requests.details;

import app.integration.CommonUtils;
import app.integration.EdgeToEdgeHelper;
import app.integration.HudManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.PendingApprovalRequestModel;
import com.draledor.londoncab.model.dtos.requests.BCUpdateRequestStatus;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.views.businesscrop.RideAddressLegs;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class BusinessCorpRequestDetailsActivity extends BaseActivity {

    /**
     * Intent extra key for the parcelable PendingApprovalRequestModel read in onCreate.
     */
    public static String EXTRA_REQUEST_DETAILS = "requestDetails";
    PendingApprovalRequestModel request;

    private TextView titleText;
    private ImageView backButton;
    private RideAddressLegs addressLegs;
    /**
     * A single status object reused across every submit and retry; bindRequest sets its request id
     * and confirmDecision overwrites its approved flag before each confirmation.
     */
    private BCUpdateRequestStatus updateStatus;
    private TextView employeeNameText;
    private TextView tripDateText;
    private TextView totalText;
    private BusinessCorporateDataSource dataSource;

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_business_corp_requests_details);
        EdgeToEdgeHelper.applyEdgeToEdgeInsetsWithColor(this, false,  Color.BLACK );
        if (getIntent() != null && getIntent().getExtras() != null) {
            request = getIntent().getExtras().getParcelable(EXTRA_REQUEST_DETAILS);
        }

        // Must exist before initViews, because bindRequest writes the request id into it.
        updateStatus = new BCUpdateRequestStatus();

        dataSource = new BusinessCorporateDataSource();

        initViews();
    }

    private void initViews() {
        FancyButton rejectionBtn = findViewById(ViewIds.reject_btn);
        FancyButton acceptBtn = findViewById(ViewIds.accept_btn);
        titleText = findViewById(ViewIds.tv_title);
        backButton = findViewById(ViewIds.iv_back);
        addressLegs = findViewById(ViewIds.rideAddressLegs);
        employeeNameText = findViewById(ViewIds.tv_employee_name);
        tripDateText = findViewById(ViewIds.tv_trip_date);
        totalText = findViewById(ViewIds.tv_total_value);

        acceptBtn.setOnClickListener(this::onAcceptClicked);
        rejectionBtn.setOnClickListener(this::onRejectClicked);
        setupTitle();
        bindRequest();
    }

    private void onAcceptClicked(View view){
        confirmDecision(true);
    }

    private void onRejectClicked(View view){
        confirmDecision(false);
    }

    /**
     * Records the choice before asking, so the most recently pressed button decides what is sent
     * even if an earlier dialog was dismissed.
     */
    private void confirmDecision(boolean accept) {

        if (updateStatus != null) {
            updateStatus.setApproved(accept);
        }
        String message = accept ? "Are you sure you want to approve the ride request?"
                : "Are you sure you want to reject the ride request?";

        showConfirmation(message);
    }

    private void showConfirmation(String msg) {
        // A null or empty message falls back to the conformProceed string; the messages from
        // confirmDecision are never empty.
        String message = msg == null || msg.isEmpty()? getString(StringResources.conformProceed) : msg;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(StringResources.confirm, this::onConfirmSubmit);
        builder.setNegativeButton(StringResources.cancel, null);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
    private void onConfirmSubmit(DialogInterface dialogInterface, int i){
        submitUpdate();
    }
    /**
     * The callback is created lazily once and then reused, so retries share the same instance. The
     * HUD shown here is dismissed in onComplete.
     */
    private void submitUpdate() {
        if (updateStatus == null) {
            CommonUtils.showAlert(this, "Error!", "Invalid request data");
            return;
        }
        if (callback == null) {
            callback = new BusinessCorpRequestDetailsActivity.UpdateCallback();
        }

        HudManager.getInstance(this).showHud(false, this);
        dataSource.updateRequestStatus(updateStatus, callback);
    }

    /**
     * Handles the status update result: a success flag in the CreateBCShiftRideResponse leads to
     * the success dialog; otherwise an error dialog offers a retry.
     */
    private class UpdateCallback implements DataCallback {

        boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(BusinessCorpRequestDetailsActivity.this).dismissHud();
                if (result.isSuccessful() && result.getData() != null) {
                    if (((CreateBCShiftRideResponse) result.getData()).getSuccess()) {
                        String message = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        showSuccess(message);

                    } else {
                        String errorMessage = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        // A null or empty server message is replaced by the generic error text.
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = getString(StringResources.general_error_message);
                        }
                        showError(errorMessage);
                    }

                } else {
                    String errorMessage = getString(StringResources.general_error_message);
                    showError(errorMessage);
                }
            }
        }
    }

    /**
     * Set on the first submitUpdate and kept for later retries.
     */
    private UpdateCallback callback;

    /**
     * Falls back to updateRequestSuccessMessage when the server sent no text. The dialog cannot be
     * cancelled, so the user must press OK, which finishes the screen with a refresh of true.
     */
    private void showSuccess(String msg) {
        String message = msg == null || msg.isEmpty() ? getString(StringResources.updateRequestSuccessMessage) : msg;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(StringResources.ok,this::onSuccessOk);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void onSuccessOk(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
        finishWithResult(true);
    }


    /**
     * The retry button resubmits the same status object, with its current id and approved flag.
     */
    private void showError(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                StringResources.try_again,
                this::onRetrySubmit);
        builder.setNegativeButton(StringResources.cancel, null);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void onRetrySubmit(DialogInterface dialogInterface, int i){

        submitUpdate();
    }

    private void setupTitle() {

        titleText.setText("Trip Details");
        titleText.setTextColor(getResources().getColor(ColorResources.white));
        backButton.setColorFilter(getResources().getColor(ColorResources.white));
    }

    /**
     * Leaving with back reports a refresh of false, so the caller can tell it apart from a
     * completed update.
     */
    @Override
    public void OnBackClicked(View v) {
        finishWithResult(false);
    }

    /**
     * Both outcomes return RESULT_OK; only the boolean "refresh" extra carries the difference.
     */
    private void finishWithResult(boolean b){
        Intent intent = new Intent();
        intent.putExtra("refresh", b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Fills the views and copies the request id into updateStatus; a null request returns first
     * and leaves both untouched. The pickup time uses the 12-hour pattern with an AM/PM marker,
     * and the estimated price goes into the price_egp_format string.
     */
    private void bindRequest() {
        if (request == null) {
            return;
        }
        employeeNameText.setText(request.getCustomerName());
        addressLegs.setAddressPickup(request.getPickupAddress());
        addressLegs.setAddressDropOff(request.getDropOffAddress());
        updateStatus.setRequestId(request.getRequestId());
        String pickupDate = CommonUtils.formatDateWithPattern(request.getPickupDateTime(), "dd-MM-yyyy hh:mm aa");
        String egp = getString(StringResources.price_egp_format);
        totalText.setText(String.format(egp,request.getEstimatedPrice()));
        tripDateText.setText(pickupDate);
    }
}
