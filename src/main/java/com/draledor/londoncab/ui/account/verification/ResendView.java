/*
 * Collects a six-digit verification code, checks it either through Firebase phone sign-in or
 * against a code returned by the email flow, and finishes with a codeVerified result. onCreate
 * reads an AuthVerificationBody from the intent, and loadAuthBody copies it into the fields that
 * later steps read: verificationId, fromFirebase, verificationType and codeSent. Code typed into
 * the pin widget, the keyboard Done action and the text watcher all lead to verifyCode. Resending
 * either requests a new SMS through PhoneVerifier or launches VerifyWithEmailActivity. Both paths
 * write the new id back into authBody, reload it and restart the countdown, which hides the resend
 * links until it ends.
 */
package com.draledor.londoncab.ui.account.verification;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;
import app.auth.PhoneVerifier;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.draledor.londoncab.model.dtos.requests.AuthVerificationBody;
import com.draledor.londoncab.model.enums.VerificationType;
import com.draledor.londoncab.model.network.IPAddress_ServicesBuilder;
import com.draledor.londoncab.ui.base.BaseActivity;

public class ResendView extends BaseActivity {

    /**
     * Text placed before the mm:ss countdown, read once in onCreate.
     */
    String resendPrefix;
    TextView resendCounterTv;
    TextView verificationTv;
    View progressLayout;
    EditText codeEditText;
    TextView resendCodeTv;
    TextView resendEmailTv;
    TextView resendPhoneTv;
    /**
     * For the Firebase path this is the id from PhoneAuthProvider; for the email path it holds the
     * code itself, which verifyCode compares against what the user typed.
     */
    private String verificationId = null;
    private VerificationType verificationType = VerificationType.defaultVerificationType;
    private String phoneNumber;
    private String email;
    /**
     * Selects the verifyCode branch: true means Firebase sign-in, false means local comparison
     * with verificationId.
     */
    private boolean fromFirebase = false;
    private FirebaseAuth firebaseAuth;
    private PhoneVerifier phoneVerifier;
    /**
     * Starts empty but is replaced in onCreate by the intent extra, which can be null;
     * loadAuthBody and the resend callbacks then skip it.
     */
    private AuthVerificationBody authBody = new AuthVerificationBody();
    /**
     * Read only in onCreate, to decide whether the countdown starts at once.
     */
    private boolean codeSent = false;
    /**
     * Kept so a running timer can be cancelled before a new one starts and when the activity is
     * destroyed.
     */
    private CountDownTimer countDownTimer;

    /**
     * Uses request code 100, which onActivityResult handles; no email extra is sent, so the email
     * field there starts empty.
     */
    private void openVerifyWithEmail(View v) {
        Intent intent = new Intent(ResendView.this, VerifyWithEmailActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        startActivityForResult(intent, 100);
    }

    /**
     * Each branch hides the progress layout; invalid credentials mean a wrong SMS code, and any
     * other failure shows the exception message if there is one.
     */
    private void onSignInComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            progressLayout.setVisibility(View.INVISIBLE);
            returnVerified();
        } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
            //Incorrect SMS Code
            progressLayout.setVisibility(View.INVISIBLE);
            String errorMessage = getResources().getString(StringResources.invaid_code) + " .";
            Toast.makeText(ResendView.this, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
            Exception e = task.getException();
            // Falls back to the invalid-code text when there is no exception or it has no message.
            String errorMessage = e != null && e.getMessage() != null ? e.getMessage() : getResources().getString(StringResources.invaid_code) + " .";
            Toast.makeText(ResendView.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Progress stays visible until onSignInComplete runs; the listener is registered with this
     * activity as its scope.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        progressLayout.setVisibility(View.VISIBLE);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> onSignInComplete(task));
    }

