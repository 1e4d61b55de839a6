/*
 * Shows FeedbackType items as rows with an icon and a name, using one of two layouts, and tracks a
 * single selection by feedback id rather than by position. Binding loads the unselected icon
 * first, then a selected icon when the item's id equals selectedId. A row click stores the clicked
 * item's id, which rebinds every row, and then reports the row's position to the listener; clicks
 * do nothing when no listener is set.
 */
package com.draledor.londoncab.ui.bookings.details;

import app.integration.ColorHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.feedback.FeedbackType;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class FeedbackTypeAdapter extends RecyclerView.Adapter {
    private List items;
    private OnFeedbackSelectedListener listener;
    /**
     * Chooses the cell_feedback_new_ui layout, the main images and white name text; it can only be
     * set through the second constructor.
     */
    private boolean isNewUi = false;
    /**
     * Holds a feedback id, not a position; -1 selects no row unless an item's id is -1.
     */
    private int selectedId = -1;


    /**
     * Starts in the old layout with no selection.
     */
    public FeedbackTypeAdapter(List feedbacks,
                               OnFeedbackSelectedListener listener) {
        this.items = feedbacks;
        this.listener = listener;
    }


    public FeedbackTypeAdapter(List feedbacks,
                               int selectedId,
                               boolean isNewUi,
                               OnFeedbackSelectedListener listener) {
        this.items = feedbacks;
        this.listener = listener;
        this.isNewUi = isNewUi;
        this.selectedId = selectedId;
    }

    public void bindFeedbackViewHolder(FeedbackViewHolder holder, int position) {
        // The tag is rewritten on every bind, so the click handler reads the position the row
        // currently shows.
        holder.rowView.setTag(position);
        FeedbackType type = (FeedbackType) items.get(position);
        holder.nameView.setText(type.getName());
        if (isNewUi) {
            ColorHelper.loadImage(type.getUnselectedMainImage(),holder.iconView);
            holder.nameView.setTextColor(ContextCompat.getColor(holder.nameView.getContext(), ColorResources.white));
        } else {
            ColorHelper.loadImage(type.getUnselectedImage(),holder.iconView);
        }

        // For example, with selectedId 3 only the row whose type id is 3 gets a selected image;
        // every other row keeps its unselected one.
        if (selectedId == type.getId()) {
            ColorHelper.loadImage(type.getSelectedMainImage(),holder.iconView);
            if (isNewUi) {
                ColorHelper.loadImage(type.getSelectedMainImage(),holder.iconView);
            } else {
                ColorHelper.loadImage(type.getSelectedImage(),holder.iconView);
            }
        }

        // A new listener is attached on each bind so that it captures the type shown by this row.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The id is stored before the listener is told, and notifyDataSetChanged then
                    // rebinds every row so the previous selection is drawn unselected.
                    setSelectedId(type.getId());
                    int feedbackPosition = (int) v.getTag();
                    listener.onFeedbackSelected(feedbackPosition);
                }
            }
        });
    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutResources.cell_feedback, parent, false);
        // In the new UI the row comes from cell_feedback_new_ui instead; both layouts must contain
        // imageView_feedback and textView_name for the view holder.
        if (isNewUi)
            view = inflater.inflate(LayoutResources.cell_feedback_new_ui, parent, false);
        return new FeedbackViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List items) {
        // selectedId is kept, so after the list changes the selection still follows the id,
        // whatever position that item now has.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeedbackViewHolder((FeedbackViewHolder) holder, position);
    }

    public interface OnFeedbackSelectedListener {
        void onFeedbackSelected(int position);
    }

    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        ImageView iconView;
        TextView nameView;

        private FeedbackViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(ViewIds.imageView_feedback);
            nameView = (TextView) view.findViewById(ViewIds.textView_name);
            rowView = view;
        }


    }


}
