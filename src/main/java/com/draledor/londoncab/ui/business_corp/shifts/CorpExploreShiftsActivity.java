/*
 * Lists the shifts available to a business corporate user and, once one is picked, fetches
 * business settings to open a multi-date chooser bounded by them. onCreate sets up the views and
 * starts loadAvailableShifts. A non-empty result is stored in availableShiftResponse and bound to
 * a ShiftAdapter that reports taps back through onShiftSelected. A tap copies the response's
 * branch and home addresses onto the shift and stores it in selectedShift. It then runs
 * loadBusinessSettings, whose success leads to openChooseDateTime. The progress layout is shown
 * while each request runs and hidden when its callback completes.
 */
package com.draledor.londoncab.ui.business_corp.shifts;

import app.integration.CommonUtils;
import app.integration.EdgeToEdgeHelper;

import shifts.ShiftAdapter;
import shifts.ShiftAdapter.ShiftSelectionListener;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.BCAvailableShiftResponse;
import com.draledor.londoncab.model.beans.businesscorporate.BCShift;
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorpSetting;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.business_corp.choose_date_time.BCChooseDateTimeActivity;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CorpExploreShiftsActivity extends BaseActivity implements ShiftSelectionListener{

    private RecyclerView shiftsRecycler;
    private BusinessCorporateDataSource dataSource;
    private ViewGroup errorLayout;
    private TextView messageView;
    private ViewGroup progressLayout;
    /**
     * Set in onShiftSelected before the settings request starts; both loadBusinessSettings and
     * openChooseDateTime read it when they run.
     */
    private BCShift selectedShift;
    /**
     * Holds the last response that had a non-empty shift list; it supplies both the adapter's list
     * and the addresses copied onto a chosen shift.
     */
    private BCAvailableShiftResponse availableShiftResponse;

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_corp_explore_shifts);
        setToolbarTitle("Explore Shifts");
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);
        // The data source and the views must exist before loadAvailableShifts, because its
        // callback touches both.
        dataSource = new BusinessCorporateDataSource();
        initViews();
        loadAvailableShifts();
    }

    private void initViews(){
        shiftsRecycler = findViewById(ViewIds.rv_shifts);
        shiftsRecycler.setLayoutManager(new LinearLayoutManager(this));
        errorLayout = findViewById(ViewIds.layout_error);
        progressLayout = findViewById(ViewIds.layout_progress);
        Button retryButton = findViewById(ViewIds.button_retry);
        messageView = findViewById(ViewIds.textView_message);
        // Retry re-runs the same fetch; the error layout stays visible until a successful,
        // non-empty result hides it.
        retryButton.setOnClickListener(this::onRetryClicked);
        shiftsRecycler.setNestedScrollingEnabled(true);
    }

    private void onRetryClicked(View v){
        loadAvailableShifts();
    }

    private void loadAvailableShifts(){
        progressLayout.setVisibility(View.VISIBLE);
        dataSource.getAvailableShifts(new DataCallback() {
            // Once cancel() sets this flag, onComplete ignores the result, so no views are updated
            // and the progress layout is not hidden by this callback.
            private boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    progressLayout.setVisibility(View.GONE);

                    if (result.isSuccessful() ) {
                        // There are three outcomes. Success with a non-empty list shows the
                        // shifts. Success with null data, a null list or an empty list shows the
                        // "no shifts" message. Failure shows the connection error.
                        if (result.getData() != null
                                && ((BCAvailableShiftResponse) result.getData()).getAvailableShifts() != null
                                && !((BCAvailableShiftResponse) result.getData()).getAvailableShifts().isEmpty()){
                            errorLayout.setVisibility(View.GONE);
                            availableShiftResponse = (BCAvailableShiftResponse) result.getData();
                            showShifts();
                        } else {
                            messageView.setText(getResources().getString(StringResources.noShiftsAvailable));
                            errorLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        messageView.setText(getResources().getString(StringResources.connection_error));
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    private void loadBusinessSettings() {
        progressLayout.setVisibility(View.VISIBLE);
        dataSource.getBCSetting(new DataCallback() {
            private boolean cancelled;
            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    progressLayout.setVisibility(View.GONE);
                    if (result.isSuccessful() && result.getData() != null) {
                        // Passes Calendar.SUNDAY as the day to leave out when the setting computes
                        // the maximum number of reservation days.
                        int maxReservationDays = ((BusinessCorpSetting) result.getData()).getMaxReservationDaysExcludeDays(Calendar.SUNDAY);
                        int minReservationHours = ((BusinessCorpSetting) result.getData()).getMinReservationHours();

                        // A shift's own cut-off time takes precedence over the general minimum
                        int cutOffTimePerHours = minReservationHours;
                        // Example: a minimum of 24 hours and a shift cut-off of 6 gives 6. A
                        // cut-off of 0 or less keeps 24.
                        if(selectedShift != null && selectedShift.getCutOffTimePerHours() > 0){
                            cutOffTimePerHours = selectedShift.getCutOffTimePerHours();
                        }

                        openChooseDateTime(maxReservationDays, cutOffTimePerHours);
                    } else {
                        // Uses the description of the first error only. If there are no errors, or
                        // the description is null or empty, it falls back to the general error
                        // message.
                        String error = null;
                        List<Error> errors = result.getErrors();
                        if (errors != null && !errors.isEmpty()){
                            Error firstError = errors.get(0);
                            error = firstError.getDescription();
                        }

                        if (error == null || error.isEmpty()){
                            error = getString(StringResources.general_error_message);
                        }
                        showErrorDialog(error);
                    }

                }
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        });
    }

    /**
     * The second argument receives whichever hour value loadBusinessSettings chose, which may be
     * the shift's own cut-off.
     */
    private void openChooseDateTime(int maxReservationDays, int minReservationHours) {
        String minReservationDateTime = null;

        // With no selected shift, the minDateTime extra is sent as null.
        if(selectedShift != null){
            minReservationDateTime = CommonUtils.calculateShiftMinDate(selectedShift.getStartTime(), minReservationHours);
        }
        Intent intent = new Intent(CorpExploreShiftsActivity.this, BCChooseDateTimeActivity.class);
        // Multi-selection is on and time selection is off, so the chooser picks dates only. The
        // shift is passed whole, including the addresses copied onto it in onShiftSelected.
        intent.putExtra("enableMultiSelection", true);
        intent.putExtra("enableTimeSelection", false);
        intent.putExtra("maxDays", maxReservationDays);
        intent.putExtra("minDateTime", minReservationDateTime);
        intent.putExtra("shiftData", selectedShift);
        startActivity(intent);
    }

    private void showShifts(){

        // An empty list is the fallback when no response is stored. The only caller runs after the
        // response field is set.
        List<BCShift> shifts = new ArrayList<>();
        if(availableShiftResponse != null){
            shifts = availableShiftResponse.getAvailableShifts();
        }
        // A fresh adapter is built on each call; passing this routes taps to onShiftSelected.
        ShiftAdapter shiftAdapter = new ShiftAdapter(shifts, this);
        shiftsRecycler.setAdapter(shiftAdapter);
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Tapping outside dismisses the dialog; the OK button has no listener, so it only closes
        // it.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle("Error!");
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton(getString(StringResources.ok), null);

        alertDialogBuilder.create().show();
    }

    @Override
    public void onShiftSelected(BCShift shift) {
        // The addresses are written onto the shift object itself, so they travel with it in the
        // shiftData extra.
        if(availableShiftResponse != null) {
            shift.setBranchAddress(availableShiftResponse.getBranchAddress());
            shift.setHomeAddress(availableShiftResponse.getHomeAddress());
        }
        selectedShift = shift;
        loadBusinessSettings();
    }
}
