/*
 * Builds the default handle and bubble views of a fast scroller. createHandle makes a plain View
 * with an inset drawable, and createBubble inflates the bubble and keeps it in a field. The
 * animation controller, getTextView and calculateOffset then all read those stored views, so
 * createBubble must run before any of them. Every size choice branches on getScroller().l(), which
 * swaps width with height and side insets with top and bottom insets.
 */
package fastscroll;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hbb20.k_2;
import com.hbb20.l_2;
import com.hbb20.n_2;

public class DefaultFastScrollIndicator extends ScrollIndicatorBase {

    protected View handle;
    protected View bubble;

    @Override
    protected AnimationController createHandleController() {
        return null;
    }

    @Override
    protected AnimationController createAnimationController() {
        // Pivot factors of 1 place the pivot at the bubble's measured width and height, which is
        // its bottom-right corner.
        return new VisibilityAdapter(new VisibilityAnimator.Builder(bubble)
                .withPivotX(1f)
                .withPivotY(1f)
                .build());
    }

    @Override
    public TextView getTextView() {
        // Throws ClassCastException unless the inflated bubble root is a TextView, and returns
        // null before createBubble has run.
        return (TextView) bubble;
    }

    @Override
    public View createHandle(ViewGroup viewGroup) {

        handle = new View(getContext());

        // When l() is true, the inset dimension goes to left and right and bottomInset is 0;
        // otherwise it goes to top and bottom, since InsetDrawable takes left, top, right and
        // bottom in that order.
        int bottomInset = getScroller().l() ? 0 : getContext().getResources().getDimensionPixelSize(k_2.fastscroll__handle_inset);
        int sideInset = getScroller().l() ? getContext().getResources().getDimensionPixelSize(k_2.fastscroll__handle_inset) : 0;

        InsetDrawable inset = new InsetDrawable(ContextCompat.getDrawable(getContext(), l_2.fastscroll__default_handle),
                sideInset, bottomInset, sideInset, bottomInset);

        com.futuremind.recyclerviewfastscroll.c_2.d(handle, inset);

        int width = getContext().getResources().getDimensionPixelSize(getScroller().l()
                ? k_2.fastscroll__handle_clickable_width : k_2.fastscroll__handle_height);

        int height = getContext().getResources().getDimensionPixelSize(getScroller().l()
                ? k_2.fastscroll__handle_height : k_2.fastscroll__handle_clickable_width);

        handle.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        return handle;
    }

    @Override
    public View createBubble(ViewGroup viewGroup) {
        return bubble = LayoutInflater.from(getContext()).inflate(n_2.fastscroll__default_bubble, viewGroup, false);
    }

    @Override
    public int calculateOffset() {

        // Half of the handle's extent minus the bubble's extent, along the scroll axis

        float offsetToVerticallyCenterOfWholeFastscroller;

        // Example: a handle height of 100 and a bubble height of 30 give 50 - 30 = 20. The int
        // cast truncates toward zero, so -9.5 becomes -9, and before layout both sizes are 0,
        // giving 0.
        if(getScroller().l()) {
            offsetToVerticallyCenterOfWholeFastscroller = handle.getHeight() / 2f;
            offsetToVerticallyCenterOfWholeFastscroller -= bubble.getHeight();
        } else {
            offsetToVerticallyCenterOfWholeFastscroller = handle.getWidth() / 2f;
            offsetToVerticallyCenterOfWholeFastscroller -= bubble.getWidth();
        }

        return (int) offsetToVerticallyCenterOfWholeFastscroller;

    }

}
