/*
 * Wraps a click callback so that clicks arriving less than interval milliseconds (default 1000)
 * after the last accepted click are ignored.
 */
package mobi.cylerix.photoplace.util

import android.view.View

class SafeOnClickListener @JvmOverloads constructor(private val interval: Int = 1000,
																																						private val onSafeClick: (View) -> Unit) : View.OnClickListener {

	private var lastTimeClicked: Long = 0

	override fun onClick(v: View) {
		if (System.currentTimeMillis() - lastTimeClicked < interval) {
			return
		}
		lastTimeClicked = System.currentTimeMillis()
		onSafeClick(v)
	}
}
