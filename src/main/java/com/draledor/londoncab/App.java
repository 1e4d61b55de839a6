/*
 * Application subclass that sets up the process: onCreate records the singleton, initialises
 * storage, fonts, analytics, messaging and attribution SDKs, sends the push token to the customer
 * backend and starts location tracking when a customer is stored. It also runs three retry loops,
 * each waiting 10 seconds after a failed request. App-info uploads and transaction-status reports
 * keep their latest callback in a field and cancel the previous one before each new request, so
 * only the newest request can schedule another try. Direct-pay updates instead carry a counter and
 * stop once it passes 3.
 */
package com.draledor.londoncab;

import app.integration.AdjustTracker;
import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.FreshchatHelper;
import app.integration.MoEngageTracker;


import lifecycle.ActivityTracker;
import lifecycle.ClearHelper;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.dtos.requests.AppInfoRequest;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import com.orhanobut.hawk.GsonParser;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;

import io.github.inflationx.viewpump.ViewPump;

import io.branch.referral.Branch;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.UUID;

import location.CustomerLocationTracker;


public class App extends Application {
    private FirebaseAnalytics analytics;
    /**
     * Set in onCreate and returned by getInstance, so it is null until onCreate has run.
     */
    private static App instance;
    /**
     * Created lazily by whichever of retryDirectPayUpdate or reportTransactionStatus runs first,
     * then shared by both.
     */
    private TripsDataSource tripsSource;
    private CustomersDataSource customersSource;
    /**
     * Latest transaction-status callback; reportTransactionStatus cancels it before replacing it,
     * so an older failure no longer schedules a retry.
     */
    private TransactionStatusCallback statusCallback;
    /**
     * Latest app-info callback, cancelled and replaced on each sendAppInfo call in the same way.
     */
    private CustomerInfoCallback appInfoCallback;

