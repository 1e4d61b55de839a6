package androidx.viewbinding;

import android.view.View;

/**
 * Stands in for AndroidX ViewBinding's one interface (not served), which the image cropper's own
 * generated bindings implement.
 */
public interface ViewBinding {
    View getRoot();
}
