/*
 * Collects a phone number, has a verification code sent for it, and then looks up the customer to
 * decide whether the user logs in, completes a manual sign-up or registers as a new customer. A
 * confirm click runs validation and normalisation, then sends the code either through the backend
 * (country code +20) or through Firebase phone auth. Both the sent and the failed outcomes open
 * ResendView for result code 202, and a verified result comes back through onActivityResult into
 * checkCustomer. The fields countryCode and phoneNumber are set on submit and read later by the
 * lookup, so the lookup depends on a submit having happened first. Pending network callbacks carry
 * a cancelled flag that onDestroy sets.
 */
package com.draledor.londoncab.ui.account.verification;

import app.auth.PhoneVerifier;
import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;
import app.integration.HudManager;
import app.resources2.AnimationResources;
import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import deeplink.DeepLinkHandler;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.account.VerifyPhoneNumber;
import com.draledor.londoncab.model.dtos.requests.AuthVerificationBody;
import com.draledor.londoncab.model.network.IPAddress_ServicesBuilder;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.register.NewCustomerActivity;
import com.draledor.londoncab.ui.account.register.SignUpManuallyActivity;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.List;

public class MobileActivity extends BaseActivity
{
    EditText phoneEditText;
    CountryCodePicker countryCodePicker;
    FancyButton confirmButton;
    View progressLayout;
    String connectionErrorMessage;
    String checkConnectionMessage;
    TextView termsPrivacyText;
    /**
     * Filled by the customer lookup, then either persisted by completeLogin or passed on as the
     * "Customer" extra to the sign-up screens.
     */
    private Customer customer;
    /**
     * Country code including the plus sign, such as "+44"; it is assigned only in
     * submitPhoneNumber, and checkCustomer skips the lookup while it is null.
     */
    private String countryCode;
    /**
     * National part of the number, trimmed and with one leading zero dropped.
     */
    private String phoneNumber;
    private PhoneVerifier phoneVerifier;
    private CustomersDataSource customersDataSource;
    /**
     * Latest customer lookup in flight; a newer lookup or onDestroy flags it cancelled so its
     * result is ignored.
     */
    private CustomerCheckCallback customerCheckCallback;
    /**
     * Callback of the backend code request, kept so onDestroy can cancel it.
     */
    private DataCallback verifyCallback;

    /**
     * Completion listener for the anonymous sign-in; the method reference only evaluates
     * isSuccessful, and the boolean is discarded because onComplete returns void.
     */
    private final OnCompleteListener<AuthResult> signInListener = Task::isSuccessful;

