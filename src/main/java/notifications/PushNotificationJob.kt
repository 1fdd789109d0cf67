/*
 * Builds and posts one notification from the template the worker supplies, but only when that
 * template is enabled and the app may post notifications. The click and dismiss PushResponse
 * extras share one timestamp. They travel in pending intents that open MainActivity or reach
 * NotificationCancelBroadcastReceiver. On Android O and later, the manager first drops the
 * channels named by the notification_channel string and by the worker's tag. It then creates the
 * current channel if it is missing, and only after that posts.
 */
package notifications

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import apptentive.com.android.feedback.payload.a_2
import channels.NotificationChannels
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.notifications.BaseNotificationWorker
import mobi.cylerix.photoweather.features.notifications.NotificationCancelBroadcastReceiver
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity
import util.Logger2

class PushNotificationJob(private val worker: BaseNotificationWorker) {
    suspend fun run() {
        // The template decides everything below; when enabled is false, run returns without
        // posting or touching any channel.
        val data = worker.createTemplate()

        if (data.enabled) {
            val sdkVer = Build.VERSION.SDK_INT
            val applicationContext = worker.context

            // Before API 33 (TIRAMISU) posting needs no runtime permission, so the check only
            // matters from 33 on; if it fails, nothing is posted.
            if (sdkVer < Build.VERSION_CODES.TIRAMISU || Logger2.hasPermission(
                    applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                // One timestamp is shared by the click and dismiss responses, so both report the
                // same posting time.
                val timestamp = System.currentTimeMillis()
                val context = worker.applicationContext

                val clickIntent = Intent(context, MainActivity::class.java)
                clickIntent.action = Intent.ACTION_VIEW
                clickIntent.putExtra(
                    "PushResponseExtra",
                    PushResponse(data.id, data.message, "click", timestamp, null, null)
                )
                // Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent already
                // held by the system get reused with its extras replaced, so the newest
                // PushResponse wins; FLAG_IMMUTABLE keeps the receiving side from changing it.
                val clickPendingIntent =
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                val dismissIntent = Intent(
                    context,
                    NotificationCancelBroadcastReceiver::class.java
                )
                dismissIntent.action = "mobi.cylerix.photoweather.NOTIFICATION_CANCEL"
                dismissIntent.putExtra(
                    "PushResponseExtra",
                    PushResponse(data.id, data.message, "dismiss", timestamp, null, null)
                )
                val dismissPendingIntent = PendingIntent.getBroadcast(
                    applicationContext,
                    0, dismissIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // A named icon is looked up among the app's drawables, otherwise the default icon is used
                val iconId = if (data.iconName.isNotEmpty())
                    // getIdentifier returns 0 for a name with no matching drawable, and takeIf
                    // turns that into the fallback, so an iconName with no such drawable ends up
                    // on the same icon as an empty name.
                    applicationContext.resources.getIdentifier(
                        data.iconName,
                        "drawable",
                        applicationContext.packageName
                    ).takeIf { it != 0 } ?: 2131755008
                else
                    2131755008
                // This string is used both as the builder's channel id and as the tag passed to
                // notify.
                val id = applicationContext.getString(2131951892)
                val builder =
                    NotificationCompat.Builder(applicationContext, id)
                builder.apply {
                    setDefaults(-1)
                    setContentTitle(data.title)
                    val bigTextTemplate = NotificationCompat.BigTextStyle()
                    bigTextTemplate.bigText(data.message)
                    setStyle(bigTextTemplate)
                    setContentText(data.message)
                    setSmallIcon(iconId)
                    setVisibility(0)
                    setPriority(1)
                    setTicker(data.message)
                    setWhen(System.currentTimeMillis())
                    setOngoing(false)
                    setContentIntent(clickPendingIntent)
                    setDeleteIntent(dismissPendingIntent)
                    setAutoCancel(true)
                }

                (applicationContext.getSystemService(
                    "notification"
                ) as NotificationManager).let { manager ->
                    if (sdkVer >= Build.VERSION_CODES.O) {
                        // Drop the other channels and make sure the current one exists
                        val legacyNotificationChannel =
                            applicationContext.getString(R.string.notification_channel)
                        // Each deletion is guarded by a lookup, so only channels that exist are
                        // removed.
                        if (manager.getNotificationChannel(legacyNotificationChannel) != null) {
                            manager.deleteNotificationChannel(
                                legacyNotificationChannel
                            )
                        }
                        if (manager.getNotificationChannel(worker.notificationTag) != null) {
                            manager.deleteNotificationChannel(
                                worker.notificationTag
                            )
                        }
                        // The channel is created only when absent and before notify, since on O
                        // and later a notification posted to a channel that does not exist is not
                        // shown.
                        if (manager.getNotificationChannel(id) == null) {
                            a_2.o()
                            manager.createNotificationChannel(NotificationChannels.create(id))
                        }
                    }
                    // Posting under tag id and number 0 replaces any earlier notification with the
                    // same pair, so a new run updates the shown notification instead of stacking
                    // another.
                    manager.notify(id, 0, builder.build())
                }
            }
        }
    }
}
