/*
 * Shows a fixed grid of ten cells numbered 1 to 10 and highlights one of them. Tapping a cell
 * stores its index and rebinds every cell, so only that cell has the selected background.
 * getSelectedNumber turns the index back into the number shown.
 */
package com.draledor.londoncab.ui.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class RecommendGridAdapter extends RecyclerView.Adapter<RecommendGridAdapter.RecommendViewHolder> {

	/**
	 * Index 9 is the last cell, so "10" starts selected.
	 */
	private int selectedIndex = 9;

	public static class RecommendViewHolder extends RecyclerView.ViewHolder {
		TextView numberText;
		FrameLayout contentLayout;
		public RecommendViewHolder(View itemView) {
			super(itemView);
			numberText = itemView.findViewById(ViewIds.tv_cell_value);
			contentLayout = itemView.findViewById(ViewIds.ff_cell_content);
		}
	}

	private void setSelected(int index, View view) {
		selectedIndex = index;
		// A full rebind is used so that the previously selected cell also loses its background.
		notifyDataSetChanged();
	}

	int getSelectedNumber() {
		// For example, index 4 gives 5, the number shown in that cell.
		return selectedIndex + 1;
	}

	public void bindCell(RecommendViewHolder holder, int position) {
		holder.itemView.setTag(position);
		holder.numberText.setText("" + (position + 1));
		if (selectedIndex == position)
			holder.contentLayout.setBackgroundResource(DrawableIds.feedback_cell_bg);
		else
			holder.contentLayout.setBackgroundResource(DrawableIds.feedback_cell_bg_not_selected);
		holder.itemView.setOnClickListener(v -> setSelected(position, v));
	}

	@Override
	public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).
				inflate(LayoutResources.cell_recommend_feedback, parent, false);
		RecommendViewHolder holder = new RecommendViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecommendViewHolder holder, int position) {
		bindCell(holder, position);
	}

	@Override
	public int getItemCount() {
		// Fixed count; the fragment's five-column grid shows it as two rows.
		return 10;
	}
}
