/*
 * Robolectric test that ImageViewTarget shows a ready drawable and drives its animation from the
 * target's lifecycle calls. An anonymous subclass supplies setResource, which puts the drawable on
 * the view. An Animatable drawable that only tracks a running flag shows whether start or stop was
 * called.
 */
package ui.image.target;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewTargetTest {

    /** A drawable that animates, as a GIF does. */
    static class AnimatedDrawable extends ColorDrawable implements Animatable {
        /**
         * False until start() is called.
         */
        boolean running;

        @Override
        public void start() {
            running = true;
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    }

    @Test
    public void readyResourceIsShownAndAnimatesUntilStoppedOrCleared() {
        final ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewTarget target = new ImageViewTarget(imageView) {
            @Override
            protected void setResource(Object resource) {
                imageView.setImageDrawable((Drawable) resource);
            }
        };
        AnimatedDrawable gif = new AnimatedDrawable();

        // No transition is passed; the drawable must be shown and its animation started.
        target.onResourceReady(gif, null);
        assertSame(gif, imageView.getDrawable());
        assertTrue(gif.isRunning());

        // onStop and onStart must stop and then restart the same drawable.
        target.onStop();
        assertFalse(gif.isRunning());
        target.onStart();
        assertTrue(gif.isRunning());

        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
        // Clearing must stop the animation and show the placeholder that is passed in.
        target.onLoadCleared(placeholder);
        assertFalse(gif.isRunning());
        assertSame(placeholder, imageView.getDrawable());
    }
}
