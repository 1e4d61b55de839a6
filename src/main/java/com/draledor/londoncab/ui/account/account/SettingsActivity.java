/*
 * onCreate finds the three rows and makes the activity their listener. onClick passes each click
 * to the drawer base first, then matches the row by identity. Log out and delete both go through a
 * yes/no dialog and run only on Yes. A delete calls deleteCustomerRequest and, on success, reuses
 * logout, so both paths end on the phone-number screen.
 */
package com.draledor.londoncab.ui.account.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.integration.CommonUtils;
import app.integration.HudManager;
import app.resources2.StringResources;
import app.resources2.ViewIds;

/**
 * Settings opened from the side menu header: change password, log out, and delete the account.
 * Logging out or deleting the account clears the stored customer and returns to the phone-number screen.
 */
public class SettingsActivity extends BaseDrawerActivity {

    private View changePasswordRow;
    private View logoutRow;
    private View deleteAccountRow;
    /**
     * Created only on the first delete. onDestroy cancels its tasks only if it was created.
     */
    private CustomersDataSource customersDataSource;

    @Override
    public String getScreenName() {
        return "Settings";
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Settings");
        changePasswordRow = findViewById(ViewIds.layout_changePassword);
        logoutRow = findViewById(ViewIds.layout_logout);
        deleteAccountRow = findViewById(ViewIds.layout_deleteMyAccount);
        changePasswordRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        deleteAccountRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click reaches the base handler first; views that are none of the three rows fall
        // through untouched.
        super.onClick(v);
        if (v == changePasswordRow) {
            openChangePassword();
        } else if (v == logoutRow) {
            confirm(StringResources.logout_txt, this::logout);
        } else if (v == deleteAccountRow) {
            confirm(StringResources.delete_account_txt, this::deleteAccount);
        }
    }

    /**
     * Only Yes runs the action. No has a null listener, so it just closes the dialog.
     */
    private void confirm(int messageRes, Runnable action) {
        new AlertDialog.Builder(this)
                .setMessage(messageRes)
                .setPositiveButton(StringResources.yes, (dialog, which) -> action.run())
                .setNegativeButton(StringResources.no, null)
                .show();
    }

    /**
     * Used by both the Log out row and a successful delete, so the two paths end the same way.
     */
    private void logout() {
        CommonUtils.logoutUser(this);
        openMobileVerification();
    }

    private void deleteAccount() {
        Customer customer = PreferencesHandler.loadCustomer();
        // With no stored customer or no connection the method returns quietly, without a hud or a
        // message.
        if (customer == null || !CommonUtils.checkNetworkConnection(this)) {
            return;
        }
        if (customersDataSource == null) {
            customersDataSource = new CustomersDataSource();
        }
        HudManager.getInstance(this).showHud(false, this);
        // The hud is shown before the request and dismissed first thing in the callback, whatever
        // the outcome.
        customersDataSource.deleteCustomerRequest(customer.getCustomerID(), new DataCallback<Boolean>() {
            @Override
            public void onComplete(Result<Boolean> result) {
                HudManager.getInstance(SettingsActivity.this).dismissHud();
                // Only data of exactly TRUE counts as deleted. Anything else shows the first
                // error's description, or the general error text when there is none.
                if (result.isSuccessful() && Boolean.TRUE.equals(result.getData())) {
                    logout();
                } else {
                    String message = result.getErrors() != null && !result.getErrors().isEmpty()
                            ? result.getErrors().get(0).getDescription() : null;
                    Toast.makeText(SettingsActivity.this, message != null ? message
                            : getString(StringResources.general_error_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (customersDataSource != null) {
            customersDataSource.cancelTasks();
        }
        super.onDestroy();
    }
}
