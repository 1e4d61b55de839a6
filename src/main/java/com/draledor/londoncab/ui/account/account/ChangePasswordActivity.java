/*
 * Lets the signed-in customer change their password. Each edit to the three fields runs
 * updateButtonState, which caches the trimmed values and enables the change button only when all
 * three are non-empty. A click validates length and confirmation, checks the network, shows the
 * HUD and sends the request through CustomersDataSource with a fresh PasswordChangeCallback. The
 * callback reports the outcome by toast, closes the screen on success and dismisses the HUD; an
 * earlier callback is marked cancelled so its late result is ignored.
 */
package com.draledor.londoncab.ui.account.account;

import app.integration.CommonUtils;
import app.integration.HudManager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import java.util.List;

public class ChangePasswordActivity extends BaseDrawerActivity implements TextWatcher {

    FancyButton changeButton;
    TextInputLayout oldPasswordLayout;
    TextInputLayout newPasswordLayout;
    TextInputLayout confirmPasswordLayout;
    /**
     * Created on the first submit and reused afterwards; it stays null if nothing was ever sent,
     * which onDestroy checks before cancelling tasks.
     */
    private CustomersDataSource customersDataSource;
    /**
     * Callback of the latest request; each submit cancels it before replacing it.
     */
    private PasswordChangeCallback passwordCallback;
    /**
     * Trimmed field values cached by updateButtonState and read later by validateInputs and
     * submitPasswordChange, so they match what the fields held after the last edit.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    /**
     * Fallback toast text for a failed result that carries no errors; it is loaded in onCreate.
     */
    String connectionErrorMessage;

    /**
     * Must run after the views are looked up in onCreate; the activity is the text watcher for all
     * three fields and the click listener for the button.
     */
    private void initViews() {
        oldPasswordLayout.getEditText().addTextChangedListener(this);
        newPasswordLayout.getEditText().addTextChangedListener(this);
        confirmPasswordLayout.getEditText().addTextChangedListener(this);
        changeButton.setOnClickListener(this);
    }

    /**
     * Sends the password change request for the current customer.
     */
    private void submitPasswordChange() {
        // The customer ID comes from the customer stored in preferences, not from anything on this
        // screen.
        Customer customer = PreferencesHandler.loadCustomer();
        if (customersDataSource == null) {
            customersDataSource = new CustomersDataSource();
        }
        // Flagging the previous callback as cancelled makes any result it still receives a no-op,
        // so only the newest request can toast, finish or dismiss the HUD.
        if (passwordCallback != null) {
            passwordCallback.cancel();
        }
        passwordCallback = new PasswordChangeCallback();
        customersDataSource.changePassword(oldPassword, newPassword, customer.getCustomerID(), passwordCallback);
    }

    /**
     * Enables or disables the change button depending on whether or not the forms are filled.
     */
    private void updateButtonState() {
        oldPassword = oldPasswordLayout.getEditText().getText().toString().trim();
        newPassword = newPasswordLayout.getEditText().getText().toString().trim();
        confirmPassword = confirmPasswordLayout.getEditText().getText().toString().trim();
        // Because the values are trimmed first, a field holding only spaces counts as empty and
        // keeps the button disabled.
        boolean oldFilled = oldPassword.length() != 0;
        boolean newFilled = newPassword.length() != 0;
        boolean confirmationFilled = confirmPassword.length() != 0;
        boolean enabled = oldFilled && newFilled && confirmationFilled;
        changeButton.setEnabled(enabled);
    }

    /**
     * Checks that the customer has entered correct details.
     * Displays a toast if invalid.
     *
     * @return true if all details are valid.
     */
    private boolean validateInputs() {
        boolean inputsValid = true;
        String errorMessage = null;
        // Length is checked before equality, so only one message appears. For example, new "abc"
        // with confirmation "abcd" reports the 4-character minimum, while "abcd" with "abce"
        // reports the mismatch. The minimum-length text is built from two string resources joined
        // around the literal 4.
        if (newPassword.length() < 4) {
            errorMessage = getString(StringResources.change_pass_msg)+"4"+getString(StringResources.change_pass_msg_characters);
            inputsValid = false;
        } else if (!newPassword.equals(confirmPassword)) {
            errorMessage = getString(StringResources.change_pass_msg_dismatch);
            inputsValid = false;
        }
        if (!inputsValid) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return inputsValid;
    }

    @Override
    public String getScreenName() {
        return "Change Password";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_change_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == changeButton) {
            // The && short-circuits: a failed validation shows its toast and skips the network
            // check, and the HUD appears only when a request is actually sent.
            if (validateInputs() && CommonUtils.checkNetworkConnection(this)) {
                HudManager.getInstance(this).showHud(false, this);
                submitPasswordChange();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Change Password");
        connectionErrorMessage = getString(StringResources.connection_error);
        oldPasswordLayout = (TextInputLayout) findViewById(ViewIds.editText_oldPassword);
        newPasswordLayout = (TextInputLayout) findViewById(ViewIds.editText_newPassword);
        confirmPasswordLayout = (TextInputLayout) findViewById(ViewIds.editText_confirmPassword);
        changeButton = (FancyButton) findViewById(ViewIds.button_changePassword);
        initViews();
        // Sets the initial disabled state, because the fields start empty and no text change has
        // fired yet.
        updateButtonState();
    }

    @Override
    protected void onDestroy() {
        // Pending data-source work is cancelled before the base teardown.
        if (customersDataSource != null) {
            customersDataSource.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Bound to one request. cancel only sets a flag, so the request keeps running and its result
     * is simply dropped.
     */
    private class PasswordChangeCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // The result data is unboxed as a Boolean. True closes the screen after the
                    // success toast; false keeps the screen open with a failure toast so the user
                    // can try again.
                    boolean changed = (Boolean) result.getData();
                    if (changed) {
                        Toast.makeText(ChangePasswordActivity.this, getString(StringResources.change_pass_msg_change_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, getString(StringResources.change_pass_msg_change_failure), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    String message;
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    // Only the first error's description is shown; a null or empty list falls back
                    // to the generic connection message.
                    if (errors == null || errors.isEmpty()) {
                        message = connectionErrorMessage;
                    } else {
                        message = errors.get(0).getDescription();
                    }
                    Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                // For any callback that was not cancelled, the HUD is dismissed after the toast,
                // whatever the outcome.
                HudManager.getInstance(ChangePasswordActivity.this).dismissHud();
            }
        }
    }

}
