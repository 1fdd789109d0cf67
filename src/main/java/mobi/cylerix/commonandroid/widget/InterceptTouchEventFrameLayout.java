/*
 * A FrameLayout whose onInterceptTouchEvent returns the intercept flag, so while the flag is true
 * the layout takes touch events away from its children; the flag starts false.
 */
package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class InterceptTouchEventFrameLayout extends FrameLayout {
    public boolean intercept = false;

    public InterceptTouchEventFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean value) {
        intercept = value;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return intercept;
    }
}
