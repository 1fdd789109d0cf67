/*
 * A self-rescheduling daily worker that may post a scenario notification and then queues its next
 * run. A notification is skipped if a batch push or an app-start cache wipe was recorded today, or
 * if the app is in the foreground. Otherwise, when general notifications are on, it runs the
 * scenario job blocking. Whatever happens to the notification, the worker re-enqueues itself for
 * 17:00 the next day while notifications stay enabled.
 */
package mobi.cylerix.photoweather.features.notifications

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import workruntime.OneTimeRequestBuilder
import workruntime.WorkResult
import workruntime.WorkSuccess
import java.util.Calendar
import java.util.concurrent.TimeUnit
import workmanager.WorkManagerAccess
import mobi.cylerix.photoweather.application.MyApplication
import coroutines.CoroutineLaunchers
import notifications.ScenarioNotificationJob
import prefs.PreferenceKeys
import notificationmodel.NotificationData
import util.CalendarUtils

class NewScenarioWorker
    (context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): WorkResult {

        val preferences = PreferenceKeys.getDefaultSharedPreferences(getApplicationContext())

        val isEnabled = preferences.getBoolean("key_notifications_general", true)

        val lastTime = Calendar.getInstance()

        // A missing timestamp defaults to 0, which is the epoch and never the same day as now.
        lastTime.setTimeInMillis(
            preferences.getLong("lastBatchPushTime", 0)
        )


        val storagePreferences =
            getApplicationContext().getSharedPreferences("q_call_time", Context.MODE_PRIVATE)
        val lastAppStartCacheWipe = Calendar.getInstance()
        lastAppStartCacheWipe.timeInMillis = storagePreferences.getLong(
            "last_app_start_cache_wipe",
            0
        )

        val current = Calendar.getInstance()

        // The run block lets each skip condition end only the notification step. Rescheduling
        // below still happens.
        run {
            if ((CalendarUtils.isSameDay(lastTime, current))
                || (CalendarUtils.isSameDay(lastAppStartCacheWipe, current))
            ) return@run

            val myContext = getApplicationContext() as? MyApplication
            val isActive =
                myContext?.mainActivityHelper?.isActive

            if (isActive == true)
                return@run

            if (isEnabled) {
                try {
                    // Exceptions from the job are swallowed, so a failed notification does not
                    // stop the next run from being queued.
                    CoroutineLaunchers.runBlocking(ScenarioNotificationJob(this, null))
                } catch (checkedException: Exception) {
                    return@run
                }
            }

        }


        // When notifications are disabled, nothing is enqueued, and the daily chain stops at this
        // run.
        if (isEnabled) {
            val manager = WorkManagerAccess.getInstance(
                getApplicationContext()
            )

            val updateCal = Calendar.getInstance()
            updateCal.set(Calendar.HOUR_OF_DAY, 17)
            updateCal.set(Calendar.MINUTE, 0)
            updateCal.set(Calendar.SECOND, 0)

            // Get exact millis for the delay
            updateCal.set(Calendar.MILLISECOND, 0)
            // One day is always added, so the delay lies between about 17 and 41 hours. For
            // example, a run at 08:00 waits 33 hours, and a run at 23:59 waits 17 hours 1 minute.
            updateCal.add(Calendar.DAY_OF_YEAR, 1)

            val WORK_TAG = "NewScenarioNotification"

            // A retry backs off for 10 minutes. The tag lets the queued requests be found or
            // cancelled as a group.
            val workRequest = OneTimeRequestBuilder(NewScenarioWorker::class.java)
                .setBackoffCriteria(10, TimeUnit.MINUTES)
                .addTag(WORK_TAG)

            val timeLeft = updateCal.timeInMillis - System.currentTimeMillis()

            val unit = TimeUnit.MILLISECONDS
            workRequest.setInitialDelay(timeLeft)

            manager.enqueue(workRequest.build())
        }

        // Indicate whether the task finished successfully with the Result
        val result: WorkResult = WorkSuccess()
        // Every path through doWork returns success, including skipped or failed notifications.
        return result
    }

    companion object {
        /**
         * Three scenario messages, each of type "Scenario", built with the three-argument
         * NotificationData constructor.
         */
        @JvmField
        val scenarios: List<NotificationData> =
            listOf(
                NotificationData(
                    "Daily Snap Vibes 📸✨",
                    "Capture everyday magic. Your best moments deserve a timestamp! ⏰🌞",
                    "Scenario"
                ),
                NotificationData(
                    "Places Worth Remembering 🗺❤️",
                    "Every photo has a story. Add a place, a date, a vibe — make it unforgettable with PhotoPlace! 🏞🕰",
                    "Scenario"
                ),
                NotificationData(
                    "Your Story. Your Place. 📷📍",
                    "Show where life takes you. Timestamp your adventures with PhotoPlace! ✈️🗓",
                    "Scenario"
                )
            )
    }
}
