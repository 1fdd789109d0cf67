/*
 * Wraps a click callback so taps arriving within one second of the last accepted tap are dropped.
 */
package app.whitelist

import android.view.View

class DebouncedClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (System.currentTimeMillis() - lastClickTime < 1000) return
        lastClickTime = System.currentTimeMillis()
        onSafeClick(v)
    }
}
