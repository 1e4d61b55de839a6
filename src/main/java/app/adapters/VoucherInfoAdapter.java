/*
 * Binds a list of message strings to text rows. The layout is chosen once, at construction, by a
 * flag: the compact row layout or the details layout. Both layouts are read through the same
 * tv_info id. A null list counts as empty.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * The message lines of a voucher: the short list on a voucher row, or the full list (details) on the
 * voucher details screen.
 */
public class VoucherInfoAdapter extends RecyclerView.Adapter<VoucherInfoAdapter.InfoViewHolder> {

    private final List<String> messages;
    private final boolean details;

    public VoucherInfoAdapter(List<String> messages, boolean details) {
        this.messages = messages;
        this.details = details;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row in one adapter uses the same layout, because the flag is fixed and the view
        // type is ignored.
        int layout = details ? LayoutResources.cell_voucher_info_details : LayoutResources.cell_voucher_info;
        return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        // Each row shows its message exactly as given, with no formatting.
        holder.text.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        // A voucher without messages can pass null here and simply show no rows.
        return messages != null ? messages.size() : 0;
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        InfoViewHolder(View view) {
            super(view);
            text = view.findViewById(ViewIds.tv_info);
        }
    }
}
