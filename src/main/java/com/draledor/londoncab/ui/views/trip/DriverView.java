/*
 * Card for the assigned driver, with a photo, name, mobile number, a call button and a share
 * button. setDriver fills the fields from a Driver. Clicks on the two buttons go through onClick
 * to the DriverCallback set with setCallback. The share button starts hidden and appears only
 * after setShareVisible(true).
 */
package com.draledor.londoncab.ui.views.trip;

import app.integration.ColorHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.booking.Driver;

import de.hdodenhof.circleimageview.CircleImageView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class DriverView extends FrameLayout implements View.OnClickListener {
    CircleImageView photo;
    TextView nameText;
    TextView mobileText;
    Button callButton;
    Button shareButton;
    private DriverCallback callback;

    public DriverView(Context context) {
        super(context);
        this.setupViews();
    }

    public DriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews();
    }

    private void setupViews() {
        View root = LayoutInflater.from(this.getContext()).inflate(LayoutResources.view_driver, this, true);

        photo = root.findViewById(ViewIds.driver_img);
        nameText = root.findViewById(ViewIds.driver_name);
        mobileText = root.findViewById(ViewIds.driver_mobile);
        callButton = root.findViewById(ViewIds.call_btn);
        shareButton = root.findViewById(ViewIds.call_share);
        // This view is the listener for both buttons, and onClick tells them apart by identity.
        callButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Sharing is hidden by default.
        shareButton.setVisibility(GONE);
    }

    public void setShareVisible(boolean visible) {
        shareButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // setCallback must be called before either button is clicked, because the callback is used
        // here without a check.
        if (view == callButton) {
            callback.onCallClick();
        } else if (view == shareButton) {
            callback.onShareClick();
        }
    }

    public void setCallback(DriverView.DriverCallback callback) {
        this.callback = callback;
    }

    public void setDriver(Driver driver) {
        // A null driver leaves the previous contents in place.
        if (driver != null) {
            String imgUrl = driver.getImageSource();
            // The photo is loaded only when an image source exists. Without one, the photo view
            // keeps whatever image it had.
            if (imgUrl != null) {
                ColorHelper.loadImage(imgUrl, photo);
            }
            // Name and mobile are passed to the TextViews exactly as the Driver returns them.
            nameText.setText(driver.getName());
            mobileText.setText(driver.getMobile());
        }
    }

    public interface DriverCallback {
        void onShareClick();
        void onCallClick();
    }
}
