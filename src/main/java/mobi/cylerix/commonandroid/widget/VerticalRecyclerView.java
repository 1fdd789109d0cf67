/*
 * Sets up a RecyclerView with a vertical LinearLayoutManager. It also declines to intercept touch
 * streams that a gesture detector reads as mainly horizontal, so children can receive those drags.
 */
package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerView extends RecyclerView {
    private GestureDetector mGestureDetector;

    public VerticalRecyclerView(Context context) {
        super(context);

        init();
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Every constructor calls init, so this vertical manager is installed in all cases and
        // replaces any layout manager set earlier.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);

        // Horizontal scrolls are not intercepted, so children can handle them
        mGestureDetector = new GestureDetector(getContext(), new HorizontalScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Each event is fed to the detector first so it can track the gesture. When the detector
        // reports a horizontal scroll, super.onInterceptTouchEvent is skipped for that event and
        // false is returned.
        boolean result = !mGestureDetector.onTouchEvent(e) && super.onInterceptTouchEvent(e);

        System.out.println("intercept:" + result);

        return result;
    }

    public class HorizontalScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the change since the previous scroll event. For example, distanceX
            // of -12 with distanceY of 5 counts as horizontal; equal magnitudes do not.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }
}
