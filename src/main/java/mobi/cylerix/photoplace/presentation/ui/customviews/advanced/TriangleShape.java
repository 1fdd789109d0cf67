/*
 * Fills a right triangle whose corners are the view's top-left, top-right and bottom-left, in the
 * color given to setColor. The path is rebuilt on each size change and drawn with a plain Paint
 * that has no anti-aliasing flag.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.advanced;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleShape extends View {

    private Path path = new Path();
    private Paint paint = new Paint();

    public TriangleShape(Context context) {
        super(context);
    }

    public TriangleShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleShape(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TriangleShape(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 100 x 60 view gives the vertices (0, 0), (100, 0) and (0, 60).
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(0, h);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * Redraws at once; until this is called, the paint keeps Paint's default black.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
