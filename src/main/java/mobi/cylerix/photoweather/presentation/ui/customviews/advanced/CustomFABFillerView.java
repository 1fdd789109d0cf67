/*
 * Fills the view with one colour, except for a rounded notch cut down from the top edge. The path
 * is rebuilt in onSizeChanged and drawn in onDraw, and the paint colour comes from a resource read
 * once at construction.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.advanced;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import q2.a_2;

public class CustomFABFillerView extends View {
    public final Path path = new Path();
    public final Paint paint = new Paint();

    public CustomFABFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(a_2.getColor(getContext(), 2131100749));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float width = (float) w;
        float height = (float) h;
        // Example: w=800, h=100 gives dx=100 and dy=10, so the notch's sides pass through (50,10)
        // and (750,10), and its lowest point is (400,77.5), at the horizontal centre.
        float dx = width / 8f;
        float dy = height / 10f;

        // Reset drops the outline from the previous size so that shapes do not pile up.
        path.reset();
        path.moveTo(0f, 0f);
        path.cubicTo(dx * .25f, 0f, dx * .5f, dy * .5f, dx * .5f, dy);
        path.cubicTo(dx * .5f, dy * 6f, dx * 2.5f, dy * 7.75f, dx * 4f, dy * 7.75f);
        path.cubicTo(dx * 5.5f, dy * 7.75f, dx * 7.5f, dy * 6f, dx * 7.5f, dy);
        path.cubicTo(dx * 7.5f, dy * .5f, dx * 7.75f, 0f, width, 0f);
        path.lineTo(width, height);
        path.lineTo(0f, height);
        path.close();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path, paint);
    }
}
