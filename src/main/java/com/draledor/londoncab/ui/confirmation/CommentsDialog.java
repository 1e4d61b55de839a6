/*
 * Lets the user edit an address detail text and hands it back to the fragment that opened the
 * dialog. The starting text, and a flag that picks the return-address title over the normal one,
 * come from the arguments bundle read in onCreate. Pressing OK sends both back through the target
 * fragment's onActivityResult with RESULT_OK, under the extras "Address" and "editRoundAddress".
 */
package com.draledor.londoncab.ui.confirmation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class CommentsDialog extends DialogFragment implements View.OnClickListener
{
	private TextView titleText;
	private EditText addressInput;
	private String address;
	private Button okButton;
	private boolean editRoundAddress = false;

	public CommentsDialog()
	{
	}

	@Override
	public void onClick(View view)
	{
		if (view == okButton)
		{
			// Input that is empty after trimming is sent as null, so the caller can tell "no
			// details" apart from blank text.
			address = addressInput.getText().toString().trim();

			if (address.length() == 0)
			{
				address = null;
			}

			Intent i = new Intent();
			i.putExtra("Address", address);
			i.putExtra("editRoundAddress", editRoundAddress);
			// The caller must set a target fragment and request code before showing this dialog.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);

			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A retained fragment is not recreated on configuration changes, so the arguments are read
		// only once per dialog.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		this.address = bundle.getString("Address");
		this.editRoundAddress = bundle.getBoolean("editRoundAddress", false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Inflate and set the layout for the dialog
		View dialogView = inflater.inflate(LayoutResources.dialog_comments, null, false);
		builder.setView(dialogView);
		// Add action buttons
		builder.setPositiveButton("OK", null);
		builder.setNegativeButton(null, null);

		final AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// The button exists only after show(). Replacing its listener stops the dialog from
		// dismissing itself, which is why onClick calls dismiss explicitly.
		this.okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		this.okButton.setOnClickListener(this);


		titleText = (TextView)dialog.findViewById(ViewIds.tv_dialog_title);
		addressInput= (EditText)dialog.findViewById(ViewIds.editText_address);

		if (address != null)
		{
			addressInput.setText(address);
		}

		titleText.setText(editRoundAddress? StringResources.addReturnAddressDetails : StringResources.addAddressDetails);
		return dialog;
	}
}
