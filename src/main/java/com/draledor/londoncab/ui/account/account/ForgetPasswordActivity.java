/*
 * onClick validates the twice-typed password, then submit sends it with the customer's id and
 * login name to CustomersDataSource.forgetPassword. Only the newest PasswordCallback acts: each
 * submit cancels the one before it, so a late reply neither dismisses the hud nor saves the
 * customer. On success the customer is stored and DeepLinkHandler takes the app home. onDestroy
 * cancels the data source's outstanding tasks.
 */
package com.draledor.londoncab.ui.account.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.List;

import app.integration.CommonUtils;
import app.integration.HudManager;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import butterknife.ButterKnife;
import deeplink.DeepLinkHandler;

/**
 * Sets a new password for the customer given under the "Customer" extra (from the login screen).
 * On success the data source also fetches the token, the customer is stored and the app goes home.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    FancyButton button_submit;
    ImageButton back_btn;
    TextInputLayout editTextConfirmPassword;
    TextInputLayout editTextNewPassword;
    String connectionErrorText;

    /**
     * The launching intent must carry this, because submit calls its getters with no null check.
     */
    private Customer customer;
    private CustomersDataSource customersDataSource;
    /**
     * The callback of the request in flight, kept so that a repeat submit can silence it.
     */
    private PasswordCallback pendingCallback;

    @Override
    public String getScreenName() {
        return "Forget Password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_forget_password);
        ButterKnife.bind(this);
        customer = getIntent().getParcelableExtra("Customer");
        button_submit.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            finish();
        } else if (v == button_submit) {
            String newPassword = editTextNewPassword.getEditText().getText().toString().trim();
            String confirmPassword = editTextConfirmPassword.getEditText().getText().toString().trim();
            // The checks run in order: length, then match, then network. So "abc" gets the
            // minimum-length message even when the confirmation differs. Both inputs are trimmed,
            // so surrounding spaces neither count toward the four characters nor cause a mismatch.
            if (newPassword.length() < 4) {
                Toast.makeText(this, getString(StringResources.change_pass_msg) + "4" + getString(StringResources.change_pass_msg_characters), Toast.LENGTH_SHORT).show();
            } else if (!newPassword.equals(confirmPassword)) {
                Toast.makeText(this, getString(StringResources.change_pass_msg_dismatch), Toast.LENGTH_SHORT).show();
            } else if (CommonUtils.checkNetworkConnection(this)) {
                CommonUtils.hideKeyboard(this);
                // The hud is dismissed only inside a callback that was not cancelled, so a
                // resubmit leaves it to the newer request's callback.
                HudManager.getInstance(this).showHud(false, this);
                submit(newPassword);
            }
        }
    }

    private void submit(String newPassword) {
        // Created lazily on the first submit and reused after that, so onDestroy's cancelTasks
        // reaches every request this screen started.
        if (customersDataSource == null) {
            customersDataSource = new CustomersDataSource();
        }
        // Cancelling only sets the old callback's flag; its request may still finish, but its
        // onComplete then returns at once.
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        pendingCallback = new PasswordCallback();
        // The token is asked for with the customer's login name, as at login.
        customersDataSource.forgetPassword(customer.getCustomerID(), newPassword, customer.getUserName(), pendingCallback);
    }

    @Override
    protected void onDestroy() {
        if (customersDataSource != null) {
            customersDataSource.cancelTasks();
        }
        super.onDestroy();
    }

    private class PasswordCallback implements DataCallback<Boolean> {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result<Boolean> result) {
            // A later submit replaced this callback. Returning here stops a stale reply from
            // closing the hud of the newer request.
            if (cancelled) {
                return;
            }
            HudManager.getInstance(ForgetPasswordActivity.this).dismissHud();
            // Success needs a successful result whose data is exactly TRUE. A successful result
            // carrying null or FALSE falls into the error branch.
            if (result.isSuccessful() && Boolean.TRUE.equals(result.getData())) {
                // handleDeepLink opens the phone-number screen when no customer is stored, so the
                // customer must be saved first to reach the map.
                PreferencesHandler.saveCustomer(customer);
                Toast.makeText(ForgetPasswordActivity.this, getString(StringResources.forget_password_msg_change_success), Toast.LENGTH_SHORT).show();
                DeepLinkHandler.getInstance().handleDeepLink();
            } else {
                // The message is the first error's description if there is one. Otherwise an
                // unsuccessful result uses connectionErrorText. If either step leaves null, the
                // general error text is shown.
                String message = null;
                List<Error> errors = result.getErrors();
                if (errors != null && !errors.isEmpty()) {
                    message = errors.get(0).getDescription();
                } else if (!result.isSuccessful()) {
                    message = connectionErrorText;
                }
                if (message == null) {
                    message = getString(StringResources.general_error_message);
                }
                Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
