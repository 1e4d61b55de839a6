/*
 * Shows a four-step progress bar made of four step labels joined by three splitter lines, and
 * restyles it when setStep is called. setupViews inflates the layout, caches the seven views and
 * paints the step-one state. setStep decides, for the given step, which views get the selected,
 * done or unselected style. The three apply methods share one loop shape: a view that is a
 * TextView gets a background drawable and a text color, and any other view is treated as a
 * splitter and gets only a background.
 */
package com.draledor.londoncab.ui.views.gounaff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class StepView extends FrameLayout {
    Context context;
    /**
     * Last value passed to setStep. It starts at 1 to match the styling applied in setupViews, and
     * nothing in this class reads it back.
     */
    int step = 1;
    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepFourText;
    private View splitter1;
    private View splitter2;
    private View splitter3;

    public StepView(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();

    }

    private void setupViews() {
        // The bar fills the parent's width and wraps its content height.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(this.getContext()).inflate(LayoutResources.d2d_step_item, this, true);
        stepOneText = root.findViewById(ViewIds.tv_step1);
        stepTwoText = root.findViewById(ViewIds.tv_step2);
        stepThreeText = root.findViewById(ViewIds.tv_step3);
        stepFourText = root.findViewById(ViewIds.tv_step4);
        splitter1 = root.findViewById(ViewIds.line_splitter1);
        splitter2 = root.findViewById(ViewIds.line_splitter2);
        splitter3 = root.findViewById(ViewIds.line_splitter3);

        // This gives the same state as setStep(1): every label except the first and all three
        // splitters are unselected.
        applyUnselectedStyle(stepTwoText, stepThreeText, stepFourText, splitter1, splitter2, splitter3);
        applySelectedStyle(stepOneText);
    }

    /**
     * Finished steps: labels get the done background and the colorF48221 text color. Splitters get
     * the selected line drawable, so a done splitter looks the same as a selected one.
     */
    private void applyDoneStyle(View... views) {
        for (View textView : views) {
            if (textView instanceof TextView) {
                textView.setBackgroundResource(DrawableIds.rounded_step_bg_done);
                ((TextView) textView).setTextColor(context.getResources().getColor(ColorResources.colorF48221));
            } else {
                textView.setBackgroundResource(DrawableIds.line_splitter_selected);
            }
        }
    }

    private void applySelectedStyle(View... views) {
        for (View textView : views) {
            if (textView instanceof TextView) {
                textView.setBackgroundResource(DrawableIds.rounded_step_bg_selected);
                ((TextView) textView).setTextColor(context.getResources().getColor(ColorResources.white));
            } else {
                textView.setBackgroundResource(DrawableIds.line_splitter_selected);
            }
        }
    }

    private void applyUnselectedStyle(View... views) {
        for (View textView : views) {
            if (textView instanceof TextView) {
                textView.setBackgroundResource(DrawableIds.rounded_step_bg_unselected);
                ((TextView) textView).setTextColor(context.getResources().getColor(ColorResources.colorB0BEC5));
            } else {
                textView.setBackgroundResource(DrawableIds.line_splitter_unselected);
            }
        }
    }

    /**
     * For steps 1 to 4, each branch restyles all seven views, so any sequence of calls ends in a
     * consistent look, including going back from 3 to 1. Any other value only updates the field
     * and leaves the styling as it was. Example: step 3 leaves label four and splitter three
     * unselected, selects label three, and marks labels one and two and splitters one and two as
     * done.
     */
    public void setStep(int step) {
        this.step = step;
        if (step == 1) {
            applyUnselectedStyle(stepThreeText, stepTwoText, stepFourText, splitter1, splitter2, splitter3);
            applySelectedStyle(stepOneText);
        } else if (step == 2) {
            applyUnselectedStyle(stepThreeText, stepFourText, splitter2, splitter3);
            applySelectedStyle(stepTwoText);
            applyDoneStyle(stepOneText, splitter1);

        } else if (step == 3) {
            applyUnselectedStyle(stepFourText, splitter3);
            applySelectedStyle(stepThreeText);
            applyDoneStyle(stepOneText, splitter1, stepTwoText, splitter2);

        } else if (step == 4) {
            // Step four has no unselected views: the first three labels and all splitters are
            // done.
            applySelectedStyle(stepFourText);
            applyDoneStyle(stepOneText, splitter1, stepTwoText, splitter2, splitter3, stepThreeText);

        }
    }

}
