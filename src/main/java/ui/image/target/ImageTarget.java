/*
 * Declares the callbacks an image load drives on its destination: start, success, failure and
 * clear notifications. It also covers size measurement through SizeReadyCallback and storage of
 * the owning Request. Lifecycle callbacks come from LifecycleListener.
 */
package ui.image.target;

import android.graphics.drawable.Drawable;

import lifecycle.LifecycleListener;
import request.Request;
import transition.Transition;

public interface ImageTarget extends LifecycleListener {
    void onLoadFailed(Drawable errorDrawable);

    /**
     * Called when the resource load succeeds.
     */
    void onResourceReady(Object resource, Transition transition);

    /**
     * Called immediately prior to image loading
     */
    void onLoadStarted(Drawable placeholderDrawable);

    void onLoadCleared(Drawable placeholderDrawable);

    void getSize(SizeReadyCallback cb);

    void setRequest(Request request);

    Request getRequest();

    void removeCallback(SizeReadyCallback cb);
}
