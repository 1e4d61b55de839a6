package com.draledor.londoncab.ui.bookings.cancel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.general.Entity;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Adapter for the cancellation reasons list
*/
public class CancelReasonAdapter extends RecyclerView.Adapter {
	
	private List reasons;
	private OnReasonSelectedListener selectionListener;
	/**
	 * -1 means no row is selected. The dialog checks for this value before enabling or confirming.
	 */
	private int selectedPosition = -1;
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the position written in bindReasonViewHolder, so recycled holders
			// report their current row.
			int position = (int) v.getTag();
			// Tapping the selected row again does nothing, so there is no way to deselect; the
			// selection can only move.
			if (position != selectedPosition) {
				int previousSelectedNumber = selectedPosition;
				selectedPosition = position;
				// Both rows are redrawn, the old one unchecked and the new one checked. On the
				// first pick the previous value is still -1.
				notifyItemChanged(previousSelectedNumber);
				notifyItemChanged(selectedPosition);
				if (selectionListener != null)
					selectionListener.onSelectionChanged(selectedPosition);
			}
		}
	};

	/**
	 * @param reasons List of all cancel reasons
	 * @param selectionListener The listener that will be notified when the
	 * position of the selected reason changes
	 */
	public CancelReasonAdapter(List reasons, OnReasonSelectedListener selectionListener) {
		this.reasons = reasons;
		this.selectionListener = selectionListener;
	}
	
	/**
	 * @return The position the selected reason
	 */
	public int getCheckedPosition() {
		return selectedPosition;
	}
	
	public void bindReasonViewHolder(ReasonViewHolder holder, int position) {
		holder.itemView.setTag(position);
		holder.checkBox.setChecked(position == selectedPosition);
		// The checkbox still gets its state and text but is never shown; the radio icon shows the
		// selection.
		holder.checkBox.setVisibility(View.GONE);
		holder.radioIcon.setImageResource(position == selectedPosition
				? DrawableIds.ic_radio_button_checked_black_24dp : DrawableIds.ic_radio_button_unchecked_black_24dp);
		Entity reason = (Entity) reasons.get(position);
		holder.checkBox.setText(reason.getName());
		holder.titleText.setText(reason.getName());
		// The divider is hidden on the last row only.
		int visibility = (position == reasons.size() - 1 ? View.GONE : View.VISIBLE);
		holder.divider.setVisibility(visibility);
	}
	
	@Override
	public int getItemCount() {
		return reasons.size();
	}

	@Override
	public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext()).inflate(
				LayoutResources.cell_cancel_reason, parent, false);
		ReasonViewHolder viewHolder = new ReasonViewHolder(rootView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindReasonViewHolder((ReasonViewHolder) holder, position);
	}
	
	/**
	 * ViewHolder class to ease the binding of the list item.
	 */
	class ReasonViewHolder extends RecyclerView.ViewHolder {

		CheckBox checkBox;
		View divider;
		ImageView radioIcon;
		TextView titleText;
		
		private ReasonViewHolder(View rootView) {
			super(rootView);
			checkBox = (CheckBox) rootView.findViewById(ViewIds.checkBox_cancelReason);
			divider = rootView.findViewById(ViewIds.view_divider);
			radioIcon = (ImageView) rootView.findViewById(ViewIds.iv_radio_btn);
			titleText = (TextView) rootView.findViewById(ViewIds.tv_title);
			// One shared listener per holder is enough, because the row position comes from the
			// tag rather than from a captured value.
			rootView.setOnClickListener(itemClickListener);
		}
	}
	
	/**
	 * Listener that will be notified whenever the selection of a reason
	 * changes.
	 */
	public interface OnReasonSelectedListener {
		
		/**
		 * Notifies the observer that the position of the selected reason changed
		 * @param selectedPosition The position of the selected reason item
		 */
		void onSelectionChanged(int selectedPosition);
	}
}
