package com.draledor.londoncab.ui.bookings.cancel;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that allows the user to choose a cancellation reason
 */
public class CancelBookingDialog extends DialogFragment
		implements View.OnClickListener, CancelReasonAdapter.OnReasonSelectedListener {
	
	private List reasons;
	private CancelReasonAdapter adapter;
	private CancelReasonListener listener;
	RecyclerView reasonsList;
	FancyButton confirmButton;
	
	/**
	 * Completely initializes the recycler view to show the list of Cancel reasons
	 */
	private void setupList() {
		reasonsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		reasonsList.setNestedScrollingEnabled(false);
		// Stays disabled until onSelectionChanged reports a position other than -1.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
		adapter = new CancelReasonAdapter(reasons, this);
		reasonsList.setAdapter(adapter);
	}
	
	/**
	 * Creates a new instance of the dialog fragment
	 * @param reasons The list of cancellation reasons
	 * @return The newly created dialog fragment
	 */
	public static CancelBookingDialog newInstance(List reasons) {
		Bundle bundle = new Bundle();
		// The caller must pass an ArrayList of Parcelable items, or this cast fails.
		bundle.putParcelableArrayList("CancelReasons", (ArrayList) reasons);
		CancelBookingDialog dialog = new CancelBookingDialog();
		dialog.setArguments(bundle);
		return dialog;
	}
	
	/**
	 * Enables the confirm button whenever the user makes a selection
	 */
	@Override
	public void onSelectionChanged(int selectedPosition) {
		confirmButton.setEnabled(selectedPosition != -1);
	}
	
	/**
	 * Sets the listener that will be notified once the confirm button
	 * is clicked
	 * @param listener The reason confirmation listener
	 */
	public void setListener(CancelReasonListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Reacts to the clicks on the confirm button
	 */
	@Override
	public void onClick(View view) {
		if (view == confirmButton) {
			int selectedPosition = adapter.getCheckedPosition();
			// -1 is the adapter's value for no selection.
			if (selectedPosition != -1) {
				Entity reason = (Entity) reasons.get(selectedPosition);
				// setListener must be called before the user can confirm, as the listener is used
				// without a null check.
				listener.onReasonConfirmed(reason);
				dismiss();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so reasons and listener survive.
		// onCreateDialog still builds a new adapter each time, which resets the selection to none
		// and disables the confirm button again.
		setRetainInstance(true);
		reasons = getArguments().getParcelableArrayList("CancelReasons");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				LayoutResources.dialog_cancel_booking, null, false);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rootView);
		dialog.show();
		reasonsList = (RecyclerView) rootView.findViewById(
				ViewIds.recyclerView_cancelReason);
		confirmButton = (FancyButton) rootView.findViewById(
				ViewIds.button_confirm);
		// Runs only after both views are found, since it configures them.
		setupList();
		return dialog;
	}
	
	/**
	 * Listener that will be notified once the confirm button is clicked
	 */
	public interface CancelReasonListener {
		
		/**
		 * Notifies the listener that the user has confirmed the cancellation
		 * reason selection
		 * @param reason The reason selected
		 */
		void onReasonConfirmed(Entity reason);
	}
}
