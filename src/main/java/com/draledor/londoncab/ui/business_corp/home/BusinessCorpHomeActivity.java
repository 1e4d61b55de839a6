/*
 * Home screen of the business corporate drawer: it loads the products available to the user and
 * lists them through ProductsAdapter. Product type 1 or 2 opens shift exploration, and any other
 * type opens the special ride map. loadProducts keeps its callback in productsCallback so that
 * onDestroy can cancel it and a late result cannot touch views. A successful result with a
 * non-zero corporate id fills the list. A successful result without one shows a dialog that can't
 * be dismissed and leads to openMap. A failure shows an error dialog with retry, which reloads, or
 * cancel, which calls openMap.
 */
package com.draledor.londoncab.ui.business_corp.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorporateProducts;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.business_corp.shifts.CorpExploreShiftsActivity;
import com.draledor.londoncab.ui.business_corp.sidemenu.BaseDrawerBusinessCorpActivity;
import com.draledor.londoncab.ui.business_corp.special_ride.SpecialRideMapActivity;

import products.ProductsAdapter;

import app.resources2.AnimationResources;
import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class BusinessCorpHomeActivity extends BaseDrawerBusinessCorpActivity implements ProductsAdapter.OnProductSelectedListener {

    private RecyclerView productsList;
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;

    @Override
    public String getScreenName() {
        return "";
    }

    private BusinessCorporateDataSource dataSource;

    /**
     * Set only when the loaded result carries a non-zero corporate id; setupAdapter reads it from
     * here.
     */
    private BusinessCorporateProducts products;

    /**
     * Holds the most recent load's callback. Each load replaces it, so onDestroy can only cancel
     * the latest request.
     */
    private DataCallback productsCallback;

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutResources.activity_business_corp_home;
    }

    @Override
    protected int getDrawerItemId() {
        return 0;
    }

    /**
     * For example, type 1 or 2 opens CorpExploreShiftsActivity, while 0, 3 or any other value
     * opens SpecialRideMapActivity.
     */
    @Override
    public void onProductSelected(int productType) {
        if (productType != 1 && productType != 2) {
            openSpecialRide();
        } else {
            openExploreShifts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        initViews();

        loadProducts();
    }

    @Override
    protected void onDestroy() {
        // Cancelling sets the callback's flag, so a response that arrives after the activity is
        // destroyed won't change its views or open dialogs.
        if (productsCallback != null) {
            productsCallback.cancel();
        }
        super.onDestroy();
    }

    private void setupToolbar() {
        setPageTitle("");
        setParentBackgroundColor(getResources().getColor(ColorResources.colorF2F2F4));

        setPageMarginTop(DimenResources.space_15);
    }

    private void initViews() {
        productsList = findViewById(ViewIds.rv_products);
        productsList.setLayoutManager(new LinearLayoutManager(this));

        errorLayout = findViewById(ViewIds.layout_error);
        progressLayout = findViewById(ViewIds.layout_progress);
    }

    /**
     * The no-account dialog's only button, so the user always leaves through openMap, the same
     * path as the error dialog's cancel.
     */
    private void onNoAccountOk(DialogInterface dialogInterface, int i) {
        openMap();
    }

    private void onErrorRetry(DialogInterface dialogInterface, int i) {
        loadProducts();
    }

    private void onErrorCancel(DialogInterface dialogInterface, int i) {
        openMap();
    }

    private void loadProducts() {
        // Created on the first load only; a retry reuses the same instance.
        if (dataSource == null) {
            dataSource = new BusinessCorporateDataSource();
        }

        progressLayout.setVisibility(View.VISIBLE);
        // The assignment inside the call stores this callback before the request starts, so
        // onDestroy can reach it even while the call is still running.
        dataSource.getBCAvailableProducts(productsCallback = new DataCallback() {
            private boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    progressLayout.setVisibility(View.GONE);
                    if (result.isSuccessful()) {
                        // A missing or zero corporate id means the user has no business account
                        if ((result.getData() != null) && (((BusinessCorporateProducts) result.getData()).getCorporateId() != null) && ((BusinessCorporateProducts) result.getData()).getCorporateId() != 0) {
                            products = (BusinessCorporateProducts) result.getData();
                            showProducts();
                        } else {
                            showNoBusinessAccount();
                        }
                    } else {
                        // The first error's description is shown. If the list is null or empty, or
                        // that description is null or empty, the general error string is used; for
                        // example, a single error with an empty description falls back to it.
                        List<Error> errorList = result.getErrors();
                        String errorMessage = null;
                        if (errorList != null && !errorList.isEmpty()) {
                            errorMessage = errorList.get(0).getDescription();
                        }
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = getString(StringResources.general_error_message);
                        }
                        showError(errorMessage);
                    }
                }
            }
        });
    }

    private void openExploreShifts() {
        Intent intent = new Intent(this, CorpExploreShiftsActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    private void openSpecialRide() {
        Intent intent = new Intent(this, SpecialRideMapActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    private void showProducts() {
        setupAdapter();
    }

    private void setupAdapter() {
        // A new adapter replaces any earlier one on each successful load, with this activity as
        // its selection listener.
        ProductsAdapter adapter = new ProductsAdapter(products, this);
        productsList.setAdapter(adapter);
    }

    private void showNoBusinessAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back and outside taps can't dismiss the dialog, so the user must press OK and go through
        // openMap.
        builder.setCancelable(false);
        builder.setTitle("Alert!");
        builder.setMessage(getString(StringResources.businessAccountNotAvailable));
        builder.setPositiveButton(getString(StringResources.ok),this::onNoAccountOk);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Also can't be dismissed without a choice: Retry runs loadProducts again, which shows
     * progress and registers a new callback, and Cancel calls openMap.
     */
    private void showError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Error!");
        builder.setMessage(errorMessage);
        builder.setPositiveButton(getString(StringResources.retry),this::onErrorRetry);
        builder.setNegativeButton(getString(StringResources.cancel),this::onErrorCancel);
        AlertDialog alert = builder.create();
        alert.show();

    }
}
