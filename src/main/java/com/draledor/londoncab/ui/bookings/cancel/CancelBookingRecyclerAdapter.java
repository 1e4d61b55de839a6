/*
 * Shows cancellation reasons as single-choice rows and reports the chosen row index to a listener.
 * onBindViewHolder stamps each row view with its position as a tag. The shared click listener
 * reads that tag, moves selectedPosition, redraws the old and new rows and then calls the
 * listener. getSelectedPosition lets the caller read the choice, which stays -1 while nothing is
 * picked.
 */
package com.draledor.londoncab.ui.bookings.cancel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.general.Entity;

import java.util.List;

public class CancelBookingRecyclerAdapter extends RecyclerView.Adapter<CancelBookingRecyclerAdapter.CancelBookingViewHolder> {


    public interface OnReasonSelectedListener {
        void onReasonSelected(int position);
    }

    private List<Entity> items;
    private OnReasonSelectedListener listener;

    /**
     * -1 means no reason is chosen. No row position equals it, so every row starts with the
     * unchecked icon.
     */
    private int selectedPosition = -1;

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the position set in onBindViewHolder.
            int position = (int) view.getTag();

            // Tapping the row that is already selected does nothing, so the listener is not called
            // twice for the same choice. Example: with row 0 selected, tapping row 2 sets
            // selectedPosition to 2, rebinds rows 0 and 2, and reports 2.
            if (position != selectedPosition) {
                int oldPosition = selectedPosition;
                selectedPosition = position;

                notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);

                if (listener != null) {
                    listener.onReasonSelected(selectedPosition);
                }
            }
        }
    };

    public CancelBookingRecyclerAdapter (List<Entity> items, OnReasonSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CancelBookingViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.checkBox_cancelReason.setChecked(position == selectedPosition);
        // The checkbox is always hidden and the radio image shows the selection, but the
        // checkbox's checked state and text are still kept in step.
        holder.checkBox_cancelReason.setVisibility(View.GONE);
        holder.iv_radio_btn.setImageResource(position == selectedPosition ? R.drawable.ic_radio_button_checked_black_24dp : R.drawable.ic_radio_button_unchecked_black_24dp);


        Entity entity = items.get(position);

        holder.checkBox_cancelReason.setText(entity.getName());

        holder.tv_title.setText(entity.getName());



        // Only the last row hides its divider: with 3 reasons, position 2 gets GONE and positions
        // 0 and 1 get VISIBLE.
        int dividerVisibility = position == items.size()-1 ? View.GONE : View.VISIBLE;
        holder.view_divider.setVisibility(dividerVisibility);
    }

    @Override
    public CancelBookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_cancel_reason, parent, false);
        return new CancelBookingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class CancelBookingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkBox_cancelReason)
        CheckBox checkBox_cancelReason;

        @BindView(R.id.view_divider)
        View view_divider;

        @BindView(R.id.iv_radio_btn)
        ImageView iv_radio_btn;

        @BindView(R.id.tv_title)
        TextView tv_title;

        private CancelBookingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // All holders share one listener object, which tells rows apart only by the tag.
            view.setOnClickListener(onItemClickListener);
        }
    }
}
