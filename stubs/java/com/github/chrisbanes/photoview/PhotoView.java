// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, served only by JitPack; the registry's
// com.github.chrisbanes.photoview:library 1.2.4 is the old uk.co.senab package). An image view that tells its
// touch-event listeners (OnTouchEventListener, in src/main/java) of each touch; it takes every touch, as PhotoView does.
// Two fingers pinch to zoom and any fingers drag to pan, over its image matrix; a new image is shown unzoomed.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoView extends AppCompatImageView {
    private final List<OnTouchEventListener> onTouchEventListeners = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    /** The scale type the image had before the first zoom or pan; null while it is unzoomed. */
    private ScaleType unzoomedScaleType;
    private float lastX, lastY, lastSpan;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnTouchEventListener(OnTouchEventListener listener) {
        onTouchEventListeners.add(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (unzoomedScaleType != null) {
            setScaleType(unzoomedScaleType);
            unzoomedScaleType = null;
        }
        super.setImageDrawable(drawable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (OnTouchEventListener listener : new ArrayList<>(onTouchEventListeners)) listener.onTouchEvent(event);
        super.onTouchEvent(event);
        // The focus (mean point) and span (mean distance from it) of the fingers that stay down.
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = event.getPointerCount() - (up < 0 ? 0 : 1);
        float x = 0, y = 0, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != up) {
                x += event.getX(i) / count;
                y += event.getY(i) / count;
            }
        }
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != up) span += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getDrawable() != null) {
            if (unzoomedScaleType == null) {
                matrix.set(getImageMatrix());
                unzoomedScaleType = getScaleType();
                setScaleType(ScaleType.MATRIX);
            }
            // No scale limit and no double-tap zoom here, unlike PhotoView, which keeps the scale
            // between its minimum and maximum.
            if (count > 1 && lastSpan > 0) matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
