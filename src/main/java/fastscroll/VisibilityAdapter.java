/*
 * Maps show to the animator's hide, which makes the view VISIBLE, and hide to its show, which ends
 * with the view INVISIBLE; reset and finish do nothing.
 */
package fastscroll;

public class VisibilityAdapter implements AnimationController {

    private final VisibilityAnimator animator;

    public VisibilityAdapter(VisibilityAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void show() {
        animator.hide();
    }

    @Override
    public void hide() {
        animator.show();
    }

    @Override
    public void reset() {

    }

    @Override
    public void finish() {

    }
}
