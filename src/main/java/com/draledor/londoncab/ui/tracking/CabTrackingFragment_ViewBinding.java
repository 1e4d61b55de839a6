/*
 * Binds CabTrackingFragment's map container, info card, status, distance and timer texts, and its
 * two buttons, and copies three cab-status strings from resources. driverView is the one optional
 * view; every other lookup throws if its id is missing. unbind nulls each view field and the
 * stored target but keeps the strings.
 */
package com.draledor.londoncab.ui.tracking;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.trip.DriverView;

import butterknife.internal.Utils;

public class CabTrackingFragment_ViewBinding implements Unbinder {

    private CabTrackingFragment target;

    public CabTrackingFragment_ViewBinding(CabTrackingFragment target, View source) {
        this.target = target;

        // An optional lookup leaves driverView null when the layout has no such id, so the
        // fragment must tolerate null here.
        target.driverView = Utils.findOptionalViewAsType(source, R.id.driverView, "field 'driverView'", DriverView.class);
        target.textView_message = Utils.findRequiredViewAsType(source, R.id.textView_message, "field 'textView_message'", TextView.class);
        target.layout_map = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layout_map'", ViewGroup.class);
        target.cardView_info = Utils.findRequiredViewAsType(source, R.id.cardView_info, "field 'cardView_info'", CardView.class);
        target.textView_status = Utils.findRequiredViewAsType(source, R.id.textView_status, "field 'textView_status'", TextView.class);
        target.textView_distance = Utils.findRequiredViewAsType(source, R.id.textView_distance, "field 'textView_distance'", TextView.class);
        target.textView_timer = Utils.findRequiredViewAsType(source, R.id.textView_timer, "field 'textView_timer'", TextView.class);
        target.button_myLocation = Utils.findRequiredViewAsType(source, R.id.button_myLocation, "field 'button_myLocation'", Button.class);
        // The button_focus field is bound to the view with id button_cab.
        target.button_focus = Utils.findRequiredViewAsType(source, R.id.button_cab, "field 'button_focus'", Button.class);
        // These strings are read once at bind time and are not cleared by unbind.
        Resources res = source.getContext().getResources();
        target.cabWaitingText = res.getString(R.string.cab_waiting);
        target.cabOnWayText = res.getString(R.string.cab_on_way);
        target.updatingCabLocationText = res.getString(R.string.updating_cab_location);
    }

    @Override
    public void unbind() {
        CabTrackingFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // driverView is cleared as well, even though it may already be null from the optional
        // lookup.
        target.driverView = null;
        target.textView_message = null;
        target.layout_map = null;
        target.cardView_info = null;
        target.textView_status = null;
        target.textView_distance = null;
        target.textView_timer = null;
        target.button_myLocation = null;
        target.button_focus = null;
    }
}
