/*
 * RecyclerView adapter that shows a list of D2DTimelineModel entries as timeline cards.
 * onCreateViewHolder inflates one card layout and wraps it in TimelineViewHolder, which looks up
 * its five child views once. onBindViewHolder passes each row to bindItem, which sets the title,
 * description and optional pickup date, picks an icon from a fixed set of names and shows or hides
 * a bottom splitter. Because rows are recycled, bindItem resets every view's state before applying
 * the item's values.
 */
package app.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.gouna_ff.D2DTimelineModel;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to D2DTimelineModel in bindItem; a null list is shown as
     * zero rows.
     */
    List items;
    /**
     * The only value checked is 2, which switches the subtitle to a different text colour; any
     * other value keeps black.
     */
    private int style;

    public TimelineAdapter(List items, int style) {
        this.items = items;
        this.style = style;
    }

    /**
     * Fills one recycled row from items.get(position). Each view is first reset to a default
     * (hidden date, black subtitle, empty icon, hidden splitter) so that nothing left over from
     * the previous item shows through.
     */
    public void bindItem(TimelineViewHolder holder, int position) {
        D2DTimelineModel item = (D2DTimelineModel) items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getDesc());
        holder.pickupDateView.setVisibility(View.GONE);
        // Black is set on every bind so a row that earlier had style 2 does not keep the other
        // colour.
        holder.subtitleView.setTextColor(holder.subtitleView.getContext().getResources().getColor(ColorResources.black));
        if (style == 2)
            holder.subtitleView.setTextColor(holder.subtitleView.getContext().getResources().getColor(ColorResources.color333F47));
        // The date row is shown only when the item has a pickup date; it is formatted through the
        // valueInBrackets string resource.
        if (item.getPickupDate() != null) {
            holder.pickupDateView.setVisibility(View.VISIBLE);
            holder.pickupDateView.setText(String.format(holder.pickupDateView.getContext().getResources().getString(StringResources.valueInBrackets),item.getPickupDate()));
        }
        // Cleared first because a recycled row may still show an earlier item's icon; a missing
        // or unlisted icon name leaves it empty.
        holder.iconView.setImageDrawable(null);
        if (item.getIcon()!=null) {
            switch (item.getIcon()) {
                case "car":
                    holder.iconView.setImageResource(DrawableIds.ic_d2d_car);
                    break;
                case "airport":
                    holder.iconView.setImageResource(DrawableIds.ic_d2d_airport);
                    break;
                case "gouna":
                    holder.iconView.setImageResource(DrawableIds.ic_d2d_gouna);
                    break;
            }
        }


        // Hidden by default; only the values "filled" and "dashed" show it, each with its own
        // drawable, and null or any other value leaves it hidden.
        holder.splitterView.setVisibility(View.GONE);
        if (item.getBottomSplitter() != null) {
            switch (item.getBottomSplitter()) {
                case "filled":
                    holder.splitterView.setVisibility(View.VISIBLE);
                    holder.splitterView.setImageResource(DrawableIds.timeline_splitter_filled);
                    break;
                case "dashed":
                    holder.splitterView.setVisibility(View.VISIBLE);
                    holder.splitterView.setImageResource(DrawableIds.timeline_splitter_dashed_rectangle);
                    break;
            }
        }
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.d2d_timeline_item_card, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TimelineViewHolder) holder, position);
    }

    /**
     * Caches the card's child views by id, so binding avoids repeated findViewById lookups.
     */
    static class TimelineViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        ImageView splitterView;
        TextView pickupDateView;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.tv_title);
            subtitleView = itemView.findViewById(ViewIds.tv_subtitle);
            iconView = itemView.findViewById(ViewIds.iv_lc);
            splitterView = itemView.findViewById(ViewIds.iv_splitter);
            pickupDateView = itemView.findViewById(ViewIds.tv_pickup_date);
        }
    }
}
