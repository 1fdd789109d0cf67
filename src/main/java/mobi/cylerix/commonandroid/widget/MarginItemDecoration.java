/*
 * Gives every RecyclerView item the same fixed pixel offsets on its four sides, which RecyclerView
 * asks for through getItemOffsets for each child it lays out.
 */
package mobi.cylerix.commonandroid.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the same margins (in pixels) around every item of a RecyclerView.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public MarginItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Item position is ignored, so adjacent items in a vertical list end up bottom plus top
        // pixels apart.
        outRect.set(left, top, right, bottom);
    }
}
