/*
 * Pairs a RectF with an int index, sorts by descending index, and grows a rectangle to cover a
 * point.
 */
package app.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

public final class IndexedRect implements Comparable {
    public final RectF bounds;
    public final int index;

    public IndexedRect(RectF bounds, int index) {
        this.bounds = bounds;
        this.index = index;
    }

    /**
     * Edits output in place and never shrinks it, so starting from an all-zero rectangle keeps the
     * origin inside the result.
     */
    public static void expandToInclude(RectF output, PointF point) {
        output.left = Math.min(output.left, point.x);
        output.top = Math.min(output.top, point.y);
        output.right = Math.max(output.right, point.x);
        output.bottom = Math.max(output.bottom, point.y);
    }

    // Orders by descending index.
    @Override
    public final int compareTo(Object o) {
        IndexedRect other = (IndexedRect) o;
        // Negating the comparison puts index 3 before index 1 when sorted.
        return -Integer.valueOf(this.index).compareTo(Integer.valueOf(other.index));
    }
}
