/*
 * Asks for an email address, validates it and sends it with the phone number to the customers data
 * source. The verification code in the response is returned to the caller as the activity result.
 * The TextWatcher callbacks keep the email field in step with the text box and enable the continue
 * button only when text is present. The sending flag blocks a second request. While a request is
 * in flight, the back key cancels it through cancelTasks instead of leaving the screen, and a
 * callback whose cancel method has run ignores any later result.
 */
package com.draledor.londoncab.ui.account.verification;

import app.integration.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.VerifyPhoneNumber;
import com.draledor.londoncab.model.dtos.requests.AuthVerificationBody;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

public class VerifyWithEmailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText emailEditText;
    private FancyButton continueButton;
    private ViewGroup progressLayout;

    String connectionError;
    String phoneNumber;
    String email;
    /**
     * True from sendVerifyRequest until a result arrives or back is pressed; it decides whether
     * back cancels or leaves.
     */
    private boolean sending;
    /**
     * Created lazily on the first send, so it stays null until then, which the cancel paths check.
     */
    private CustomersDataSource customersDataSource;


    /**
     * Returns false and shows the empty-email toast for null or empty input.
     */
    private boolean hasEmail() {
        String error = null;
        if (email == null || email.isEmpty()) {
            error = getString(StringResources.edit_profile_empty_email);
        }

        boolean hasErrors = error != null;

        if (hasErrors) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        return !hasErrors;
    }

    /**
     * The watcher is added before setText, so a prefilled email fires onTextChanged, which copies
     * the text into email and enables the button that was just disabled.
     */
    private void initViews() {
        emailEditText = findViewById(ViewIds.email_editText);
        continueButton = findViewById(ViewIds.btn_continue);
        progressLayout = findViewById(ViewIds.layout_progress);

        emailEditText.addTextChangedListener(this);
        continueButton.setOnClickListener(this);

        progressLayout.setVisibility(sending ? View.VISIBLE : View.GONE);
        continueButton.setEnabled(false);

        emailEditText.setText(email);
    }

    @Override
    public String getScreenName() {
        return "VerifyWithEmai";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A null message falls back to the general error text, shown in an alert.
     */
    private void showError(String error) {
        if (error == null) {
            error = getResources().getString(StringResources.general_error_message);
        }
        CommonUtils.showAlert(this, null, error);
    }

    private void sendVerifyRequest() {
        CommonUtils.hideKeyboard(this);
        if (customersDataSource == null) {
            customersDataSource = new CustomersDataSource();
        }

        AuthVerificationBody body = new AuthVerificationBody();
        body.setEmail(email);
        body.setPhoneNumber(phoneNumber);

        // Set before the request so repeated clicks and the back key see a send in progress.
        sending = true;
        progressLayout.setVisibility(View.VISIBLE);
        customersDataSource.verifyEmailRequest(body, new DataCallback() {
            private boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                // After a cancel, onBackPressed has already reset sending and the progress view,
                // so the result is dropped.
                if (cancelled) {
                    return;
                }

                sending = false;
                progressLayout.setVisibility(View.GONE);

                // A null result, a failed result or missing data all give the general error.
                if (result == null || !result.isSuccessful() || result.getData() == null) {
                    showError(getString(StringResources.general_error_message));
                } else {
                    VerifyPhoneNumber phoneNumber = (VerifyPhoneNumber) result.getData();

                    // A true status returns the server's code; otherwise the server message is
                    // shown, or the general error when it is null.
                    if (phoneNumber.isStatus()) {
                        returnCode(phoneNumber.getVerifyCode());
                    } else {
                        String errorMessage = phoneNumber.getMessage() == null ? getString(StringResources.general_error_message) : phoneNumber.getMessage();
                        showError(errorMessage);
                    }
                }
            }
        });
    }

    /**
     * ResendView reads the "email" and "code" extras in onActivityResult for request code 100.
     */
    private void returnCode(String code) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("email", email);
        resultIntent.putExtra("code", code);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Updates email on each change so validation and sending use the current text.
        email = s.toString();
        updateContinueButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void updateContinueButton() {
        boolean enabled = email != null && !email.isEmpty();
        continueButton.setEnabled(enabled);
    }

    /**
     * A null email or one that CommonUtils.isValidEmail rejects shows the invalid-email toast.
     */
    private boolean isEmailValid() {
        String error = null;
        if (email == null || !CommonUtils.isValidEmail(email)) {
            error = getString(StringResources.edit_profile_invalid_email);
        }

        boolean valid = error == null;

        if (!valid) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * While sending, the first back press only cancels the request; the next press leaves.
     */
    @Override
    public void onBackPressed() {
        if (sending) {
            sending = false;
            progressLayout.setVisibility(View.GONE);

            if (customersDataSource != null) {
                customersDataSource.cancelTasks();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == continueButton) {

            // The checks short-circuit in order, so an empty field shows only the empty-email
            // toast and the network is checked last.
            if (!sending && hasEmail() && isEmailValid() && CommonUtils.checkNetworkConnection(this)) {
                CommonUtils.hideKeyboard(this);
                sendVerifyRequest();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_verify_with_email);

        connectionError = getString(StringResources.connection_error);
        Intent intent = getIntent();

        // ResendView's openVerifyWithEmail sends no email extra, so email can be null here.
        if (intent != null && intent.getExtras() != null) {
            phoneNumber = intent.getExtras().getString("phoneNumber", null);
            email = intent.getExtras().getString("email", null);
        }

        initViews();
    }

    /**
     * Cancels pending requests so no callback updates views after destroy.
     */
    @Override
    protected void onDestroy() {
        if (customersDataSource != null) {
            customersDataSource.cancelTasks();
        }
        super.onDestroy();
    }
}
