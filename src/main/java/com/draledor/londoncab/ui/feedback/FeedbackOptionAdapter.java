/*
 * Shows feedback options as tappable cells and keeps track of which are selected. The selection
 * lives in the adapter's set of options. Each holder copies its own flag from that set in bind()
 * and flips it on a tap, and every tap is reported to the OptionSelectListener with the new state.
 * setOptions replaces the whole list without notifying the view.
 */
package com.draledor.londoncab.ui.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.feedback.FeedbackOption;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedbackOptionAdapter extends RecyclerView.Adapter<FeedbackOptionAdapter.OptionViewHolder> {

	public interface OptionSelectListener {
		void onOptionSelected(FeedbackOption option, boolean isSelected);
	}

	public class OptionViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView iconText;
		ViewGroup contentCard;

		/**
		 * Selection is kept by the adapter, not by the FeedbackOption. bind() loads the state
		 * of the bound option into the holder and repaints it.
		 */
		private boolean selected = false;

		public void bind(FeedbackOption option) {
			// the icon is given as a hex character code
			int ascii = Integer.decode("0x" + option.getIcon());
			iconText.setText(String.valueOf((char) ascii));
			nameText.setText(option.getName());

			// Recycled holders take their state from the set, so a row scrolled back into view
			// keeps its highlight.
			selected = selectedOptions.contains(option);
			updateColors();
		}

		/**
		 * Selected rows get black text on a white tint; unselected rows get white text on the
		 * card's own background.
		 */
		public void updateColors() {
			if (selected) {
				nameText.setTextColor(nameText.getContext().getResources().getColor(ColorResources.black));
				contentCard.setBackgroundTintList(nameText.getContext().getResources().getColorStateList(ColorResources.white));
			} else {
				nameText.setTextColor(nameText.getContext().getResources().getColor(ColorResources.white));
				contentCard.setBackgroundTintList(null);
			}
		}

		public OptionViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(ViewIds.feedback_txt);
			iconText = itemView.findViewById(ViewIds.feedback_img);
			contentCard = itemView.findViewById(ViewIds.cardView_content);
		}
	}

	/**
	 * position is the one captured at bind time. The holder's flag is flipped first, so the set,
	 * the colours and the listener all see the same new state.
	 */
	private void onOptionClicked(OptionViewHolder viewHolder, int position, View view) {
		viewHolder.selected = !viewHolder.selected;
		if (viewHolder.selected) {
			selectedOptions.add(options.get(position));
		} else {
			selectedOptions.remove(options.get(position));
		}
		viewHolder.updateColors();
		listener.onOptionSelected(options.get(position),viewHolder.selected);
	}

	private OptionSelectListener listener;

	private boolean useNewUi=false;

	public FeedbackOptionAdapter(OptionSelectListener listener) {
		this.listener = listener;
	}

	private List<FeedbackOption> options = new ArrayList<>();

	/**
	 * Membership depends on FeedbackOption's equals and hashCode, and the set is kept across
	 * setOptions calls.
	 */
	private final Set<FeedbackOption> selectedOptions = new HashSet<>();

	public void bindOption(OptionViewHolder holder, final int position) {
		holder.bind(options.get(position));
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(v -> onOptionClicked(holder, position, v));
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	@Override
	public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.
				inflate(LayoutResources.cell_feedback_option, parent, false);

		// When the new UI is on, the first inflated view is replaced, so that layout must provide
		// the same view ids.
		if(useNewUi)
		view = inflater.
				inflate(LayoutResources.cell_feedback_option_new_ui, parent, false);


		return new OptionViewHolder(view);
	}

	public void setOptions(List<FeedbackOption> options) {
		this.options = options;
	}

	@Override
	public void onBindViewHolder(OptionViewHolder holder, int position) {
		bindOption(holder, position);
	}

	/**
	 * The flag picks the cell layout in onCreateViewHolder.
	 */
	public FeedbackOptionAdapter(boolean newUi, OptionSelectListener listener) {
		this.listener = listener;
		this.useNewUi=newUi;
	}
}
