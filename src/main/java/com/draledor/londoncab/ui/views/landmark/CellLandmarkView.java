/*
 * Card that shows a landmark's name, address and area, and switches between a selected and a plain
 * color scheme. setLandmark and setSelected each store their value and then call updateViews,
 * which repaints from the stored pair, so the two can be called in any order. Nothing is drawn
 * until a landmark is set. Taps on the card are passed to an optional LandmarkCallback.
 */
package com.draledor.londoncab.ui.views.landmark;

import app.integration.ColorHelper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.draledor.londoncab.model.beans.places.Landmark;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class CellLandmarkView extends FrameLayout {
    TextView favoriteText;
    TextView nameText;
    TextView addressText;
    TextView areaText;
    CardView cardView;
    /**
     * Drives the colors in updateViews. The overriding setSelected does not call super, so View's
     * own selected state is not changed by it.
     */
    private boolean selected = false;
    private Landmark landmark;
    private LandmarkCallback callback;
    private Context context;

    public CellLandmarkView(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public CellLandmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(this.getContext()).inflate(LayoutResources.layout_selected_landmark, this, true);
        favoriteText = root.findViewById(ViewIds.button_favorite);
        nameText = root.findViewById(ViewIds.textView_name);
        addressText = root.findViewById(ViewIds.address_textview);
        areaText = root.findViewById(ViewIds.textView_area);
        cardView = root.findViewById(ViewIds.cv_cell_content);
        // The favorite button is hidden at creation, and nothing in this class shows it again.
        favoriteText.setVisibility(GONE);
        cardView.setOnClickListener(this::onCardClick);
    }

    private void onCardClick(View view) {
        // If no callback has been set, taps are ignored.
        if (callback != null) {
            callback.onCellClick();
        }
    }

    private void updateViews() {
        if (landmark == null) return;
        // Both -1 values are always overwritten by one of the two branches below.
        int textColor = -1;
        int bgColor = -1;
        // Selected cells use colorPrimary with white text; unselected cells use white with black
        // text.
        if (selected) {
            bgColor = (ColorHelper.getColor(getContext(), ColorResources.colorPrimary));
            textColor = Color.WHITE;
        } else {
            bgColor = Color.WHITE;
            textColor = Color.BLACK;
        }
        cardView.setCardBackgroundColor(bgColor);
        nameText.setTextColor(textColor);
        areaText.setTextColor(textColor);
        addressText.setTextColor(textColor);
        // Each text is written only when its value is non-null. A null name, address or area
        // therefore keeps whatever text was shown before, for example from a previously set
        // landmark.
        if (landmark.getName() != null) {
            nameText.setText(landmark.getName());
        } if (landmark.getAddress() != null) {
            addressText.setText(landmark.getAddress());
        } if (landmark.getArea() != null && landmark.getArea().getName() != null) {
            areaText.setText(landmark.getArea().getName());
        }
    }

    public void setCellLandmarkCallback(CellLandmarkView.LandmarkCallback callback) {
        this.callback = callback;
    }

    public void setLandmark(Landmark landmark) {
        this.landmark = landmark;
        this.updateViews();
    }

    /**
     * Repaints the card with the new color scheme, provided a landmark has already been set.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.updateViews();
    }


    public interface LandmarkCallback {
        void onCellClick();
    }
}
