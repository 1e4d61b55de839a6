/*
 * Click handler for a panel control. It stores the panel controller, the layouts, the size and the
 * icons when constructed, and passes them all on each click.
 */
package app.ui.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.model.ViewDimension;

public final class ControlClickListener implements View.OnClickListener {
    public final PanelController panel;

    public final RelativeLayout root;

    public final FrameLayout overlay;

    public final ViewDimension size;

    public final View anchorView;

    public final ImageView expandIcon;

    public final ImageView collapseIcon;

    public ControlClickListener(PanelController panel, RelativeLayout root, FrameLayout overlay, ViewDimension size, View anchorView, ImageView expandIcon, ImageView collapseIcon) {
        this.panel = panel;
        this.root = root;
        this.overlay = overlay;
        this.size = size;
        this.anchorView = anchorView;
        this.expandIcon = expandIcon;
        this.collapseIcon = collapseIcon;
    }

    @Override
    public final void onClick(View v) {
        // All behaviour lives in the static PanelController.onControlClick. This listener passes
        // the stored references in constructor order, followed by the clicked view, so this call
        // must change whenever that method's signature changes.
        PanelController.onControlClick(panel, root, overlay, size, anchorView, expandIcon, collapseIcon, v);
    }
}
