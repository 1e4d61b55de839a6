package app.integration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds left spacing, in pixels, only to the item at layout position 0, which gives the list a
 * leading inset.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpacing;

    public SpacingItemDecoration(int leftSpacing) {
        this.leftSpacing = leftSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Check if the view is the first item in the RecyclerView
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = leftSpacing;
        } else {
            outRect.left = 0; // No spacing for other items
        }

        // Set other spacing to 0
        outRect.bottom = 0;
        outRect.right = 0;
        outRect.top = 0;
    }
}
