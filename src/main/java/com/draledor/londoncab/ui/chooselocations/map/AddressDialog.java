/*
 * Dialog that lets the user edit an address and hands it back to its target fragment. The starting
 * text comes from the "Address" argument, each text change keeps the trimmed text in address and
 * enables OK only when it is not empty, and OK delivers the address through the target's
 * onActivityResult with RESULT_OK before dismissing. It therefore needs both an "Address" argument
 * and a target fragment with a request code.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import app.integration.CommonUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class AddressDialog extends DialogFragment implements View.OnClickListener, TextWatcher {
    private EditText addressField;
    private Button okButton;
    private String address;

    @Override
    public void onClick(final View v) {
        if (v == okButton) {
            final Intent data = new Intent();
            // Each CommonUtils.lineSeparator is replaced, so an address typed as "Street" and
            // "Block 5" on two lines comes back as "Street - Block 5".
            data.putExtra("Address", address.replace(CommonUtils.lineSeparator, " - "));
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            dismiss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // If the user never edits the text, this argument value is what OK returns.
        address = getArguments().getString("Address");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflater.inflate(LayoutResources.dialog_address, null, false));
        builder.setTitle(StringResources.address_details);
        // No listener here; the button's own click listener is attached after show(), so OK is
        // handled by onClick rather than by the builder.
        builder.setPositiveButton(StringResources.ok, null);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // show() must come first because the AlertDialog only creates its content view and buttons
        // then; findViewById and getButton would return null before.
        dialog.show();

        addressField = (EditText) dialog.findViewById(ViewIds.editText_address);
        addressField.setText(address);
        addressField.addTextChangedListener(this);

        okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Trimming means whitespace alone, e.g. "   ", disables OK.
        address = addressField.getText().toString().trim();
        okButton.setEnabled(address.length() > 0);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
