/*
 * Binds one row per SubscriptionConsumption, showing its name, its two labels and a progress bar.
 * The adapter keeps the caller's list by reference and does not copy it, so changes to that list
 * appear only after the adapter is notified. A null list is treated as empty.
 */
package consumption;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.lcprime.SubscriptionConsumption;

import java.util.List;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * How much of each Prime benefit the customer used: its name, its two labels and a bar filled to
 * the used percentage.
 */
public class SubscriptionConsumptionAdapter extends RecyclerView.Adapter<SubscriptionConsumptionAdapter.ConsumptionViewHolder> {

    private final List<SubscriptionConsumption> consumption;

    public SubscriptionConsumptionAdapter(List<SubscriptionConsumption> consumption) {
        this.consumption = consumption;
    }

    @Override
    public ConsumptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConsumptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.consumption_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ConsumptionViewHolder holder, int position) {
        SubscriptionConsumption item = consumption.get(position);
        holder.name.setText(item.getName());
        holder.label1.setText(item.getLabel1());
        holder.label2.setText(item.getLabel2());
        // The maximum is fixed at 100 so the percentage can be used as the progress directly. A
        // null percentage shows an empty bar, and fractions are rounded, so 66.5 becomes 67.
        holder.progress.setMax(100);
        holder.progress.setProgress(item.getPercentage() != null ? (int) Math.round(item.getPercentage()) : 0);
    }

    @Override
    public int getItemCount() {
        return consumption != null ? consumption.size() : 0;
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ConsumptionViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView label1;
        final TextView label2;
        final ProgressBar progress;

        ConsumptionViewHolder(View view) {
            super(view);
            name = view.findViewById(ViewIds.tv_consumption);
            label1 = view.findViewById(ViewIds.tv_label1);
            label2 = view.findViewById(ViewIds.tv_label2);
            progress = view.findViewById(ViewIds.progress);
        }
    }
}
