/*
 * One row of a trip route: an icon, an optional title, an address, an action button and an edit
 * button. The stored address drives the display. A non-empty address tints the icon with the
 * active color and allows the edit button; a null or empty address gives light gray and hides the
 * edit button. The icon can blink between light gray and the active color through a Runnable
 * posted on a Handler. The done flag decides whether the Runnable reposts itself. setAddress with
 * non-null text, resetIcon and detaching from the window stop the blink, and reattaching resumes
 * it if done is still false. Clicks on the address area, the action button and the edit button go
 * to a LegCallback together with this view.
 */
package com.draledor.londoncab.ui.views.trip;

import app.integration.ColorHelper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class LegView extends FrameLayout implements View.OnClickListener {
    ImageView icon;
    ViewGroup addressLayout;
    TextView titleText;
    TextView addressText;
    ViewGroup actionLayout;
    Button actionButton;
    ViewGroup editLayout;
    Button editButton;
    /**
     * Set to 0 after a light-gray frame and 1 after an active-color frame.
     */
    private int blinkState = 0;
    /**
     * True means no blinking is wanted. It starts true, so nothing blinks until startBlink is
     * called.
     */
    private boolean done = true;
    /**
     * Stays 0 until setIconViewActiveColor is called; as an ARGB color int, 0 is fully
     * transparent.
     */
    private int activeColor;
    private String address;
    private boolean editVisible;
    private LegCallback callback;
    /**
     * Created without a Looper argument, so it is tied to the thread that constructs the view, and
     * posted runs happen there.
     */
    Handler handler = new Handler();
    // Toggles the icon tint every 700 ms until blinking is stopped
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            toggleBlink();
            if (!done)
                handler.postDelayed(this, 700);
        }
    };

    public LegView(Context context) {
        super(context);
        this.setupViews();
    }

    public LegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews();
    }

    private void setupViews() {
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(this.getContext()).inflate(LayoutResources.view_leg, this, true);
        icon = root.findViewById(ViewIds.image_pick_up);
        addressLayout = root.findViewById(ViewIds.layout_address);
        titleText = root.findViewById(ViewIds.textView_title);
        addressText = root.findViewById(ViewIds.my_rides_to);
        actionLayout = root.findViewById(ViewIds.layout_action);
        actionButton = root.findViewById(ViewIds.button_action);
        editLayout = root.findViewById(ViewIds.layout_edit);
        editButton = root.findViewById(ViewIds.button_edit);

        addressLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void stopBlink() {
        // Putting back the original drawable clears any blink tint. Setting done stops a run that
        // is already executing from reposting, and removeCallbacks drops a run that is already
        // queued.
        icon.setImageResource(DrawableIds.icon_leg);
        done = true;
        handler.removeCallbacks(blinkRunnable);
    }

    private void toggleBlink() {
        // The state is flipped before the color is picked. Starting from 0, successive calls paint
        // the active color, then light gray, then the active color again.
        if (blinkState == 0) {
            blinkState = 1;
        } else {
            blinkState = 0;
        }
        int color = blinkState == 0 ? ColorHelper.getColor(getContext(), ColorResources.light_gray) : activeColor;
        ColorHelper.tint(icon.getDrawable(), color);
    }

    private void updateEditVisibility() {
        // The edit button needs both the request and a non-empty address. For example,
        // setEditButtonVisible(true) before any address keeps it gone until setAddress("x") is
        // called.
        if (editVisible && address != null && !address.isEmpty()) {
            editLayout.setVisibility(VISIBLE);
        } else {
            editLayout.setVisibility(GONE);
        }
    }

    private void updateIconTint() {
        int color;
        if (address != null && !address.isEmpty()) {
            color = activeColor;
        } else {
            color = ColorHelper.getColor(getContext(), ColorResources.light_gray);
        }
        ColorHelper.tint(icon.getDrawable(), color);
    }

    public void startBlink() {
        try {
            // done must be false before posting, or the Runnable would run once and not repost
            // itself.
            done = false;
            handler.post(blinkRunnable);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes pending runs without setting done, so a blink started earlier resumes
        // here. Removing first keeps a second repost chain from starting alongside an existing
        // one.
        if (!done) {
            handler.removeCallbacks(blinkRunnable);
            handler.post(blinkRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(blinkRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Unlike stopBlink, this also applies the light-gray tint right away, instead of leaving the
     * tint to refreshState.
     */
    public void resetIcon() {
        icon.setImageResource(DrawableIds.icon_leg);
        int color = ColorHelper.getColor(getContext(), ColorResources.light_gray);
        ColorHelper.tint(icon.getDrawable(), color);
        done = true;
        handler.removeCallbacks(blinkRunnable);
    }

    public String getAddress() {
        return address;
    }

    /**
     * LegsView reads this icon's bounds to place the arrows between rows.
     */
    public ImageView getIconImageView() {
        return icon;
    }

    /**
     * Reapplies both address-dependent states from the current fields.
     */
    public void refreshState() {
        updateIconTint();
        updateEditVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v == addressLayout) {
            if (callback != null) {
                callback.onAddressClick(this);
            }
        } else if (v == actionButton) {
            if (callback != null) {
                callback.onActionClick(this);
            }
        } else if (v == editButton) {
            if (callback != null) {
                callback.onEditClick(this);
            }
        }
    }

    public void setActionIcon(String text) {
        actionButton.setText(text);
    }

    public void setActionIconVisible(boolean visible) {
        actionLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAddress(String address) {
        this.address = address;
        addressText.setText(address);
        // Only null keeps a blink running. An empty string also stops it, even though the icon
        // then turns light gray. stopBlink puts back the drawable, and refreshState then tints
        // that drawable.
        if (address != null) {
            this.stopBlink();
        }
        this.refreshState();
    }

    public void setCallback(LegCallback callback) {
        this.callback = callback;
    }

    public void setEditButtonVisible(boolean visible) {
        // The flag is stored, so a later setAddress can still show or hide the button.
        editVisible = visible;
        updateEditVisibility();
    }

    public void setIconViewActiveColor(int color) {
        activeColor = color;
        updateIconTint();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface LegCallback {
        void onAddressClick(LegView view);

        void onActionClick(LegView view);

        void onEditClick(LegView view);
    }
}
