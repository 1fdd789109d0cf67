/*
 * Draws a grid of rows by columns lines inside the padding. onMeasure puts (columns+1)×(rows+1)
 * points, centred on the origin, into vertices, three floats each, and records in indices the pair
 * of points each line segment joins. onDraw moves each pair into the padded area and draws it, so
 * it needs onMeasure to have run first.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.advanced;

import app.eventindex.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class GridGuideline extends View {
    public final Paint gridPaint;

    public final int columns;
    public final int rows;

    public short[] indices;
    public float[] vertices;

    public GridGuideline(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.gridGuidelineAttrs, 0, 0);
        // Both are 0 when the attribute is absent.
        columns = a.getInt(0, 0);
        rows = a.getInt(1, 0);
        a.recycle();

        gridPaint = new Paint();
        gridPaint.setColor(0x89FFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2f);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        final int c = columns;
        final int r = rows;

        // For c=2 and r=1 this gives 6 points and 4+3=7 segments, so 14 indices.
        final int vertexCount = (c + 1) * (r + 1);
        // two indices per horizontal and per vertical grid line segment
        final int indicesCount = ((c + 1) * r + (r + 1) * c) * 2;

        // This is integer division before the float conversion, so w=1000 and c=3 give dx=333, not
        // 333.33. columns and rows must be nonzero, or this throws ArithmeticException.
        float dx = w / c;
        float dy = h / r;
        float dz = (float) 0;

        float[] vertices = new float[(c + 1) * 3 * (r + 1) * 1];

        int v = 0;
        for (int cellZ = 0; cellZ < 1; cellZ++) {
            for (int cellY = 0; cellY < r + 1; cellY++) {
                for (int cellX = 0; cellX < c + 1; cellX++) {
                    // Centres the grid: with c=3 and dx=333, x runs from -499.5 to 499.5.
                    vertices[v++] = cellX * dx - (float) c / 2f * dx;
                    vertices[v++] = cellY * dy - (float) r / 2f * dy;
                    vertices[v++] = cellZ * dz - (float) 0 / 2f * dz;
                }
            }
        }

        this.vertices = vertices;

        int d = 0;
        int cIndex = c + 1;
        int rIndex = r + 1;

        short[] indices = new short[indicesCount];
        // Horizontal segments: each point joins its right neighbour, except the last point in each
        // row; for c=2 and r=1 the pairs are 0-1, 1-2, 3-4 and 4-5.
        for (short i = 0; i < vertexCount - 1; i++) {
            if ((i + 1) % cIndex != 0) {
                indices[d++] = i;
                indices[d++] = (short) (i + 1);
            }
        }

        // Vertical segments: each point joins the point c+1 further on, which is the one directly
        // below it; for c=2 and r=1 the pairs are 0-3, 1-4 and 2-5.
        for (short i = 0; i < vertexCount - cIndex; i++) {
            if ((i % (cIndex * rIndex)) / cIndex != rIndex - 1) {
                indices[d++] = i;
                indices[d++] = (short) (i + cIndex);
            }
        }

        for (short i = 0; i < vertexCount - cIndex * rIndex; i++) {
            indices[d++] = i;
            indices[d++] = (short) (i + cIndex * rIndex);
        }

        this.indices = indices;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < indices.length; i += 2) {
            short src = indices[i];
            short dst = indices[i + 1];

            // Adds half the padded size, by integer division, plus the padding, so for w=1000 the
            // point x=-499.5 lands at 0.5 + paddingLeft.
            float x1 = vertices[src * 3 + 0] + w / 2 + getPaddingLeft();
            float y1 = vertices[src * 3 + 1] + h / 2 + getPaddingTop();

            float x2 = vertices[dst * 3 + 0] + w / 2 + getPaddingLeft();
            float y2 = vertices[dst * 3 + 1] + h / 2 + getPaddingTop();

            canvas.drawLine(x1, y1, x2, y2, gridPaint);
        }
    }
}
