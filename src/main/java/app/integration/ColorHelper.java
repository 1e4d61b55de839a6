/*
 * Stateless static helpers that resolve colour resources, load images through Glide, tint
 * drawables, draw a view into a bitmap, convert dp to pixels, read the screen width and set status
 * bar colours.
 */
package app.integration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;

import app.resources2.ColorResources;

/**
 * Colours, tints, image loading and window colours shared by the screens.
 */
public class ColorHelper {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        // Gives the same result as getColor; both resolve the resource against the context's theme
        // through ContextCompat.
        return getColor(context, colorRes);
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        // The same drawable is shown while the image loads and kept if the load fails.
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    public static void tintDrawable(Context context, Drawable drawable, int colorRes) {
        tint(drawable, getColor(context, colorRes));
    }

    /** Draws a view that is not on screen (e.g. a marker layout) into a bitmap of its measured size. */
    public static Bitmap getBitmapFromView(View view) {
        // UNSPECIFIED places no limit on the view, so it measures at the size its content asks
        // for.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // createBitmap throws for a zero width or height. An empty view that measures 0 by 0
        // therefore yields a 1 by 1 bitmap instead.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        // Layout must run before draw so the view and its children have positions to draw at.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at a density of 2.75 is 44 px; rounding rather than truncating avoids
        // coming up one pixel short.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Lets the layout draw under a transparent status bar. */
    public static void styleWindow(Window window) {
        // The translucent flag must be cleared and the system-bar-backgrounds flag set, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Gives the status bar the app's dark primary colour. */
    public static void applyWindowColors(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The same flag pair as styleWindow, so the colour set next takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour is resolved against the window's own context.
        window.setStatusBarColor(getColor(window.getContext(), ColorResources.colorPrimaryDark));
    }
}
