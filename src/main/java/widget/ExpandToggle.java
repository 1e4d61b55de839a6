package widget;

import android.view.View;

/**
 * Shows and hides (expands and collapses) a view, e.g. a date picker under its label. The orientation
 * (1 = vertical) is the direction the view opens in; collapsed says whether it starts hidden.
 */
public class ExpandToggle {

    private final View target;
    private final int orientation;
    private boolean expanded;

    public ExpandToggle(View target, int orientation, boolean collapsed) {
        this.target = target;
        this.orientation = orientation;
        this.expanded = !collapsed;
        target.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        target.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
