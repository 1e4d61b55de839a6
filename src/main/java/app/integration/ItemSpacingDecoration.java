package app.integration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class for adding spacing in a recycler view
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * Constructor
     *
     * @param spacing desired item spacing in pixels
     */
    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets spacing on both sides, so neighbours sit twice spacing apart. For
        // example, 8 px gives 16 px between items and 8 px at each list edge.
        outRect.right = outRect.left = spacing;
        outRect.top = outRect.bottom = 0;
    }
}
