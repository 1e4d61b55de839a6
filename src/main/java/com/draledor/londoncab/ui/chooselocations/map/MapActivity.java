/*
 * Hosts the booking map: it finds MapFragment in its layout, routes the fragment's trip-rating,
 * airport-terminal and due-amount callbacks to bottom sheets and dialogs, and forwards activity
 * results and back presses to it. The "Mode" intent extra decides whether the search bar is shown
 * and which drawer entry is highlighted. onCreate must read the mode and the search views before
 * initViews, which uses them. Each sheet or dialog is shown inside try/catch, so a failure is only
 * logged.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import app.integration.HudManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import ids.IdsManager;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.beans.places.Terminal;
import com.draledor.londoncab.model.interfaces.DueAmountDialogCallback;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.feedback.FeedbackBottomSheetFragment;

import dialogs.CustomerDueAmountDialogFragment;

import ui.terminal.TerminalPickerSheet;

import java.util.List;

public class MapActivity extends BaseDrawerActivity {
    private MapFragment mapFragment;
    private MapFragment.MapMode mode;
    ViewGroup searchLayout;
    ImageView drawerIcon;
    Toolbar toolbar2;
    EditText searchField;

    /**
     * Kept as fields so the same listener instances are reused each time they are set.
     */
    private final View.OnClickListener drawerIconClickListener = this::openDrawer;
    private final View.OnFocusChangeListener searchFocusListener = this::onSearchFocusChanged;

    private void applyWindowInsets(View view) {
        try {
            // Failures while registering the insets listener are logged and the layout keeps its
            // current margins.
            ViewCompat.setOnApplyWindowInsetsListener(view, MapActivity::onApplyInsets);
        } catch (Exception e) {
            Log.e("checkViewInsets", "Exception " + e.getMessage());
        }

    }

    // Keeps the view above the system bars and consumes the insets
    private static WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat windowInsets) {

        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the bottom margin follows the system bars, e.g. a 48px navigation bar gives
        // bottomMargin 48; returning CONSUMED stops the insets reaching child views.
        mlp.bottomMargin = insets.bottom;

        view.setLayoutParams(mlp);
        return WindowInsetsCompat.CONSUMED;
    }

    private void showFeedbackDialog(Trip trip, FeedbackType feedbackType) {
        try {
            // The wrapper catches errors so a failing sheet does not propagate back into
            // MapFragment's callback.
            showFeedbackSheet(trip, feedbackType);
        } catch (Exception e) {
            Log.d("showTripRateDialog", "Exception : " + e.getMessage());
        }
    }

    private void showTerminalPicker(List<Terminal> terminals) {
        try {
            showTerminalsSheet(terminals);
        } catch (Exception e) {
            Log.d("showAirportTerminal", "Exception : " + e.getMessage());
        }
    }

    private void showDueAmountDialog(double customerDueAmount, double dueAmountPaymentLimit) {
        try {
            // Only the customer due amount is passed on to the dialog.
            showDueAmount(customerDueAmount);
        } catch (Exception e) {
            Log.d("showAirportTerminal", "Exception : " + e.getMessage());
        }
    }

    private void openDrawer(final View v) {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    private void onSearchFocusChanged(final View view, final boolean hasFocus) {
        // The field acts as a button: gaining focus opens the fragment's location search, and
        // clearing focus straight away lets the next tap trigger it again.
        if (hasFocus) {
            mapFragment.openLocationSearch();
            searchField.clearFocus();
        }
    }

    private void onTerminalSelected(Terminal terminal) {
        // A null terminal is ignored, so nothing is applied to the map.
        if (terminal != null) {
            if (mapFragment != null) {
                mapFragment.applyAirportTerminal(terminal);
            }
        }
    }

    private void showTerminalsSheet(List<Terminal> terminalList) {
        try {

            TerminalPickerSheet f = TerminalPickerSheet.newInstance(terminalList);
            f.show(getSupportFragmentManager(), "");
            // The sheet cannot be dismissed by back or an outside touch; the result comes through
            // the selection listener.
            f.setCancelable(false);
            f.setOnTerminalSelectedListener(terminal -> {
                onTerminalSelected(terminal);
            });

        } catch (Exception e) {
            Log.e("FeedbackBottomSheet", "Exception FeedbackBottomSheet : " + e.getMessage());
        }
    }

    private void showDueAmount(double dueAmount) {
        try {

            CustomerDueAmountDialogFragment dueAmountDialogFragment = CustomerDueAmountDialogFragment.newInstance(dueAmount);
            dueAmountDialogFragment.show(getSupportFragmentManager(), "customerDueAmountDialogFragment");
            // The callback is attached after show(); payNow asks the map to request payment and
            // payWithNextTrip resets its booking state.
            dueAmountDialogFragment.setCallback(new DueAmountDialogCallback() {
                @Override
                public void payNow() {
                    if (mapFragment != null) {
                        mapFragment.onPaymentRequested();
                    }
                }
                @Override
                public void payWithNextTrip() {
                    if (mapFragment != null) {
                        mapFragment.resetBookingState();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("customerDueAmountDialog", "Exception customerDueAmountDialog : " + e.getMessage());
        }
    }

    private void showFeedbackSheet(Trip mTrip, FeedbackType feedbackType) {
        try {

            // The static feedbackTypes is set before the sheet is created, so the sheet can read
            // it.
            FeedbackBottomSheetFragment.feedbackTypes = mTrip.getFeedbackTypes();
            DialogFragment f = FeedbackBottomSheetFragment.newInstance(mTrip, feedbackType);
            f.show(getSupportFragmentManager(), "");
            f.setCancelable(false);

        } catch (Exception e) {
            Log.e("FeedbackBottomSheet", "Exception FeedbackBottomSheet : " + e.getMessage());
        }

    }

    private void initViews() {
        // The base toolbar is hidden and the transparent toolbar from this layout takes its place.
        toolbar.setVisibility(View.GONE);
        toolbar2 = findViewById(ViewIds.transToolbar);
        drawerIcon = toolbar2.findViewById(ViewIds.imageView_drawerIcon);
        drawerIcon.setOnClickListener(drawerIconClickListener);
        // The margins are read before the insets listener is registered and set back unchanged;
        // the listener later adjusts the bottom margin.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) drawerLayout.getLayoutParams();
        this.applyWindowInsets(drawerLayout);
        drawerLayout.setLayoutParams(margins);
        // Only ADD mode shows the search bar; a missing "Mode" extra leaves mode null, so the bar
        // is hidden.
        if (mode == MapFragment.MapMode.ADD) {
            searchLayout.setVisibility(View.VISIBLE);
            searchField.setOnFocusChangeListener(searchFocusListener);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        // The map fragment comes from the framework fragment manager, while the sheets use the
        // support manager; if it is not found, no callbacks are wired.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_map);
        if (mapFragment != null) {
            mapFragment.setTripRateCallback(this::showFeedbackDialog);
            mapFragment.setAirportTerminalsCallback(this::showTerminalPicker);
            mapFragment.setDueAmountCallback(this::showDueAmountDialog);
        }

        initializeSdksSafely();
    }

    public void setToolbarVisible(boolean isVisible) {
        if (isVisible) {
            toolbar2.setVisibility(View.VISIBLE);
        } else {
            toolbar2.setVisibility(View.GONE);
        }
    }

    @Override
    public String getScreenName() {
        return "Map";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_maps;
    }

    @Override
    protected int getDrawerIndex() {
        // NEW mode highlights the first drawer entry; any other mode, null included, uses the base
        // class choice.
        return mode == MapFragment.MapMode.NEW ? 0 : super.getDrawerIndex();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are not passed to the fragment.
        if (data != null) {
            mapFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment decides whether back goes on to the default handling; returning false keeps
        // the user on this screen.
        if (mapFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mode = (MapFragment.MapMode) getIntent().getSerializableExtra("Mode");
        searchLayout = findViewById(ViewIds.layout_search);
        searchField = findViewById(ViewIds.editText_search);

        makeStatusBarTransparent();
        initViews();
        HudManager.requestNotificationPermission(this);
        showDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every onStart, passing the application context.
        IdsManager.getInstance().init(getApplicationContext());
    }
}
