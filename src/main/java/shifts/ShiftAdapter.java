/*
 * Binds a caller-supplied list of BCShift to reusable card views, one per shift, and reports a
 * tapped shift to ShiftSelectionListener. The list is read on each bind and count, so its current
 * contents are what show once the adapter is notified.
 */
package shifts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.businesscorporate.BCShift;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * One card per available shift with its title and start-end times; a tap hands the shift to the
 * listener.
 */
public class ShiftAdapter extends RecyclerView.Adapter<ShiftAdapter.ShiftViewHolder> {

    public interface ShiftSelectionListener {
        void onShiftSelected(BCShift shift);
    }

    /**
     * Kept as passed, not copied. It must not be null because getItemCount calls size on it.
     */
    private final List<BCShift> shifts;
    private final ShiftSelectionListener listener;

    public ShiftAdapter(List<BCShift> shifts, ShiftSelectionListener listener) {
        this.shifts = shifts;
        this.listener = listener;
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shift_card, parent, false);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {
        BCShift shift = shifts.get(position);
        holder.nameText.setText(shift.getTitle());
        // The localized pattern is fetched on each bind and filled in order with the start and end
        // times as BCShift returns them.
        String pattern = holder.itemView.getContext().getString(StringResources.shift_valid_from_to);
        holder.dateText.setText(String.format(pattern, shift.getShiftStartTime(), shift.getShiftEndTime()));
        // Re-set on every bind since holders move between positions. The lambda captures this
        // row's shift, and a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onShiftSelected(shift);
        });
    }

    @Override
    public int getItemCount() {
        return shifts.size();
    }

    static class ShiftViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView dateText;

        ShiftViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.tv_shift_name);
            dateText = itemView.findViewById(ViewIds.tv_shift_date);
        }
    }
}
