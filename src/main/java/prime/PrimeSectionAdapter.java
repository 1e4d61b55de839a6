/*
 * Shows a list of PrimeSectionItem names as a single-choice radio list. selectedPosition holds the
 * chosen row. Tapping a row stores its position, rebinds every row so only that row shows the
 * checked icon, and then passes the item to the optional listener. Every row is inflated from one
 * layout and bound through bindItem.
 */
package prime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;

import app.resources2.DrawableIds;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.util.List;

public class PrimeSectionAdapter extends RecyclerView.Adapter {

    private final List<PrimeSectionItem> items;
    private final OnItemClickListener listener;
    /**
     * -1 matches no position, so no row starts checked.
     */
    int selectedPosition = -1;

    public PrimeSectionAdapter(List<PrimeSectionItem> listItem, OnItemClickListener listener) {
        this.items = listItem;
        this.listener = listener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView radioButton;
        View divider;
        TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(ViewIds.iv_radio_btn);
            divider = view.findViewById(ViewIds.view_divider);
            titleView = view.findViewById(ViewIds.tv_title);
        }
    }

    private void selectItem(int adapterPosition, PrimeSectionItem PrimeSectionItem, View view) {
        selectedPosition = adapterPosition;
        // A full refresh is needed because the previously checked row must also be rebound to show
        // the unchecked icon.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(PrimeSectionItem);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItem is never reached for it.
        return items != null ? items.size() : 0;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        PrimeSectionItem PrimeSectionItem = items.get(position);
        holder.titleView.setText(PrimeSectionItem.getName());

        // radio button selection
        holder.radioButton.setImageResource(position == selectedPosition ? DrawableIds.ic_radio_checked : DrawableIds.ic_radio_unchecked);
        // The divider is reset to visible first because holders are recycled: a holder that last
        // showed the final row would otherwise keep a hidden divider. With 3 items, only position
        // 2 hides it.
        holder.divider.setVisibility(View.VISIBLE);
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        // handle click events
        holder.itemView.setOnClickListener(view -> selectItem(position, PrimeSectionItem, view));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cancel_prime_subsription, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        bindItem((PrimeSectionAdapter.ItemViewHolder) holder, position);
    }

    public interface OnItemClickListener {
        void onItemSelected(PrimeSectionItem item);
    }
}
