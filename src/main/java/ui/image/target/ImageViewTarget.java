/*
 * Adapts an ImageView as a load target. Each load event passes a resource, or null, through the
 * subclass's setResource and then shows a placeholder or error drawable. An Animatable resource is
 * tracked in one field, started when applied, stopped on onStop and onLoadCleared, and restarted
 * on onStart. When a Transition accepts a resource, it draws through the ViewAdapter methods
 * getCurrentDrawable and setDrawable, and only the animation tracking runs here.
 */
package ui.image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageViewTarget extends ViewTarget implements Transition.ViewAdapter {
    /**
     * The current resource if it is Animatable, otherwise null; onStart, onStop and onLoadCleared
     * act on it only when it is set.
     */
    private Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    private void updateAnimatable(Object resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            ((Animatable) resource).start();
        } else {
            animatable = null;
        }
    }

    /**
     * Subclasses should override this method to set the loaded resource.
     *
     * @param resource The loaded resource.
     */
    protected abstract void setResource(Object resource);

    /**
     * Sets the view before recording and starting any animation, and applying null also resets the
     * tracked animatable to null.
     */
    private void applyResource(Object resource) {
        setResource(resource);
        updateAnimatable(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (animatable != null) {
            animatable.stop();
        }
        // Stops the old animation before applyResource(null) drops the reference to it, so it is
        // not left running untracked.
        applyResource(null);
        showPlaceholder(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        applyResource(null);
        showPlaceholder(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        applyResource(null);
        showPlaceholder(placeholder);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // A null transition, or one whose transition call returns false, means nothing drew the
        // resource, so it is set directly. Otherwise the transition has drawn it through
        // setDrawable, and only its animation state is recorded.
        if (transition == null || !transition.transition(resource, this)) {
            applyResource(resource);
        } else {
            updateAnimatable(resource);
        }
    }

    @Override
    public Drawable getCurrentDrawable() {
        return ((ImageView) view).getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    public void showPlaceholder(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