    @Override
    public String getScreenName()
    {
        return "Phone";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 202 is the request code used by openResendView; only a RESULT_OK result carrying
        // codeVerified=true moves on to the customer lookup, and any other result leaves the user
        // on this screen.
        if (requestCode == 202 && resultCode == RESULT_OK)
        {
            if (data.hasExtra("codeVerified") && data.getBooleanExtra("codeVerified", false))
                checkCustomer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_login_phone_numer);
        confirmButton = (FancyButton) findViewById(ViewIds.button_confirm);
        phoneEditText = (EditText) findViewById(ViewIds.phone_editText);
        countryCodePicker = (CountryCodePicker) findViewById(ViewIds.countryCodePicker);
        progressLayout = findViewById(ViewIds.layout_progress);
        termsPrivacyText = (TextView) findViewById(ViewIds.tv_terms_privacy);
        connectionErrorMessage = getString(StringResources.connection_error);
        checkConnectionMessage = getString(StringResources.check_connection);
        phoneVerifier = new PhoneVerifier(this);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins_Regular.ttf");
        // The progress overlay starts hidden and is shown only while a code request runs.
        progressLayout.setVisibility(View.GONE);
        countryCodePicker.setTypeFace(typeface);
        setupTermsText();
        // Runs before the watcher is attached so the button starts disabled when the field is
        // empty.
        updateConfirmButtonState();
        // Re-evaluates the button after every edit; only afterTextChanged does any work.
        phoneEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateConfirmButtonState();
            }
        });
    }

    /**
     * Builds "text1 text2 text3 text4" with text2 and text4 in bold, then lays two clickable spans
     * over character ranges 40–58 and 62–77, which open the terms and privacy pages. These ranges
     * are fixed offsets, not computed from the appended pieces.
     */
    private void setupTermsText()
    {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold style from spreading to text inserted at either
        // edge of a bold piece.
        spannableBuilder.append(getString(StringResources.terms_privacy_text1))
                .append(" ")
                .append(getString(StringResources.terms_privacy_text2),
                        boldSpan1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append(" ")
                .append(getString(StringResources.terms_privacy_text3))
                .append(" ")
                .append(getString(StringResources.terms_privacy_text4),
                        boldSpan2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                CommonUtils.openWebPage(MobileActivity.this, "https://taxi-app.example/terms");
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // Overrides the default link look: accent colour and no underline.
                ds.setColor(getResources().getColor(ColorResources.colorF48221));
                ds.setUnderlineText(false);
            }
        }, 40, 58, 0);

        spannableBuilder.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                CommonUtils.openWebPage(MobileActivity.this, "https://www.taxi-app.example/privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setColor(getResources().getColor(ColorResources.colorF48221));
                ds.setUnderlineText(false);
            }
        }, 62, 77, 0);

        termsPrivacyText.setText(spannableBuilder);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the background flash on a tap.
        termsPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        termsPrivacyText.setHighlightColor(Color.TRANSPARENT);
    }

    private void updateConfirmButtonState()
    {
        // Whitespace-only input keeps the button disabled; the length and digit rules are checked
        // only on submit.
        confirmButton.setEnabled(!phoneEditText.getText().toString().trim().isEmpty());
    }

    private void onConfirmClicked(View v)
    {
        submitPhoneNumber();
    }

    private void submitPhoneNumber()
    {
        // Validation runs on the raw trimmed text, before the leading zero is stripped.
        if (validatePhoneInput())
        {
            countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
            phoneNumber = phoneEditText.getText().toString().trim();
            // Only one zero is removed: with +44, "07123456789" becomes "7123456789", and "007…"
            // becomes "07…".
            if (phoneNumber.startsWith("0"))
                phoneNumber = phoneNumber.substring(1);
            logPhoneNumberSubmitted();
            sendVerificationRequest();
        }
    }

    private void logPhoneNumberSubmitted()
    {
        // Logs the full number with the plus, for example "+447123456789".
        String completePhone = countryCode + phoneNumber;
        Bundle params = new Bundle();
        params.putString("phone_number", completePhone);
        AnalyticsTracker.trackEvent("add_phone_number", params);
    }

    private void sendVerificationRequest()
    {
        CommonUtils.hideKeyboard(this);
        String mobileStr = countryCode + phoneNumber;
        // mobileStr keeps the plus for Firebase and ResendView, while the backend gets "00" in its
        // place, so "+201001234567" becomes "00201001234567".
        String mnumber = mobileStr.replaceFirst("\\+", "00");
        // +20 numbers are verified through the backend, all others through Firebase
        if (!countryCode.equals("+20"))
        {
            startFirebaseVerification(mobileStr);
        }
        else
        {
            // Created lazily and shared with checkCustomer.
            if (customersDataSource == null)
                customersDataSource = new CustomersDataSource();
            progressLayout.setVisibility(View.VISIBLE);
            // The callback is stored as it is passed, so that onDestroy can cancel it; once
            // cancelled, a late response does not touch the views.
            customersDataSource.verifyPhoneNumber(mnumber, verifyCallback = new DataCallback()
            {
                private boolean cancelled;

                @Override
                public void cancel()
                {
                    cancelled = true;
                }

                @Override
                public void onComplete(Result result)
                {
                    if (!cancelled)
                    {
                        progressLayout.setVisibility(View.GONE);
                        // A null result, a failed result or missing data all fall back to the
                        // general error, while status false uses the server message when it has
                        // one.
                        if (result != null && result.isSuccessful() && result.getData() != null)
                        {
                            VerifyPhoneNumber data = (VerifyPhoneNumber) result.getData();
                            if (data.isStatus())
                            {
                                // On the backend path the returned code takes the place of the
                                // verification id, and fromFirebase is false.
                                handleCodeSent(data.getVerifyCode(), mobileStr);
                            }
                            else
                            {
                                String errorMessage = data.getMessage();
                                if (errorMessage == null)
                                    errorMessage = getString(StringResources.general_error_message);
                                handleSendCodeFailure(errorMessage, mobileStr);
                            }
                        }
                        else
                        {
                            handleSendCodeFailure(getString(StringResources.general_error_message), mobileStr);
                        }
                    }
                }
            });
        }
    }

    private void startFirebaseVerification(String fullPhoneNumber)
    {
        // The overlay stays visible until one of the three Firebase callbacks hides it.
        progressLayout.setVisibility(View.VISIBLE);
        phoneVerifier.sendVerificationCode(fullPhoneNumber, new PhoneAuthProvider.OnVerificationStateChangedCallbacks()
        {
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token)
            {
                Log.d("verificationId", verificationId + " - " + token);
                progressLayout.setVisibility(View.GONE);
                String message = getResources().getString(StringResources.done_send_code) + " .";
                Toast.makeText(MobileActivity.this, message, Toast.LENGTH_SHORT).show();
                Bundle params = new Bundle();
                params.putString("phone_number", fullPhoneNumber);
                AnalyticsTracker.trackEvent("add_phone_number_success", params);
                // Here the id comes from Firebase, so the body is marked fromFirebase=true.
                openResendView(verificationId, fullPhoneNumber, true);
            }

            // Firebase verified the number without manual code entry, so ResendView is skipped and
            // the lookup runs at once, using the countryCode and phoneNumber set at submit.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential)
            {
                progressLayout.setVisibility(View.GONE);
                String message = getResources().getString(StringResources.account_verified_automatically) + " .";
                Toast.makeText(MobileActivity.this, message, Toast.LENGTH_SHORT).show();
                checkCustomer();
                Bundle params = new Bundle();
                params.putString("phone_number", fullPhoneNumber);
                AnalyticsTracker.trackEvent("add_phone_number_success", params);
            }

            @Override
            public void onVerificationFailed(FirebaseException e)
            {
                progressLayout.setVisibility(View.GONE);
                String message;
                // The message is chosen by error type: the invalid-number auth code gives fixed
                // text, other auth errors give their own message, rate limiting gives a resource
                // text plus a report, and anything else gives fail_send_code.
                if (e instanceof FirebaseAuthException)
                {
                    FirebaseAuthException fe = (FirebaseAuthException) e;
                    if (fe.getErrorCode().equals(AppConstants.ErrorCodes.invalidPhoneNumberError))
                        message = "Invalid phone number";
                    else
                        message = fe.getMessage();
                }
                else if (e instanceof FirebaseTooManyRequestsException)
                {
                    message = getResources().getString(StringResources.many_request_error);
                    String errorMessage = message;
                    // Copies into effectively final locals for the lambda; this phoneNumber
                    // shadows the field.
                    String phoneNumber = fullPhoneNumber;
                    // The report is sent only after the IP address lookup calls back, so it
                    // arrives after the toast below.
                    IPAddress_ServicesBuilder.getIPAddress(ipAddress -> reportBlockedDevice(phoneNumber, errorMessage, ipAddress));
                }
                else
                {
                    message = getResources().getString(StringResources.fail_send_code) + " .";
                }

                Bundle params = new Bundle();
                params.putString("phone_number", fullPhoneNumber);
                AnalyticsTracker.dispatchEvent("add_phone_number_fail", params, new Error(message));
                Toast.makeText(MobileActivity.this, message, Toast.LENGTH_SHORT).show();
                // A failure still opens ResendView, with a null id, so the user can retry from
                // there.
                openResendView(null, fullPhoneNumber, false);
            }

            // Tags Crashlytics with the IP address and the phone number, records a non-fatal
            // exception, and shows the rate-limit message a second time.
            private void reportBlockedDevice(String phoneNumber, String errorMessage, String ipAddress)
            {
                FirebaseCrashlytics.getInstance().setCustomKey("ip_address", ipAddress);
                FirebaseCrashlytics.getInstance().setCustomKey("phone", phoneNumber);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("DeviceBlocked_TooManySMS (429)"));
                Toast.makeText(MobileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Backend counterpart of Firebase onCodeSent, with the same toast, analytics event and
     * navigation.
     */
    private void handleCodeSent(String verificationCode, String fullPhoneNumber)
    {
        Log.d("verificationId", verificationCode);
        progressLayout.setVisibility(View.GONE);
        String message = getResources().getString(StringResources.done_send_code) + " .";
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        Bundle params = new Bundle();
        params.putString("phone_number", fullPhoneNumber);
        AnalyticsTracker.trackEvent("add_phone_number_success", params);
        openResendView(verificationCode, fullPhoneNumber, false);
    }

    /**
     * Backend counterpart of onVerificationFailed; the caller has already hidden the overlay.
     */
    private void handleSendCodeFailure(String errorMessage, String fullPhoneNumber)
    {
        Bundle params = new Bundle();
        params.putString("phone_number", fullPhoneNumber);
        AnalyticsTracker.dispatchEvent("add_phone_number_fail", params, new Error(errorMessage));
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        openResendView(null, fullPhoneNumber, false);
    }

    /**
     * Shows the HUD and cancels any earlier lookup, so that only the newest result acts. It then
     * sends the national number together with the country code, whose plus becomes "00" ("+44"
     * gives "0044"). Without a prior submit it only dismisses the HUD again.
     */
    private void checkCustomer()
    {
        HudManager.getInstance(this).showHud(Boolean.FALSE, this);
        if (customersDataSource == null)
        {
            customersDataSource = new CustomersDataSource();
        }
        if (customerCheckCallback != null)
        {
            customerCheckCallback.cancel();
        }

        customerCheckCallback = new CustomerCheckCallback();
        if (countryCode != null && phoneNumber != null)
        {
            customersDataSource.checkCustomer(phoneNumber, countryCode.replace("+", "00"), customerCheckCallback);
        }
        else
        {
            HudManager.getInstance(this).dismissHud();
        }
    }

    private void completeLogin()
    {
        // With no customer loaded the method does nothing.
        if (customer != null)
        {
            PreferencesHandler.deleteDeepLinkParameters();
            PreferencesHandler.saveCustomer(customer);
            PreferencesHandler.resetSignUpReferralCode();
            // A NameNotFoundException from the app setup is only printed, so login still finishes
            // with the sign-in, the analytics event and the deep link.
            try
            {
                App app = App.getInstance();
                app.refreshDeviceToken();
                app.startLocationTracking();
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            // Bound to this activity, so the listener is dropped if the activity stops first.
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, signInListener);
            Bundle params = new Bundle();
            params.putString("CustomerId", customer.getCustomerID());
            params.putString("phone_number", customer.getMobile());
            AnalyticsTracker.trackEvent("login_success", params);
            DeepLinkHandler.getInstance().handleDeepLink();
        }
    }

    /**
     * Used when the lookup found a customer with no user id; the partly filled customer travels as
     * the "Customer" extra.
     */
    private void startSignUpManually()
    {
        Intent intent = new Intent(this, SignUpManuallyActivity.class);
        intent.putExtra("Customer", customer);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    /**
     * Used when the lookup failed with code 400; the customer then holds only the mobile number.
     */
    private void startNewCustomerActivity()
    {
        Intent intent = new Intent(this, NewCustomerActivity.class);
        intent.putExtra("Customer", customer);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    /**
     * Packs the id (null after failures), the full number and the source into one serialised
     * extra, and starts ResendView for request code 202, which onActivityResult checks.
     */
    private void openResendView(String verificationId, String fullPhoneNumber, boolean fromFirebase)
    {
        AuthVerificationBody authVerificationBody = new AuthVerificationBody();
        authVerificationBody.setVerificationId(verificationId);
        authVerificationBody.setPhoneNumber(fullPhoneNumber);
        authVerificationBody.setFromFirebase(fromFirebase);
        Intent i = new Intent(this, ResendView.class);
        i.putExtra("authVerificationBody", authVerificationBody);
        startActivityForResult(i, 202);
    }

    /**
     * The first failing rule wins and shows its message on the field. A trimmed entry must have 7
     * to 15 characters, all of them digits. "+44123" fails on length, and "12 345 678" fails on
     * digits because of the inner spaces.
     */
    private boolean validatePhoneInput()
    {
        String phone = phoneEditText.getText().toString().trim();
        String error = null;

        if (phone.isEmpty())
        {
            error = "Enter the phone number";
        }
        else if (phone.length() < 7 || phone.length() > 15)
        {
            error = "Invalid phone number";
        }
        else if (!phone.matches("\\d+"))
        {
            error = "Invalid phone number";
        }

        if (error != null)
        {
            phoneEditText.setError(error);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy()
    {
        // An existing data source is swapped for a fresh instance; nothing here stops the requests
        // themselves, which is why the callbacks below are flagged.
        if (customersDataSource != null)
        {
            customersDataSource = new CustomersDataSource();
        }
        if (customerCheckCallback != null)
            customerCheckCallback.cancel();
        if (verifyCallback != null)
            verifyCallback.cancel();
        super.onDestroy();
    }

    /**
     * Routes the user after the lookup, and every non-cancelled path dismisses the HUD. A
     * cancelled callback leaves the HUD to the newer lookup that cancelled it.
     */
    private class CustomerCheckCallback implements DataCallback
    {
        private boolean cancelled;

        public void cancel()
        {
            cancelled = true;
        }

        public void onComplete(Result result)
        {
            if (!cancelled)
            {
                if (result.isSuccessful())
                {
                    customer = (Customer) result.getData();

                    // A customer record without a user id still needs the manual sign-up; any
                    // other record logs in.
                    if (customer.getUserId() == null)
                        startSignUpManually();
                    else
                        completeLogin();
                }
                else
                {
                    List<Error> errors = result.getErrors();
                    // Only the first error is considered, and an empty or null list counts as no
                    // error.
                    Error error = errors != null && !errors.isEmpty() ? errors.get(0) : null;
                    // 400 is the only code read as an unknown number: it starts registration with
                    // mobile "00" + code + national number, such as "00447123456789".
                    if (error != null && error.getCode() == 400)
                    {
                        customer = new Customer();
                        customer.setMobile(countryCode.replace("+", "00") + phoneNumber);
                        startNewCustomerActivity();
                    }
                    else
                    {
                        // Without an error object the generic connection message is shown.
                        String errorMessage = error == null ? connectionErrorMessage : error.getDescription();
                        Toast.makeText(MobileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                HudManager.getInstance(MobileActivity.this).dismissHud();
            }
        }
    }
}
