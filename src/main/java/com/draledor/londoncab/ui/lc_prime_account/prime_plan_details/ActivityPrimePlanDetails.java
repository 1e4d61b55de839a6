/*
 * Shows the details of a prime program loaded from LCPrimeDataSource and lets the user go on to
 * confirm a subscription. onCreate inflates the layout, creates the data source and calls
 * initViews, which binds the views, wires the click handlers and starts the first load.
 * loadProgramDetails switches the progress and error panels, and its callback either stores the
 * returned PrimeProgram in the program field and fills the views, or shows an error message. The
 * buy action passes that same program field to the confirmation screen, and the field holds null
 * until a load succeeds.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_plan_details;

import app.integration.EdgeToEdgeHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.lcprime.PrimeProgram;
import com.draledor.londoncab.model.source.LCPrimeDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_confirm_subscription.ActivityPrimePlanConfirmSubscription;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

public class ActivityPrimePlanDetails extends BaseActivity {
    private ViewGroup errorLayout, progressErrorLayout, progressLayout;
    private RecyclerView sectionsRecyclerView;
    private TextView priceText, joinProgramText, messageText;
    private PrimeProgram program;
    private LCPrimeDataSource primeDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_prime_plan_details);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);
        primeDataSource = new LCPrimeDataSource();
        initViews();
    }

    /**
     * Hides the error panel in both cases. With show true, the container and the progress layout
     * become visible; with false, both are hidden.
     */
    private void setLoadingState(boolean show) {
        errorLayout.setVisibility(View.GONE);
        progressErrorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        ViewGroup buyNow = findViewById(ViewIds.ll_actions);
        Button retryButton = findViewById(ViewIds.button_retry);
        ViewGroup terms = findViewById(ViewIds.ll_terms);
        ViewGroup faq = findViewById(ViewIds.ll_faqs);
        priceText = findViewById(ViewIds.tv_program_price);
        joinProgramText = findViewById(ViewIds.tv_join_program);
        messageText = (TextView) findViewById(ViewIds.textView_message);
        progressErrorLayout = findViewById(ViewIds.layout_progress_error);
        errorLayout = findViewById(ViewIds.layout_error);
        progressLayout = findViewById(ViewIds.layout_progress);
        sectionsRecyclerView = findViewById(ViewIds.rv_sections);
        // Nested scrolling stays on, so the list scrolls together with whatever scrolling parent
        // the layout puts around it.
        sectionsRecyclerView.setNestedScrollingEnabled(true);
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        buyNow.setOnClickListener(this::onActionsClicked);
        retryButton.setOnClickListener(this::onRetryClicked);

        // The first load starts only after every view used by setLoadingState, setErrorState and
        // populateViews has been looked up, because the callback touches those fields.
        loadProgramDetails();

        terms.setOnClickListener(this::onTermsClicked);
        faq.setOnClickListener(this::onFaqsClicked);
    }

    private void onActionsClicked(View view) {
        openSubscriptionConfirm();
    }

    private void onRetryClicked(View view) {
        loadProgramDetails();
    }

    private void onTermsClicked(View view) {
        openTermsAndConditions();
    }

    private void onFaqsClicked(View view) {
        openFaqs();
    }

    /**
     * setErrorState(false) followed by setLoadingState(true) leaves the container and spinner
     * visible and the error panel hidden. The same order also serves the retry button.
     */
    private void loadProgramDetails() {
        setErrorState(false);
        setLoadingState(true);
        primeDataSource.getPrimeProgramDetails(new DataCallback() {
            // Once cancel() has set this flag, onComplete ignores the result and touches no views.
            boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    // setLoadingState(false) then setErrorState(false) hide all three layouts. The
                    // error branch then shows the container and the error panel again.
                    setLoadingState(false);
                    setErrorState(false);
                    if (result != null && result.isSuccessful()) {
                        // Success is checked before the cast, so the cast is only tried on a
                        // successful result's data.
                        program = (PrimeProgram) result.getData();
                        populateViews();
                    } else {
                        setErrorState(true);
                        // Uses the description of the first error when it is non-empty. A null
                        // result, a missing or empty error list, or an empty description falls
                        // back to the general error string.
                        String errorMsg = null;
                        if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()) {
                            errorMsg = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                        }
                        if (errorMsg == null || errorMsg.isEmpty())
                            errorMsg = getString(StringResources.general_error_message);
                        messageText.setText(errorMsg);
                    }
                }
            }
        });
    }

    private void openSubscriptionConfirm() {
        Intent intent = new Intent(this, ActivityPrimePlanConfirmSubscription.class);
        // The confirmation screen receives the program under the key "prime_program_details". The
        // value is whatever the last successful load stored, or null before one.
        intent.putExtra("prime_program_details", program);
        startActivity(intent);
    }

    private void populateViews() {
        // Without a loaded program the views keep their layout defaults.
        if (program != null) {
            // The format strings are filled in order: the title for the join text, then the price
            // followed by the renewal type name for the price text.
            joinProgramText.setText(String.format(getString(StringResources.join_program), program.getTitle()));
            priceText.setText(String.format(getString(StringResources.prime_plan_price_format), program.getPrice(), program.getRenewalTypeName()));
            sectionsRecyclerView.setAdapter(new adapters.SubscriptionSectionsAdapter(program.getSections()));
        }
    }

    /**
     * The container and the error panel follow the show flag, and the progress layout is hidden
     * either way. With show false, all three layouts end up hidden.
     */
    private void setErrorState(boolean show) {
        progressErrorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(!show ? View.GONE : View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public String getScreenName() {
        return "PrimePlanDetails";
    }
}
