package mobi.cylerix.instaplace.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Different Utils methods for work with notifications
 * 
 */
public final class NotificationUtils {

    /**
     * Cancels the already shown notification.
     * 
     * @param context
     *            The application context.
     * @param id
     *            The notification ID that uniquely identifies a notification.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat notificationManager = getNotificationManager(context);
        notificationManager.cancel(id);
    }

    /**
     * Creates {@link PendingIntent} for executing command when notification is tapped.
     * 
     * @param context
     *            The application context.
     * @param intent
     *            The {@link Intent}, that would be executed after notification touch.
     * @return The ready for notification {@link PendingIntent}.
     * @see #createPendingIntentForService(Context, Intent)
     * @see #createPendingIntentForBroadcast(Context, Intent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, boolean, PendingIntent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, String, boolean, PendingIntent)
     */
    public static PendingIntent createPendingIntentForActivity(Context context, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every activity intent that matches under
        // Intent.filterEquals shares one PendingIntent. A later call replaces the extras of
        // earlier notifications that still point to it.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates {@link PendingIntent} for executing command when notification is tapped.
     * 
     * @param context
     *            The application context.
     * @param intent
     *            The {@link Intent}, that would be executed after notification touch.
     * @return The ready for notification {@link PendingIntent}.
     * @see #createPendingIntentForActivity(Context, Intent)
     * @see #createPendingIntentForService(Context, Intent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, boolean, PendingIntent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, String, boolean, PendingIntent)
     */
    public static PendingIntent createPendingIntentForBroadcast(Context context, Intent intent) {
        // Same sharing rule as the activity variant: request code 0 with FLAG_UPDATE_CURRENT
        // reuses matching PendingIntents and overwrites their extras.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates {@link PendingIntent} for executing command when notification is tapped.
     * 
     * @param context
     *            The application context.
     * @param intent
     *            The {@link Intent}, that would be executed after notification touch.
     * @return The ready for notification {@link PendingIntent}.
     * @see #createPendingIntentForActivity(Context, Intent)
     * @see #createPendingIntentForBroadcast(Context, Intent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, boolean, PendingIntent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, String, boolean, PendingIntent)
     */
    public static PendingIntent createPendingIntentForService(Context context, Intent intent) {
        // Same sharing rule for services: matching intents share one PendingIntent, and the newest
        // extras win.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Send a notification to the status bar.
     * 
     * @param context
     *            The application context.
     * @param clearable
     *            A flag that indicates if the notification should be cleared or not.
     * @param id
     *            The notification ID that uniquely identifies a notification.
     * @param smallIcon
     *            The icon to be displayed in the status bar.
     * @param largeIcon
     *            The icon to be displayed in the extended notification halo.
     * @param contentTitle
     *            The content title, usually app_name.
     * @param contentText
     *            The content text, it a status bar message.
     * @param contentInfo
     *            The content info.
     * @param ticker
     *            A flag that indicates if the message should be displayed in the status bar or not.
     * @param pendingIntent
     *            An intent wrapper used in order to pass execution when the notification is tapped.
     * @return The notification ID that uniquely identifies a notification. The same as passed id.
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, String, boolean, PendingIntent)
     * @see #createNotificationLargeIcon(Context, Bitmap)
     * @see #createNotificationLargeIcon(Context, int)
     * @see #createPendingIntentForActivity(Context, Intent)
     * @see #createPendingIntentForService(Context, Intent)
     * @see #cancelNotification(Context, int)
     */
    @SuppressWarnings("deprecation")
    public static int createNotification(Context context, boolean clearable, int id,
            int smallIcon, Bitmap largeIcon, String contentTitle, String contentText,
            String contentInfo, boolean ticker, PendingIntent pendingIntent) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Notification notification = null;

        notificationBuilder.setSmallIcon(smallIcon);
        if (null != largeIcon ) {
            notificationBuilder.setLargeIcon(largeIcon);
        }
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        // clearable maps to auto-cancel, so the notification is dismissed when tapped. It does not
        // decide whether a swipe can clear it.
        notificationBuilder.setAutoCancel(clearable);
        notificationBuilder.setContentInfo(contentInfo);
        // The ticker reuses contentText. There is no separate ticker string.
        if (ticker) {
            notificationBuilder.setTicker(contentText);
        }
        if (null != pendingIntent) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        notification = notificationBuilder.build();

        // The id is returned even if posting fails, because dispatchNotification swallows the
        // error.
        return dispatchNotification(context, notification, id);
    }

    /**
     * Send a notification with a sub text to the status bar.
     * 
     * @param context
     *            The application context.
     * @param clearable
     *            A flag that indicates if the notification should be cleared or not.
     * @param id
     *            The notification ID that uniquely identifies a notification.
     * @param smallIcon
     *            The icon to be displayed in the status bar.
     * @param largeIcon
     *            The icon to be displayed in the extended notification halo.
     * @param contentTitle
     *            The content title, usually app_name.
     * @param contentText
     *            The content text, it a status bar message.
     * @param contentSubtext
     *            The content sub text.
     * @param contentInfo
     *            The content info.
     * @param ticker
     *            A flag that indicates if the message should be displayed in the status bar or not.
     * @param pendingIntent
     *            An intent wrapper used in order to pass execution when the notification is tapped.
     * @return The notification ID that uniquely identifies a notification. The same as passed id.
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, boolean, PendingIntent)
     * @see #createNotificationLargeIcon(Context, Bitmap)
     * @see #createNotificationLargeIcon(Context, int)
     * @see #createPendingIntentForActivity(Context, Intent)
     * @see #createPendingIntentForService(Context, Intent)
     * @see #cancelNotification(Context, int)
     */
    @SuppressWarnings("deprecation")
    public static int createNotification(Context context, boolean clearable, int id,
            int smallIcon, Bitmap largeIcon, String contentTitle, String contentText,
            String contentSubtext, String contentInfo, boolean ticker, PendingIntent pendingIntent) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Notification notification = null;

        notificationBuilder.setSmallIcon(smallIcon);
        if (null != largeIcon ) {
            notificationBuilder.setLargeIcon(largeIcon);
        }
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        // This is the only difference from the shorter overload. The sub text is set even when
        // contentSubtext is null.
        notificationBuilder.setSubText(contentSubtext);
        notificationBuilder.setAutoCancel(clearable);
        notificationBuilder.setContentInfo(contentInfo);
        if (ticker) {
            notificationBuilder.setTicker(contentText);
        }
        if (null != pendingIntent) {
            notificationBuilder.setContentIntent(pendingIntent);
        }
        notification = notificationBuilder.build();

        return dispatchNotification(context, notification, id);
    }

