/*
 * Static helpers that forward a resource id: color state lists go through ContextCompat, and
 * drawables go through the ResourceManagerInternal instance that get() returns.
 */
package ui.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public abstract class ResourceCompat {

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static Drawable getDrawable(Context context, int resId) {

        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
