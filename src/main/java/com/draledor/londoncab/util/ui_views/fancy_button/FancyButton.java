package com.draledor.londoncab.util.ui_views.fancy_button;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's rounded action button (the screens also name it as the fancybuttons library view,
 * com.draledor.londoncab.util.ui_views.fancy_button.FancyButton): a plain Button with the setters the screens call.
 */
public class FancyButton extends AppCompatButton {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The icon glyph's text view: a plain button draws its icon in its own text. */
    public TextView getIconFontObject() {
        return this;
    }
}
