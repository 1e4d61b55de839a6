/*
 * Map marker view that combines an icon, a cab card, an info window showing a minutes count, and
 * an indicator image. setupViews inflates the layout and caches the five views once, in the
 * constructor. Each setter then changes one of those views directly, so the setters can be called
 * in any order after construction.
 */
package com.draledor.londoncab.ui.views.map;

import app.integration.ColorHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class MarkerView extends FrameLayout {
    ImageView icon;
    CardView cab;
    ViewGroup window;
    TextView minutesText;
    ImageView indicator;

    public MarkerView(Context context) {
        super(context);
        this.setupViews();
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews();
    }

    private void setupViews() {
        View root = LayoutInflater.from(this.getContext()).inflate(LayoutResources.view_marker, this, true);
        icon = root.findViewById(ViewIds.imageView_icon);
        cab = root.findViewById(ViewIds.cardView_cab);
        window = root.findViewById(ViewIds.layout_window);
        minutesText = root.findViewById(ViewIds.textView_minutes);
        indicator = root.findViewById(ViewIds.imageView_indicator);
    }

    public void setCabVisible(boolean visible) {
        // GONE removes the cab card from the layout. The window and indicator setters use
        // INVISIBLE instead, which keeps their space.
        cab.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconColor(int color) {
        // Works on whatever drawable the icon currently holds.
        ColorHelper.tint(icon.getDrawable(), color);
    }

    public void setIconVisible(boolean visible) {
        icon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorImage(int resId) {
        indicator.setImageResource(resId);
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMinutes(int min) {
        // Shows the number as plain decimal text, so 7 becomes "7", with no unit.
        minutesText.setText(String.valueOf(min));
    }

    public void setWindowVisible(boolean visible) {
        window.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
