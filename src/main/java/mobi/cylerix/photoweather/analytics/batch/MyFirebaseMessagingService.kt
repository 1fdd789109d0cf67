/*
 * Receives push messages and turns them into grouped social notifications. onMessageReceived sorts
 * each message into one of three paths: Batch pushes, Apptentive pushes, and the app's own social
 * pushes, which are filtered by type and by hidden users before showNotification runs.
 * showNotification either hands an image download to Glide or posts a single notification and then
 * a group summary that replaces the previous one. Both are built with click and dismiss
 * PendingIntents carrying a PushResponse. ensureNotificationChannel runs before anything is posted
 * on Android O and later, and onNewToken forwards refreshed tokens to the analytics, feedback and
 * token registry services.
 */
package mobi.cylerix.photoweather.analytics.batch

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import apptentive.com.android.feedback.Apptentive
import auth.TokenSuccessListener
import backend.AppFirestore
import channels.ChannelFactory
import com.appsflyer.AppsFlyerLib
import com.batch.android.Batch
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import messaging.NotificationCompleteListener
import messaging.NotificationImageListener
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.application.MyApplication
import mobi.cylerix.photoweather.features.notifications.NotificationCancelBroadcastReceiver
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity
import notifications.PushResponse
import org.json.JSONObject
import preferences.PreferenceKeys
import push.PushTokenRegistry
import app.social.BadgeDataEvent
import app.social.BadgeSyncManager
import app.social.BadgesRepository
import utils.Logger2
import java.util.HashMap
import java.util.Random
import javax.inject.Inject

