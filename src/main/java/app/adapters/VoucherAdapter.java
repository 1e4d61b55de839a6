/*
 * Shows the customer's vouchers, each with a discount line, its code, an optional expiry date and
 * a nested list of its messages. One selected row is kept as a position: a tap on a row toggles
 * it, and getSelectedVoucher returns the voucher at that position or null. The arrow opens
 * VoucherDetailsActivity with the voucher as its "voucher" extra. In MODE_SELECT the apply button
 * makes its row the selection and passes that voucher straight to the listener, if one is set.
 */
package app.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.ui.vouchers.details.VoucherDetailsActivity;

import java.util.List;

import app.integration.CommonUtils;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * The customer's vouchers. Tapping a row selects it (getSelectedVoucher, read when the list is
 * confirmed); the arrow opens the voucher's details. In select mode (mode 1) each row also has an
 * apply button that hands its voucher to the listener at once.
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

    /**
     * Any other mode value hides the apply button on every row.
     */
    public static final int MODE_SELECT = 1;

    private final List<Voucher> vouchers;
    private final int mode;
    /**
     * An index into vouchers, starting from the value the caller passes in. Any value outside 0 to
     * count-1, such as NO_POSITION after a selection is toggled off, means nothing is selected.
     */
    private int selectedPosition;
    private OnVoucherSelectedListener listener;

    public VoucherAdapter(List<Voucher> vouchers, int selectedPosition, int mode) {
        this.vouchers = vouchers;
        this.selectedPosition = selectedPosition;
        this.mode = mode;
    }

    public void setListener(OnVoucherSelectedListener listener) {
        this.listener = listener;
    }

    /** The selected voucher, or null when no row is selected. */
    public Voucher getSelectedVoucher() {
        // getItemCount returns 0 for a null list, so this range check also covers a missing list.
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return null;
        }
        return vouchers.get(selectedPosition);
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoucherViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cell_vouchers, parent, false));
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        Voucher voucher = vouchers.get(position);
        String description;
        // As on the details screen: type 0 is a percentage, type 1 a fixed EGP amount.
        if (voucher.getDiscountValueType() == 0) {
            // For example, a value of 15 with type 0 shows "15% OFF", and a value of 50 with type
            // 1 shows "50 EGP OFF". Any other type shows only the bare value.
            description = voucher.getDiscountValue() + "% OFF";
        } else if (voucher.getDiscountValueType() == 1) {
            description = voucher.getDiscountValue() + " EGP OFF";
        } else {
            description = String.valueOf(voucher.getDiscountValue());
        }
        holder.description.setText(description);
        holder.code.setText("Code: " + voucher.getCode());
        // Without an end date the line is hidden, so the row has no empty expiry text.
        if (voucher.getValidTo() != null) {
            holder.expiration.setText("Expires at " + CommonUtils.formatDateWithPattern(voucher.getValidTo(), "MMM dd, yyyy, HH:mm:ss"));
            holder.expiration.setVisibility(View.VISIBLE);
        } else {
            holder.expiration.setVisibility(View.GONE);
        }
        // The start date is always hidden in this list.
        holder.validFrom.setVisibility(View.GONE);
        // The message list and its divider are shown together, and only when there is at least one
        // message.
        boolean hasMessages = voucher.getListMessages() != null && !voucher.getListMessages().isEmpty();
        holder.info.setVisibility(hasMessages ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(hasMessages ? View.VISIBLE : View.GONE);
        // A new compact (non-details) info adapter is made on each bind. A null message list gives
        // it zero rows.
        holder.info.setAdapter(new VoucherInfoAdapter(voucher.getListMessages(), false));

        // Recomputed on every bind, so a recycled row never keeps another voucher's selected look.
        holder.itemView.setSelected(position == selectedPosition);
        // The position is read at click time, since the row may have moved after it was bound.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
        holder.arrow.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), VoucherDetailsActivity.class);
            intent.putExtra("voucher", voucher);
            v.getContext().startActivity(intent);
        });
        holder.apply.setVisibility(mode == MODE_SELECT ? View.VISIBLE : View.GONE);
        holder.apply.setOnClickListener(v -> {
            // Unlike a row tap, apply always selects, never toggles. notifyDataSetChanged rebinds
            // every row, so the previously selected row loses its mark.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onVoucherSelected(voucher);
            }
        });
    }

    /** Selects the row, or clears the selection when the selected row is tapped again. */
    private void select(int position) {
        // For example, with row 2 selected, tapping row 2 clears the selection to -1, and tapping
        // row 4 selects 4. All rows are rebound because both the old and the new row change.
        selectedPosition = position == selectedPosition ? RecyclerView.NO_POSITION : position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vouchers != null ? vouchers.size() : 0;
    }

    /**
     * Called only from the apply button, and only in MODE_SELECT, since the button is hidden
     * otherwise.
     */
    public interface OnVoucherSelectedListener {
        void onVoucherSelected(Voucher voucher);
    }

    static class VoucherViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView code;
        final TextView expiration;
        final TextView validFrom;
        final RecyclerView info;
        final View divider;
        final View arrow;
        final View apply;

        VoucherViewHolder(View view) {
            super(view);
            description = view.findViewById(ViewIds.textView_description);
            code = view.findViewById(ViewIds.tv_voucher_code);
            expiration = view.findViewById(ViewIds.textView_expirationDate);
            validFrom = view.findViewById(ViewIds.textView_validFromDate);
            info = view.findViewById(ViewIds.rv_voucher_info);
            // The nested list needs a layout manager to show any rows. It is set once here, per
            // holder, and reused as the holder is rebound with each new info adapter.
            info.setLayoutManager(new LinearLayoutManager(view.getContext()));
            divider = view.findViewById(ViewIds.view_divider);
            arrow = view.findViewById(ViewIds.iv_arrow);
            apply = view.findViewById(ViewIds.button_apply);
        }
    }
}