    private FirebaseAuth.AuthStateListener authListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(final FirebaseAuth firebaseInstance) {
            firebaseInstance.getCurrentUser();
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Stores whether the named package is installed as a yes/no analytics user property. It needs
     * analytics to be assigned already, which onCreate does before calling it.
     */
    private void reportCareemInstalled() {
        String targetPackage = "com.careem.acma";
        if (CommonUtils.isPackageInstalled(targetPackage, getPackageManager())) {
            analytics.setUserProperty("have_careem", "yes");
        } else {
            analytics.setUserProperty("have_careem", "no");
        }
    }

    /**
     * Same yes/no installed-package check for a second package, under its own property.
     */
    private void reportUberInstalled() {
        String targetPackage = "com.ubercab";
        if (CommonUtils.isPackageInstalled(targetPackage, getPackageManager())) {
            analytics.setUserProperty("have_uber", "yes");
        } else {
            analytics.setUserProperty("have_uber", "no");
        }
    }

    /**
     * Uploads the platform, push token and app version for the stored customer, then passes the
     * same token to the engagement and chat SDKs. loadCustomer() is dereferenced without a check,
     * so callers must make sure a customer is stored; refreshDeviceToken does this.
     */
    private void sendAppInfo(String appInfoToken) throws PackageManager.NameNotFoundException {
        Log.d("FirebaseInstanceId", appInfoToken + "");
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        String appVersion = CommonUtils.getVersionName(getApplicationContext());
        AppInfoRequest appInfo = new AppInfoRequest("Android", appInfoToken, appVersion);

        if (customersSource == null) {
            customersSource = new CustomersDataSource();
        }
        // Cancelling the old callback keeps an earlier failed upload from also scheduling a retry
        // next to the one started here.
        if (appInfoCallback != null) {
            appInfoCallback.cancel();
        }
        appInfoCallback = new CustomerInfoCallback();
        customersSource.sendAppInfo(customerId, appInfo, appInfoCallback);
        MoEngageTracker.updatePushDeviceToken(appInfoToken);
        FreshchatHelper.updatePushToken(this, appInfoToken);
    }

    /**
     * A random UUID is made only when none is stored, so once it is saved later launches reuse the
     * same identifier.
     */
    private void ensureUserIdentifier() {
        String userIdentifier = PreferencesHandler.loadUserIdentifier();
        if (userIdentifier == null) {
            // No user identifier stored yet, so let's generate a new one.
            userIdentifier = UUID.randomUUID().toString();
            PreferencesHandler.saveUserIdentifier(userIdentifier);
        }
    }

    public static App getInstance(){
        return instance;
    }

    private void initPlaceholder() {
    }

    private void initCalligraphy() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Poppins_Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build()
        );
    }

    private void initAdWords() {
        String GOOGLE_CONVERSION_ID = "YOUR_CONVERSION_ID";
        String GOOGLE_CONVERSION_LABEL = "YOUR_CONVERSION_LABEL";
        AdWordsConversionReporter.reportWithConversionId(this, GOOGLE_CONVERSION_ID, GOOGLE_CONVERSION_LABEL, "0.00", true);
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(this, GOOGLE_CONVERSION_ID);
    }

    /**
     * Sets up Hawk key-value storage with a Gson-backed parser; build() completes the setup that
     * Hawk.init starts.
     */
    private void initHttpClient() {
        Gson gson = new GsonBuilder().create();
        GsonParser adapter = new GsonParser(gson);
        HawkBuilder client = Hawk.init(this);
        client.setParser(adapter);
        client.build();
    }

    /**
     * Completion listener for the anonymous sign-in; it only logs the outcome and, on failure, the
     * exception message.
     */
    private static void logAuthResult(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d("mFirebaseAuth", "Logged Success!");
        } else {
            Log.d("mFirebaseAuth", "Logged Fail!");
            Exception ex = task.getException();
            Log.d("mFirebaseAuth", ex.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Must be assigned before the two installed-package reports below, which call
        // setUserProperty on it.
        analytics = FirebaseAnalytics.getInstance(this);

        initHttpClient();
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Branch.getAutoInstance(this);
        initCalligraphy();
        ensureUserIdentifier();
        initPlaceholder();
        initAdWords();
        reportUberInstalled();
        reportCareemInstalled();
        // A NameNotFoundException from the token upload is printed and startup carries on with the
        // remaining steps.
        try {
            refreshDeviceToken();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        startLocationTracking();
        AnalyticsTracker.resetTracking();
        AnalyticsTracker.trackEvent("app_launch");
        // first_open is tracked only while the stored value is 0, and saveFirstOpenEvent is called
        // right after to record it.
        final long firstOpenEvt = PreferencesHandler.getFirstOpenEvent();
        if (firstOpenEvt == 0) {
            AnalyticsTracker.trackEvent("first_open");
            PreferencesHandler.saveFirstOpenEvent();
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        MoEngageTracker.initTrackingSdk(this);
        MoEngageTracker.enableAdIdTracking();
        MoEngageTracker.setUpNotificationChannels();
        FreshchatHelper.init2(this);
        FreshchatHelper.setLinkHandler(this);
        FreshchatHelper.setNotificationConfig2(this);
        AdjustTracker.init(this);
        this.registerActivityLifecycleCallbacks(new ActivityTracker());
        AdjustTracker.registerFcmToken(this);
        AdjustTracker.fetchGoogleAdId(this);

        ensureAnonymousSignIn();

        ClearHelper.clear(this);
    }

    /**
     * After a failed, uncancelled app-info upload, waits 10 seconds and calls refreshDeviceToken
     * again. This repeats every 10 seconds until an upload succeeds or a newer request cancels the
     * callback.
     */
    private class CustomerInfoCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled && !result.isSuccessful()) {
                // 10 * 1000 ms delays the retry by 10 seconds.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            refreshDeviceToken();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }, 10 * 1000);
            }
        }
    }

    /**
     * Success path of the asynchronous token fetch in refreshDeviceToken; it forwards the fresh
     * token to sendAppInfo.
     */
    private void onNewToken(String newToken) {
        Log.d("FirebaseNewToken", "newToken : " + newToken);
        try {
            sendAppInfo(newToken);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no customer is stored. When a cached device token exists it is uploaded at
     * once. Otherwise the token is requested from Firebase Messaging and uploaded later in
     * onNewToken. Only a success listener is attached, so a failed fetch uploads nothing.
     */
    public void refreshDeviceToken() throws PackageManager.NameNotFoundException {
        if (PreferencesHandler.loadCustomer() != null) {
            String token = SharedData.getDeviceToken();
            if (token == null) {
                final App app = this;
                FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(newToken -> app.onNewToken(newToken));
            } else {
                sendAppInfo(token);
            }
        }
    }

    /**
     * Starts the location tracker only when a customer is stored and fine-location permission is
     * already granted; otherwise it returns without requesting anything.
     */
    public void startLocationTracking() {
        if (PreferencesHandler.loadCustomer() != null && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            CustomerLocationTracker.getInstance(this).start();
        }
    }

    /**
     * Sends a direct-pay status update and, through DirectPayCallback and RetryTask, retries it
     * after each failure. For example, a first call with retryCount 0 sends attempt 1, and
     * failures lead to calls with 1 and 2 that send attempts 2 and 3. The call with 3 increments
     * it to 4 and returns, so there are three sends in all.
     */
    public void retryDirectPayUpdate(int retryCount, String transactionId, int status, String reference, String detail) {
        try {
            if (tripsSource == null) {
                tripsSource = new TripsDataSource();
            }
            // Incremented before the limit check, so the value stored in the callback is this
            // attempt's number.
            retryCount++;
            if (retryCount > 3) {
                return;
            }
            tripsSource.updateAuthorizationTransactionStatus(transactionId, status, reference, detail,
                    new DirectPayCallback(this, retryCount, transactionId, status, reference, detail));
        } catch (Exception ex) {
            // Any exception is logged and ends the chain, because no callback is created to
            // schedule another attempt.
            Log.d("DirectPay", "updateDirectPayTransactionStatus Exception " + ex.getMessage());
        }
    }

    /**
     * Retry callback for reportTransactionStatus. It keeps the id and reference so that, 10
     * seconds after a failed and uncancelled result, it can call reportTransactionStatus again
     * with the same values. There is no retry limit.
     */
    private class TransactionStatusCallback implements DataCallback {
        private boolean cancelled;
        private String transactionId;
        private String transactionReference;

        private TransactionStatusCallback(String transactionId, String transactionReference) {
            this.transactionId = transactionId;
            this.transactionReference = transactionReference;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled && !result.isSuccessful()) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportTransactionStatus(transactionId, transactionReference);
                    }
                }, 10 * 1000);
            }
        }
    }

    /**
     * Sends status 1 for the transaction. The callback's retry calls this method again, which
     * cancels the finished callback and stores a new one.
     */
    public void reportTransactionStatus(String transactionId, String transactionReference) {
        if (tripsSource == null) {
            tripsSource = new TripsDataSource();
        }
        if (statusCallback != null) {
            statusCallback.cancel();
        }
        statusCallback = new TransactionStatusCallback(transactionId, transactionReference);
        tripsSource.updateTransactionStatus(transactionId, 1, transactionReference, statusCallback);
    }

    /**
     * Registers the auth listener and then signs in anonymously only when Firebase has no current
     * user, so launches that already have a user skip the sign-in.
     */
    private void ensureAnonymousSignIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.addAuthStateListener(authListener);

        if (auth.getCurrentUser() == null) {
            auth.signInAnonymously().addOnCompleteListener(App::logAuthResult);
        }
    }
}
