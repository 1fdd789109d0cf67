package mobi.cylerix.photoplace.presentation.ui.listeners

import android.app.Activity
import android.app.Application
import android.os.Bundle
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity

/**
 * Tells whether a MainActivity is running, that is started and not yet stopped: the span in which
 * it is subscribed to the event bus and can show a posted dialog at once.
 */
class MainActivityLifecycleHelper : Application.ActivityLifecycleCallbacks {

    /**
     * A count rather than a flag, because a new MainActivity can start before the old one stops.
     */
    private var startedCount = 0

    fun isRunning(): Boolean = startedCount > 0

    override fun onActivityStarted(activity: Activity) {
        if (activity is MainActivity) startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // start.
        if (activity is MainActivity && startedCount > 0) startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