    /**
     * Creates large icon for in notification drawer with right dimensions
     * 
     * @param context
     *            The application context.
     * @param drawableImageId
     *            The image resource Id.
     * @return The large icon {@link Bitmap} with right dimensions.
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, boolean, PendingIntent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, String, boolean, PendingIntent)
     */
    public static Bitmap createNotificationLargeIcon(Context context, int drawableImageId) {
        Resources resources = context.getResources();
        int height = resources
                .getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        int width = resources
                .getDimensionPixelSize(android.R.dimen.notification_large_icon_width);

        // decodeResource returns null for a resource that cannot be decoded, and
        // createScaledBitmap then throws, so drawableImageId must name a bitmap image.
        Bitmap notificationIcon = BitmapFactory.decodeResource(
                context.getResources(), drawableImageId);
        // Scales to the platform large-icon size with filtering on. The aspect ratio is not kept,
        // so a 200x100 source drawn into a 64x64 slot comes out squashed.
        notificationIcon = Bitmap.createScaledBitmap(notificationIcon, width,
                height, true);
        return notificationIcon;
    }

    /**
     * Creates large icon for in notification drawer with right dimensions
     * 
     * @param context
     *            The application context.
     * @param drawableImage
     *            The image {@link Bitmap}.
     * @return The large icon {@link Bitmap} with right dimensions.
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, boolean, PendingIntent)
     * @see #createNotification(Context, boolean, int, int, Bitmap, String, String, String, String, boolean, PendingIntent)
     */
    public static Bitmap createNotificationLargeIcon(Context context, Bitmap drawableImage) {
        Resources resources = context.getResources();
        int height = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        int width = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);

        // The source bitmap is not recycled here, so the caller still owns it.
        Bitmap notificationIcon = Bitmap.createScaledBitmap(drawableImage, width,
                height, true);
        return notificationIcon;
    }

    /**
     * 
     * @param context
     *            The application context.
     * @return {@link NotificationManagerCompat}.
     */
    private static NotificationManagerCompat getNotificationManager(Context context) {
        return NotificationManagerCompat.from(context);
    }

    /**
     * Dispatches already prepared notification.
     * 
     * @param context
     *            The application context.
     * @param notification
     *            The prepared {@link Notification}.
     * @param id
     *            The notification ID that uniquely identifies a notification.
     * @return The notification ID that uniquely identifies a notification.
     */
    private static int dispatchNotification(Context context, Notification notification, int id) {
        // get notification manager
        NotificationManagerCompat notificationManager = getNotificationManager(context);
        // Any exception from notify is swallowed, so a failed post looks the same to the caller as
        // a successful one.
        try {
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            // fail to create notification
        }
        return id;
    }
}
