/*
 * Receives FCM data messages and turns them into notifications: a message whose data has the key
 * "com.batch" is shown as a Batch notification, otherwise one Apptentive recognises is shown
 * through a PendingIntent Apptentive builds, and any other message is only logged. Both paths pick
 * a random notification id and, on Android O and later, create their own channel first, "1" for
 * Batch and "2" for Apptentive.
 */
package mobi.cylerix.photoplace.analytics.batch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.apptentive.android.sdk.Apptentive;
import com.batch.android.Batch;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";
    /**
     * Data key whose presence alone marks a message as a Batch push.
     */
    public static final String KEY_BATCH = "com.batch";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: " + remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        // Batch is checked first, so a message matching both checks gets only the Batch
        // notification.
        if (isBatchPush(data)) {
            displayBatchNotification(data);
        } else if (isApptentivePush(data)) {
            displayApptentiveNotification(data);
        }
    }

    public boolean isBatchPush(Map<String, String> data) {
        return data.containsKey(KEY_BATCH);
    }

    public boolean isApptentivePush(Map<String, String> data) {
        return Apptentive.isApptentivePushNotification(data);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */
    private void displayBatchNotification(Map<String, String> data) {
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "Batch";

            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setDescription("Message");
            getSystemService(NotificationManager.class).createNotificationChannel(chan);

            builder = new NotificationCompat.Builder(
                    getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        // A missing "title" or "msg" entry yields null, which is passed to the builder unchanged.
        String title = data.get("title");
        String text = data.get("msg");

        System.out.println();

        builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text);


        // launch our activity when pressed
        {
            Intent ourIntent = new Intent(this, MainActivity.class);

            /* Passes the Batch needed data to the intent, from the push as its intent carries it */
            Intent pushIntent = new Intent();
            // Batch.Push.appendBatchData reads from an Intent, so every data entry is copied into
            // a plain Intent as a string extra; the same intent is later given to
            // onNotificationDisplayed.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                pushIntent.putExtra(entry.getKey(), entry.getValue());
            }
            Batch.Push.appendBatchData(pushIntent, ourIntent);
            // Random id between 0 and Integer.MAX_VALUE - 1, used as both request code and
            // notification id so a new push gets its own PendingIntent under FLAG_UPDATE_CURRENT
            // instead of rewriting another's extras.
            int id = (int) (Math.random() * Integer.MAX_VALUE);
            PendingIntent contentIntent =
                    PendingIntent.getActivity(this, id, ourIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(id, builder.build());

            /* Notify Batch that the notification has been displayed */
            Batch.Push.onNotificationDisplayed(this, pushIntent);
        }

    }


    /**
     * Apptentive builds the tap PendingIntent asynchronously and calls back with it; only then is
     * the notification built, and a null PendingIntent means nothing is shown.
     */
    public void displayApptentiveNotification(final Map<String, String> data) {
        final Apptentive.PendingIntentCallback callback = new Apptentive.PendingIntentCallback() {
            @Override
            public void onPendingIntent(final PendingIntent notificationPendingIntent) {
                if (notificationPendingIntent != null) {
                    final String title = Apptentive.getTitleFromApptentivePush(data);
                    final String body = Apptentive.getBodyFromApptentivePush(data);
                    // Default notification ringtone; on Android O and later the channel's sound
                    // setting applies instead of this one.
                    final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder builder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A channel kept separate from the Batch channel "1".
                        String channelId = "2";
                        String channelName = "Apptentive";

                        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        chan.setDescription("Message");
                        getSystemService(NotificationManager.class).createNotificationChannel(chan);

                        builder = new NotificationCompat.Builder(
                                getApplicationContext(), channelId);
                    } else {
                        // The outer service is the context here because this code runs inside the
                        // anonymous callback.
                        builder = new NotificationCompat.Builder(MyFcmListenerService.this);
                    }

                    builder.setSmallIcon(R.drawable.apptentive_ic_about);
                    builder.setContentTitle(title);
                    builder.setContentText(body);
                    // Auto-cancel removes the notification once it is tapped.
                    builder.setAutoCancel(true);
                    builder.setSound(soundUri);
                    builder.setContentIntent(notificationPendingIntent);


                    // Random id chosen as in displayBatchNotification, so an Apptentive
                    // notification does not normally replace an earlier one.
                    int id = (int) (Math.random() * Integer.MAX_VALUE);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyFcmListenerService.this);
                    notificationManager.notify(id, builder.build());
                }


            }
        };

        Apptentive.buildPendingIntentFromPushNotification(callback, data);
    }
}
