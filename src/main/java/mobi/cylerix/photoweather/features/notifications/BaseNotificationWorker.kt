/*
 * A periodic notification worker that runs a push job only inside a daily time window. doWork
 * parses the window from getSchedule, checks the current time against today's start and end, and
 * then checks the general notification preference and whether the app is in the foreground.
 * Subclasses change the window, tag and template by overriding getSchedule, notificationTag and
 * createTemplate.
 */
package mobi.cylerix.photoweather.features.notifications

import crashlytics.TimeWindow
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import workruntime.WorkFailure
import workruntime.WorkResult
import workruntime.WorkRetry
import workruntime.WorkSuccess
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Calendar
import java.util.concurrent.TimeUnit
import mobi.cylerix.photoweather.application.MyApplication
import coroutines.CoroutineLaunchers
import notifications.PushNotificationJob
import prefs.PreferenceKeys
import notificationmodel.NotificationData

open class BaseNotificationWorker
    (val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    // Results: WorkSuccess when the job runs, WorkFailure when it throws, and WorkRetry when the
    // time is outside the window, notifications are off, or the app is active.
    final override fun doWork(): WorkResult {
        val preferences = PreferenceKeys.getDefaultSharedPreferences(context.getApplicationContext())
        val myCal = Calendar.getInstance()
        val window = getSchedule()

        // Each bound must be "HH:mm". With limit 2 the string splits at the first colon only, and
        // a non-numeric part makes toInt throw.
        val _windowStart =
            window.start.split(":".toRegex(), limit = 2).toTypedArray()
        val windowStart: MutableList<Int> = ArrayList<Int>()
        for (s in _windowStart) windowStart.add(s.toInt())
        val _windowEnd =
            window.end.split(":".toRegex(), limit = 2).toTypedArray()
        val windowEnd: MutableList<Int> = ArrayList<Int>()
        for (s in _windowEnd) windowEnd.add(s.toInt())

        // Only the hour and minute are set, so both bounds fall on today's date and keep the
        // seconds of the moment they were created.
        val active = Calendar.getInstance()
        active.set(Calendar.HOUR_OF_DAY, windowStart.get(0))
        active.set(Calendar.MINUTE, windowStart.get(1))

        val end: Calendar = Calendar.getInstance()
        end.set(Calendar.HOUR_OF_DAY, windowEnd.get(0))
        end.set(Calendar.MINUTE, windowEnd.get(1))

        // Both comparisons are strict. With a 09:00–21:00 window, a run at 08:30 returns
        // WorkRetry, while a run at 10:15 goes on to the checks below.
        if ((myCal.after(active)) && myCal.before(end)) {


            val preferenceGeneral = preferences.getBoolean("key_notifications_general", true)
            // The cast assumes the application is MyApplication, and mainActivityHelper must
            // already be initialised there.
            val myContext = context.getApplicationContext() as MyApplication
            val isActive = myContext.mainActivityHelper.isActive

            if (preferenceGeneral && !isActive) {
                try {
                    // runBlocking holds this worker thread until the push job finishes. Any
                    // Throwable it raises leads to WorkFailure.
                    CoroutineLaunchers.runBlocking(PushNotificationJob(this, null))
                    // Indicate whether the task finished successfully with the Result
                    return WorkSuccess()
                } catch (checkedException: Throwable) {
                    val stringWriter = StringWriter()
                    PrintWriter(stringWriter).use { printWriter ->
                        checkedException.printStackTrace(
                            printWriter
                        )
                    }
                    return WorkFailure()
                }
            }
        }


        // Indicate whether the task finished successfully with the Result
        return WorkRetry()
    }

    // Default notification content. Subclasses replace it together with the tag and schedule.
    open fun createTemplate(): NotificationData {
        return NotificationData(
            "Weathershot",
            1,
            "This is a template for notification!",
            false,
            "TEMPLATE",
            ""
        )
    }

    open val notificationTag: String
        get() = "WeatherShotBaseNotification"

    open fun getSchedule(): TimeWindow {
        return defaultWindow
    }

    companion object {
        /**
         * The default window covers almost the whole day, from 00:00 to 23:59.
         */
        @JvmField
        val defaultWindow: TimeWindow

        init {
            val unit = TimeUnit.DAYS
            defaultWindow = TimeWindow("00:00", "23:59")
        }
    }
}
