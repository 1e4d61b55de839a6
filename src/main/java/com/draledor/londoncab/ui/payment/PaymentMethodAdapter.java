/*
 * Lists payment methods in a RecyclerView, highlights the entry at selectedIndex and reports taps
 * to a PaymentMethodListener. Each bound view stores its adapter position as a tag. Shared click
 * listeners read that tag to find the tapped row, update selectedIndex and rebind only the old and
 * new rows. The listener must be set before the first tap, because the handlers call it without a
 * null check. The selectable flag decides whether row taps act at all and whether the per-row
 * default control is shown.
 */
package com.draledor.londoncab.ui.payment;

import app.integration.ColorHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.payment.PaymentMethod;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter {

    /**
     * Holds the views of one card row. The three click listeners are adapter fields created when
     * the adapter is constructed, so they already exist when holders are built.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {


        private View cardLayout;
        private TextView iconView;
        private TextView deleteView;
        private TextView selectOptionView;
        private TextView numberView;

        private CardViewHolder(View itemView) {
            super(itemView);

            cardLayout = itemView.findViewById(ViewIds.credit_card_layout);
            iconView = itemView.findViewById(ViewIds.imageView);
            deleteView = itemView.findViewById(ViewIds.deleteIV);
            selectOptionView = itemView.findViewById(ViewIds.selectCardOptionIV);
            numberView = itemView.findViewById(ViewIds.cardnumerTV);
            itemView.setOnClickListener(itemClickListener);
            deleteView.setOnClickListener(deleteClickListener);
            selectOptionView.setOnClickListener(defaultClickListener);
        }
    }

    public interface PaymentMethodListener {
        void onItemClicked(int index);
        void onDefaultChanged(int newIndex, int previousIndex);
        void onItemDeleted(int index);
        void onItemSelected(int index);
    }

    /**
     * Row currently drawn as highlighted; bindCard compares it against each position, and the tap
     * handlers replace it.
     */
    private int selectedIndex;
    private List items;
    private boolean selectable;

    private PaymentMethodListener listener;

    PaymentMethodAdapter(List items, int selectedIndex, boolean selectable) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.selectable = selectable;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClicked(view);
        }

    };

    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onDefaultClicked(view);
        }

    };

    /**
     * A tap on another row's default control moves the highlight. For example, with selectedIndex
     * 2 and a tap on row 0, the listener receives (0, 2), and rows 2 and 0 are rebound. A tap on
     * the row that is already highlighted still reports (position, position), so the listener
     * hears every tap.
     */
    private void onDefaultClicked(View view) {
        int position = (Integer)  view.getTag();
        if (selectedIndex != position) {
            int previousIndex = selectedIndex;
            selectedIndex = position;
            listener.onDefaultChanged(selectedIndex, previousIndex);
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);
        } else {
            listener.onDefaultChanged(position, position);
        }
    }

    /**
     * Returns at once when rows are not selectable. Past that check selectable is true, so the
     * selectable branches below are the ones taken and onItemSelected receives the tapped
     * position. A change of highlight rebinds the old and new rows, the same way onDefaultClicked
     * does.
     */
    private void onItemClicked(View view) {
        int position = (Integer) view.getTag();
        if (!selectable) {
            return;
        }

        if (selectedIndex != position) {
            int previousIndex = selectedIndex;
            selectedIndex = position;
            if (this.selectable) {
                listener.onItemSelected(position);
            } else {
                listener.onItemClicked(selectedIndex);
            }
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);
        } else {
            if (this.selectable) {
                listener.onItemSelected(position);
            } else {
                listener.onItemClicked(position);
            }
        }

    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the tagged position is reported; items and selectedIndex are left unchanged
            // here.
            int position = (Integer) view.getTag();
            listener.onItemDeleted(position);
        }

    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Tags all three views with the position so that the shared click listeners can tell which row
     * was tapped. The icon glyph depends on isCash. The highlighted row gets the primary edit
     * color and the yellow-bordered background; other rows get the white background and black.
     */
    public void bindCard(CardViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.deleteView.setTag(position);
        holder.selectOptionView.setTag(position);

        PaymentMethod method = (PaymentMethod) items.get(position);
        holder.numberView.setText(method.toString());

        String cardIcon = method.isCash() ? "\uE940" : "\uE93F";
        holder.iconView.setText(cardIcon);

        int textColor = ColorResources.black;
        int editColor;
        int backgroundResource;

        if (selectedIndex == position) {
            editColor = ColorResources.colorPrimary_New;
            backgroundResource = DrawableIds.rounded_layout_with_yellow_border;
            holder.deleteView.setText("\uEC38");
            holder.deleteView.setVisibility(View.VISIBLE);

        } else {
            backgroundResource = DrawableIds.rounded_layout_white;
            if (method.isCash() || method.getCreditCard() == null) {
                holder.deleteView.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteView.setText("\uEEC5");
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            editColor = textColor;
        }

        holder.cardLayout.setBackgroundResource(backgroundResource);

        // Both values are color resource ids, resolved to color ints against the row's context.
        // The icon and number text always use black, while the delete glyph uses the primary color
        // only on the highlighted row.
        int iconColor = ColorHelper.resolveColor(holder.itemView.getContext(), textColor);
        editColor = ColorHelper.resolveColor(holder.itemView.getContext(), editColor);

        holder.iconView.setTextColor(iconColor);
        holder.deleteView.setTextColor(editColor);
        holder.numberView.setTextColor(iconColor);

        // Runs after the branch above, so the delete control ends up GONE on every row, whatever
        // that branch set. The default control is visible only when rows are not selectable.
        holder.deleteView.setVisibility(View.GONE);
        holder.selectOptionView.setVisibility(selectable ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.cell_credit_cards, parent, false);
        CardViewHolder holder = new CardViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder)holder, position);
    }

    public void setListener(PaymentMethodListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row, because the previously highlighted row must lose its styling and its
     * index is not kept here.
     */
    public void setSelectedIndex(int newIndex) {
        selectedIndex = newIndex;
        notifyDataSetChanged();
    }
}
