/*
 * Shows a list of date strings, one row each. Each string is parsed with Joda's DateTime.parse and
 * printed with an "EEE dd MMM yyyy" formatter from DateFormatFactory. The list is kept as is and
 * read on every bind and count.
 */
package app.booking.dates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;
import dateformat.DateFormatFactory;

import java.util.List;

/**
 * Lists the booking dates of a shift ride request, one row per date. The dates come in the
 * stored ISO form and are shown as e.g. "Mon 04 May 2026".
 */
public class RideDatesAdapter extends RecyclerView.Adapter<RideDatesAdapter.DateViewHolder> {
    private final List<String> dates;

    public RideDatesAdapter(List<String> dates) {
        this.dates = dates;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.booking_date_item, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        // The pattern has no time fields, so any time of day in the stored string is not shown. A
        // string that DateTime.parse cannot read throws an IllegalArgumentException while the row
        // is being bound.
        holder.dateText.setText(DateFormatFactory.create("EEE dd MMM yyyy").print(DateTime.parse(dates.get(position))));
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read here without a check.
        return dates.size();
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;

        DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(ViewIds.textView_date);
        }
    }
}
