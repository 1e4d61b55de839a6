/*
 * Binds the feedback type cell's image and name views and clears them on unbind. Both lookups are
 * required, so whichever cell layout the adapter inflates must contain imageView_feedback and
 * textView_name.
 */
package com.draledor.londoncab.ui.bookings.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class FeedbackTypesRecyclerAdapter$FeedbackTypeViewHolder_ViewBinding implements Unbinder {

    private FeedbackTypesRecyclerAdapter.FeedbackTypeViewHolder target;

    public FeedbackTypesRecyclerAdapter$FeedbackTypeViewHolder_ViewBinding(FeedbackTypesRecyclerAdapter.FeedbackTypeViewHolder target, View view) {
        this.target = target;

        target.imageView_feedback = Utils.findRequiredViewAsType(view, R.id.imageView_feedback, "field 'imageView_feedback'", ImageView.class);
        target.textView_name = Utils.findRequiredViewAsType(view, R.id.textView_name, "field 'textView_name'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedbackTypesRecyclerAdapter.FeedbackTypeViewHolder target = this.target;
        // Target is cleared before the fields, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView_feedback = null;
        target.textView_name = null;
    }
}
