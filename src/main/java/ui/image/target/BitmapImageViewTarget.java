package ui.image.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A request target for bitmaps to be placed into an {@link ImageView}.
 */
public class BitmapImageViewTarget extends ImageViewTarget  {

    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Object resource) {
        // Any non-Bitmap resource fails here with ClassCastException; null passes the cast.
        setBitmap((Bitmap) resource);
    }

    protected void setBitmap(Bitmap resource) {
        ((ImageView) view).setImageBitmap(resource);
    }
}
