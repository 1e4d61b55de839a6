/*
 * Lists feedback types as tappable cells whose images load through ImageLoader, and marks the one
 * whose id equals selectedId. A tap stores that type's id through setSelectedId, which rebinds
 * every row, and then reports the tapped position to the listener. The useNewUi flag is fixed at
 * construction and picks the cell layout, the image set and white text.
 */
package com.draledor.londoncab.ui.bookings.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;

import java.util.List;

import images.ImageLoader;

public class FeedbackTypesRecyclerAdapter extends RecyclerView.Adapter<FeedbackTypesRecyclerAdapter.FeedbackTypeViewHolder> {


    public interface OnFeedbackTypeSelectedListener {
        void onTypeSelected(int position);
    }

    private List<FeedbackType> items;
    private OnFeedbackTypeSelectedListener listener;
    private boolean useNewUi = false;
    /**
     * Holds a feedback type id, not a row index, and -1 is the default when nothing is selected.
     */
    private int selectedId = -1;

    /**
     * This constructor leaves useNewUi false and no id selected.
     */
    public FeedbackTypesRecyclerAdapter (List<FeedbackType> items, OnFeedbackTypeSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }
    /**
     * Lets the caller restore an earlier choice by id and switch to the new look.
     */
    public FeedbackTypesRecyclerAdapter (List<FeedbackType> items,int selectedId, boolean useNewUi, OnFeedbackTypeSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        this.useNewUi = useNewUi;
        this.selectedId = selectedId;

    }

    @Override
    public void onBindViewHolder(FeedbackTypeViewHolder holder, int position) {
        holder.rootView.setTag(position);

        FeedbackType feedbackType = items.get(position);
        holder.textView_name.setText(feedbackType.getName());
        // The unselected image is loaded first. A selected row then loads its selected image into
        // the same view afterwards.
        if(useNewUi){
            ImageLoader.load(feedbackType.getUnselectedMainImage(), holder.imageView_feedback);
            holder.textView_name.setTextColor(ContextCompat.getColor(holder.textView_name.getContext(),R.color.white));
        }else{
            ImageLoader.load(feedbackType.getUnselectedImage(), holder.imageView_feedback);

        }

        // Selection compares ids rather than positions, so it holds across setItems with a
        // reordered list as long as the ids stay the same.
        if(selectedId == feedbackType.getId()){
            ImageLoader.load(feedbackType.getSelectedMainImage(), holder.imageView_feedback);

            if(useNewUi){
                ImageLoader.load(feedbackType.getSelectedMainImage(), holder.imageView_feedback);
            }else{
                ImageLoader.load(feedbackType.getSelectedImage(), holder.imageView_feedback);

            }
        }

        // A new listener is set on each bind so that it captures this row's feedbackType.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap changes neither the selection nor anything else.
                if (listener != null) {
                    setSelectedId(feedbackType.getId());
                    // The position comes from the tag set at bind time.
                    int position = (int) view.getTag();
                    listener.onTypeSelected(position);
                }
            }
        });
    }

    @Override
    public FeedbackTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_feedback, parent, false);

        View view2 = view;
        // With useNewUi, the holder is built on the cell_feedback_new_ui layout.
        if(useNewUi){

            view2 = inflater.inflate(R.layout.cell_feedback_new_ui, parent, false);
        }
        return new FeedbackTypeViewHolder(view2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FeedbackType> items) {
        this.items = items;
        // Every row is rebound, since the new list may differ in size and order.
        notifyDataSetChanged();
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Every row is rebound, so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    class FeedbackTypeViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        @BindView(R.id.imageView_feedback)
        ImageView imageView_feedback;

        @BindView(R.id.textView_name)
        TextView textView_name;

        private FeedbackTypeViewHolder(View view) {
            super(view);
            // rootView is kept for the tag and click handling in onBindViewHolder.
            this.rootView = view;
            ButterKnife.bind(this, view);
        }
    }
}
