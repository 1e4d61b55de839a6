/*
 * Base for screens that sit inside the shared navigation drawer: onCreate installs the common
 * drawer layout, inflates the subclass's content layout into its centre, then wires the toolbar,
 * views, drawer toggle and side-menu adapter in that order. Side-menu taps come back through the
 * SideMenuAdapter.SideMenuListener callbacks and are turned into screen launches through
 * DeepLinkHandler. While the screen is started, three local broadcast receivers keep the header's
 * notification badge and subscription state current and react to an expired session. The static
 * AppConstants.pendingRequestCode carries the highlighted menu index from one screen to the next.
 */
package com.draledor.londoncab.ui.base;

import app.integration.AppConstants;
import app.integration.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.general.MenuItem;
import com.draledor.londoncab.navigation.NavigationItem;
import com.draledor.londoncab.ui.about.AboutActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesActivity;
import com.draledor.londoncab.ui.business_corp.home.BusinessCorpHomeActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.contactus.FreshChatFaqsActivity;
import com.draledor.londoncab.ui.freerides.FreeRidesActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details.ActivityPrimeMySubscriptionDetails;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_details.ActivityPrimePlanDetails;
import com.draledor.londoncab.ui.payment.PaymentActivity;
import com.draledor.londoncab.ui.vouchers.VoucherActivity;
import com.draledor.londoncab.ui.wallet.WalletActivity;

