/*
 * Abstract base for business corporate screens that share one drawer layout. onCreate inflates
 * that layout, places the subclass layout (getLayoutResId) into its content area, then builds the
 * toolbar, drawer toggle and a five-entry side menu. A menu tap maps its position through
 * DRAWER_ACTIVITIES to an activity started via DeepLinkHandler, unless the position is the current
 * screen's getDrawerItemId. onStart records the current index in the global
 * AppConstants.selectedRequestCode for highlighting, refreshes the notification count and
 * registers local receivers for new notifications and session expiry. onStop unregisters those
 * receivers.
 */
package com.draledor.londoncab.ui.business_corp.sidemenu;

import app.integration.CommonUtils;
import app.integration.AppConstants;

import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.general.MenuItem;
import com.draledor.londoncab.navigation.NavigationItem;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.business_corp.business_corp_rides.list.BusinessCorpRidesActivity;
import com.draledor.londoncab.ui.business_corp.cb_requests.list.BusinessCorpRequestsActivity;
import com.draledor.londoncab.ui.business_corp.home.BusinessCorpHomeActivity;
import com.draledor.londoncab.ui.business_corp.saved_addresses.BusinessCorpSavedAddressesActivity;

import app.resources2.DrawableIds;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import deeplink.DeepLinkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDrawerBusinessCorpActivity extends BaseActivity implements View.OnClickListener, SideMenuAdapter.SideMenuListener {

    /**
     * Keys are menu positions in the order initSideMenu adds entries. A NavigationItem is built
     * from the mapped class for every click, but index 4 is routed to openMap instead of being
     * started.
     */
    private static final Map<Integer, Class<? extends Activity>> DRAWER_ACTIVITIES = new HashMap<Integer, Class<? extends Activity>>() {
        {
            put(0, BusinessCorpHomeActivity.class);
            put(1, BusinessCorpRidesActivity.class);
            put(2, BusinessCorpSavedAddressesActivity.class);
            put(3, BusinessCorpRequestsActivity.class);
            put(4, BusinessCorpHomeActivity.class);
        }
    };
    private RecyclerView sideMenuRecycler;
    private SideMenuAdapter sideMenuAdapter;
    protected DrawerLayout drawerLayout;
    protected ActionBar actionBar;
    protected Toolbar toolbar;
    protected RelativeLayout imageAndPointsLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView toolbarTitle;
    protected Button menuButton;
    protected Button closeButton;
    protected ViewGroup drawerView;
    /**
     * Kept in step by the drawer toggle callbacks and by onClick; the drawer icon reads it to
     * decide between opening and closing.
     */
    private boolean drawerOpen;
    private ViewGroup mainContent;
    private ViewGroup appBarParentView;

    private ImageButton drawerIconButton;

    /**
     * Called from the base onCreate to inflate into the shared content area, before any subclass
     * onCreate code after its super call runs.
     */
    protected abstract int getLayoutResId();

    private void initToolbar() {
        toolbarTitle = findViewById(ViewIds.toolbar_title);
        toolbar = findViewById(ViewIds.main_toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has been called.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    private void initDrawer() {
        // The toggle's open and close callbacks only update drawerOpen.
        ActionBarDrawerToggle drawerListener = new ActionBarDrawerToggle(this, drawerLayout, DrawableIds.ic_drawer, StringResources.drawer_open, StringResources.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }
        };
        drawerToggle = drawerListener;
        drawerLayout.setDrawerListener(drawerListener);
    }

    private void initSideMenu() {
        // List order defines indices 0 to 4, which DRAWER_ACTIVITIES, getDrawerItemId overrides
        // and the index-4 check in onMenuItemClicked all rely on. Reordering means changing all of
        // them.
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("Home", DrawableIds.ic_bc_home));
        menuItems.add(new MenuItem("My Rides", DrawableIds.ic_bc_wheel));
        menuItems.add(new MenuItem("Saved Addresses", DrawableIds.ic_bc_pin));
        menuItems.add(new MenuItem("Requests", DrawableIds.ic_bc_activity));
        menuItems.add(new MenuItem("Personal Profile", DrawableIds.ic_bc_user));

        sideMenuAdapter = new SideMenuAdapter(menuItems, true, this);
        // Seeded from SharedData here; onStart and the notification receiver refresh it later.
        int notificationsCount = SharedData.getNotificationsCount();
        sideMenuAdapter.setNotificationsCount(notificationsCount);
        sideMenuRecycler.setAdapter(sideMenuAdapter);
    }

    private void initDrawerViews() {
        imageAndPointsLayout = findViewById(ViewIds.ImageAndPointsLayout);
        drawerLayout = findViewById(ViewIds.drawer_layout);
        sideMenuRecycler = findViewById(ViewIds.recyclerView_sideMenu);
        sideMenuRecycler.setLayoutManager(new LinearLayoutManager(this));
        drawerIconButton = findViewById(ViewIds.imageView_drawerIcon);
        drawerIconButton.setOnClickListener(this);
        drawerIconButton.setImageResource(DrawableIds.busines_menu_bar_icon);
        showMenuButton();
    }

    /**
     * The default of -1 matches no menu position, so every entry navigates. Subclasses return
     * their own position; for example, saved addresses returns 2.
     */
    protected int getDrawerItemId() {
        return -1;
    }

    private void selectCurrentMenuItem() {
        if (sideMenuAdapter != null) {
            // Reads the global code rather than calling getDrawerItemId; onStart sets that code
            // just before calling this method.
            sideMenuAdapter.selectMenuItem(AppConstants.selectedRequestCode);
        }
    }

    @Override
    public void onMenuItemClicked(int index) {
        // Tapping the current screen's own entry does nothing, not even closing the drawer.
        // Example: on saved addresses (2), tapping "My Rides" (1) starts
        // BusinessCorpRidesActivity.
        if (index != getDrawerItemId()) {
            NavigationItem navigationItem = new NavigationItem(DRAWER_ACTIVITIES.get(index));
            DeepLinkHandler deepLinkHandler = DeepLinkHandler.getInstance();
            // The personal profile entry (index 4) is not opened through navigation
            if (index != 4) {
                deepLinkHandler.startActivities(Collections.singletonList(navigationItem));
            } else {
                openMap();
            }
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onNotificationsClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        openNotifications();
    }

    @Override
    public void onSettingsClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        openSettings();
    }

    @Override
    public void onProfileClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        openEditProfile();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; it reaches the default behaviour only when the drawer
        // is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Checks are made against menuButton, closeButton, then drawerIconButton; a view matching
        // none of them is ignored.
        if (v == menuButton) {
            if (drawerOpen) {
                drawerOpen = false;
            } else {
                drawerOpen = true;
                drawerLayout.openDrawer(drawerView);
            }

        } else if (v == closeButton) {
            // The close button finishes this activity instead of touching the drawer.
            finish();
        } else if (v == drawerIconButton) {
            if (drawerOpen) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must be set before the subclass layout is inflated into
        // layout_mainContent (attached immediately). initDrawerViews must run before initDrawer
        // and initSideMenu, which use the drawer layout and recycler it finds.
        setContentView(LayoutResources.activity_main_business_corp);
        mainContent = (ViewGroup) findViewById(ViewIds.layout_mainContent);
        appBarParentView = findViewById(ViewIds.app_bar_parent_view);
        getLayoutInflater().inflate(getLayoutResId(), mainContent, true);
        initToolbar();
        initDrawerViews();
        initDrawer();
        initSideMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("getDrawerIndex", "DrawerIndex is : " + getDrawerItemId());
        // Written on every start, so returning to this screen re-highlights its entry after
        // another drawer screen has overwritten the shared value.
        AppConstants.selectedRequestCode = getDrawerItemId();
        selectCurrentMenuItem();
        // Catches count changes that arrived while stopped, since the receivers are unregistered
        // then.
        refreshNotificationsCount();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onStop, so broadcasts are handled only between
        // onStart and onStop.
        localBroadcastManager.registerReceiver(notificationReceiver, new IntentFilter("NotificationArrived"));
        localBroadcastManager.registerReceiver(sessionReceiver, new IntentFilter("SessionExpired"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(sessionReceiver);
        localBroadcastManager.unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action case-insensitively, on top of the action filter used at
            // registration.
            if (intent.getAction().equalsIgnoreCase("NotificationArrived")) {
                int notificationsCount = SharedData.getNotificationsCount();
                if (sideMenuAdapter != null) {
                    sideMenuAdapter.setNotificationsCount(notificationsCount);
                }
            }
        }
    };

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("SessionExpired")) {
                // Logs the user out first, then opens mobile verification.
                CommonUtils.logoutUser(BaseDrawerBusinessCorpActivity.this);
                openMobileVerification();
            }
        }
    };

    /**
     * The argument is a dimension resource id; getDimension converts it to pixels and the same top
     * padding goes to the content area and the drawer icon. Any exception, such as an unknown id,
     * is logged and swallowed.
     */
    public void setPageMarginTop(int pixel){
        try {
            int marginTop = (int)getResources().getDimension(pixel);
            mainContent.setPadding(0,marginTop,0,0);
            drawerIconButton.setPadding(0,marginTop,0,0);
        }catch (Exception ex){
            Log.e("BaseDrawerBusinessCorp", "setPageMarginTop Exception: " + ex.getMessage());
        }


    }

    public void setParentBackgroundColor(int color){
        try {

            // Failures here are only logged; the background stays unchanged.
            appBarParentView.setBackgroundColor(color);
        }catch (Exception ex){
            Log.e("BaseDrawerBusinessCorp", "setParentViewBG Exception: " + ex.getMessage());

        }
    }
    public void setPageTitle(String pageTitle) {
        // Hides the up arrow and the default title so only the custom title view shows.
        // toolbarTitle is found in initToolbar, so this method must be called after the base
        // onCreate.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(pageTitle);
    }

    public void showMenuButton(){
        drawerIconButton.setVisibility(View.VISIBLE);
    }

    /**
     * The null check covers calls made before initSideMenu has created the adapter.
     */
    public void refreshNotificationsCount() {
        int notificationsCount = SharedData.getNotificationsCount();
        if (sideMenuAdapter != null) {
            sideMenuAdapter.setNotificationsCount(notificationsCount);
        }
    }

}
