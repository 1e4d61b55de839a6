/*
 * Shows loaded Drawable resources in an ImageView by casting the generic resource from setResource
 * and passing it to setImageDrawable.
 */
package ui.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image view target that handles {@link Drawable}s.
 */
public class DrawableImageViewTarget extends ImageViewTarget {
    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Object resource) {
        // An unchecked cast, so a non-Drawable resource throws ClassCastException, while null
        // passes through and clears the image.
        setDrawable((Drawable) resource);
    }

    public void setDrawable(Drawable resource) {
        ((ImageView) view).setImageDrawable(resource);
    }
}
