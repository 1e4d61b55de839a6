/*
 * Starts customer sign-up through Facebook, Google or plain email, and every successful path ends
 * in openSignUpWithCustomer. That method fills image, name and email into the intent's Customer,
 * or into a new one, and opens SignUpManuallyActivity. For Facebook, LoginManager reports to
 * facebookCallback, which fires a Graph "me" request whose JSON reply graphCallback reads. For
 * Google, a sign-in intent is started with request code 1 and read back in onActivityResult, which
 * passes other codes to the Facebook callback manager. Failures show the connection error and send
 * a failure event carrying the customer's phone number when known.
 */
package com.draledor.londoncab.ui.account.register;

import app.integration.CommonUtils;
import app.integration.AnalyticsTracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCustomerActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private Customer customer;

    ViewGroup facebookButton;
    ViewGroup googleButton;
    ViewGroup emailButton;

    /**
     * Created on the first Facebook attempt; onActivityResult forwards non-Google results to it
     * only once it exists.
     */
    private CallbackManager callbackManager;
    /**
     * Registered on every Facebook click; success starts a Graph request, a cancel is only logged,
     * and an error shows the connection error and records a failed sign-up.
     */
    private FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            onLoginSuccess((LoginResult) o);
        }

        @Override
        public void onCancel() {
            Log.d("FacebookException", "onCancel");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d("FacebookException", "Facebook Exception: " + exception.getMessage());
            CommonUtils.showConnectionError(NewCustomerActivity.this);

            AnalyticsTracker.dispatchEvent("signup_with_facebook_fail",buildPhoneBundle(),new Error(getResources().getString(StringResources.connection_error)));

        }

        public void onLoginSuccess(LoginResult loginResult) {
            // Asks the Graph API for only the id, name and email of the logged-in user; the reply
            // arrives asynchronously in graphCallback.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), graphCallback);
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    };

    private GraphRequest.GraphJSONObjectCallback graphCallback = new GraphRequest.GraphJSONObjectCallback() {
        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {
            try {
                // Each field missing from the reply becomes an empty string, and the picture URL
                // is built only when an id exists; for example id 123 gives the large picture URL
                // for 123.
                if (object != null) {
                    String id = "";
                    String imagePath = "";
                    if (object.has("id")) {
                        id = object.getString("id");
                        imagePath = String.format(Locale.US, "http://graph.facebook.com/%s/picture?type=large", id);
                    }
                    String name = "";
                    if (object.has("name"))
                        name = object.getString("name");

                    String email = "";
                    if (object.has("email"))
                        email = object.getString("email");

                    openSignUpWithCustomer(imagePath, name, email);

                    Bundle params = new Bundle();
                    params.putString("fb_ID", "" + id);

                    AnalyticsTracker.trackEvent("signup_with_facebook_success",params);

                } else {
                    // A null reply object is treated like a connection failure.
                    CommonUtils.showConnectionError(NewCustomerActivity.this);

                    AnalyticsTracker.dispatchEvent("signup_with_facebook_fail",buildPhoneBundle(),new Error(getResources().getString(StringResources.connection_error)));
                }
            } catch (JSONException e) {
                // Malformed JSON is reported the same way as a missing reply.
                AnalyticsTracker.dispatchEvent("signup_with_facebook_fail",buildPhoneBundle(),new Error(getResources().getString(StringResources.connection_error)));

                Log.d("FacebookException", "Facebook Exception: " + e.getMessage());
                CommonUtils.showConnectionError(NewCustomerActivity.this);
            }
        }
    };

    private Bundle buildPhoneBundle() {
        try {
            // Null when no customer or no mobile is known, so failure events may carry no details.
            if (customer == null || customer.getMobile() == null) {
                return null;
            } else {
                Bundle details = new Bundle();
                details.putString("phone_number", "" + customer.getMobile());
                return details;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public String getScreenName() {
        return "New Customer";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_new_customer);

        facebookButton = findViewById(ViewIds.button_facebook);
        googleButton = findViewById(ViewIds.button_google);
        emailButton = findViewById(ViewIds.button_email);

        // May be null when the intent has no "Customer" extra; openSignUpWithCustomer then creates
        // a new one.
        customer = getIntent().getParcelableExtra("Customer");

        setClickListeners();

    }

    private void setClickListeners() {
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == facebookButton) {
            startFacebookLogin();
        } else if (v == googleButton) {
            startGoogleSignIn();
        } else if (v == emailButton) {

            AnalyticsTracker.trackEvent("signup_with_email");

            // Passing nulls clears any image, name or email already held by the customer before
            // the form opens.
            openSignUpWithCustomer(null, null, null);
        }
    }

    private void startFacebookLogin() {
        // The callback manager must exist before the login starts, because onActivityResult relays
        // Facebook's result to it.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, facebookCallback);
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void startGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 1 marks the Google flow; onActivityResult uses it to tell this result apart
        // from Facebook's.
        startActivityForResult(signInIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled, and
                // that is reported as a connection error.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String name = account.getDisplayName();
                String email = account.getEmail();

                // The photo URL is optional; without one the image path stays null.
                String imagePath = null;
                Uri uri = account.getPhotoUrl();
                if (uri != null) {
                    imagePath = uri.toString();
                }
                openSignUpWithCustomer(imagePath, name, email);

                Bundle params = new Bundle();
                params.putString("email", email);
                AnalyticsTracker.trackEvent("signup_with_google_success",params);

            } catch (ApiException exception) {
                CommonUtils.showConnectionError(this);

                AnalyticsTracker.dispatchEvent("signup_with_google_fail",buildPhoneBundle(),new Error(getResources().getString(StringResources.connection_error)));
            }
        } else {
            // Every other request code goes to the Facebook callback manager, but only if a
            // Facebook login was started.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openSignUpWithCustomer(String imagePath, String name, String email) {
        // Overwrites image, name and email on the existing customer while keeping its other
        // fields, such as the mobile number, and hands it to the manual sign-up form.
        if (customer == null) {
            customer = new Customer();
        }
        customer.setCustomerImage(imagePath);
        customer.setCustomerName(name);
        customer.setEmail(email);

        Intent intent = new Intent(this, SignUpManuallyActivity.class);
        intent.putExtra("Customer", customer);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
    }
}
