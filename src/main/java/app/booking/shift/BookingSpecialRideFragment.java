/*
 * Shows an on-demand ("special") ride for confirmation and books it through the business-corporate
 * data source. onCreate reads the ride model from the host activity's intent extras, and
 * onViewCreated binds its addresses, date and time. On confirm, buildRequest builds a fresh
 * request from that model and the stored customer id, then submitRequest shows the HUD and sends
 * it with a reusable callback. Unless cancelled by onDestroy, the callback hides the HUD and opens
 * the success screen, flagged as a special ride, or shows an error dialog. Retrying from that
 * dialog resends the last built request without rebuilding it.
 */
package app.booking.shift;

import app.integration.CommonUtils;
import app.integration.HudManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.OnDemandRideModel;
import com.draledor.londoncab.model.dtos.requests.CreateBCSpecialRideRequest;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.business_corp.success.BCBookingSuccessActivity;
import com.draledor.londoncab.ui.views.businesscrop.RideAddressLegs;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class BookingSpecialRideFragment extends Fragment {
    private RideAddressLegs legs;
    private TextView dateText, timeText;
    private BusinessCorporateDataSource dataSource;
    /**
     * Built only in buildRequest. Retries reuse this object, so changes to rideModel after the
     * first confirm are not picked up.
     */
    private CreateBCSpecialRideRequest specialRideRequest;
    /**
     * Read from the "special_ride_data" extra. It stays null when the extras are missing.
     */
    private OnDemandRideModel rideModel;
    /**
     * Created on the first submit and shared by all retries. onDestroy cancels it and sets it to
     * null.
     */
    private SpecialRideCallback callback;

    public static BookingSpecialRideFragment newInstance() {
        return new BookingSpecialRideFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new BusinessCorporateDataSource();
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            rideModel = getActivity().getIntent().getExtras().getParcelable("special_ride_data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_bc_booking_special_ride, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        legs = view.findViewById(ViewIds.rideAddressLegs);
        // The time text is written into the view with id tv_shift_date, and the date text into
        // tv_shift_name.
        timeText = view.findViewById(ViewIds.tv_shift_date);
        dateText = view.findViewById(ViewIds.tv_shift_name);
        FancyButton confirm_btn = view.findViewById(ViewIds.confirm_btn);
        confirm_btn.setOnClickListener(this::onConfirmClicked);

        // Must follow the findViewById calls, since binding writes into legs, dateText and
        // timeText.
        bindRideDetails();
    }

    @Override
    public void onDestroy() {
        // A result arriving after the screen is gone is dropped, and its HUD is closed here.
        if (callback != null) {
            callback.cancel();
            callback = null;
            HudManager.getInstance(getActivity()).dismissHud();
        }
        super.onDestroy();
    }

    private void onConfirmClicked(View view) {
        // Confirming always rebuilds the request. Only the dialog's retry path skips the rebuild.
        buildRequest();
    }

    private void onRetryClicked(DialogInterface dialog, int which) {
        submitRequest();
    }

    private void buildRequest() {
        // Null when no customer is stored. The request then carries a null customer id.
        String userId = null;
        if (PreferencesHandler.loadCustomer() != null) {
            userId = PreferencesHandler.loadCustomer().getCustomerID();
        }
        // Replaces any earlier request, so each confirm sends values freshly read from rideModel.
        specialRideRequest = new CreateBCSpecialRideRequest();
        specialRideRequest.setCustomerId(userId);
        // When rideModel is null, the request is created but not sent, and no message is shown.
        if (rideModel != null) {
            specialRideRequest.setRequestDateTime(rideModel.getRideBookingDateTime());
            // A missing pickup or drop-off leaves that address and its coordinates unset on the
            // request, and it is still submitted.
            if (rideModel.getPickupAddress() != null) {
                specialRideRequest.setPickupAddress(rideModel.getPickupAddress().getAddress());
                specialRideRequest.setPickupLatitude(rideModel.getPickupAddress().getLatitude());
                specialRideRequest.setPickupLongitude(rideModel.getPickupAddress().getLongitude());
            }
            if (rideModel.getDropOffAddress() != null) {
                specialRideRequest.setDropoffAddress(rideModel.getDropOffAddress().getAddress());
                specialRideRequest.setDropoffLatitude(rideModel.getDropOffAddress().getLatitude());
                specialRideRequest.setDropoffLongitude(rideModel.getDropOffAddress().getLongitude());
            }
            submitRequest();
        }

    }

    private void submitRequest() {
        // Only reachable from a retry before any confirm has built a request. This error uses
        // CommonUtils.showAlert rather than the retry dialog.
        if (specialRideRequest == null) {
            CommonUtils.showAlert(getActivity(), "Error!", "Invalid request data");
            return;
        }
        // Overlapping submits share this instance and its one cancel flag.
        if (callback == null) callback = new SpecialRideCallback();
        HudManager.getInstance(requireActivity()).showHud(false, requireActivity());
        dataSource.createBCSpecialRide(specialRideRequest, callback);
    }

    private class SpecialRideCallback implements DataCallback {

        /**
         * Set by onDestroy through cancel and never reset, so any result arriving afterwards is
         * dropped.
         */
        boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(@NonNull Result result) {
            if (!cancelled) {
                // onDestroy cancels this callback, so the fragment is still attached here.
                HudManager.getInstance(requireActivity()).dismissHud();
                if (result.isSuccessful() && result.getData() != null) {
                    // The special-ride call's data is read as the shift response type. Data of any
                    // other type would throw ClassCastException.
                    if (((CreateBCShiftRideResponse) result.getData()).getSuccess()) {
                        String message = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        showSuccess(message);
                    } else {
                        String message = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        // A null or empty server message is replaced by the generic error text.
                        if (message == null || message.isEmpty()) {
                            message = getString(StringResources.general_error_message);
                        }
                        showError(message);
                    }
                } else {
                    // Covers a failed call or one that returned no data.
                    String message = getString(StringResources.general_error_message);
                    showError(message);
                }
            }
        }
    }

    private void openSuccessScreen(String message) {
        Intent intent = new Intent(getActivity(), BCBookingSuccessActivity.class);
        // Tells the success activity that a special ride, not a shift ride, was booked. The
        // message uses the same key as in the shift fragment.
        intent.putExtra("isSpecialRide", true);
        intent.putExtra("success_message", message);
        startActivity(intent);
    }

    private void showSuccess(String message) {
        openSuccessScreen(message);
    }

    private void showError(String message) {
        showErrorDialog(message);
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(message);
        builder.setCancelable(true);
        // "Try again" calls submitRequest directly, reusing the request already built. Cancel or
        // back only dismisses the dialog.
        builder.setPositiveButton(StringResources.try_again, (DialogInterface.OnClickListener) (dialogInterface, i) -> onRetryClicked(dialogInterface, i));
        builder.setNegativeButton(StringResources.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does nothing when rideModel is null, leaving the views as the layout inflates them.
     */
    private void bindRideDetails() {
        if (rideModel != null) {
            legs.setAddressPickup(rideModel.getPickupAddress());
            legs.setAddressDropOff(rideModel.getDropOffAddress());
            dateText.setText(rideModel.getRideBookingDate());
            String timeTextTemp = getString(StringResources.ride_time);
            // The ride_time pattern takes the booking time as its single argument.
            timeText.setText(String.format(timeTextTemp, rideModel.getRideBookingTime()));
        }
    }
}
