package mobi.cylerix.photoplace.viewpager.api

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping between pages can be switched off (the editor does so while a tool
 * takes the touches); setCurrentItem still works when paging is off.
 */
class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var pagingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When off, touches are never intercepted from the pages, so child views keep them.
        return pagingEnabled && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false also keeps the pager from using touches that reach it directly for
        // swiping.
        return pagingEnabled && super.onTouchEvent(ev)
    }
}
