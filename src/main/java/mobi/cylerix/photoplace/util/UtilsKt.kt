/*
 * Maps the current configuration orientation to a label: PORTRAIT, LANDSCAPE, or UNDEFINED for any
 * other value.
 */
package mobi.cylerix.photoplace.util

import android.content.Context
import android.content.res.Configuration

object UtilsKt {
	fun getOrientationName(context: Context): String {
		val orientationName = "UNDEFINED"
		return when (context.resources.configuration.orientation) {
			Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
			Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
			else -> orientationName
		}
	}
}
