/*
 * Collects a new customer's name, email, password and optional referral code, then registers them.
 * The Customer passed in the intent under "Customer" supplies the mobile number and prefills the
 * name and email. Every text change re-reads all fields into string members, which the continue
 * handler checks in order: required fields, email and password rules, then network. A non-empty
 * referral code is checked with VouchersDataSource before registerAccount runs. RegisterCallback
 * saves the returned customer, starts app services, signs in to Firebase anonymously and opens
 * SignUpAddCardActivity, while the loading flag and progress overlay are shared by both requests.
 */
package com.draledor.londoncab.ui.account.register;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.DeepLinkParameters;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.source.VouchersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.List;

public class SignUpManuallyActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText fullNameEditText;
    private EditText emailEditText;
    private  EditText passwordEditText;
    private  EditText confirmPasswordEditText;
    private EditText referralCodeEditText;
    private FancyButton continueButton;


    /**
     * Trimmed copies of the inputs, refreshed by readInputs on every text change and once in
     * onCreate.
     */
    private String fullName;
    private String email;
    private String password;
    private String confirmPassword;
    private String referralCode;

    private ViewGroup progressLayout;

    private CustomersDataSource customersDataSource;
    private RegisterCallback    registerCallback;
    String connectionErrorMessage;
    /**
     * Filled asynchronously from Firebase Messaging; it is still null if registration runs before
     * the token arrives or if the task fails.
     */
    String deviceToken;
    /**
     * Loaded in bindViews from preferences; it also decides whether the stored sign-up referral
     * code is reset after a successful registration.
     */
    DeepLinkParameters deepLinkParameters;

    /**
     * Comes from the launching intent; registerAccount fills it in and needs it to be non-null.
     */
    private Customer customer;
    private boolean  loading;

    private VouchersDataSource vouchersDataSource;
    /**
     * Kept so that back press and onDestroy can cancel the referral check.
     */
    private DataCallback referralCallback;

    /**
     * The result of the anonymous Firebase sign-in is only logged; the sign-up flow continues
     * either way.
     */
    private OnCompleteListener signInListener = new OnCompleteListener() {
        @Override
        public void onComplete(Task task) {
            if (task.isSuccessful()) {
                Log.d("firebase","Logged Success!");
            }
            else {
                Log.d("firebase","Logged Fail!");
                Log.d("firebase", task.getException().getMessage());
            }
        }
    };

    private void storeDeviceToken(Task<String> task) {
        if (task.isSuccessful()) {
            deviceToken = task.getResult();
            Log.d("firebaseDeviceToken","firebaseDeviceToken : " +deviceToken);
        }
    }

    @Override
    public String getScreenName() {
        return "Sign Up";
    }


    /**
     * Launches the card step without finishing this activity.
     */
    private void openAddCardScreen() {
        Intent intent = new Intent(SignUpManuallyActivity.this, SignUpAddCardActivity.class);
        startActivity(intent);
    }


    private void bindViews() {
        emailEditText = findViewById(ViewIds.email_editText);
        passwordEditText =  findViewById(ViewIds.password_editText);
        confirmPasswordEditText =  findViewById(ViewIds.editText_confirmPassword);
        continueButton = findViewById(ViewIds.signup_manually_continue);
        progressLayout = findViewById(ViewIds.layout_progress);
        fullNameEditText = findViewById(ViewIds.full_name_editText);
        referralCodeEditText = findViewById(ViewIds.editText_referralCode);
        fullNameEditText.addTextChangedListener(this);
        emailEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        confirmPasswordEditText.addTextChangedListener(this);
        referralCodeEditText.addTextChangedListener(this);

        continueButton.setOnClickListener(this);

        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);

        // A referral code saved earlier in preferences prefills the field; setText fires
        // onTextChanged, so the field members are refreshed as well.
        String referralCode = PreferencesHandler.loadSignUpReferralCode();
        if (referralCode != null && !referralCode.isEmpty()) {
            referralCodeEditText.setText(referralCode);
        }

        deepLinkParameters = PreferencesHandler.getDeepLinkParameters();

        // Created here; validateReferralCode still creates one if it is null.
        vouchersDataSource = new VouchersDataSource();
    }


    /**
     * Trimming makes spaces-only inputs count as empty and sends passwords without surrounding
     * spaces.
     */
    private void readInputs() {
        fullName = fullNameEditText.getText().toString().trim();
        email = emailEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        confirmPassword = confirmPasswordEditText.getText().toString().trim();
        referralCode = referralCodeEditText.getText().toString().trim();
    }


    /**
     * Checks the fields in order and toasts only the first empty one. For example, with the name
     * filled and email blank, only the empty-email message appears, even if both passwords are
     * blank too.
     */
    private boolean validateRequiredFields() {
        boolean invalid;
        String error = null;
        if (fullName.isEmpty()) {
            error = getString(StringResources.edit_profile_empty_name);
            invalid = true;
        }
        else if (email.isEmpty()) {
            error = getString(StringResources.edit_profile_empty_email);
            invalid = true;
        }
        else if (password.isEmpty()) {
            error = getString(StringResources.sign_up_manually_empty_password);
            invalid = true;
        }
        else if (confirmPassword.isEmpty()) {
            error = getString(StringResources.sign_up_manually_empty_confirm_password);
            invalid = true;
        }
        else {
            invalid = false;
        }
        if (invalid) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        return !invalid;
    }

    /**
     * Runs after validateRequiredFields. Email format is checked first, then a minimum of four
     * password characters, then a match with the confirmation; the first failing rule is toasted.
     */
    private boolean validateEmailAndPassword() {
        boolean valid;
        String toastMessage = null;

        if (!CommonUtils.isValidEmail(email)) {
            toastMessage = getString(StringResources.edit_profile_invalid_email);
            valid = false;
        }
        else if (password.length() < 4)  {
            // Builds the message as the first string resource, then the literal "4", then the
            // second string resource.
            toastMessage  =getString(StringResources.change_pass_msg) +"4"+getString(StringResources.change_pass_msg_characters);
            valid = false;
        }
        else if (!password.equals(confirmPassword)) {
            toastMessage = getString(StringResources.change_pass_msg_dismatch);
            valid = false;
        }
        else  {
            valid = true;
        }

        if (!valid) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

  /**
   * Asks the server whether the referral code is valid and shows the progress overlay meanwhile.
   * The callback is stored in referralCallback in the same expression, so it can be cancelled
   * before the response arrives.
   */
  private  void validateReferralCode(){
      if (vouchersDataSource == null) vouchersDataSource = new VouchersDataSource();

        loading = true;
        progressLayout.setVisibility(View.VISIBLE);

        vouchersDataSource.isValidReferralCode(referralCode, referralCallback = new DataCallback() {

            boolean cancelled = false;


            @Override
            public void cancel() {
                cancelled = true;
            }


            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    loading = false;
                    progressLayout.setVisibility(View.GONE);
                    // A successful result with null data also counts as invalid; the first error's
                    // description is shown, or the general error message if there is none.
                    if (!result.isSuccessful() ||  result.getData() == null) {
                        String error = null;
                        List<Error> errors = result.getErrors();
                        if (errors != null && !errors.isEmpty()) {
                            Error error1 = errors.get(0);
                            error = error1.getDescription();
                        }
                        if (error == null || error.isEmpty()) error = getString(StringResources.general_error_message);
                        CommonUtils.showAlert(SignUpManuallyActivity.this, getString(StringResources.errorTitle), error);
                    }
                    else {
                        // Only a validated code reaches registration; registerAccount shows the
                        // overlay again.
                        registerAccount();
                    }
                }
            }
        });

    }

    /**
     * An empty or absent referral code skips the server check and registers directly.
     */
    private void submitRegistration() {
        if (referralCode != null && !referralCode.isEmpty()) {
            validateReferralCode();
        }
        else {
            registerAccount();
        }
    }

    /**
     * Completes the intent's Customer with the form values and posts it, using the mobile number
     * as the user name. An entered referral code replaces the stored deep-link parameters as the
     * source of custSource and custMedium. Blank values leave the customer's fields untouched. Any
     * earlier register callback is cancelled first.
     */
    private void registerAccount(){
        String deviceToken = this.deviceToken;

        customer.setUserName(customer.getMobile());
        customer.setCustomerName(fullName);
        customer.setEmail(email);
        customer.setPassword(password);
        customer.setReferralCode(referralCode);
        customer.setDeviceToken(deviceToken);
        customer.setDeviceType("Android");
        DeepLinkParameters deepLinkParams = deepLinkParameters;
        if (referralCode != null && !referralCode.isEmpty()) {
            deepLinkParams = new DeepLinkParameters(AppConstants.referralKey, referralCode);
        }
        if (deepLinkParams != null) {
            String custSource = deepLinkParams.getCustSource();
            String custMedium = deepLinkParams.getCustMedium();
            if (custSource != null && !custSource.isEmpty()) customer.setCustSource(custSource);
            if (custMedium != null && !custMedium.isEmpty()) customer.setCustMedium(custMedium);
        }

        if (customersDataSource == null) customersDataSource = new CustomersDataSource();
        if (registerCallback != null) registerCallback.cancel();
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
        registerCallback = new RegisterCallback();
        customersDataSource.register(customer, registerCallback);
    }

    /**
     * Returns null when no customer or mobile is known, or when reading them throws.
     */
    private Bundle buildPhoneBundle() {
       Bundle bundle = null;
       try {
           if (customer != null && customer.getMobile() != null) {
               bundle = new Bundle();
               bundle.putString("phone_number", "" + customer.getMobile());
           }
       }
       catch (Exception e) { }
       return bundle;
    }

    /**
     * Handles the register response. On success it saves the server's customer, clears the stored
     * referral code only when no deep-link parameters were loaded, refreshes the device token,
     * starts location tracking, signs in anonymously and opens the card step. On failure it
     * reports and toasts the first error or the connection error.
     */
    private class RegisterCallback implements DataCallback {


        private boolean cancelled;


        @Override
        public void cancel() {
            cancelled = true;
        }


        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                loading = false;
                if (result.isSuccessful()) {
                    Customer customer = (Customer) result.getData();
                    String phoneNumber = customer.getMobile();
                    PreferencesHandler.saveCustomer(customer);
                    if (deepLinkParameters == null) PreferencesHandler.resetSignUpReferralCode();
                    try {
                        App app = App.getInstance();
                        // A NameNotFoundException from either call is only printed; the sign-in
                        // and navigation below still run.
                        app.refreshDeviceToken();
                        app.startLocationTracking();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                   Task<AuthResult> task = FirebaseAuth.getInstance().signInAnonymously();
                    task.addOnCompleteListener(SignUpManuallyActivity.this, signInListener);

                    openAddCardScreen();

                    Bundle bundle = new Bundle();
                    bundle.putString("email", email);
                    bundle.putString("phone_number", phoneNumber);
                    bundle.putString("referral_code", referralCode);
                    AnalyticsTracker.dispatchEvent("create_new_account_success", bundle, null);
                }
                else {
                    String errorMessage = null;
                    Error error = null;
                    List<Error> errors = result.getErrors();
                    if (errors != null && !errors.isEmpty()) {
                        error = errors.get(0);
                        errorMessage =  error.getDescription();
                    }
                    else
                        errorMessage = connectionErrorMessage;
                    // A new Error wraps the connection message, so the failure event always
                    // receives an error object.
                    if (error == null) error = new Error(errorMessage);
                    AnalyticsTracker.dispatchEvent("create_new_account_fail",buildPhoneBundle(), error);
                    Toast.makeText(SignUpManuallyActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // The overlay is hidden on both outcomes, but only when the callback was not
                // cancelled.
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ViewPump wraps the base context so its inflation interceptors apply to this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    @Override
    public void onBackPressed() {
        // While a request is pending, back cancels it instead of leaving: customer tasks through
        // the data source, and the referral check through its flag.
        if (loading) {
            loading = false;
            progressLayout.setVisibility(View.GONE);
            if (customersDataSource != null) customersDataSource.cancelTasks();
            if (referralCallback != null) referralCallback.cancel();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
       // The chain stops at the first failing check, and the validators show their own toast; the
       // keyboard is hidden only when a request is about to start.
       if (view == continueButton) {
           if (validateRequiredFields()) {
               if (validateEmailAndPassword()) {
                   if (CommonUtils.checkNetworkConnection(this)) {
                       CommonUtils.hideKeyboard(this);
                       submitRegistration();
                   }
               }
           }
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_signup_manually);
        connectionErrorMessage = getString(StringResources.connection_error);
        Intent intent = getIntent();
        // customer stays null when the extra is absent, and prefillFields then leaves the fields
        // empty.
        if (intent != null) customer = intent.getParcelableExtra("Customer");

        bindViews();
        prefillFields();
        // Reads once so the members are non-null before any text change, since validation calls
        // isEmpty on them.
        readInputs();

        // The token arrives asynchronously and is stored only on success; registerAccount uses
        // whatever value is present when it runs.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    storeDeviceToken(task);
                });
    }


    private void prefillFields(){
        if (customer != null) {
            String name = customer.getCustomerName();
            String email = customer.getEmail();
            if (name != null) fullNameEditText.setText(name);
            if (email != null) emailEditText.setText(email);
        }
    }


    @Override
    protected void onDestroy() {
        // Pending customer requests and the referral check are cancelled so their callbacks do
        // not touch a destroyed activity.
        if (customersDataSource != null) customersDataSource.cancelTasks();
        if (referralCallback != null) referralCallback.cancel();
        super.onDestroy();
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every keystroke re-reads all five fields, so the members always mirror the current text.
        readInputs();
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void prefillTestPassword() {
        passwordEditText.setText("123456");
        confirmPasswordEditText.setText("123456");
    }
}
