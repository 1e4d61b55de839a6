/*
 * Animates one view with two inflated AnimatorSets and recomputes the pivot from the view's
 * measured size before each run. show starts showAnimator, whose end listener sets the view
 * INVISIBLE unless that run was cancelled. hide cancels that run and, only if the view is already
 * INVISIBLE, makes it VISIBLE and starts hideAnimator. Instances come from Builder.
 */
package fastscroll;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.hbb20.h_2;

public class VisibilityAnimator {

    protected final View view;
    protected AnimatorSet showAnimator;
    protected AnimatorSet hideAnimator;
    private float pivotX;
    private float pivotY;

    protected VisibilityAnimator(
            final View view,
            int hideAnimatorRes,
            int showAnimatorRes,
            float pivotX,
            float pivotY,
            int showDelay
    ) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        // The resource must inflate to an AnimatorSet, or the cast throws ClassCastException;
        // showDelay becomes this set's start delay.
        showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimatorRes);
        showAnimator.setStartDelay(showDelay);
        showAnimator.setTarget(view);

        hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimatorRes);
        hideAnimator.setTarget(view);

        showAnimator.addListener(new AnimatorListenerAdapter() {

            // Animator.cancel calls onAnimationCancel and then onAnimationEnd, so this flag keeps
            // a cancelled run from hiding the view. It is then cleared so the next run can hide
            // it.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!cancelled)
                    view.setVisibility(View.INVISIBLE);
                cancelled = false;
            }
        });

        applyPivot();

    }

    public void show() {
        applyPivot();
        showAnimator.start();
    }

    public void hide() {
        showAnimator.cancel();
        // If the cancelled show run had not yet ended, the view is still VISIBLE and no hide
        // animation starts.
        if(view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            applyPivot();
            hideAnimator.start();
        }
    }

    /**
     * Example: a measured width of 200 and a factor of 0.5 give a pivot of 100. Before measurement
     * both sizes are 0, which is why show and hide reapply the pivot.
     */
    protected void applyPivot() {
        view.setPivotX(view.getMeasuredWidth() * pivotX);
        view.setPivotY(view.getMeasuredHeight() * pivotY);
    }

    public abstract static class AbstractBuilder {

        protected final View view;
        protected int showAnimatorRes = h_2.fastscroll__default_show;
        protected int hideAnimatorRes = h_2.fastscroll__default_hide;
        protected int duration = 1000;
        protected float pivotXFactor = .5f;
        protected float pivotYFactor = .5f;

        public AbstractBuilder(View view) {
            this.view = view;
        }

        public AbstractBuilder withPivotX(float pivotX) {
            this.pivotXFactor = pivotX;
            return this;
        }

        public AbstractBuilder withPivotY(float pivotY) {
            this.pivotYFactor = pivotY;
            return this;
        }

        public abstract VisibilityAnimator build();
    }

    public static class Builder extends AbstractBuilder {
        public Builder(View view) {
            super(view);
        }

        @Override
        public VisibilityAnimator build() {
            // The arguments cross: showAnimatorRes fills the constructor's hideAnimatorRes slot
            // and the reverse, and duration is passed as showDelay.
            return new VisibilityAnimator(view, showAnimatorRes, hideAnimatorRes, pivotXFactor, pivotYFactor, duration);
        }
    }

}
