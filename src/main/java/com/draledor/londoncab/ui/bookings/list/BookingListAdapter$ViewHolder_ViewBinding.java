/*
 * Connects the views of one booking row to the fields of a BookingListAdapter.ViewHolder, and
 * later releases them. The constructor must run before the holder's fields are read, and unbind
 * may be called only once after it.
 */
package com.draledor.londoncab.ui.bookings.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class BookingListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private BookingListAdapter.ViewHolder target;

    public BookingListAdapter$ViewHolder_ViewBinding(BookingListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup searches the row view for the id and casts it to the given type; if the view
        // is missing, the exception names the quoted field.
        target.imageView_pickupIcon = Utils.findRequiredViewAsType(source, R.id.imageView_pickupIcon, "field 'imageView_pickupIcon'", ImageView.class);
        target.imageView_dropoffIcon = Utils.findRequiredViewAsType(source, R.id.imageView_dropoffIcon, "field 'imageView_dropoffIcon'", ImageView.class);
        target.ticketNum = Utils.findRequiredViewAsType(source, R.id.my_rides__ticket_num, "field 'ticketNum'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.my_rides_date, "field 'date'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.my_rides_time, "field 'time'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.my_rides_price, "field 'price'", TextView.class);
        target.textView_pickupAddress = Utils.findRequiredViewAsType(source, R.id.textView_pickupAddress, "field 'textView_pickupAddress'", TextView.class);
        target.textView_dropoffAddress = Utils.findRequiredViewAsType(source, R.id.textView_dropoffAddress, "field 'textView_dropoffAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        BookingListAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference means the holder no longer points at the row's views once
        // unbound.
        target.imageView_pickupIcon = null;
        target.imageView_dropoffIcon = null;
        target.ticketNum = null;
        target.date = null;
        target.time = null;
        target.price = null;
        target.textView_pickupAddress = null;
        target.textView_dropoffAddress = null;
    }
}
