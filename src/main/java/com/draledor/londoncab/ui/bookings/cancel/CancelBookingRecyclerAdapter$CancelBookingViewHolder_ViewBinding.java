/*
 * Fills a cancel reason row holder's checkbox, divider, radio icon and title from the cell view,
 * and nulls them on unbind. ButterKnife.bind in the holder's constructor finds this class because
 * its name is the holder's binary class name plus _ViewBinding.
 */
package com.draledor.londoncab.ui.bookings.cancel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class CancelBookingRecyclerAdapter$CancelBookingViewHolder_ViewBinding implements Unbinder {

    private CancelBookingRecyclerAdapter.CancelBookingViewHolder target;

    public CancelBookingRecyclerAdapter$CancelBookingViewHolder_ViewBinding(CancelBookingRecyclerAdapter.CancelBookingViewHolder target, View view) {
        this.target = target;

        target.checkBox_cancelReason = Utils.findRequiredViewAsType(view, R.id.checkBox_cancelReason, "field 'checkBox_cancelReason'", CheckBox.class);
        // Looked up without a type check, since the adapter only changes this view's visibility.
        target.view_divider = Utils.findRequiredView(view, R.id.view_divider, "field 'view_divider'");
        target.iv_radio_btn = Utils.findRequiredViewAsType(view, R.id.iv_radio_btn, "field 'iv_radio_btn'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    }


    @Override
    public void unbind() {
        CancelBookingRecyclerAdapter.CancelBookingViewHolder target = this.target;
        // The first unbind clears target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox_cancelReason = null;
        target.view_divider = null;
        target.iv_radio_btn = null;
        target.tv_title = null;
    }
}
