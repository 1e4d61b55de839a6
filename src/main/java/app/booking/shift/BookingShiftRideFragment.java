/*
 * Shows one shift ride for confirmation and books it through the business-corporate data source.
 * onCreate reads the prepared request and the shift from the host activity's intent extras.
 * onViewCreated binds the shift's addresses, title, validity window and booking dates into the
 * views. On confirm, submitRequest stamps the shift id and stored customer id onto the request,
 * shows the HUD and sends it with a single reusable callback. Unless onDestroy has cancelled it,
 * that callback hides the HUD and either opens the success screen or shows an error dialog whose
 * "try again" resubmits the same request.
 */
package app.booking.shift;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.BCShift;
import com.draledor.londoncab.model.dtos.requests.CreateBCShiftRideRequest;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.business_corp.success.BCBookingSuccessActivity;
import com.draledor.londoncab.ui.views.businesscrop.RideAddressLegs;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.booking.dates.RideDatesAdapter;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class BookingShiftRideFragment extends Fragment {
    /**
     * Read from the "shift_ride_model" extra and changed in place by submitRequest. If it is null,
     * confirming only shows the invalid-data dialog.
     */
    private CreateBCShiftRideRequest rideRequest_model;
    private RecyclerView datesList;
    private RideAddressLegs legs;
    private TextView tv_date, tv_name;
    private BCShift shift;
    private BusinessCorporateDataSource source;
    /**
     * Created on the first submit and reused for every retry. onDestroy cancels it and sets it to
     * null, so a later submit builds a fresh one.
     */
    private ShiftRideCallback shiftRideCallback;

    public static BookingShiftRideFragment newInstance() {
        return new BookingShiftRideFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = new BusinessCorporateDataSource();
        // If any link in this chain is null, both fields stay null and the screen binds nothing
        // from the shift.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            rideRequest_model = getActivity().getIntent().getExtras().getParcelable("shift_ride_model");
            shift = getActivity().getIntent().getExtras().getParcelable("shift_data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_bc_booking_ride_shift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        datesList = view.findViewById(ViewIds.rv_booking_dates);
        legs = view.findViewById(ViewIds.rideAddressLegs);
        tv_date = view.findViewById(ViewIds.tv_shift_date);
        tv_name = view.findViewById(ViewIds.tv_shift_name);
        FancyButton confirm_btn = view.findViewById(ViewIds.confirm_btn);
        confirm_btn.setOnClickListener(this::onConfirmClicked);
        // Runs after all findViewById calls because bindShiftData writes into these views.
        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        // A result arriving after the screen is gone is dropped, and its HUD is closed here.
        if (shiftRideCallback != null) {
            shiftRideCallback.cancel();
            shiftRideCallback = null;
            HudManager.getInstance(getActivity()).dismissHud();
        }
        super.onDestroy();
    }

    private void bindShiftData() {
        // Starts as an empty list, so the adapter is still set, with no rows, when the request is
        // missing.
        List<String> daysList = new ArrayList<>();
        if (rideRequest_model != null) {
            daysList = rideRequest_model.getBookingDates();
        }
        if (shift != null) {
            legs.setAddressPickup(shift.getPickUpAddress());
            legs.setAddressDropOff(shift.getDropOffAddress());
            tv_name.setText(shift.getTitle());
            // The pattern takes the start time first and the end time second, in that order.
            String tv_date_pattern = getString(StringResources.shift_valid_from_to);
            tv_date.setText(String.format(tv_date_pattern, shift.getShiftStartTime(), shift.getShiftEndTime()));
        }
        RideDatesAdapter ridesAdapter = new RideDatesAdapter(daysList);
        datesList.setAdapter(ridesAdapter);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        datesList.setLayoutManager(linearLayoutManager);
        datesList.setNestedScrollingEnabled(true);
        bindShiftData();
    }

    private void onConfirmClicked(View view) {
        submitRequest();
    }

    /**
     * Resubmits the same request object. The shift id and customer id are set again and the
     * customer is reloaded from preferences first.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        submitRequest();
    }

    private void submitRequest() {
        // Stays null when no customer is stored. The request is then sent with a null customer id
        // rather than being blocked.
        String userId = null;
        if (PreferencesHandler.loadCustomer() != null) {
            userId = PreferencesHandler.loadCustomer().getCustomerID();
        }
        if (rideRequest_model != null && shift != null) {
            rideRequest_model.setShiftId(shift.getId());
            rideRequest_model.setCustomerId(userId);
            // Overlapping submits share this one instance and its single cancel flag.
            if (shiftRideCallback == null) shiftRideCallback = new ShiftRideCallback();
            // Shown before the call. It is hidden either in onComplete or in onDestroy.
            HudManager.getInstance(requireActivity()).showHud(false, requireActivity());
            source.createBCShiftRide(rideRequest_model, shiftRideCallback);
        } else {
            // This is a literal, not a string resource. Its dialog still offers "try again", which
            // lands back here while either field is null.
            String msg = "invalid request data";
            showErrorDialog(msg);
        }

    }

    /**
     * Passed to the data source. Its cancel flag lets onDestroy silence a result that arrives
     * late.
     */
    private class ShiftRideCallback implements DataCallback {

        /**
         * Once set it is never cleared, so every later result for this instance is ignored.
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
                // The data is cast to the shift response type. A result carrying any other type
                // would throw ClassCastException.
                if (result.isSuccessful() && result.getData() != null) {
                    if (((CreateBCShiftRideResponse) result.getData()).getSuccess()) {
                        String message = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        showSuccess(message);
                    } else {
                        String message = ((CreateBCShiftRideResponse) result.getData()).getMessage();
                        // A null or empty server message falls back to the generic error text. A
                        // non-empty server message is shown as sent.
                        if (message == null || message.isEmpty()) {
                            String general_error_message = getString(StringResources.general_error_message);
                            message = "" + general_error_message;
                        }
                        showError(message);
                    }
                } else {
                    // Used when the call failed or returned no data. Appending to the empty string
                    // yields just the generic error text.
                    String message = "";
                    String general_error_message = getString(StringResources.general_error_message);
                    message = message + general_error_message;
                    showError(message);
                }
            }
        }
    }

    private void openSuccessScreen(String message) {
        Intent intent = new Intent(getActivity(), BCBookingSuccessActivity.class);
        // The success activity receives the server message under this key. It may be null if the
        // server sent none.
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
        // "Try again" goes through onRetryClicked to submitRequest. Cancel, or dismissing with
        // back, only closes the dialog.
        builder.setPositiveButton(StringResources.try_again, (DialogInterface.OnClickListener) (dialogInterface, i) -> onRetryClicked(dialogInterface, i));
        builder.setNegativeButton(StringResources.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
