/*
 * Shows the customer's vouchers, lets them add one by code and confirm a selection for the host
 * screen. onCreate starts the fetch through VouchersDataSource with a VouchersCallback, whose
 * result lands in fields that onCreateView and the update methods turn into visible state. Adding
 * a code goes through AddVoucherCallback, which shows an alert whose dismissal refetches the list.
 * Each new request cancels the previous callback of its kind, so only the latest result is
 * applied. A confirmed choice is saved as JSON in PreferencesHandler and read back on the next
 * load to preselect it.
 */
package com.draledor.londoncab.ui.vouchers;

import app.adapters.VoucherAdapter;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.VouchersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.List;

public class VoucherFragment extends Fragment implements
        TextWatcher,
        View.OnClickListener,
        VoucherAdapter.OnVoucherSelectedListener {

    /**
     * Created in onCreate; its pending tasks are cancelled in onDestroy.
     */
    private VouchersDataSource dataSource;

    /**
     * The callback of the request in flight, kept so a newer request can cancel it; a cancelled
     * callback ignores its result.
     */
    private VouchersCallback vouchersCallback;
    private AddVoucherCallback addVoucherCallback;

    /**
     * Null until the first successful load. refreshVouchers reuses a non-null list instead of
     * fetching, and code entry stays disabled while it is null.
     */
    private List vouchers;

    /**
     * canRetry decides whether the retry button shows in the error layout; message is the text
     * shown there.
     */
    private boolean canRetry;
    /**
     * True from the moment a fetch starts until its callback runs; onCreateView uses it to show
     * only the progress layout.
     */
    private boolean loading;
    private String message;
    /**
     * Index of the previously saved voucher in the list, or -1 when nothing was saved or it is not
     * found; handed to the adapter.
     */
    private int selectedPosition;
    private VoucherAdapter adapter;

    private EditText voucherCodeEditText;
    private TextView addButton;
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;
    private Button retryButton;
    private TextView messageView;
    /**
     * Read from the "view_only" intent extra; the value 1 hides the confirm button and apply text
     * in bindViews.
     */
    private int viewOnlyMode = 0;

   private CardView addVoucherCard;

    private VoucherSelectionListener selectionListener;
    /**
     * Taken from the fragment arguments, applied once after the first successful load, then
     * cleared to null.
     */
    private String initialVoucherCode;
    private RecyclerView vouchersRecyclerView;
     FancyButton confirmButton;
     ViewGroup vouchersLayout;

    private boolean selectVoucherMode = false;  // Flag to indicate "Select Voucher" mode
    /**
     * Trip from the intent extras; used only to fill analytics parameters in buildAnalyticsBundle.
     */
    private Trip trip;
    private TextView applyTextView;

    /**
     * Resolved in onCreateView and read by the callbacks when they build messages and errors.
     */
    String connectionErrorMessage;
    String checkConnectionMessage;
    String closeLabel;
    String applyLabel;
    public VoucherFragment() {
        //required default public constructor
    }

    /**
     * Stores the code under "VoucherCode", the same key onCreate reads back.
     */
    public static VoucherFragment newInstance(String voucherCode) {

        Bundle arguments = new Bundle();
        arguments.putString("VoucherCode", voucherCode);
        VoucherFragment fragment = new VoucherFragment();
        fragment.setArguments(arguments);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment keeps its fields and in-flight callbacks across configuration
        // changes, so onCreateView can redraw from the stored list, message and loading flag.
        setRetainInstance(true);

        dataSource = new VouchersDataSource();

        Bundle arguments = getArguments();
        if (arguments != null) {
            initialVoucherCode = arguments.getString("VoucherCode");
        }
        //  Retrieve "Select Voucher" mode and trip details from Intent extras
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            selectVoucherMode = getActivity().getIntent().getExtras().getBoolean("select_voucher", false);
            trip = getActivity().getIntent().getExtras().getParcelable("trip_details");
        }

        // When offline no request is made; the message and canRetry set here make updateViewState
        // show the error layout with a retry button.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            refreshVouchers();
        } else {
            message =   getString(StringResources.check_connection);
            canRetry = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_voucher, container, false);

        checkConnectionMessage =  getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        closeLabel =  getString(StringResources.close);
        applyLabel =  getString(StringResources.apply);
        confirmButton = view.findViewById(ViewIds.button_confirm);
        vouchersLayout = view.findViewById(ViewIds.layout_vouchers);

        // Any value other than 1 leaves the confirm controls visible.
        if (getActivity().getIntent() != null) {
            viewOnlyMode = getActivity().getIntent().getIntExtra("view_only", 0);
        }

        bindViews(view);
        updateEditTextState();
        updateAddButtonState();

        // While a fetch is pending only the progress layout shows; otherwise the view is drawn
        // from the stored results.
        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
            vouchersLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            updateViewState();
            updateConfirmButton();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (dataSource != null) {
            dataSource.cancelTasks();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //no-op
    }

    /**
     * Runs after every edit so the add button tracks whether the field holds a non-blank code.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateAddButtonState();
    }

    /**
     * Retry does nothing while offline; add is guarded by checkNetworkConnection before the
     * keyboard is hidden and the request sent.
     */
    @Override
    public void onClick(View v) {
        if (v == retryButton && CommonUtils.isNetworkConnected(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            vouchersLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            refreshVouchers();
        } else if (v == addButton) {
            if (CommonUtils.checkNetworkConnection(getActivity())) {
                CommonUtils.hideKeyboard(getActivity());
                addVoucher();
            }
        } else if (v == confirmButton) {
            confirmSelection();
        }
    }

    public void setSelectionListener(VoucherSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Forwards the adapter's pick directly; nothing is saved to preferences until
     * confirmSelection.
     */
    @Override
    public void onVoucherSelected(Voucher voucher) {
        if (selectionListener != null) {
            selectionListener.onVoucherSelected(voucher);
        }
    }

    /**
     * With a list already loaded it only re-reports it to the listener. Otherwise it fetches
     * without touching any view, so it can run from onCreate before views are bound.
     */
    public void refreshVouchers() {

        if (vouchers != null) {
            if (selectionListener != null) {
                selectionListener.onVouchersLoaded(vouchers);
            }
        } else {
            loading = true;
            String customerID = PreferencesHandler.loadCustomer().getCustomerID();
            if (vouchersCallback != null) {
                vouchersCallback.cancel();
            }

            vouchersCallback = new VouchersCallback();
            dataSource.getVouchers(customerID, vouchersCallback);
        }
    }



    /**
     * Unlike refreshVouchers, always fetches even if a list exists and shows the progress layout;
     * used after the add alert is dismissed.
     */
    private void loadVouchers() {
        loading = true;

        progressLayout.setVisibility(View.VISIBLE);

        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        if (vouchersCallback != null) {
            vouchersCallback.cancel();
        }

        vouchersCallback = new VouchersCallback();
        dataSource.getVouchers(customerID, vouchersCallback);
    }

    /**
     * Builds the adapter on the current list and selection; the mode is passed as 1 for
     * select-voucher mode, else 0, and clicks come back through onVoucherSelected.
     */
    private void setupAdapter() {
        adapter = new VoucherAdapter(vouchers, selectedPosition, selectVoucherMode ? 1 : 0);
        adapter.setListener(this);
        vouchersRecyclerView.setAdapter(adapter);
    }

    /**
     * Whitespace counts as empty: "   " trims to "" and disables the button.
     */
    private void updateAddButtonState() {
        String voucherCode = voucherCodeEditText.getText().toString().trim();

        boolean enabled = !voucherCode.isEmpty();
        addButton.setEnabled(enabled);
    }

    /**
     * Apply when at least one voucher is listed, Close otherwise.
     */
    private void updateConfirmButton() {
        confirmButton.setText((vouchers != null && !vouchers.isEmpty()) ?
                applyLabel :
                closeLabel);
    }

    /**
     * A null or empty list shows the error layout with the stored message; a successful empty load
     * set canRetry to false, so no retry button appears then. Progress is hidden in every case.
     */
    private void updateViewState() {
        if (vouchers == null || vouchers.isEmpty()) {
            messageView.setText(message);
            vouchersLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        } else {
            vouchersLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled once any list has loaded, even an empty one.
     */
    private void updateEditTextState() {
        voucherCodeEditText.setEnabled(vouchers != null);
    }

    /**
     * The HUD shown here is dismissed by AddVoucherCallback once a result arrives.
     */
    private void addVoucher() {
        HudManager.getInstance(getActivity()).showHud(false, getActivity());


        AnalyticsTracker.trackEvent("add_voucher");
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        String code = voucherCodeEditText.getText().toString();
        if (addVoucherCallback != null) {
            addVoucherCallback.cancel();
        }

        addVoucherCallback = new AddVoucherCallback();
        dataSource.addVoucher(customerID, code, addVoucherCallback);
    }

    /**
     * Saves null when the list is empty or nothing is selected, clearing any stored choice, and
     * the listener then receives null. The saved JSON is what VouchersCallback later matches to
     * restore selectedPosition.
     */
    private void confirmSelection() {
        Voucher voucher = null;
        String selectedVoucher = null;
        if (vouchers != null && !vouchers.isEmpty()) {
            voucher = adapter.getSelectedVoucher();
            if (voucher != null) {
                Gson gson = new Gson();
                selectedVoucher = gson.toJson(voucher);
            }
        }

        PreferencesHandler.saveSelectedVoucher(selectedVoucher);

        if (selectionListener != null) {
            selectionListener.onVoucherSelected(voucher);
        }
    }

    /**
     * Builds parameters for the add-failure event; any exception while building yields null. The
     * flow is "Vouchers" unless a trip exists, in which case it is "Add Trip" with car type, trip
     * type and the areas of the first and last legs.
     */
    private Bundle buildAnalyticsBundle() {
        try {
            String voucherName = voucherCodeEditText.getText().toString().trim();
            Bundle params = AnalyticsTracker.getCustomerParameters(true);
            if (params == null) {
                params = new Bundle();
            }
            String flowName = "Vouchers";
            if (trip != null) {
                flowName = "Add Trip";
                if (trip.getCarType() != null) {
                    params.putString(AnalyticsTracker.EventParams.CAR_TYPE, trip.getCarType().getName());
                }
                if (trip.getTripType() != null) {
                    params.putString(AnalyticsTracker.EventParams.TRIP_TYPE, trip.getTripType().getName());
                }
                // For a single-leg trip the first and last leg are the same, so FromArea and
                // ToArea carry the same area.
                if (trip.getLegs() != null && !trip.getLegs().isEmpty()) {

                    final Address firstAddress = (Leg) trip.getLegs().get(0);
                    final Address lastAddress = (Leg) trip.getLegs().get(trip.getLegs().size() - 1);
                    // A missing address or area leaves the empty string as the area value.
                    String firstLocationArea = "";
                    String lastLocationArea = "";
                    if (firstAddress != null && firstAddress.getArea() != null) {
                        firstLocationArea = firstAddress.getArea().getName();
                    }
                    if (lastAddress != null && lastAddress.getArea() != null) {
                        lastLocationArea = lastAddress.getArea().getName();
                    }
                    params.putString("FromArea", firstLocationArea);
                    params.putString("ToArea", lastLocationArea);
                }
            }
            params.putString("flow_name", flowName);
            params.putString("voucher_name", voucherName);

            return params;
        } catch (Exception e) {
            return null;
        }
    }

    private void bindViews(View view) {
        voucherCodeEditText = view.findViewById(ViewIds.editText_voucherCode);
        addButton = view.findViewById(ViewIds.button_add);
        vouchersRecyclerView = view.findViewById(ViewIds.recyclerView_vouchers);
        addVoucherCard = view.findViewById(ViewIds.layout_addVoucher);
        progressLayout = view.findViewById(ViewIds.layout_progress);
        errorLayout = view.findViewById(ViewIds.layout_error);
        messageView = view.findViewById(ViewIds.textView_message);
        retryButton = view.findViewById(ViewIds.button_retry);
        applyTextView = view.findViewById(ViewIds.applyTextView);

        // All listeners point at this fragment, and onClick tells the buttons apart by identity.
        voucherCodeEditText.addTextChangedListener(this);
        addButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        confirmButton.setVisibility( viewOnlyMode == 1 ? View.GONE : View.VISIBLE);
        applyTextView.setVisibility( viewOnlyMode == 1 ? View.GONE : View.VISIBLE);

        vouchersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vouchersRecyclerView.setHasFixedSize(true);
        // The keyboard's Done action follows the same path as the add button; returning true
        // consumes only that action.
        voucherCodeEditText.setOnEditorActionListener((v,actionId,event)->{
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (CommonUtils.checkNetworkConnection(getActivity())) {
                    CommonUtils.hideKeyboard(getActivity());
                    addVoucher();
                }
                return true;
            }
            return false;
        });
        addVoucherCard.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        applyTextView.setVisibility(View.GONE);
    }

    /**
     * onVouchersLoaded fires after each successful fetch and when refreshVouchers finds a list
     * already loaded; onVoucherSelected fires on adapter picks and on confirm, possibly with null.
     */
    public interface VoucherSelectionListener {
        void onVouchersLoaded(List vouchers);

        void onVoucherSelected(Voucher voucher);
    }

    /**
     * Handles the list fetch; setting cancelled makes a superseded request leave the fragment's
     * state untouched.
     */
    private class VouchersCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                loading = false;

                if (result.isSuccessful()) {
                    vouchers = (List) result.getData();
                    updateEditTextState();
                    if (!vouchers.isEmpty()) {
                        // Starts at no selection so a missing or unmatched saved voucher leaves
                        // nothing preselected.
                        selectedPosition = RecyclerView.NO_POSITION;

                        String selectedVoucherJSON = PreferencesHandler.loadSelectedVoucher();
                        if (selectedVoucherJSON != null) {
                            Gson gson = new Gson();
                            Voucher selectedVoucher = gson.fromJson(selectedVoucherJSON, Voucher.class);
                            // Matches the saved copy through Voucher's equals; no match gives -1,
                            // the same value as NO_POSITION.
                            selectedPosition = vouchers.indexOf(selectedVoucher);
                        }

                        setupAdapter();
                    } else {
                        message = getString(StringResources.voucher_empty);
                        canRetry = false;
                    }

                    // Applied after the list is stored, so the add request that follows sees a
                    // loaded list.
                    if (initialVoucherCode != null) {
                        voucherCodeEditText.setText(initialVoucherCode);
                        addVoucher();
                        initialVoucherCode = null;
                    }

                    if (selectionListener != null) {
                        selectionListener.onVouchersLoaded(vouchers);
                    }
                } else {
                    // Only the first error's description is shown. A null or empty error list falls
                    // back to the generic connection message.
                    List errors = result.getErrors();
                    if (errors == null || errors.isEmpty()) {
                        message = connectionErrorMessage;
                    } else {
                        Error error = (Error) errors.get(0);
                        message = error.getDescription();
                    }

                    canRetry = true;
                }

                // Runs for both outcomes so the error layout or list and the confirm label match
                // the new state.
                updateViewState();
                updateConfirmButton();
            }
        }
    }

    /**
     * Handles an add-by-code request; like VouchersCallback, a cancelled instance ignores its
     * result.
     */
    private class AddVoucherCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    Voucher voucher = (Voucher) result.getData();
                    // The new voucher is not inserted into the list here; it appears after the
                    // refetch triggered by dismissing the thank-you alert.
                    if (vouchers.isEmpty()) {
                        setupAdapter();
                        updateViewState();
                        updateConfirmButton();
                    }
                    message = getString(StringResources.voucher_successful_add2);

                    voucherCodeEditText.setText("");
                    DialogInterface.OnClickListener listener = (dialog, which) -> onDialogDismissed(dialog, which);
                    CommonUtils.showAlertWithListener(getActivity(),  getString(StringResources.thank_you), message, listener);




                    // Discount type 0 appends " %", type 1 appends " EGP", and any other type uses
                    // the bare value.
                    String discount = "";
                    if (voucher.getDiscountValueType() == 0) {
                        discount = voucher.getDiscountValue() + " %";
                    } else if (voucher.getDiscountValueType() == 1) {

                        discount = voucher.getDiscountValue() + " EGP";

                    } else {
                        discount = String.valueOf(voucher.getDiscountValue());
                    }
                    Bundle extras = new Bundle();
                    extras.putString("voucher_name", voucher.getCode()+"");
                    extras.putString("voucher_value", discount+"");
                    AnalyticsTracker.trackEvent("add_voucher_success",extras);
                } else {
                    // A missing or empty error list is replaced by an Error built from the
                    // connection message; otherwise only the first error is described.
                    List errors = result.getErrors();
                    Error error = null;
                    if (errors == null || errors.isEmpty()) {
                        error = new Error( connectionErrorMessage);
                    }else{
                        error = (Error) errors.get(0);
                    }

                    message = error.getDescription();

                    // The bundle may be null when buildAnalyticsBundle caught an exception.
                    AnalyticsTracker.dispatchEvent("add_voucher_failure", buildAnalyticsBundle(), error);
                    CommonUtils.showAlert(getActivity(),  getString(StringResources.errorTitle), message);


                }

                // Dismissed after both success and failure, but only for a callback that was not
                // cancelled.
                HudManager.getInstance(getActivity()).dismissHud();
            }
        }

        /**
         * Closes the alert, then refetches so the newly added voucher shows in the list.
         */
        private void onDialogDismissed(DialogInterface dialog, int which) {
            dialog.dismiss();
            loadVouchers();
        }
    }
}