import deeplink.DeepLinkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDrawerActivity extends BaseActivity implements View.OnClickListener, SideMenuAdapter.SideMenuListener {
    /**
     * Maps a menu index to a screen class; the keys must follow the order of the entries built in
     * setupSideMenu, because the adapter reports a tapped entry by its list index and
     * onItemSelected2 looks that index up here.
     */
    private static final Map drawerActivities = new HashMap<Integer, Class>() {{
        put(0, MapActivity.class);
        put(1, BusinessCorpHomeActivity.class);
        put(2, MyRidesActivity.class);
        put(3, PaymentActivity.class);
        put(4, FreeRidesActivity.class);
        put(5, VoucherActivity.class);
        put(6, WalletActivity.class);
        put(7, FreshChatFaqsActivity.class);
        put(8, AboutActivity.class);
    }};
    protected Toolbar toolbar;
    protected androidx.appcompat.app.ActionBar actionBar;
    private ImageButton drawerIconButton;
    protected RelativeLayout imageAndPointsLayout;
    private ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;
    private boolean drawerOpen;
    protected Button headerButton;
    protected Button closeButton;
    protected ViewGroup sideDrawerView;
    private TextView titleText;
    private RecyclerView sideMenuList;
    private SideMenuAdapter sideMenuAdapter;
    /**
     * Rereads the count from SharedData instead of taking it from the broadcast, and skips the
     * update while the adapter is not yet built.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("NotificationArrived")) {
                int count = SharedData.getNotificationsCount();
                if (sideMenuAdapter != null) {
                    sideMenuAdapter.setNotificationCount(count);
                }
            }
        }
    };
    /**
     * Broadcasts without extras are ignored; a missing status falls back to code 0, and a null or
     * absent subscription text also triggers showPrimeDialog once the header has been updated.
     */
    private BroadcastReceiver primeSubscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("prime_subscription_added")) {
                if (intent.getExtras() != null && sideMenuAdapter != null) {
                    String subscriptionText = intent.getExtras().getString("customer_subscription", null);
                    int subscriptionCode = intent.getExtras().getInt("customer_subscription_status", 0);
                    sideMenuAdapter.setSubscription(subscriptionText, subscriptionCode);
                    if (subscriptionText == null) {
                        showPrimeDialog();
                    }
                }
            }
        }
    };
    /**
     * Logs the user out first, then opens mobile verification with the task cleared, so no screen
     * of the signed-in session stays on the back stack.
     */
    private BroadcastReceiver sessionExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("SessionExpired")) {
                //clear the current history and replace with Mobile verification
                CommonUtils.logoutUser(BaseDrawerActivity.this);
                openMobileVerification();
            }
        }
    };
    
    /**
     * Order matters: setContentView must come before every findViewById, initViews must assign
     * drawerLayout before initDrawer uses it, and sideMenuList must exist before setupSideMenu
     * attaches the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_main);
        ViewGroup centerView = findViewById(ViewIds.layout_mainContent);
        // The subclass content is attached directly inside the layout_mainContent container, so
        // the subclass finds its own views through this activity's findViewById.
        getLayoutInflater().inflate(getContentLayoutId(), centerView, true);
        initToolbar();
        initViews();
        initDrawer();
        setupSideMenu();
    }
    
    /**
     * Layout resource inflated into the centre area; each subclass supplies its own.
     */
    protected abstract int getContentLayoutId();

    private void initToolbar() {
        titleText = findViewById(ViewIds.toolbar_title);
        toolbar = findViewById(ViewIds.main_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    /**
     * The toggle's only job here is to track open state in drawerOpen, which the drawer icon click
     * reads to choose between closing and opening.
     */
    protected void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, DrawableIds.ic_drawer, StringResources.drawer_open, StringResources.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Entry order defines the indices used by drawerActivities and by getDrawerIndex overrides, so
     * adding, removing or reordering an entry needs the same change in the map. The adapter is
     * built here, during onCreate, so it reads pendingRequestCode as left by the last menu tap or
     * the last onStart, not by this screen's own onStart.
     */
    private void setupSideMenu() {
        List menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem("\ue915", "Home"));
        menuItems.add(new MenuItem("\uedc4", "Business Account"));
        menuItems.add(new MenuItem("\ue930", "My Rides"));
        menuItems.add(new MenuItem("\ue975", "Payment"));
        menuItems.add(new MenuItem("\ue923", "Refer & Earn"));
        menuItems.add(new MenuItem("\ue941", "Vouchers"));
        menuItems.add(new MenuItem("\ue91f", "My Wallet"));
        menuItems.add(new MenuItem("\ue92d", "Help"));
        menuItems.add(new MenuItem("\ue94a", "Terms & Policies"));

        sideMenuAdapter = new SideMenuAdapter(menuItems, this);
        // Seeds the badge so it is correct before any broadcast arrives.
        int notificationCount = SharedData.getNotificationsCount();
        sideMenuAdapter.setNotificationCount(notificationCount);
        sideMenuList.setAdapter(sideMenuAdapter);
    }

    private void initViews() {
        imageAndPointsLayout = findViewById(ViewIds.ImageAndPointsLayout);
        drawerLayout = findViewById(ViewIds.drawer_layout);
        sideMenuList = findViewById(ViewIds.recyclerView_sideMenu);
        sideMenuList.setLayoutManager(new LinearLayoutManager(this));
        drawerIconButton = findViewById(ViewIds.imageView_drawerIcon);
        drawerIconButton.setOnClickListener(this);
    }

    private void prepareStart() {

    }

    /**
     * Tapping the current screen's own entry does nothing. Otherwise the mapped class is launched
     * through DeepLinkHandler: Vouchers (index 5) gets the extra view_only=1, and Business Account
     * (index 1) resets pendingRequestCode to 0 so the next adapter highlights Home. Example:
     * tapping My Rides gives index 2, the adapter has already stored 2 in pendingRequestCode, and
     * a drawer screen built next marks entry 2 as selected.
     */
    @Override
    public void onItemSelected2(int index) {
        if (index == getDrawerIndex());
        else {
            NavigationItem item = new NavigationItem((Class) drawerActivities.get(index));
            DeepLinkHandler deepLinkHandler = DeepLinkHandler.getInstance();
            if (index == 5) {
                Bundle bundle = new Bundle();
                bundle.putInt("view_only", 1);
                item.setExtras(bundle);
            } else if (index == 1) {
                AppConstants.pendingRequestCode = 0;
            }
            deepLinkHandler.startActivities(Collections.singletonList(item));
            // The drawer is closed only after the launch has been requested.
            drawerLayout.closeDrawer(8388611);
        }
    }

    @Override
    public void onNotificationsClicked() {
        drawerLayout.closeDrawer(8388611);
        openNotifications();
    }

    @Override
    public void onSettingsClicked() {
        drawerLayout.closeDrawer(8388611);
        openSettings();
    }

    /**
     * The default of -1 means no menu entry belongs to this screen, so no tap counts as a repeat,
     * and when onStart stores -1 the next adapter highlights nothing.
     */
    protected int getDrawerIndex() {
        return -1;
    }

    @Override
    public void onProfileClicked() {
        drawerLayout.closeDrawer(8388611);
        openEditProfile();
    }

    /**
     * Unlike the other header callbacks, the two subscription handlers leave the drawer open and
     * use the default transition.
     */
    @Override
    public void onSubscriptionDetailsClicked() {
        Intent intent = new Intent(this, ActivityPrimeMySubscriptionDetails.class);
        startActivity(intent);
    }

    @Override
    public void onPlanDetailsClicked() {
        Intent intent = new Intent(this, ActivityPrimePlanDetails.class);
        startActivity(intent);
    }

    /**
     * Back first closes an open drawer and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The drawer icon reads drawerOpen, kept up to date by the toggle callbacks, to decide which
     * way to move the drawer; the headerButton and closeButton branches match only when those
     * fields reference the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (v == headerButton) {
            if (drawerOpen) {
                drawerOpen = false;
            } else {
                drawerOpen = true;
                drawerLayout.openDrawer(sideDrawerView);
            }
        } else if (v == closeButton) {
            finish();
        } else if (v == drawerIconButton) {
            if (drawerOpen) {
                drawerLayout.closeDrawer(8388611);
            } else {
                drawerLayout.openDrawer(8388611);
            }
        }
    }

    /**
     * Storing getDrawerIndex in pendingRequestCode on each start lets a later screen's adapter
     * highlight this screen's entry. The badge is refreshed before the receivers are registered
     * because no broadcasts were received while the screen was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        prepareStart();
        Log.d("getDrawerIndex","DrawerIndex : "+this.getDrawerIndex());
        // side menu entry to highlight
        AppConstants.pendingRequestCode = this.getDrawerIndex();

        refreshNotificationCount();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(notificationReceiver, new IntentFilter("NotificationArrived"));
        localBroadcastManager.registerReceiver(primeSubscriptionReceiver, new IntentFilter("prime_subscription_added"));
        localBroadcastManager.registerReceiver(sessionExpiredReceiver, new IntentFilter("SessionExpired"));
    }

    /**
     * Unregisters exactly the receivers registered in onStart, keeping registration balanced
     * across start and stop cycles so no broadcasts reach a stopped screen.
     */
    @Override
    protected void onStop() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(sessionExpiredReceiver);
        localBroadcastManager.unregisterReceiver(notificationReceiver);
        localBroadcastManager.unregisterReceiver(primeSubscriptionReceiver);
        super.onStop();
    }

    /**
     * Shows the up arrow and hides the action bar's own title, so only the toolbar_title view
     * shows the text; it depends on initToolbar, so it must be called after onCreate.
     */
    public void setScreenTitle(String title) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleText.setText(title);
    }

    /**
     * Does nothing while the adapter is null; setNotificationCount rebinds only the header row.
     */
    public void refreshNotificationCount() {
        int notificationCount = SharedData.getNotificationsCount();
        if (sideMenuAdapter != null) {
            sideMenuAdapter.setNotificationCount(notificationCount);
        }
    }

}
