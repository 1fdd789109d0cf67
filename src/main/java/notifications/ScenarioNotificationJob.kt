/*
 * Picks one scenario at random from the worker's shared list and shows it as a notification when
 * it is enabled and posting is allowed. The flow mirrors the push job: click and dismiss
 * PushResponse extras with one timestamp go into pending intents for MainActivity and
 * NotificationCancelBroadcastReceiver. The builder gets a fixed icon and brand color. On O and
 * later, old channels are removed and the current one created before posting. It differs in
 * reading NewScenarioWorker.scenarios, a list held on the class rather than on the worker
 * instance, and in deleting the worker channel through NotificationChannels.
 */
package notifications

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import apptentive.com.android.feedback.payload.a_2
import channels.NotificationChannels
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.notifications.NewScenarioWorker
import mobi.cylerix.photoweather.features.notifications.NotificationCancelBroadcastReceiver
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity
import util.Logger2

class ScenarioNotificationJob(private val worker: NewScenarioWorker) {
    fun run() {
        val scenarios = NewScenarioWorker.scenarios
        // indices.random() picks a uniformly random index and throws on an empty list; a disabled
        // pick ends the run with nothing posted, without trying another scenario.
        scenarios[scenarios.indices.random()].let { itData ->
            if (itData.enabled) {
                val sdkVer = Build.VERSION.SDK_INT

                // Before API 33 no runtime permission is needed to post, so the permission check
                // only gates newer devices.
                if (sdkVer < Build.VERSION_CODES.TIRAMISU ||
                    Logger2.hasPermission(
                        worker.applicationContext,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    val context = worker.applicationContext
                    // The same timestamp goes into both responses so click and dismiss can be
                    // matched to one posting.
                    val timestamp: Long = System.currentTimeMillis()
                    val clickIntent = Intent(worker.applicationContext, MainActivity::class.java)
                    clickIntent.action = Intent.ACTION_VIEW
                    clickIntent.putExtra(
                        "PushResponseExtra",
                        PushResponse(itData.id, itData.message, "click", timestamp, null, null)
                    )
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent
                    // and overwrites its extras with this scenario's response.
                    val clickPendingIntent =
                        PendingIntent.getActivity(
                            context,
                            0,
                            clickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    val dismissIntent =
                        Intent(
                            context,
                            NotificationCancelBroadcastReceiver::class.java
                        )
                    dismissIntent.action =
                        "mobi.cylerix.photoweather.NOTIFICATION_CANCEL"
                    dismissIntent.putExtra(
                        "PushResponseExtra",
                        PushResponse(itData.id, itData.message, "dismiss", timestamp, null, null)
                    )
                    val dismissPendingIntent =
                        PendingIntent.getBroadcast(
                            context,
                            0,
                            dismissIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    // Unlike the push job, the icon is always this drawable, with no lookup by
                    // name.
                    val iconId = R.drawable.pto_ic_notification

                    // This string is both the channel id for the builder and the tag given to
                    // notify.
                    val id = context.getString(2131951892)
                    val builder =
                        NotificationCompat.Builder(context, id)
                    builder.apply {
                        setDefaults(-1)
                        setContentTitle(itData.title)
                        val bigTextTemplate = NotificationCompat.BigTextStyle()
                        bigTextTemplate.bigText(itData.message)
                        setStyle(bigTextTemplate)
                        setContentText(itData.message)
                        setSmallIcon(iconId)
                        // The accent color is resolved from resources through ContextCompat on
                        // each run.
                        setColor(ContextCompat.getColor(worker.applicationContext, R.color.promo_brand_pro))
                        setVisibility(0)
                        setPriority(1)
                        setTicker(itData.message)
                        setWhen(System.currentTimeMillis())
                        setOngoing(false)
                        setContentIntent(clickPendingIntent)
                        setDeleteIntent(dismissPendingIntent)
                        setAutoCancel(true)
                    }
                    (context.getSystemService(
                        "notification"
                    ) as NotificationManager).let { manager ->
                        if (sdkVer >= Build.VERSION_CODES.O) {
                            // Drop the other channels and make sure the current one exists
                            val legacyNotificationChannel =
                                context.getString(R.string.notification_channel)
                            if (manager.getNotificationChannel(legacyNotificationChannel) != null) {
                                manager.deleteNotificationChannel(
                                    legacyNotificationChannel
                                )
                            }
                            // Here the worker channel is found and removed through
                            // NotificationChannels rather than by a tag taken from the worker.
                            if (NotificationChannels.getWorkerChannel(manager) != null) {
                                NotificationChannels.deleteWorkerChannel(manager)
                            }
                            // The channel must exist before notify on O and later, so it is
                            // created here when the lookup finds none.
                            if (manager.getNotificationChannel(id) == null) {
                                a_2.o()
                                manager.createNotificationChannel(NotificationChannels.create(id))
                            }
                        }
                        // The tag and number match those in PushNotificationJob, which reads the
                        // same string, so a scenario notification replaces a pushed one still on
                        // screen and the reverse.
                        manager.notify(id, 0, builder.build())
                    }
                }
            }
        }
    }
}
