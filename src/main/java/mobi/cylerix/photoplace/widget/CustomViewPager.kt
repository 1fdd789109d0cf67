/*
 * A ViewPager that never intercepts touch events, so gestures go first to its child views.
 */
package mobi.cylerix.photoplace.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * Returning false means the pager never claims a gesture from a child partway through.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