    /**
     * Hides all three resend links while the counter runs; onFinish brings back resendCodeTv and
     * one of the email or phone links through updateResendViews.
     */
    private void startResendCountdown(){

        resendEmailTv.setVisibility(View.GONE);
        resendCodeTv.setVisibility(View.GONE);
        resendPhoneTv.setVisibility(View.GONE);
        resendCounterTv.setVisibility(View.VISIBLE);

        // verificationType can be null when authBody carried none, so 60 seconds is used then.
        long timeoutInMillis = verificationType != null ? verificationType.getTimeoutInMillis() : 60000L;

        // Cancels any earlier timer so that two timers never write to the counter at once after
        // repeated resends.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(timeoutInMillis, 1000) {
            public void onFinish() {
                updateResendViews();
                resendCodeTv.setVisibility(View.VISIBLE);
                resendCounterTv.setVisibility(View.GONE);
            }

            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 125 s, so 2 minutes and 5 seconds, shown as
                // "02:05".
                long totalSeconds = millisUntilFinished / 1000;
                long minutes = totalSeconds / 60;
                long display = totalSeconds % 60;


                String formatedText = String.format("%02d:%02d", minutes, display);
                resendCounterTv.setText(resendPrefix + " " + formatedText);
            }
        }.start();
    }

    /**
     * Overwrites every verification field from authBody, including a possible null type; with a
     * null authBody the fields keep their current values.
     */
    private void loadAuthBody() {
        if (authBody != null) {
            verificationId = authBody.getVerificationId();
            phoneNumber = authBody.getPhoneNumber();
            email = authBody.getEmail();
            fromFirebase = authBody.isFromFirebase();
            verificationType = authBody.getVerificationType();
            codeSent = authBody.isCodeSent();

            Log.d("ResendCodeResult", "authVerificationBody => " + new Gson().toJson(authBody));
            updateResendViews();
        }
    }

    /**
     * Offers the channel not in use: the EMAIL type shows the phone link, and any other type, null
     * included, shows the email link.
     */
    private void updateResendViews() {

        boolean emailVerificationEnabled = verificationType == VerificationType.EMAIL;

        verificationTv.setText(getString(StringResources.verification_message));
        resendPhoneTv.setVisibility(emailVerificationEnabled ? View.VISIBLE : View.GONE);
        resendEmailTv.setVisibility(emailVerificationEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Only an exact length of 6 is verified; shorter or longer input is ignored.
     */
    private void submitCode() {
        String code = codeEditText.getText().toString();
        if (code.length() == 6) {
            verifyCode(code);
        }
    }

    /**
     * Logs the success event, then returns RESULT_OK with codeVerified true and closes the screen.
     */
    private void returnVerified() {
        Bundle bundle = new Bundle();
        bundle.putString("success_message", "Verification Success");
        AnalyticsTracker.trackEvent("add_verification_code_success", bundle);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("codeVerified", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Any exception, such as one thrown while building the Firebase credential, is caught and
     * shown as an invalid-code toast.
     */
    private void verifyCode(String code) {
        try {
            if (fromFirebase) { //verifying with firebase
                signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code));
            } else { //verifying with email
                // The email flow stored its code as verificationId in onActivityResult, so a plain
                // string comparison decides success here.
                if (code.equals(verificationId)) { //verification success
                    returnVerified();
                } else { //verification failed
                    String errorMessage = getResources().getString(StringResources.invaid_code) + " .";
                    Toast.makeText(ResendView.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            String errorMessage = getResources().getString(StringResources.invaid_code) + " .";
            Toast.makeText(ResendView.this, errorMessage, Toast.LENGTH_LONG).show();
            Log.e("verificationError", "" + e);
        }
    }

    /**
     * Registers three routes to verification: the optional pin widget, the keyboard Done action
     * and the text watcher.
     */
    private void setupListeners() {
        //set listeners
        PinEntryEditText pinEntry = (PinEntryEditText) findViewById(ViewIds.pinEntry);
        // The pin widget may be absent from the layout, so it is only wired when found.
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(p -> onPinEntered(p));
        }


        codeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits automatically once the sixth character is typed.
                if (s.length() == 6) {
                    submitCode();
                }
            }
        });

        // resendCodeTv is the link shown after the countdown ends; onResendEmailClick routes it by
        // verification type.
        resendCodeTv.setOnClickListener(v -> onResendEmailClick(v));

        resendEmailTv.setOnClickListener(v -> openVerifyWithEmail(v));

        // This phone link resends the SMS directly, without the network check used by
        // onResendEmailClick.
        resendPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendPhoneCode();
            }
        });
    }

    /**
     * Uses at least 6 characters, unlike submitCode, which needs exactly 6.
     */
    private void onPinEntered(CharSequence p) {
        if (p.toString().length() >= 6) {
            verifyCode(p.toString());
        }
    }

    /**
     * Returning true marks Done as handled; other actions fall through to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            submitCode();
            return true;
        }
        return false;
    }

    /**
     * EMAIL type reopens the email flow with the known address; any other type sends a new SMS,
     * but only when CommonUtils reports a network connection.
     */
    private void onResendEmailClick(View v) {
        if (verificationType == VerificationType.EMAIL) {
            openEmailVerification();
        } else {
            if (CommonUtils.checkNetworkConnection(this)) {
                resendPhoneCode();
            }
        }
    }

    void openEmailVerification() {
        Intent intent = new Intent(this, VerifyWithEmailActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("email", email);
        startActivityForResult(intent, 100);
    }

    /**
     * Shows progress, then handles three outcomes from PhoneVerifier: automatic verification signs
     * in at once, failure shows a mapped message, and a sent code switches this screen to the
     * Firebase path.
     */
    void resendPhoneCode() {
        progressLayout.setVisibility(View.VISIBLE);
        AnalyticsTracker.trackEvent("add_verification_code_resend");

        Log.d("resendVerifyCode", "inside with phoneNumber => " + phoneNumber);

        phoneVerifier.sendVerificationCode(phoneNumber, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                progressLayout.setVisibility(View.GONE);
                String verifiedMessage = getResources().getString(StringResources.account_verified_automatically) + " .";
                Toast.makeText(ResendView.this, verifiedMessage, Toast.LENGTH_SHORT).show();
                signInWithCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressLayout.setVisibility(View.GONE);
                String errorMessage;
                if (e instanceof FirebaseAuthException) {
                    FirebaseAuthException fae = (FirebaseAuthException) e;
                    // Matches the invalid-number code to give a short message; other auth errors
                    // show Firebase's own message.
                    if (fae.getErrorCode().equals(AppConstants.ErrorCodes.invalidPhoneNumberError)) {
                        errorMessage = "Invalid phone number";
                    } else {
                        errorMessage = fae.getMessage();
                    }
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    errorMessage = getResources().getString(StringResources.many_request_error);
                    String blockedMessage = errorMessage;
                    // The IP lookup is asynchronous, so the block report and a second toast come
                    // after the first toast.
                    IPAddress_ServicesBuilder.getIPAddress(ipAddress -> {
                        reportDeviceBlocked(blockedMessage, ipAddress);
                    });
                } else {
                    errorMessage = getResources().getString(StringResources.fail_send_code) + " .";
                }
                Toast.makeText(ResendView.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                progressLayout.setVisibility(View.GONE);

                //update authBody verificationId
                if (authBody != null) {
                    // Switching to PHONE with fromFirebase true makes the next verifyCode use
                    // Firebase sign-in with this new id.
                    authBody.setVerificationId(verificationId);
                    authBody.setVerificationType(VerificationType.PHONE);
                    authBody.setFromFirebase(true);
                }
                String successMessage = getResources().getString(StringResources.done_send_code) + " .";

                Toast.makeText(ResendView.this, successMessage, Toast.LENGTH_SHORT).show();

                // Reloads the fields from the updated authBody before restarting the countdown, so
                // the links and verification path match the new code.
                loadAuthBody();
                startResendCountdown();
            }

            // Records the IP address and phone number as Crashlytics keys, then logs a non-fatal
            // exception for the blocked device.
            private void reportDeviceBlocked(String errorMessage, String ipAddress) {
                FirebaseCrashlytics.getInstance().setCustomKey("ip_address", ipAddress);
                FirebaseCrashlytics.getInstance().setCustomKey("phone", phoneNumber);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("DeviceBlocked_TooManySMS (429)"));
                Toast.makeText(ResendView.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getScreenName() {
        return "resend";
    }

    /**
     * Handles only request 100 returning OK with data; a cancelled email flow leaves the current
     * state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            String email = data.getStringExtra("email");
            String code = data.getStringExtra("code");

            if (authBody != null) {
                // The returned code becomes verificationId, and fromFirebase is false, so
                // verifyCode compares locally.
                authBody.setVerificationId(code);
                authBody.setVerificationType(VerificationType.EMAIL);
                authBody.setEmail(email);
                authBody.setFromFirebase(false);
            }

            loadAuthBody();
            startResendCountdown();
        }
    }

    /**
     * Sets RESULT_CANCELED with codeVerified false before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("codeVerified", false);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        super.onBackPressed();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destroy.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Views must be found before loadAuthBody, because it calls updateResendViews on them;
     * listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_login_verification);

        resendPrefix = getString(StringResources.resend_code_after);
        verificationTv = findViewById(ViewIds.verificationTv);
        progressLayout = findViewById(ViewIds.layout_progress);
        codeEditText = findViewById(ViewIds.et_verify_code);

        resendCodeTv = findViewById(ViewIds.resendCodeTv);
        resendCounterTv = findViewById(ViewIds.resendCodeTv_Counter);
        resendEmailTv = findViewById(ViewIds.resendCodeEmailTv);
        resendPhoneTv = findViewById(ViewIds.resendCodePhoneTv);

        // Stays hidden until updateResendViews shows it for the EMAIL type.
        resendPhoneTv.setVisibility(View.GONE);
        phoneVerifier = new PhoneVerifier(this);
        firebaseAuth = FirebaseAuth.getInstance();

        //get intent data here
        if (getIntent() != null && getIntent().getExtras() != null) {
            authBody = getIntent().getParcelableExtra("authVerificationBody");
            loadAuthBody();
        }

        // With a code already sent, the countdown starts at once and overrides the email link that
        // updateResendViews just showed.
        if (codeSent) {
            resendEmailTv.setVisibility(View.GONE);
            resendCodeTv.setVisibility(View.GONE);
            resendCounterTv.setVisibility(View.VISIBLE);
            startResendCountdown();
        } else {
            resendEmailTv.setVisibility(View.VISIBLE);
            resendCodeTv.setVisibility(View.VISIBLE);
            resendCounterTv.setVisibility(View.GONE);
        }

        setupListeners();
    }
}