@AndroidEntryPoint
class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Shared by every build, post and channel method here; buildSummaryNotification also reads its
     * active notifications to decide between a single-event and a grouped summary.
     */
    @Inject
    lateinit var notificationManager: NotificationManager

    /**
     * Only its currentUser is used: to hide follow and post pushes from hidden users, and to
     * decide whether onNewToken fetches the social token.
     */
    @Inject
    lateinit var socialStore: BadgeSyncManager

    /**
     * Looked up for badge pushes when the main screen helper is not enabled, to supply an imageUrl
     * so the badge notification takes the Glide path.
     */
    @Inject
    lateinit var badgeRepository: BadgesRepository

    /**
     * Map may be null
     */
    fun buildSingleNotification(
        notificationId: Int,
        title: String?,
        message: String?,
        analyticsTitle: String?,
        channelId: String,
        map: Map<String, String?>?
    ): NotificationCompat.Builder {
        // One timestamp is shared by the click and dismiss responses, so both report the same
        // delivery time for this notification.
        val deliveredTimeMillis = System.currentTimeMillis()
        val type = map?.get("type")
        val objectId = map?.get("objectId")
        val notifyIntent = Intent(applicationContext, MainActivity::class.java).setAction(
            Intent.ACTION_VIEW
        )
        val pushResponse = PushResponse(
            analyticsTitle,
            message,
            "click",
            deliveredTimeMillis,
            type,
            objectId
        )
        // The notificationId doubles as the PendingIntent request code below, so each notification
        // keeps its own extras; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras
        // of older notifications.
        notifyIntent.putExtra("NotificationId", notificationId)
        notifyIntent.putExtra("PushResponseExtra", pushResponse)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            notificationId,
            notifyIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val deleteBroadcast = Intent(applicationContext, NotificationCancelBroadcastReceiver::class.java).setAction(
            "mobi.cylerix.photoweather.NOTIFICATION_CANCEL"
        )
        // Identical to the click response except for the "dismiss" action, so the cancel receiver
        // can report which notification was swiped away.
        val deletePushResponse = PushResponse(
            analyticsTitle,
            message,
            "dismiss",
            deliveredTimeMillis,
            type,
            objectId
        )
        deleteBroadcast.putExtra("PushResponseExtra", deletePushResponse)
        val deleteIntent = PendingIntent.getBroadcast(
            applicationContext,
            notificationId,
            deleteBroadcast,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(applicationContext, channelId)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setSmallIcon(R.drawable.ic_weather_shot_logo_small)
        builder.setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setWhen(System.currentTimeMillis())
        // The same group key as the summary built in buildSummaryNotification, which lets Android
        // fold these children under that summary.
        builder.setGroup("mobi.cylerix.weathershotapp.NOTIFICATION_SOCIAL")
        builder.setOngoing(false)
        builder.setContentIntent(pendingIntent)
        builder.setDeleteIntent(deleteIntent)
        builder.setAutoCancel(true)
        if (title != null) {
            builder.setContentTitle(title)
        }
        // The message fills both content text and subtext; a null title or message simply leaves
        // that field unset.
        if (message != null) {
            builder.setContentText(message)
            builder.setSubText(message)
        }
        return builder
    }

    /**
     * Map may be null
     */
    fun buildSummaryNotification(
        title: String?,
        message: String?,
        analyticsTitle: String?,
        channelId: String,
        map: HashMap<String, String?>?
    ): NotificationCompat.Builder {
        // Fewer than two active notifications means the child just posted is alone, so the summary
        // mirrors that event. Two or more switch it to the generic grouped title and the counter
        // text.
        val deleteNotifications = notificationManager.activeNotifications.size < 2
        val summaryTitle = if (deleteNotifications) analyticsTitle else "Social - grouped events summary"
        // Running count of social events shown in the grouped summary text.
        val preferences = getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
        // The counter in notification_prefs goes up on every call and is never reset in this
        // class. On the third call the grouped text reads new_grouped_events formatted with 3.
        val eventCount = preferences.getInt("events", 0) + 1
        preferences.edit().putInt("events", eventCount).apply()
        var text: String? = getString(R.string.new_grouped_events, eventCount)
        if (deleteNotifications) {
            text = message
        }
        val deliveredTimeMillis = System.currentTimeMillis()

        // The summary keeps type and objectId only when it stands for one event, or when the push
        // is a badge. Example: map {type=like, objectId=p1} with three active notifications gives
        // multiple false, so both are sent as null. With one active notification, like and p1 are
        // kept.
        var type = map?.get("type")
        val multiple = map != null && (deleteNotifications || type != null && type == "badge")
        if (!multiple) {
            type = null
        }
        var objectId: String? = null
        if (multiple) {
            objectId = map!!["objectId"]
        }
        val notifyIntent = Intent(applicationContext, MainActivity::class.java).setAction(
            Intent.ACTION_VIEW
        )
        notifyIntent.putExtra(
            "PushResponseExtra",
            PushResponse(
                summaryTitle,
                text,
                "click",
                deliveredTimeMillis,
                type,
                objectId
            )
        )
        // Request code 0 is shared by every summary, so FLAG_UPDATE_CURRENT replaces the previous
        // summary's click and dismiss extras with this call's values.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            notifyIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val deleteBroadcast = Intent(applicationContext, NotificationCancelBroadcastReceiver::class.java).setAction(
            "mobi.cylerix.photoweather.NOTIFICATION_CANCEL"
        )
        deleteBroadcast.putExtra(
            "PushResponseExtra",
            PushResponse(
                summaryTitle,
                text,
                "dismiss",
                deliveredTimeMillis,
                type,
                objectId
            )
        )
        val deleteIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            deleteBroadcast,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // A non-empty title is prefixed to the message, e.g. title "Anna" and message "liked your
        // post" give "Anna liked your post"; otherwise the message alone is used.
        val summaryContentText = if (title != null && !title.isEmpty()) "$title $message" else message
        val summaryBuilder = NotificationCompat.Builder(applicationContext, channelId)
        summaryBuilder.setDefaults(Notification.DEFAULT_ALL)
        summaryBuilder.setSmallIcon(R.drawable.ic_weather_shot_logo_small)
        summaryBuilder.setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        summaryBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        summaryBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        summaryBuilder.setWhen(System.currentTimeMillis())
        summaryBuilder.setGroup("mobi.cylerix.weathershotapp.NOTIFICATION_SOCIAL")
        // Marking this as the group summary, posted under the fixed defaultId, means each call
        // replaces the one summary rather than adding another.
        summaryBuilder.setGroupSummary(true)
        summaryBuilder.setOngoing(false)
        summaryBuilder.setContentIntent(pendingIntent)
        summaryBuilder.setDeleteIntent(deleteIntent)
        // The inbox style shows the single-event message or the counter text as its expanded
        // title, with at most one line of content.
        val style = NotificationCompat.InboxStyle()
        style.setBigContentTitle(text)
        style.setSummaryText(null)
        if (summaryContentText != null) {
            style.addLine(summaryContentText)
        }
        summaryBuilder.setStyle(style)
        summaryBuilder.setAutoCancel(true)
        return summaryBuilder
    }

    fun showNotification(
        title: String?,
        message: String?,
        map: HashMap<String, String?>?
    ) {
        // Every notification from this method goes to the social channel, and the channel id is
        // also the tag passed to notify.
        val channelId = getString(R.string.social_channel_id)
        val analyticsTitle = resolveAnalyticsTitle(title, map)
        val currentTimeMillis = System.currentTimeMillis()
        // Int.MAX_VALUE milliseconds is about 24.8 days after the epoch, so present clock values
        // take the random branch. That branch yields 1 to Int.MAX_VALUE and never collides with
        // the summary's defaultId of 0.
        val notificationId = if (currentTimeMillis < Int.MAX_VALUE) {
            currentTimeMillis.toInt()
        } else {
            Random().nextInt(Int.MAX_VALUE) + 1
        }
        ensureNotificationChannel(channelId)

        // With an image URL, this method posts nothing itself and returns early; the listener
        // receives the id, texts, analytics title, channel and map it needs.
        val imageUrl = map?.get("imageUrl")
        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(applicationContext)
                .asBitmap()
                .load(imageUrl)
                .c()
                .listener(
                    NotificationImageListener(
                        this,
                        notificationId,
                        title,
                        message,
                        analyticsTitle,
                        channelId,
                        map
                    )
                )
                .preload()
            return
        }

        // The child is posted before the summary so that buildSummaryNotification sees it among
        // the active notifications when choosing between single and grouped text.
        var builder = buildSingleNotification(notificationId, title, message, analyticsTitle, channelId, map)
        notificationManager.notify(channelId, notificationId, builder.build())
        builder = buildSummaryNotification(title, message, analyticsTitle, channelId, map)
        // Same tag and defaultId on every call, so this replaces any earlier summary.
        notificationManager.notify(channelId, defaultId, builder.build())
    }

    /**
     * Create a channel for Android O+ notifications.
     * delete old channels.
     *
     * @param channelId the channel ID.
     */
    fun ensureNotificationChannel(channelId: String) {
        // Channels exist only from Android O; on older versions the builders' channel id has no
        // effect and nothing is done here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Delete previous channel
            val channelIdOld = getString(R.string.batch_channel_id)
            // Removes the Batch channel id whenever it still exists, so on these devices Batch
            // pushes end up on the social channel instead.
            if (notificationManager.getNotificationChannel(channelIdOld) != null) {
                notificationManager.deleteNotificationChannel(channelIdOld)
            }
            // Created only when absent, so settings the user has changed on an existing channel
            // are kept.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val notificationChannel = ChannelFactory.create(channelId)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // On Android 13 and later, a message is dropped without any notification when the
        // POST_NOTIFICATIONS check fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !Logger2.hasPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
        ) {
            return
        }
        val preferences = PreferenceKeys.getPreferences(applicationContext)
        // A com.batch key marks a Batch push; everything else is either an Apptentive push or one
        // of the app's own social pushes.
        if (data.containsKey("com.batch")) {
            // The social notifications preference defaults to true, so pushes are shown until the
            // user turns it off.
            if (preferences.getBoolean("key_notifications_social", true)) {
                var map: Map<String, String?> = remoteMessage.getData()
                val message: String? = map["msg"]
                val title: String? = map["title"]
                val analyticsTitle: String? = resolveAnalyticsTitle(title, map)
                val channelId: String = getString(R.string.social_channel_id)
                ensureNotificationChannel(channelId)
                val deliveredTimeMillis: Long = System.currentTimeMillis()
                val notificationId: Int
                // The same id rule as in showNotification: present-day clocks give a random id
                // from 1 to Int.MAX_VALUE.
                if (deliveredTimeMillis < Int.MAX_VALUE) {
                    notificationId = deliveredTimeMillis.toInt()
                } else {
                    notificationId = Random().nextInt(Int.MAX_VALUE) + 1
                }
                var id: String? = null
                var type: String? = null
                try {
                    val jsonObject = JSONObject()
                    if (remoteMessage.getData().get("com.batch") != null && jsonObject.has("l")) {
                        val link: String = jsonObject.getString("l")
                        // A link such as "abc/categoryExplore" gives id abc and type category,
                        // while "abc" or "abc/other" gives type post. The map is then replaced by
                        // one holding only these two keys; msg and title were already read above.
                        val parts = link.split("/")
                        id = parts[0]
                        type = if (parts.size > 1 && parts[1] == "categoryExplore") "category" else "post"
                        try {
                            val linkMap = HashMap<String, String?>()
                            map = linkMap
                            linkMap["objectId"] = id
                            linkMap["type"] = type
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    type = null
                    e.printStackTrace()
                }
                // Values from the link take precedence; the push's objectId and type fill in
                // whatever the link did not set.
                if (id == null) {
                    id = map["objectId"]
                }
                if (type == null) {
                    type = map["type"]
                }

                // Lookups are started only with a non-empty id and a known type; anything else is
                // posted straight away as a plain notification.
                if (id != null && !id.isEmpty() && type != null) {
                    when (type) {
                        "post" -> {
                            // For a post, a task is started for id and key post_<id>, and its
                            // completion listener receives every input needed to build the
                            // notification, with 0 marking the post case. This branch posts
                            // nothing directly.
                            val postsCollection = c_2.l()
                            val task = postsCollection.n(id)
                                .d(
                                    c_2.k(
                                        baseContext,
                                        "post_$id"
                                    )
                                )
                            task.addOnCompleteListener(
                                NotificationCompleteListener(
                                    this,
                                    channelId,
                                    notificationId,
                                    title,
                                    message,
                                    analyticsTitle,
                                    map,
                                    remoteMessage,
                                    preferences,
                                    deliveredTimeMillis,
                                    0
                                )
                            )
                        }

                        "profile" -> {
                            // Same as the post case, but with key user_<id> and 1 passed to the
                            // listener to mark a profile.
                            val usersCollection = c_2.n()
                            val task = usersCollection.n(id)
                                .d(
                                    c_2.k(
                                        baseContext,
                                        "user_$id"
                                    )
                                )
                            task.addOnCompleteListener(
                                NotificationCompleteListener(
                                    this,
                                    channelId,
                                    notificationId,
                                    title,
                                    message,
                                    analyticsTitle,
                                    map, remoteMessage,
                                    preferences,
                                    deliveredTimeMillis,
                                    1
                                )
                            )
                        }

                        else -> {
                            val builder = buildSingleNotification(
                                notificationId, title, message, analyticsTitle,
                                channelId, map
                            )
                            notificationManager.notify(channelId, notificationId, builder.build())
                            // Batch is told the push was displayed, and the delivery time is
                            // stored under lastBatchPushTime, only once a notification has
                            // actually been posted on this path.
                            Batch.Push.onNotificationDisplayed(getApplicationContext(), remoteMessage)
                            preferences.edit()
                                .putLong("lastBatchPushTime", deliveredTimeMillis)
                                .apply()
                        }
                    }
                } else {
                    val builder = buildSingleNotification(
                        notificationId, title, message, analyticsTitle,
                        channelId, map
                    )
                    notificationManager.notify(channelId, notificationId, builder.build())
                    Batch.Push.onNotificationDisplayed(applicationContext, remoteMessage)
                    preferences.edit()
                        .putLong("lastBatchPushTime", deliveredTimeMillis)
                        .apply()
                }
            }
        } else {
            // Apptentive pushes go to Apptentive's own intent handling and never reach the social
            // checks below.
            if (Apptentive.isApptentivePushNotification(data)) {
                Apptentive.buildPendingIntentFromPushNotification(
                    this, com.batch.android.m0.r_2(4, this, data), data
                )
            } else {
                if (preferences.getBoolean("key_notifications_social", true)) {
                    // A mutable copy is needed because the badge path can add imageUrl before the
                    // map reaches showNotification.
                    val map = HashMap<String, String?>(remoteMessage.getData())
                    var title = map.get("title")
                    if (title == null) {
                        title = remoteMessage.getNotification()?.title
                    }
                    var message: String? = null
                    val bodyResId: String? = map.get("bodyResId")
                    // bodyResId names a string resource. getIdentifier returns 0 when it is
                    // unknown, which leaves message null; a found string gets an empty first
                    // format argument and is trimmed.
                    if (bodyResId != null && !bodyResId.isEmpty()) {
                        val resId: Int = getResources().getIdentifier(
                            bodyResId, "string",
                            getApplicationContext().packageName
                        )
                        if (resId > 0) {
                            message = getString(resId, "").trim()
                        }
                    }
                    // The message falls back in order: resource text, then the data body, then the
                    // notification payload body.
                    if (message == null) {
                        message = map.get("body")
                    }
                    if (message == null) {
                        message = remoteMessage.getNotification()?.body
                    }
                    val type = map.get("type")
                    if (type != null) {
                        // Only the five listed types have a default text; any other type with no
                        // message keeps a null or empty message.
                        if (message == null || message.isEmpty()) {
                            when (type) {
                                "follow" -> message = getString(R.string.push_notification_message_follow)
                                "like" -> message = getString(R.string.push_notification_message_post_liked)
                                "post" -> message = getString(R.string.push_notification_message_new_post)
                                "comment_like" -> message = getString(R.string.push_notification_message_comment_liked)
                                "comment" -> message = getString(R.string.push_notification_message_new_comment)
                            }
                        }
                        if (type == "badge") {
                            val objectId = map.get("objectId")
                            val appContext = application as MyApplication
                            val mainActivityHelper = appContext.mainActivityHelper
                            // While the helper is enabled, the badge id is sent as a
                            // BadgeDataEvent and no notification is shown.
                            if (mainActivityHelper.isEnabled) {
                                zg.d_2.b().e(BadgeDataEvent().apply { badgeId = objectId })
                                return
                            } else {
                                val badgesRepository = badgeRepository
                                val badgeData = badgesRepository.getBadgeData(objectId)
                                // With stored badge data, its imageUrl makes showNotification take
                                // the Glide path; without it, a plain notification is posted.
                                if (badgeData != null) {
                                    map.put("imageUrl", badgeData.imageUrl)
                                }
                            }
                        }
                        if (type == "follow") {
                            val objectId = map.get("objectId")
                            val badgeSyncManager = socialStore
                            val socialUserSession = badgeSyncManager.currentUser
                            // Follow pushes from a user in the signed-in user's hiddenUsersIds are
                            // dropped; with no objectId or no session, the check is skipped.
                            if (objectId != null && socialUserSession != null) {
                                val socialUser: SocialUser = socialUserSession.user as SocialUser
                                val hiddenUsersIds = socialUser.hiddenUsersIds
                                if (hiddenUsersIds.contains(objectId)) {
                                    return
                                }
                            }
                        }
                        // Post pushes are checked the same way, but against objectUserId, the
                        // post's author, rather than objectId.
                        if (type == "post") {
                            val userId = map.get("objectUserId")
                            val badgeSyncManager = socialStore
                            val currentUser = badgeSyncManager.currentUser
                            if (userId != null && currentUser != null) {
                                val socialUser: SocialUser = currentUser.user as SocialUser
                                val hiddenUsersIds = socialUser.hiddenUsersIds
                                if (hiddenUsersIds.contains(userId)) {
                                    return
                                }
                            }
                        }
                        showNotification(title, message, map)
                    } else {
                        // Without a type, no map is passed, so the analytics title is the plain
                        // title, there is no image, and the summary carries no type or objectId.
                        showNotification(title, message, null)
                    }
                }
            }
        }
    }

    /**
     * Called if the FCM registration token is updated or initially generated.
     */
    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMessagingSer", "FirebaseMessagingService.onNewToken(String)")
        // The new token goes to AppsFlyer uninstall tracking, Apptentive and PushTokenRegistry on
        // every refresh, whether or not a user is signed in.
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        Apptentive.setPushNotificationIntegration(this, 0, token)
        PushTokenRegistry.register(token)
        val userSession = socialStore.currentUser
        // Only for a signed-in social user, the token of the social app's messaging instance is
        // fetched and handed, with the session, to TokenSuccessListener.
        if (userSession != null) {
            AppFirestore.forApp("social")
                .get(FirebaseMessaging::class.java)
                .token
                .addOnSuccessListener(TokenSuccessListener(7, this, userSession))
        }
    }

    companion object {
        /**
         * Fixed id for the group summary, outside the 1 to Int.MAX_VALUE range of random child
         * ids.
         */
        const val defaultId = 0

        /**
         * map may be null
         */
        @JvmStatic
        fun resolveAnalyticsTitle(
            title: String?,
            map: Map<String, String?>?
        ): String? {
            // An explicit analyticsTitle key wins even when its value is null. Otherwise a known
            // type maps to a fixed label, e.g. {type=like} gives "Social - new post like", while
            // an unknown type or a null map falls back to the title.
            if (map != null) {
                if (map.containsKey("analyticsTitle")) {
                    return map["analyticsTitle"]
                }
                if (map["type"] != null) {
                    when (map["type"]) {
                        "follow" -> return "Social - new follower"
                        "like" -> return "Social - new post like"
                        "post" -> return "Social - new post"
                        "badge" -> return "Social - new achievement"
                        "comment_like" -> return "Social - new comment like"
                        "comment" -> return "Social - new comment"
                    }
                }
            }
            return title
        }
    }
}
