/*
 * Shows one business-corporate ride passed in the launching intent and, when the caller marks it
 * as upcoming, lets the user cancel it. onCreate reads the ride and the flag, then initViews looks
 * up the views, sets the header and fills them from the ride. Cancelling runs from a confirmation
 * dialog to cancelRide, which sends the request through BusinessCorporateDataSource with a
 * CancelRideCallback. The callback opens the success screen or an error dialog whose retry runs
 * cancelRide again. onDestroy flags the pending callback so a late result is ignored.
 */
package com.draledor.londoncab.ui.business_corp.business_corp_rides.details;

import app.integration.CommonUtils;
import app.integration.EdgeToEdgeHelper;
import app.integration.HudManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.businesscorporate.BCRideModel;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.business_corp.success.BCBookingSuccessActivity;
import com.draledor.londoncab.ui.views.businesscrop.RideAddressLegs;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class BusinessCorpRideDetailsActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the parcelable BCRideModel that onCreate reads.
     */
    public static String EXTRA_RIDE_DETAILS = "rideDetails";
    /**
     * Intent extra key for a boolean that decides whether the cancel button is shown; it defaults
     * to false when absent.
     */
    public static String EXTRA_UPCOMING_RIDE = "usUpcomingRide";
    /**
     * Stays null when the intent carries no extras; bindRide then leaves the layout unfilled and
     * cancelRide shows the generic error.
     */
    private BCRideModel ride;
    /**
     * Copied from EXTRA_UPCOMING_RIDE and read once in initViews to set the cancel button's
     * visibility.
     */
    private boolean showCancelButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_business_corp_ride_details);
        EdgeToEdgeHelper.applyEdgeToEdgeInsetsWithColor(this, false,  Color.BLACK );

        // Created here so it already exists when cancelRide runs, which can only happen after the
        // views and listeners are set up.
        dataSource = new BusinessCorporateDataSource();
        if (getIntent() != null && getIntent().getExtras() != null) {
            ride = getIntent().getExtras().getParcelable(EXTRA_RIDE_DETAILS);
            showCancelButton = getIntent().getExtras().getBoolean(EXTRA_UPCOMING_RIDE, false);
        }

        // Must follow the intent reads, because bindRide and the cancel button visibility both
        // depend on ride and showCancelButton.
        initViews();
    }

    // Views
    private Group driverGroup;
    private TextView statusText;
    private TextView rideTitle;
    private TextView rideSubTitle;
    private TextView bookingDateText;
    private TextView pickupDateText;
    private TextView driverNameText;
    private TextView carPlateText;
    private TextView titleText;
    private ImageView backButton;
    private RideAddressLegs addressLegs;
    private BusinessCorporateDataSource dataSource;
    /**
     * Holds the callback of the latest cancel request so onDestroy can flag it; each cancelRide
     * call replaces it with a fresh instance.
     */
    private CancelRideCallback cancelRideCallback;

    private void initViews() {
        driverGroup = findViewById(ViewIds.driver_group);
        ImageView callBtn = findViewById(ViewIds.iv_driver_call);
        carPlateText = findViewById(ViewIds.tv_car_plate_number);
        driverNameText = findViewById(ViewIds.tv_driver_name);
        pickupDateText = findViewById(ViewIds.tv_pickup_date_value);
        bookingDateText = findViewById(ViewIds.tv_booking_date_value);
        statusText = findViewById(ViewIds.tv_booking_status);
        rideTitle = findViewById(ViewIds.tv_ride_title);
        rideSubTitle = findViewById(ViewIds.tv_ride_sub_title);
        titleText = findViewById(ViewIds.tv_title);
        backButton = findViewById(ViewIds.iv_back);
        addressLegs = findViewById(ViewIds.rideAddressLegs);

        // Hidden by default; bindRide makes the driver section visible only when the ride has a
        // driver.
        driverGroup.setVisibility(View.GONE);
        callBtn.setOnClickListener(this::onCallDriverClicked);

        FancyButton cancelButton = findViewById(ViewIds.cancel_btn);
        setupHeader();
        bindRide();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelConfirmation();
            }
        });

        // The button appears only when the caller passed true for EXTRA_UPCOMING_RIDE.
        if (showCancelButton) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the dialer prefilled with the driver's mobile, for example "tel:" plus the stored
     * number, using ACTION_DIAL so the user still places the call and no call permission is
     * needed. Nothing happens when the driver, the number or its text is missing.
     */
    private void onCallDriverClicked(View view) {
        if (ride.getDriver() != null && ride.getDriver().getMobile() != null && !ride.getDriver().getMobile().isEmpty()) {
            Log.d("DriverPhoneNumber", ride.getDriver().getMobile());
            String phoneNumber = ride.getDriver().getMobile();
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(dialIntent);
        }
    }

    /**
     * Only the positive button leads on to cancelRide; the negative button has no listener, so it
     * just closes the dialog.
     */
    private void showCancelConfirmation() {
        String title = getString(StringResources.cancel_ride);
        String message = getString(StringResources.cancel_ride_hint);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.confirm, this :: onCancelConfirmed);
        builder.setNegativeButton(StringResources.cancel, null);
        builder.create().show();
    }

    private void onCancelConfirmed(DialogInterface dialogInterface, int i){

        cancelRide();
    }

    /**
     * Loads the stored customer for its user id and sends the ride's request id and request type
     * with it. A missing ride or customer shows the generic error instead of sending anything. The
     * HUD stays up until the callback dismisses it.
     */
    private void cancelRide() {
        Customer customer = PreferencesHandler.loadCustomer();
        if (ride == null || customer == null) {
            showError(getString(StringResources.general_error_message));
            return;
        }
        HudManager.getInstance(BusinessCorpRideDetailsActivity.this).showHud(false, BusinessCorpRideDetailsActivity.this);
        cancelRideCallback = new CancelRideCallback();

        dataSource.cancelRideRequest(ride.getRequestId(), ride.getRequestType(), customer.getUserId(), cancelRideCallback);
    }

    /**
     * Result handler for one cancel request; the cancelled flag, set from onDestroy, makes
     * onComplete skip the HUD and any dialog once the activity is gone.
     */
    private class CancelRideCallback implements DataCallback {

        boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(BusinessCorpRideDetailsActivity.this).dismissHud();
                // The result data is cast to CreateBCShiftRideResponse, and its success flag
                // chooses between the success screen and the error dialog.
                if (result.isSuccessful() && result.getData() != null) {
                    if (((CreateBCShiftRideResponse) result.getData()).getSuccess()) {
                        String message = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        openSuccessScreen(message);

                    } else {
                        String errorMessage = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        // A null or empty server message falls back to the generic error text so
                        // the dialog never shows a blank message.
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = getString(StringResources.general_error_message);
                        }
                        showError(errorMessage);
                    }

                } else {
                    // A failed result or one with no data gets the generic error, with no server
                    // message to show.
                    String errorMessage = getString(StringResources.general_error_message);
                    showError(errorMessage);
                }
            }
        }
    }

    /**
     * Sets the header title and tints both the title and the back icon white.
     */
    private void setupHeader() {

        titleText.setText(getString(StringResources.ride_details));
        titleText.setTextColor(getResources().getColor(ColorResources.white));
        backButton.setColorFilter(getResources().getColor(ColorResources.white));
    }

    /**
     * The error dialog's retry runs the whole of cancelRide again, including reloading the stored
     * customer.
     */
    private void onRetryCancel(DialogInterface dialogInterface, int i){
        cancelRide();
    }

    private void showError(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                StringResources.try_again,
                this::onRetryCancel);
        builder.setNegativeButton(StringResources.cancel, null);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the success activity with the server message and a fixed title under the
     * "success_message" and "success_title" keys; this screen is not finished and stays on the
     * back stack.
     */
    private void openSuccessScreen(String message) {
        // Start your success activity
        Intent intent = new Intent(this, BCBookingSuccessActivity.class);
        intent.putExtra("success_message", message);
        intent.putExtra("success_title", "Ride Canceled");
        startActivity(intent);
    }

    /**
     * Fills the views from the ride, or leaves them untouched when it is null. The booking date
     * uses the day-month-year pattern. The pickup date adds a 12-hour time with an AM/PM marker,
     * so 14:05 shows as 02:05 PM, and it shows "-" when the ride has no pickup time.
     */
    private void bindRide() {
        if (ride == null) {
            return;
        }
        statusText.setText(ride.getStatus());
        rideTitle.setText(ride.getTitle());
        rideSubTitle.setText(ride.getSubTitle());
        addressLegs.setAddressPickup(ride.getPickupAddress());
        addressLegs.setAddressDropOff(ride.getDropOffAddress());
        String bookingDate = CommonUtils.formatDateWithPattern(ride.getBookingDate(), "dd-MM-yyyy");
        String pickupDate = "-";
        if (ride.getPickupDateTime() != null) {
            pickupDate = CommonUtils.formatDateWithPattern(ride.getPickupDateTime(),"dd-MM-yyyy hh:mm aa");
        }
        bookingDateText.setText(bookingDate);
        pickupDateText.setText(pickupDate);
        // Reveals the driver section and fills the plate line by putting the driver's car into the
        // licensePlateTxt format string.
        if (ride != null && ride.getDriver() != null) {
            driverGroup.setVisibility(View.VISIBLE);
            driverNameText.setText(ride.getDriver().getName());
            String licensePlateTxt = getString(StringResources.licensePlateTxt);
            carPlateText.setText(String.format(licensePlateTxt,ride.getDriver().getCar()));
        }
    }

    @Override
    protected void onDestroy() {
        // Flags the in-flight callback before the activity is torn down so its later onComplete
        // does nothing.
        if (cancelRideCallback != null) {
            cancelRideCallback.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return null;
    }
}
