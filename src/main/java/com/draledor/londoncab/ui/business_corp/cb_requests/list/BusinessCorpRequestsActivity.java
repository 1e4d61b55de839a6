/*
 * Shows a business corporate user's pending approval requests as a list, with separate progress,
 * empty and error layouts. onCreate creates the data source and binds the views, then calls
 * loadRequests. loadRequests shows progress and fetches the requests; its callback passes them to
 * showRequests or reveals the error layout, whose retry button loads again. Tapping a row's review
 * button opens the details screen with request code 100, and a returned "refresh" flag triggers
 * another load. initViews must run before the first load because loadRequests and its callback use
 * the view fields it fills.
 */
package com.draledor.londoncab.ui.business_corp.cb_requests.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.PendingApprovalRequestModel;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.business_corp.cb_requests.details.BusinessCorpRequestDetailsActivity;
import com.draledor.londoncab.ui.business_corp.sidemenu.BaseDrawerBusinessCorpActivity;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class BusinessCorpRequestsActivity extends BaseDrawerBusinessCorpActivity {
    private BusinessCorporateDataSource dataSource;

    private ViewGroup progressLayout;
    private ViewGroup emptyLayout;
    private ViewGroup errorLayout;

    private RecyclerView requestsList;

    @Override
    public String getScreenName() {
        return "";
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutResources.activity_business_corp_requests;
    }

    @Override
    protected int getDrawerItemId() {
        return 3;
    }

    /**
     * Reloads only when all three hold: the result is RESULT_OK, the request code is the 100 used
     * by openRequestDetails, and the returned intent carries "refresh" as true. A cancelled
     * result, null data or a missing extra leaves the current list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if ((requestCode == 100) && data != null) {
                if (data.getBooleanExtra("refresh",false)) {
                    loadRequests();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setPageTitle("Requests");

        // Must be set before loadRequests, which calls it at once.
        dataSource = new BusinessCorporateDataSource();

        // Runs before loadRequests because that method sets visibility on fields that stay null
        // until initViews assigns them.
        initViews();

        loadRequests();
    }

    private void initViews() {
        emptyLayout = findViewById(ViewIds.layout_empty);
        progressLayout = findViewById(ViewIds.layout_progress);
        requestsList = findViewById(ViewIds.rv_rides);
        errorLayout = findViewById(ViewIds.layout_error);
        Button btnRetry = findViewById(ViewIds.button_retry);
        TextView emptryMessage = findViewById(ViewIds.textViewEmptyMessage);

        // A RecyclerView with no layout manager shows no rows, so this must be set before any
        // adapter is attached.
        requestsList.setLayoutManager(new LinearLayoutManager(this));

        emptryMessage.setText(getString(StringResources.emptyRequestsTxt));

        btnRetry.setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        loadRequests();
    }

    /**
     * Resets the screen to the loading state by hiding error and empty layouts, so a retry or
     * refresh never leaves a stale message showing. The list's own visibility is not changed here,
     * so rows from an earlier load stay visible until showRequests runs again.
     */
    private void loadRequests() {
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        dataSource.getPendingApprovalRequests(new DataCallback() {
            // Starts false and only cancel() sets it; once true, onComplete drops the result
            // without touching any view.
            boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                // Results arriving after cancellation are ignored
                if (!cancelled) {
                    progressLayout.setVisibility(View.GONE);
                    if (result.isSuccessful()) {
                        // The successful result's data is cast to a request list; a null value
                        // still reaches showRequests, which treats it as empty.
                        List<PendingApprovalRequestModel> requests = (List<PendingApprovalRequestModel>) result.getData();
                        showRequests(requests);
                    } else {
                        // On failure only the error layout is shown; the empty layout stays hidden
                        // and the list keeps its current visibility.
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void openRequestDetails(PendingApprovalRequestModel request) {
        Intent intent = new Intent(this, BusinessCorpRequestDetailsActivity.class);
        intent.putExtra(BusinessCorpRequestDetailsActivity.EXTRA_REQUEST_DETAILS, request);
        // Request code 100 is the value onActivityResult checks before it reloads.
        startActivityForResult(intent, 100);
    }

    /**
     * A null or empty list shows the empty layout and hides the list; otherwise the list is shown.
     * Each call builds a new adapter that replaces the previous one, so a reload never merges with
     * older rows.
     */
    private void showRequests(List<PendingApprovalRequestModel> requests) {
        if (requests == null || requests.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            requestsList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            requestsList.setVisibility(View.VISIBLE);

            PendingRequestsAdapter adapter = new PendingRequestsAdapter(requests, this::openRequestDetails);
            requestsList.setAdapter(adapter);
        }
    }

}
