/*
 * A notification worker that uses the base scheduling logic but limits it to 09:00 to 21:00. It
 * also supplies its own notification tag and an empty three-field template.
 */
package mobi.cylerix.photoweather.features.notifications

import crashlytics.TimeWindow
import android.content.Context
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import notificationmodel.NotificationData

class ScenarioNotificationWorker
    (context: Context, workerParams: WorkerParameters) :
    BaseNotificationWorker(context, workerParams) {
    override val notificationTag: String
        get() = "WeatherShotNotificationScenario"

    override fun createTemplate(): NotificationData {
        return NotificationData("", "", "")
    }

    override fun getSchedule(): TimeWindow {
        return scenarioWindow
    }

    companion object {
        @JvmField
        val scenarioWindow: TimeWindow

        init {
            val unit = TimeUnit.DAYS
            // Runs outside 09:00–21:00 return WorkRetry from the base doWork.
            scenarioWindow = TimeWindow("09:00", "21:00")
        }
    }
}
