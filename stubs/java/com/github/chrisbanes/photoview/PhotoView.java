// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, served only by JitPack; the registry's
// com.github.chrisbanes.photoview:library 1.2.4 is the old uk.co.senab package). An image view that tells its
// touch-event listeners (OnTouchEventListener, in src/main/java) of each touch; it takes every touch, as PhotoView does.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoView extends AppCompatImageView {
    private final List<OnTouchEventListener> onTouchEventListeners = new ArrayList<>();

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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (OnTouchEventListener listener : new ArrayList<>(onTouchEventListeners)) listener.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
