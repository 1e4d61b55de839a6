/*
 * Shows tip amounts as a row of cells and reports the chosen amount to a TipListener. The
 * selection is held as a value, not an index, and the cell whose amount equals it is highlighted.
 * Tapping the selected cell again clears the selection to 0. An amount of -1 marks the custom
 * cell, labelled "Other" or with the text given to setCustomLabel.
 */
package com.draledor.londoncab.ui.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipViewHolder> {

	private double[] amounts;
	/**
	 * 0 means nothing is selected, because none of the fragment's amounts is 0.
	 */
	private double selectedAmount = 0;
	private boolean useNewUi=false;
	private TipListener listener;
	private String customLabel = null;

	interface TipListener {
		void onTipChanged(double amount);
	}

	public static class TipViewHolder extends RecyclerView.ViewHolder {

		TextView amountText;
		ViewGroup contentCard;

		public TipViewHolder(View itemView) {
			super(itemView);
			amountText = itemView.findViewById(ViewIds.feedback_txt);
			contentCard = itemView.findViewById(ViewIds.cardView_content);
		}
	}

	public TipsAdapter(double[] amounts, TipListener listener) {
		this.amounts = amounts;
		this.listener = listener;
	}
	public TipsAdapter(double[] amounts,boolean useNewUi, TipListener listener) {
		this.amounts = amounts;
		this.listener = listener;
		this.useNewUi=useNewUi;
	}


	/**
	 * Toggles by value: tapping 50 while 50 is selected reports 0, and tapping the custom cell
	 * reports -1, which the fragment turns into a dialog. Every tap drops the custom label.
	 */
	private void onAmountClicked(int index, View view) {
		customLabel = null;
		if (selectedAmount == amounts[index])
			selectedAmount = 0;
		else
			selectedAmount = amounts[index];
		notifyDataSetChanged();
		listener.onTipChanged(selectedAmount);
	}

	public void bindTip(TipViewHolder holder, int position) {
		try{
		// The cast truncates, so 25.0 shows as "25 EGP"; for -1 the text is then switched to the
		// custom label.
		int amount= (int) amounts[position];
			holder.amountText.setText("" + amount + " EGP");
		if (amount==-1){holder.amountText.setText("Other");
			if (customLabel != null && !customLabel.isEmpty())
						holder.amountText.setText(customLabel);
		}
		}
		catch (Exception e)
		{
		holder.amountText.setText("" + amounts[position] + " EGP");
		}
		holder.itemView.setTag(position);
		// Uses exact double comparison. While -1 is selected, the custom cell stays highlighted
		// and its label shows the chosen amount.
		if (amounts[position] == selectedAmount) {
			holder.amountText.setTextColor(holder.amountText.getContext().getResources().getColor(ColorResources.black));
			holder.contentCard.setBackgroundTintList(holder.amountText.getContext().getResources().getColorStateList(ColorResources.white));
		} else {
			holder.amountText.setTextColor(holder.amountText.getContext().getResources().getColor(ColorResources.white));
			holder.contentCard.setBackgroundTintList(null);
		}
		holder.itemView.setOnClickListener(v -> onAmountClicked(position, v));
	}


	@Override
	public int getItemCount() {
		return amounts.length;
	}

	@Override
	public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater= LayoutInflater.from(parent.getContext());
		View view = inflater.
				inflate(LayoutResources.cell_feedback_tip_option, parent, false);
		// When the new UI is on, the first inflated view is replaced, so that layout must provide
		// the same view ids.
		if(useNewUi)
			view = inflater.
					inflate(LayoutResources.cell_feedback_tip_option_new_ui, parent, false);
		return new TipViewHolder(view);
	}

	/**
	 * Called when tips are hidden; clears both the selection and the custom label without
	 * notifying the listener.
	 */
	public void reset() {
		selectedAmount = 0;
		customLabel = null;
		notifyDataSetChanged();
	}

	/**
	 * Leaves the selection as it is and only repaints the labels.
	 */
	public void setCustomLabel(String label) {
		this.customLabel = label;
		notifyDataSetChanged();
	}

	/**
	 * Unlike reset, this reports the new amount to the listener before repainting.
	 */
	public void setAmount(int i) {
		selectedAmount = i;
		if (listener != null)
			listener.onTipChanged(selectedAmount);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(TipViewHolder holder, int position) {
		bindTip(holder, position);
	}
}
