/*
 * Runs the splash screen: it plays a one-shot GIF background, keeps the window in immersive full
 * screen, and hands control to DeepLinkHandler.handleDeepLink once two gates have reported in. The
 * gates are counted in pendingCount. The delayed timer from scheduleNavigation and the first
 * onStart each add one and later call proceedWhenReady, which subtracts one. Alongside this,
 * Remote Config can turn on an immediate-update check that blocks proceeding behind a store
 * dialog. A shared text/plain intent is geocoded in the background, or else its link is resolved
 * and loaded into a hidden web view, and the coordinates go into
 * AppConstants.selectedLocationInfo.
 */
package com.draledor.londoncab.ui.splash;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;
import app.integration.MoEngageTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.draledor.londoncab.model.source.ShareLocationModel;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;
import com.draledor.londoncab.R;

import ui.image.target.ImageViewTarget;
import deeplink.DeepLinkHandler;
import analytics.AnalyticsInit;
import helpers.ClearHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class SplashScreenActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    RelativeLayout triangleLayout;
    ImageView smallTriangle;
    ImageView eCabLogo;
    ImageView goingElectric;
    WebView webView;
    private ImageView splashBackground;
    /**
     * Number of gates still outstanding before hand-off: scheduleNavigation adds one and the first
     * onStart adds another, so the normal peak is 2.
     */
    private int pendingCount;
    private int pendingStep = 1;
    /**
     * Guards onStart so only the first start adds a gate; later starts after returning from the
     * background add nothing.
     */
    private boolean firstStart = true;
    /**
     * Cleared while an immediate update is required. proceedWhenReady checks it before counting
     * down, so a gate that fires while it is false is not subtracted.
     */
    private boolean proceedAllowed = true;

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.splash_layout);

        splashBackground = findViewById(ViewIds.iv_splash_bg);
        eCabLogo = findViewById(ViewIds.iv_e_cab_logo);
        goingElectric = findViewById(ViewIds.iv_going_electric);
        triangleLayout = findViewById(ViewIds.RL_triangle_large);
        smallTriangle = findViewById(ViewIds.img_triangle_small);

        webView = findViewById(ViewIds.web_view);
        webView.setVisibility(View.GONE);

        // initializeSplash runs before onStart, so the timer gate is always counted first.
        initializeSplash();

        fetchRemoteConfig();

        AnalyticsInit.init();
    }

    private boolean isPlaceUrl(String url) {
        return url.indexOf("place/") > -1 && url.indexOf("place//") == -1 && url.indexOf("/@") > -1;
    }

    private void fetchRemoteConfig() {
        try {
            if (CommonUtils.checkGooglePlayServices(SplashScreenActivity.this, this)) {
                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // Default settings and XML defaults are applied first, so the flag read below has
                // a value even if nothing newer was fetched.
                mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
                mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_force_update);

                mFirebaseRemoteConfig.fetchAndActivate()
                        .addOnCompleteListener(this, task -> {
                            if (task.isSuccessful()) {
                                // The update check runs only when the fetch succeeded and this
                                // flag is true; otherwise proceedAllowed stays as it is.
                                boolean isForceUpdate = mFirebaseRemoteConfig.getBoolean("android_force_update_enabled");
                                if (isForceUpdate) {
                                    checkAppUpdate();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            proceedAllowed = true;
        }
    }

    private void checkAppUpdate() {
        Task<AppUpdateInfo> task = AppUpdateManagerFactory.create(this)
                .getAppUpdateInfo();
        task.addOnFailureListener(SplashScreenActivity::logUpdateError);
        task.addOnSuccessListener(this::handleUpdateInfo);
    }

    private static void logUpdateError(Exception e) {
        Log.d("checkAppVersionUpdate",
                "inside error appUpdateInfo : " + e.getMessage());
    }

    /**
     * Proceeding is blocked only when an update is available, or a developer-triggered one is in
     * progress, and the immediate flow is allowed. Any other answer sets proceedAllowed back to
     * true.
     */
    private void handleUpdateInfo(AppUpdateInfo info) {
        Log.d("checkAppVersionUpdate",
                "appUpdateInfo : " + info.updateAvailability());
        if ((info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                proceedAllowed = false;
                showUpdateRequiredDialog();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            proceedAllowed = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 is only logged here and does not change proceedAllowed or pendingCount.
        if (requestCode == 101) {
            Log.d("checkAppVersionUpdate", "Update flow failed! Result code: " + resultCode);
            if (resultCode != Activity.RESULT_OK) {
                Log.d("checkAppVersionUpdate", "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    private void showUpdateRequiredDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Update Required")
                .setMessage("You must update app to able to access full functionality")
                .setPositiveButton("Update Now", (dialog, which) -> openStoreAndFinish(dialog, which))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .show();
    }

    private void openStoreAndFinish(DialogInterface dialog, int which) {
        CommonUtils.openPlayStore(SplashScreenActivity.this);
        // The dialog is dismissed before finish so it does not outlive the activity window.
        dialog.dismiss();
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (firstStart) {
            firstStart = false;
            // Adds the onStart gate and then releases it at once in handleDeepLink. Its real
            // effect is to make the timer's later call the one that reaches zero.
            pendingCount++;
            handleDeepLink();
        }
    }

    private void handleDeepLink() {
        // The URI is stored before the countdown, so it is already in place when the final gate
        // calls handleDeepLink.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            DeepLinkHandler.getInstance().setUri(uri);
        }
        proceedWhenReady();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Reapplies the full-screen flags each time focus returns, because other windows
            // taking focus can bring the system bars back.
            enableImmersiveMode();
        }
    }

    private void initializeSplash() {
        // Set full screen
        enableImmersiveMode();

        // Load splash background
        loadSplashBackground();

        // Start display timer
        scheduleNavigation();

        // Check for Send Intent
        checkSendIntent();

        if (PreferencesHandler.loadCustomer() != null) {
            MoEngageTracker.trackUserInfo();
            ClearHelper.clear();
            AnalyticsTracker.initFirebaseUserInfo();
        }
    }

    private void scheduleNavigation() {
        // Waits 7000 ms, or 10000 ms when the intent carries a MIME type. That covers the share
        // case handled by checkSendIntent, whose lookups run while the timer counts.
        long delay = 7000;
        if (getIntent() != null && getIntent().getType() != null) {
            delay = 10000;
        }
        pendingCount++;
        // Uses a Handler on the current thread, which is the main thread here, so proceedWhenReady
        // runs on the UI thread.
        new Handler().postDelayed(this::proceedWhenReady, delay);
    }

    private void enableImmersiveMode() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setOnSystemUiVisibilityChangeListener(flags -> applyImmersiveMode(decorView, flags));
    }

    private static void applyImmersiveMode(View decorView, int flags) {
        // Restores the flags only when the system has cleared the fullscreen bit, which happens
        // when the bars have been shown. This avoids resetting flags that are already correct.
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void loadSplashBackground() {
        try {
            Glide.with(SplashScreenActivity.this)
                    .asGif()
                    .load(DrawableIds.splash_bg_overall_view_ramadan)
                    .into(new ImageViewTarget(splashBackground) {
                        @Override
                        protected void setResource(Object resource) {
                            // The load uses asGif, so the resource handed here is a GifDrawable.
                            showGifDrawable((GifDrawable) resource);
                        }

                        protected void showGifDrawable(@Nullable GifDrawable resource) {
                            if (resource != null) {
                                // Plays the animation once; the end callback does nothing, so
                                // navigation timing depends only on the timer.
                                resource.setLoopCount(1);
                                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                    }
                                });
                            }
                            // Runs even when the resource is null, which clears the background
                            // image.
                            splashBackground.setImageDrawable(resource);
                        }
                    });
        } catch (Exception e) {
        }
    }

    private void proceedWhenReady() {
        // Evaluation order matters. When proceedAllowed is false, the decrement is skipped. Play
        // services are checked only when the count reaches zero. Trace: timer makes 1, onStart
        // makes 2, onStart's call drops it to 1, the timer's call drops it to 0 and hands off.
        if (proceedAllowed && --pendingCount == 0 && CommonUtils.checkGooglePlayServices(SplashScreenActivity.this, this)) {
            DeepLinkHandler.getInstance().handleDeepLink();
        }
    }


    private void checkSendIntent() {
        if (getIntent() != null) {
            String action = getIntent().getAction();
            String type = getIntent().getType();

            // Only ACTION_SEND with exactly text/plain is handled; other actions or types leave
            // selectedLocationInfo untouched.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSharedText(getIntent());
                }
            }
        }
    }

    void handleSharedText(Intent intent) {
        String sharedTextValue = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Parsed before the null check, so the model may come from null text. It is used only if
        // geocoding finds nothing.
        ShareLocationModel shareModel = CommonUtils.parseShareLocation(sharedTextValue);
        Log.d("sharedTextValue_Model", "" + new Gson().toJson(shareModel));
        if (sharedTextValue != null) {
            Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
            // The geocoder waits on the network, so it is asked off the main thread.
            AsyncTask.execute(() -> {
                try {
                    // Asks for up to five matches for the whole shared text and keeps only the
                    // first.
                    List<Address> list = geoCoder.getFromLocationName(sharedTextValue, 5);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        double lat = address.getLatitude();
                        double lng = address.getLongitude();
                        // Stored as "lat,lng", for example "51.5074,-0.1278", for other screens to
                        // read.
                        AppConstants.selectedLocationInfo = lat + "," + lng;
                        Log.d("sharedTextValue_loc", "" + AppConstants.selectedLocationInfo);

                    } else {
                        // The fallback is sent back to the UI thread because it configures the
                        // WebView.
                        runOnUiThread(() -> resolveShareLocation(shareModel));
                    }
                } catch (IOException ex) {
                    // A geocoder I/O failure clears any earlier location rather than keeping a
                    // stale one.
                    AppConstants.selectedLocationInfo = null;
                    Log.d("sharedTextValue_ERR", "" + ex.getMessage());
                    ex.printStackTrace();
                }
            });
        }
    }

    private void resolveShareLocation(ShareLocationModel model) {
        // Runs only when the model has a non-empty location URL; otherwise nothing is stored.
        if (model != null && model.getLocationUrl() != null && !model.getLocationUrl().isEmpty()) {
            Log.d("sharedTextValue", "inside share location 2");
            try {
                System.setProperty("http.agent", "");
                webView.setVisibility(View.GONE);
                // The client is set before the task loads the page, so onPageFinished sees each
                // finished page, including any redirects done inside the WebView.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Only finished pages whose URL passes isPlaceUrl are parsed; others leave
                        // selectedLocationInfo unchanged.
                        if (isPlaceUrl(url)) {
                            LatLng locationData = parseLatLng(url);
                            if (locationData != null) {
                                AppConstants.selectedLocationInfo = locationData.latitude + "," + locationData.longitude;
                                Log.d("sharedTextValue_loc", "" + AppConstants.selectedLocationInfo);
                            }
                        }
                    }
                });
                webView.getSettings().setJavaScriptEnabled(true);
                // Redirects are followed off the main thread first; only the final URL is loaded
                // into the view.
                new UrlResolveTask().execute(model.getLocationUrl());
            } catch (Exception e) {
                Log.d("sharedTextValue_2", "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private LatLng parseLatLng(String url) {
        // Trace with "place/X/@51.5,-0.12,15z/data": the text after "/@" up to the next "/" is
        // "51.5,-0.12,15z". Its first two parts become latitude 51.5 and longitude -0.12, parsed
        // as float.
        int indexAt = url.indexOf("/@") + 2;
        int indexEnd = url.indexOf("/", indexAt);
        // With no later slash, the text runs to the end of the URL.
        String placeUrl = url.substring(indexAt, indexEnd > -1 ? indexEnd : url.length());
        if (!TextUtils.isEmpty(placeUrl)) {
            String[] values = placeUrl.split(",");
            if (values.length >= 2) {
                return new LatLng(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
        }
        return null;
    }

    // Follows redirects of a shared link and loads the final URL into the hidden web view.
    private class UrlResolveTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only params[0] is used. The result is null when opening or reading fails.
         */
        protected String resolveFinalUrl(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            String finalUrl = null;

            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Reads the body to the end so that all redirects are complete before the URL is
                // read.
                while (reader.readLine() != null)
                    ;
                // After HttpURLConnection has followed redirects, getURL gives the address
                // actually reached, not the one requested.
                finalUrl = connection.getURL().toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnects and closes the reader on every path, including after a failure.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return finalUrl;
        }

        @Override
        protected String doInBackground(String... params) {
            return resolveFinalUrl(params);
        }

        @Override
        protected void onPostExecute(String finalUrl) {
            super.onPostExecute(finalUrl);
            // Runs on the UI thread, which the WebView requires.
            onUrlResolved(finalUrl);
        }

        protected void onUrlResolved(String finalUrl) {
            // The finished page reaches onPageFinished in the client set in resolveShareLocation,
            // which extracts the coordinates.
            webView.loadUrl(finalUrl);
        }
    }
}
