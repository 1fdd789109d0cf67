/*
 * Receives the result of a font load for one TextView. A retrieved typeface is applied as is, and
 * a failure is logged with its reason and falls back to Typeface.DEFAULT. Every kind takes the
 * same branch.
 */
package viewattr

import android.graphics.Typeface
import android.util.Log
import android.widget.TextView
import fontcompat.FontRetrievalCallback

/**
 * Callback for font retrieval.
 */
class FontCallback(
    private val textView: TextView,
    private val kind: Int
) : FontRetrievalCallback() {
    override fun onFontRetrievalFailed(reason: Int) {
        when (kind) {
            else -> {
                Log.e("TextViewParser", "onFontRetrievalFailed(reason=$reason)")
                textView.typeface = Typeface.DEFAULT
            }
        }
    }

    override fun onFontRetrieved(typeface: Typeface) {
        when (kind) {
            else -> {
                textView.typeface = typeface
            }
        }
    }
}
