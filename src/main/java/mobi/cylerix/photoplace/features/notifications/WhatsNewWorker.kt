/*
 * Runs when a scheduled what's-new job fires. It reads four strings from the job input. If an
 * activity is running, it hands them straight to it through an EventBus event. If none is running,
 * it saves them to private preferences under next-prefixed keys.
 */
package mobi.cylerix.photoplace.features.notifications

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import mobi.cylerix.photoplace.application.MyApplication
import mobi.cylerix.photoplace.events.WhatsNewFreshPostEvent
import mobi.cylerix.photoplace.features.whatsnewdialog.WhatsNewDialog
import mobi.cylerix.photoplace.helpers.PrivateSettings
import org.greenrobot.eventbus.EventBus

class WhatsNewWorker(val context: Context,
                 workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        const val TYPE = "WhatsNewNotification"
        const val TIME_MARGIN = 15 * 60 * 1000 // 15 min
    }

    override fun doWork(): ListenableWorker.Result {
        // A missing input value becomes an empty string, so the event or stored entry is still
        // built from partial data.
        val postKey = inputData.getString("postKey") ?: ""
        val imageUrl = inputData.getString("imageUrl") ?: ""
        val title = inputData.getString("title") ?: ""
        val message = inputData.getString("message") ?: ""

        val activityRunning = (context.applicationContext as MyApplication).isActivityRunning()
        if (activityRunning) {
            EventBus.getDefault().post(WhatsNewFreshPostEvent(WhatsNewDialog.Data(postKey, imageUrl, title, message)))
        } else {
            PrivateSettings().getPreferences(context).edit()
                    .putString("nextPostKey", postKey)
                    .putString("nextImageUrl", imageUrl)
                    .putString("nextTitle", title)
                    .putString("nextMessage", message)
                    .apply()
        }

        // Success is returned on both paths, so WorkManager never retries this job.
        return ListenableWorker.Result.success()
    }
}
