/*
 * Schedules and cancels delayed WorkManager jobs by tag: scheduleOneTimeWork turns an absolute
 * time into a delay and enqueues a WhatsNewWorker with the given input data, while cancel drops
 * every job under a tag.
 */
package mobi.cylerix.photoplace.features.notifications

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class NotificationScheduler(val context: Context) {

    fun scheduleOneTimeWork(
            type: String, tag: String, workTime: Long, arguments: Data) {

        val workManager = WorkManager.getInstance(context)
        // Only WhatsNewWorker.TYPE is handled, and any other type does nothing.
        when (type) {
            WhatsNewWorker.TYPE -> {
                var timeToWait = workTime - System.currentTimeMillis()
                // A time at or before now schedules nothing and leaves any earlier job under this
                // tag in place.
                if (timeToWait <= 0) return
                workManager.cancelAllWorkByTag(tag)
                val workRequest = OneTimeWorkRequest.Builder(WhatsNewWorker::class.java)
                        .setInitialDelay(timeToWait, TimeUnit.MILLISECONDS)
                        .setInputData(arguments)
                        .addTag(tag)
                        .build()
                workManager.enqueue(workRequest)
            }
        }

    }

    fun cancel(notificationTypeTag: String) {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelAllWorkByTag(notificationTypeTag)
    }
}
