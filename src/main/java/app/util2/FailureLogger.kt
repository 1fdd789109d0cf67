/*
 * Logs task failures to Logcat with a tag and message chosen by kind; kind 2 drops the failure
 * silently, and any unlisted kind logs under the widget tag.
 */
package app.util2

import com.google.android.gms.tasks.OnFailureListener

class FailureLogger(val kind: Int) : OnFailureListener {

    private fun ignoreFailure(e: Exception) {
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                android.util.Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
            }
            1 -> {
                android.util.Log.e("Badges", null, e)
            }
            2 -> {
            }
            else -> {
                android.util.Log.e("WeatherShotWidget", "Fetch FAILED", e)
            }
        }
    }
}
