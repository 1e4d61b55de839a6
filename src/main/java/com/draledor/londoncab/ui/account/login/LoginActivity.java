/*
 * Signs in a customer handed over in the intent, then routes the app on. The name field is
 * prefilled, and a shared text watcher enables the login button only while both fields hold text.
 * A click with a connection shows the progress overlay, sets loading and starts a request through
 * a LoginCallback. On success, the callback saves the customer, refreshes the device token, starts
 * location tracking, signs in to Firebase anonymously, logs analytics and hands over to the deep
 * link handler. The loading flag and pendingCallback are shared with Back handling, which can
 * cancel a running attempt.
 */
package com.draledor.londoncab.ui.account.login;

import app.integration.CommonUtils;
import app.integration.AnalyticsTracker;
import app.integration.ColorHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.account.ForgetPasswordActivity;
import com.draledor.londoncab.ui.account.register.SignUpManuallyActivity;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import deeplink.DeepLinkHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;
import java.util.Objects;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText nameOrEmailEditText;
    private EditText passwordEditText;
    /**
     * Overlay shown while a login request is running; it is shown and hidden together with the
     * loading flag.
     */
    private ViewGroup progressLayout;

    private Customer customer;


    private LinearLayout signUpLayout;

    private String userName;
    String connectionErrorMessage;
    private FancyButton loginButton;
    private Button forgotPasswordButton;
    private String nameOrEmail;
    private String password;
    /**
     * Callback of the latest login request, kept so that a newer request or Back can mark it
     * cancelled, after which its result is ignored.
     */
    private LoginCallback pendingCallback;
    private CustomersDataSource customersDataSource;
    /**
     * True from the login click until the callback completes or Back cancels it; onBackPressed and
     * initViews read it.
     */
    private boolean loading;
    // completion of the anonymous Firebase sign-in; the result is not used
    private OnCompleteListener successListener = Task::isSuccessful;

    @Override
    public String getScreenName() {
        return "Sign In";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // While a login is running, Back only marks the callback cancelled and hides the overlay
        // instead of leaving, so a late result is dropped.
        if (loading) {
            loading = false;
            if (pendingCallback != null) {
                pendingCallback.cancel();
            }
            progressLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The overlay is shown and the login started only when checkNetworkConnection returns
            // true; otherwise the click does nothing here.
            if (CommonUtils.checkNetworkConnection(this)) {
                CommonUtils.hideKeyboard(this);
                progressLayout.setVisibility(View.VISIBLE);
                loading = true;
                startLogin();
            }
        } else if (v == forgotPasswordButton) {
            openForgetPassword();
        } else if (v == signUpLayout) {
            openSignUp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_login);

        connectionErrorMessage = getString(StringResources.connection_error);
        // The screen expects a Customer parcelable under the "Customer" key; its user name is what
        // startLogin sends, and its name prefills the first field.
        customer = getIntent().getParcelableExtra("Customer");
        userName = customer.getUserName();
        initViews();

        fillNameField();
        // Runs after fillNameField, so the button starts disabled until the password field is
        // filled as well.
        updateLoginButtonState();

        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(null);


        ColorHelper.styleWindow(getWindow());
    }

    @Override
    protected void onDestroy() {
        // Null when no login was attempted, since the data source is created lazily in startLogin.
        if (customersDataSource != null) {
            customersDataSource.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Both edit texts share this watcher, so any edit to either field re-evaluates the button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateLoginButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Creates the data source on first use and cancels any earlier callback before issuing a new
     * request, so only the latest request can update the screen; the password sent is the trimmed
     * value last captured by updateLoginButtonState.
     */
    public void startLogin() {
        if (customersDataSource == null) {
            customersDataSource = new CustomersDataSource();
        }

        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        pendingCallback = new LoginCallback();
        customersDataSource.login(userName, password, pendingCallback);
    }

    private void fillNameField() {
        nameOrEmail = customer.getCustomerName();
        nameOrEmailEditText.setText(nameOrEmail);
    }

    private Bundle buildCustomerBundle() {
        // Returns null when no customer is known or reading it throws; the "" + concatenation
        // turns a null email or mobile into the text "null".
        try {
            if (customer == null) {
                return null;
            } else {
                Bundle details = new Bundle();
                details.putString("email", "" + customer.getEmail());
                details.putString("phone_number", "" + customer.getMobile());
                return details;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    private void initViews() {
        signUpLayout = findViewById(ViewIds.ll_signup);
        nameOrEmailEditText = findViewById(ViewIds.nameOrEmail_editText);
        passwordEditText = findViewById(ViewIds.loginPassword_editText);
        loginButton = findViewById(ViewIds.btn_Login);
        progressLayout = findViewById(ViewIds.layout_progress);
        forgotPasswordButton = findViewById(ViewIds.forgrt_password_btn);

        nameOrEmailEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);

        loginButton.setOnClickListener(this);
        signUpLayout.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);

        // Restores the overlay from the loading flag, which starts false on a fresh activity.
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void openForgetPassword() {
        Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
        intent.putExtra("Customer", customer);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    private void openSignUp() {
        Intent intent = new Intent(LoginActivity.this, SignUpManuallyActivity.class);
        intent.putExtra("Customer", customer);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    private void updateLoginButtonState() {
        // Also refreshes the nameOrEmail and password fields from the inputs; for example "  abc "
        // becomes "abc", and a field of only spaces counts as empty and keeps the button disabled.
        nameOrEmail = nameOrEmailEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();

        boolean enablingNeeded = !nameOrEmail.isEmpty() && !password.isEmpty();
        loginButton.setEnabled(enablingNeeded);
    }


    /**
     * Handles one login response; once cancel() is called, onComplete ignores the result entirely
     * and leaves loading and the overlay as they are.
     */
    private class LoginCallback implements DataCallback {

        private boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                loading = false;
                if (result.isSuccessful()) {
                    Customer customer = (Customer) result.getData();
                    // Save or update this customer to the preferences


                    PreferencesHandler.saveCustomer(customer);

                    // A NameNotFoundException from the app setup is only logged, so the rest of
                    // the success path still runs.
                    try {
                        App app = App.getInstance();
                        app.refreshDeviceToken();
                        app.startLocationTracking();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The anonymous Firebase sign-in is bound to this activity, and
                    // successListener discards its outcome.
                    FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(LoginActivity.this, successListener);

                    Bundle params = new Bundle();
                    params.putString("CustomerId", customer.getCustomerID());

                    params.putString("phone_number", customer.getMobile());

                    AnalyticsTracker.trackEvent("login_success",params);

                    DeepLinkHandler.getInstance().handleDeepLink();
                } else {

                    String errorMessage = null;
                    Error error = null;

                    // Message choice: the first server error's description when errors came back,
                    // otherwise the generic connection error; an empty list yields the connection
                    // message, and an error with a null description falls back to the general
                    // error string.
                    List<Error> errors = result.getErrors();
                    if (errors != null && !errors.isEmpty()) {
                        error = errors.get(0);
                        errorMessage = error.getDescription();
                    } else {
                        errorMessage = connectionErrorMessage;
                    }

                    if (errorMessage == null) {
                        errorMessage = getResources().getString(StringResources.general_error_message);
                    }
                    // Makes sure analytics always gets an Error, built from the chosen message
                    // when the result carried none.
                    if (error == null) {
                        error = new Error(errorMessage);
                    }

                    AnalyticsTracker.dispatchEvent("login_fail",buildCustomerBundle(),error);

                    Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // Hides the overlay on success and failure alike, but only for a callback that was
                // not cancelled.
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
