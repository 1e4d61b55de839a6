/*
 * Shared base for the app's screens: it wraps the base context with ViewPump, logs the signing-key
 * hashes on each creation, and on each start reports the subclass's getScreenName value to
 * Firebase Analytics and AnalyticsTracker and hands itself to the DeepLinkHandler singleton. The
 * open* helpers start the account, map, settings, notification, landmark, booking and web screens,
 * most with a right-to-left slide, while finish plays the mirrored slide so forward and back
 * transitions match. Subclasses only have to supply getScreenName; the dialog and SDK helpers run
 * only when a subclass calls them.
 */
package com.draledor.londoncab.ui.base;

import app.integration.AnalyticsTracker;
import app.integration.ColorHelper;
import app.resources2.AnimationResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import app.subscription.SubscriptionNotifier;
import deeplink.DeepLinkHandler;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import prime.DiscoverPrimeDialogFragment;
import tools.ChuckerUtil;
import tools.TaskUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.account.ChangePasswordActivity;
import com.draledor.londoncab.ui.account.account.EditProfileActivity;
import com.draledor.londoncab.ui.account.account.SettingsActivity;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.NewCustomVoucherDialogFragment;
import com.draledor.londoncab.ui.landmarks.saved.SavedLandmarksActivity;
import com.draledor.londoncab.ui.notifications.NotificationsActivity;
import com.draledor.londoncab.ui.shuttlebus.success.ShuttleBookingSuccessActivity;
import com.draledor.londoncab.ui.web.WebViewActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class BaseActivity extends AppCompatActivity {
    
    /**
     * For each signature the package manager reports for the app package, computes a SHA digest of
     * its bytes and logs it Base64-encoded under the tag "KeyHash = "; a missing package or digest
     * algorithm only prints the stack trace, so screen creation continues.
     */
    private void printKeyHashes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.draledor.londoncab",
                                                                  PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash = ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Wrapping the incoming context before the superclass stores it makes layout inflation in this
     * activity pass through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    
    private void initializeSdks() {
        ChuckerUtil.init(this);
    }
    
    /**
     * Each subclass supplies this; trackScreen passes it unchanged to both analytics calls every
     * time the screen starts.
     */
    public abstract String getScreenName();
    
    /**
     * Runs from onStart, so coming back from another screen reports this screen again, not only
     * its first creation.
     */
    private void trackScreen() {
        String screenName = getScreenName();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null);
        AnalyticsTracker.trackOpenScreen(screenName);
    }
    
    protected void showDialog() {
        SubscriptionNotifier notifier = new SubscriptionNotifier(this);
        notifier.checkSubscription();
    }
    
    /**
     * Calls AppCompatActivity's back handling directly, so a subclass's own onBackPressed
     * override, such as the drawer-closing one in BaseDrawerActivity, is skipped.
     */
    public void OnBackClicked(View view) {
        super.onBackPressed();
    }
    
    protected void openChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
        // Forward slide: the new screen enters from the right while this one leaves to the left;
        // finish uses the mirrored pair.
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    protected void openEditProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    protected void openMap() {
        Intent intent = new Intent(this, MapActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing back stack, so back from the map cannot
        // return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    protected void openMobileVerification() {
        Intent intent = new Intent(this, MobileActivity.class);
        // Same stack clearing as openMap; BaseDrawerActivity calls this right after logout, so no
        // signed-in screen stays reachable with back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    protected void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    protected void openNotifications() {
        Intent intent = new Intent(this, NotificationsActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        // The analytics event is sent on every call, after the navigation has been requested.
        AnalyticsTracker.trackEvent("notification_center");
    }
    
    /**
     * Both web helpers pass a localized title and a fixed page address to openWebPage instead of
     * starting WebViewActivity themselves.
     */
    protected void openFaqs() {
        String title = getString(StringResources.faqs);
        String url = "https://dispatching.taxi-operator.example/MobileAppPublicPages/Subscription/faq.html";
        openWebPage(title, url);
    }
    
    protected void openTermsAndConditions() {
        String title = getString(StringResources.tsAndCs);
        String url = "https://dispatching.taxi-operator.example/MobileAppPublicPages/Subscription/terms" +
                ".html";
        openWebPage(title, url);
    }
    
    
    protected void openSavedLandmarks() {
        Intent intent = new Intent(this, SavedLandmarksActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    protected void openShuttleBookingSuccess() {
        Intent intent = new Intent(this, ShuttleBookingSuccessActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    
    /**
     * Title and address travel as intent extras under the keys "Title" and "webPageUrl"; no
     * transition override is applied here, so the platform's default animation plays.
     */
    protected void openWebPage(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("webPageUrl", url);
        startActivity(intent);
    }
    
    /**
     * A null title is shown as empty text; the current layout must contain a view with id
     * tv_title, otherwise findViewById returns null and setText throws.
     */
    public void setToolbarTitle(String title) {
        if (title == null) {
            title = "";
        }
        TextView tv_title = findViewById(ViewIds.tv_title);
        tv_title.setText(title);
    }
    
    protected void makeStatusBarTransparent() {
        ColorHelper.styleWindow(getWindow());
    }
    
    /**
     * Setting the transition after super.finish gives every closing screen, including one closed
     * from the toolbar home item, the reverse of the open slide.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimationResources.enter_from_left, AnimationResources.exit_to_right);
    }
    
    /**
     * The dialog appears only when preferences allow it and the voucher popup's static popupShown
     * flag is false; setCancelable(false) stops back presses and outside taps from dismissing it.
     */
    protected void showPrimeDialog() {
        if (PreferencesHandler.isAvailableToViewPrimeDialog()) {
            if (!NewCustomVoucherDialogFragment.popupShown) {
                DiscoverPrimeDialogFragment discoverPrimeDialogFragment =
                        new DiscoverPrimeDialogFragment();
                discoverPrimeDialogFragment.show(getSupportFragmentManager(),
                                                 "discoverPrimeDialogFragment");
                discoverPrimeDialogFragment.setCancelable(false);
            }
        }
    }
    
    /**
     * Exceptions thrown out of TaskUtils.execute are logged with their message instead of reaching
     * the caller.
     */
    protected void initializeSdksSafely() {
        try {
            TaskUtils.execute(() -> {
                initializeSdks();
            });
        } catch (Exception exception) {
            TaskUtils.log("Exception => " + exception.getMessage());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printKeyHashes();
    }
    
    /**
     * The toolbar's home item finishes the screen, which also plays the back slide from finish;
     * every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Called on each start, so the DeepLinkHandler singleton was last given the most recently
     * started screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        trackScreen();
        DeepLinkHandler.getInstance().setActivity(this);
    }
}
