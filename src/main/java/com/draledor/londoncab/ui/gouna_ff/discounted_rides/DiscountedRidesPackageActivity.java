/*
 * Shows the name, description and terms of a package received in the "package_details" extra, and
 * passes that same package on to the confirmation screen when confirm is pressed. onCreate binds
 * the views and listeners first, then readPackageFromIntent fills the views only when a package
 * was supplied.
 */
package com.draledor.londoncab.ui.gouna_ff.discounted_rides;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.gouna_ff.GounaPackageModel;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;
import terms.TermsAdapter;

import java.util.ArrayList;

public class DiscountedRidesPackageActivity extends BaseActivity {

    RecyclerView termsList;
    TextView infoText, nameText;
    /**
     * Stays null when the extra is missing. Confirm then forwards a null extra, and the
     * confirmation screen shows no price.
     */
    GounaPackageModel packageModel;

    @Override
    public String getScreenName() {
        return "gouna_discounted_package";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_gouna_discounted_rides);

        termsList = findViewById(ViewIds.rv_discount_terms);
        FancyButton confirm_btn = findViewById(ViewIds.confirm_btn);
        nameText = findViewById(ViewIds.tv_name);
        infoText = findViewById(ViewIds.tv_info);

        ImageView iv_back = findViewById(ViewIds.iv_back);

        iv_back.setOnClickListener(this::onBackClicked);

        confirm_btn.setOnClickListener(this::onConfirmClicked);


        // Runs after the views are bound, since populateViews writes into them.
        readPackageFromIntent();
    }

    private void openConfirmation() {
        Intent intent = new Intent(this, DiscountedRidesConfirmationPackageActivity.class);
        intent.putExtra("package_details", packageModel);
        startActivity(intent);
        // The slide transition is applied right after startActivity so that it replaces the
        // default animation for this switch.
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }


    private void readPackageFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            packageModel = getIntent().getExtras().getParcelable("package_details");
        }

        if (packageModel != null) {
            populateViews();
        }
    }


    private void onBackClicked(View view) {
        super.onBackPressed();
    }

    private void onConfirmClicked(View view) {
        openConfirmation();
    }


    private void populateViews() {
        nameText.setText(packageModel.getName());
        infoText.setText(packageModel.getFullDescription());

        // Without terms the list gets no adapter or layout manager and stays empty; otherwise the
        // terms are copied into a new ArrayList for the adapter.
        if (packageModel.getTermsConditions() != null) {
            TermsAdapter adapter = new TermsAdapter(new ArrayList<>(packageModel.getTermsConditions()));
            termsList.setLayoutManager(new LinearLayoutManager(this));
            termsList.setAdapter(adapter);
        }

    }
}
