package app.booking.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draledor.londoncab.model.beans.booking.AddressComments;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.Objects;

/**
 * A bottom sheet dialog fragment for capturing or editing detailed address information,
 * including compound-specific details like owner name, building number, and gate number.
 *
 * Purpose:
 * - To allow users to input or update the address information associated with a booking.
 * - Supports both round-trip and compound address inputs and validates fields accordingly.
 *
 * Usage:
 * - Call {@code AddressCommentsDialog.newInstance(addressComments)} to create an instance with pre-filled data.
 * - Use {@code setOnAddressSavedListener()} to receive the updated data through a callback.
 */public class AddressCommentsDialog extends BottomSheetDialogFragment {

    // UI components
    private TextView titleView;
    /**
     * These views are null until onViewCreated runs, so the click and change handlers assume it
     * has already run.
     */
    private EditText addressEditText, ownerNameEditText, gateNumberEditText, buildingNumberEditText;
    private LinearLayout compoundInfoLayout;
    private AppCompatCheckBox compoundCheckBox;

    // Holds street address and round-trip address data
    private AddressComments addressComments;

    // Whether the current dialog is for round-trip addresses
    private boolean roundAddress = false;

    // Callback listener to notify when address is saved
    private OnAddressSavedListener savedListener;

    /**
     * Handles close button clicks.
     */
    private void onCloseClick(View view) {
        dismiss();
    }
    /**
     * Handles confirm button click to save and return address data.
     */
    private void onConfirmClick(View view) {
        submit();
    }

    /**
     * Handles compound checkbox toggle to show/hide additional fields.
     */
    private void onCompoundChanged(CompoundButton compoundButton, boolean isChecked) {
        setCompoundVisible(isChecked);
    }

    /**
     * Creates a new instance of the dialog with the given address data.
     *
     * @param addressComments The address comments to be shown/edited.
     * @return A new instance of {@link AddressCommentsDialog}.
     */
    public static AddressCommentsDialog newInstance(AddressComments addressComments) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate, or the dialog opens empty.
        args.putParcelable("addressComments", addressComments);
        AddressCommentsDialog dialog = new AddressCommentsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows or hides the compound address-specific fields and updates model state.
     *
     * @param visible True to display compound fields, false to hide them.
     */
    private void setCompoundVisible(boolean visible) {
        // This method also updates the model, so toggling the checkbox changes isCompoundAddress
        // before any submit.
        compoundInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // CompoundButton notifies only when the checked state changes. The listener calling back
        // into this method therefore ends after one extra pass.
        compoundCheckBox.setChecked(visible);
        addressComments.setCompound(visible);
    }

    /**
     * Reads input fields, updates address object, validates, and if valid notifies the listener and dismisses.
     */
    private void submit() {
        // Get and trim text from all input fields
        String addr = addressEditText.getText().toString().trim();
        String owner = ownerNameEditText.getText().toString().trim();
        String building = buildingNumberEditText.getText().toString().trim();
        String gate = gateNumberEditText.getText().toString().trim();

        // Update the model
        addressComments.setAddress(addr);
        // The model is written before validation, so rejected input still stays in
        // addressComments; only a valid submit notifies and dismisses.
        addressComments.setOwnerName(owner);
        addressComments.setBuildingNumber(building);
        addressComments.setGateNumber(gate);

        // Validate before returning result
        if (validate()) {
            // After the fragment is recreated savedListener is null, because it is not kept in the
            // arguments. A valid submit then dismisses without notifying anyone.
            if (savedListener != null) {
                savedListener.onSaved(addressComments);
            }
            dismiss();
        }
    }

    /**
     * Pre-fills input fields with existing data and sets UI visibility accordingly.
     */
    private void populateFields() {
        // Null fields leave the layout's default text in place. By this point onViewCreated has
        // already made addressComments non-null.
        if (addressComments != null) {
            if (addressComments.getAddress() != null)
                addressEditText.setText(addressComments.getAddress());

            if (addressComments.getBuildingNumber() != null)
                buildingNumberEditText.setText(addressComments.getBuildingNumber());

            if (addressComments.getGateNumber() != null)
                gateNumberEditText.setText(addressComments.getGateNumber());

            if (addressComments.getOwnerName() != null)
                ownerNameEditText.setText(addressComments.getOwnerName());
        }

        // Set the title based on address type (round trip or not)
        titleView.setText(roundAddress ? StringResources.addReturnAddressDetails : StringResources.addAddressDetails);

        // Toggle compound visibility based on state
        setCompoundVisible(addressComments != null && addressComments.isCompoundAddress());
    }

    /**
     * Validates required fields when the address is marked as compound.
     *
     * @return true if valid, false otherwise.
     */
    private boolean validate() {
        boolean valid = true;
        String errorMsg = null;

        // Values were trimmed in submit, so whitespace-only input counts as empty. Non-compound
        // addresses always pass, even with an empty address.
        if (addressComments != null && addressComments.isCompoundAddress()) {
            // Checks run in this order, and only the first missing field is reported.
            if (addressComments.getOwnerName().isEmpty()) {
                errorMsg = "Please enter owner name";
                valid = false;
            } else if (addressComments.getBuildingNumber().isEmpty()) {
                errorMsg = "Please enter building number";
                valid = false;
            } else if (addressComments.getGateNumber().isEmpty()) {
                errorMsg = "Please enter gate number";
                valid = false;
            }
        }

        // Show error message if validation fails
        if (!valid) {
            // Only one message is shown per failed submit.
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

    /**
     * Sets the rounded background for the bottom sheet container view.
     *
     * @param dialogInterface The DialogInterface being shown.
     */
    private static void applyRoundedBackground(DialogInterface dialogInterface) {
        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
        if (d != null) {
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            // The container is looked up only once the dialog is shown. If it is missing, the
            // default background stays.
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(DrawableIds.rounded_white_layout_top_16);
            }
        }
    }

    /**
     * Interface to receive the address data once saved by the user.
     */
    public interface OnAddressSavedListener {
        void onSaved(AddressComments addressComments);
    }

    /**
     * Sets the listener to be notified when the address is successfully saved.
     *
     * @param listener The listener to receive the updated {@link AddressComments}.
     */
    public void setOnAddressSavedListener(OnAddressSavedListener listener) {
        // The listener is a plain field and is not saved with the fragment state.
        this.savedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve arguments passed to the fragment
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Without arguments, addressComments stays null here and roundAddress stays false;
        // onViewCreated supplies an empty model.
        addressComments = arguments.getParcelable("addressComments");
        if (addressComments != null) {
            // roundAddress only changes which title is shown.
            roundAddress = addressComments.isRoundAddress();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The background is applied on show rather than here, since it needs the sheet's container
        // view.
        dialog.setOnShowListener(d -> applyRoundedBackground(d));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.comments_bottom_sheet, parent, false);

        // Set the window soft input mode
        if (requireDialog().getWindow() != null) {
            // ADJUST_RESIZE makes the keyboard resize the sheet instead of covering the input
            // fields.
            Objects.requireNonNull(requireDialog().getWindow())
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If addressComments is null, initialize a new instance
        if (addressComments == null) {
            // Guarantees a non-null model for populateFields, setCompoundVisible and submit.
            addressComments = new AddressComments();
        }

        // Common UI lookup
        ImageView closeIconView = view.findViewById(ViewIds.iv_close);
        closeIconView.setOnClickListener(this::onCloseClick);

        titleView = view.findViewById(ViewIds.tv_dialog_title);
        addressEditText = view.findViewById(ViewIds.editText_address);
        ownerNameEditText = view.findViewById(ViewIds.etOwnerName);
        gateNumberEditText = view.findViewById(ViewIds.etGateNumber);
        buildingNumberEditText = view.findViewById(ViewIds.etBuildingNumber);
        compoundInfoLayout = view.findViewById(ViewIds.ll_compound_info);
        Button confirmButton = view.findViewById(ViewIds.btnConfirm);

        compoundCheckBox = view.findViewById(ViewIds.cb_isCompound);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // The listener is attached before populateFields, so its setChecked call fires the
        // listener and reapplies the same state.
        compoundCheckBox.setOnCheckedChangeListener(this::onCompoundChanged);
        populateFields();
    }
}
