/*
 * Handles Batch push intents on the IntentService worker thread: when Batch says the push should
 * be shown, it posts the intent on the default EventBus and builds a notification from the push's
 * "title" and "msg" extras that opens MainActivity with Batch data attached. The finally block
 * releases the wake lock that BatchPushReceiver took when it started this service. After showing
 * the notification, Batch is told it was displayed.
 */
package mobi.cylerix.photoplace.analytics.batch;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.batch.android.Batch;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class BatchPushService extends IntentService {

    public static final String TAG = "BatchPushService";

    public BatchPushService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (Batch.Push.shouldDisplayPush(this, intent)) {
                EventBus.getDefault().post(new BatchIntent(intent));
                if (intent != null) {
                    displayYourOwnNotification(intent);

                }
            }
        } finally {
            // Runs on every path, including when Batch or notification code throws, so the
            // receiver's wake lock is released for each handled intent.
            BatchPushReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Shows a notification with the push title and message that opens MainActivity.
     */
    private void displayYourOwnNotification(Intent originalIntent) {


        NotificationCompat.Builder builder;

        // Android O and later require a channel; channel "1" named Batch is shared with
        // MyFcmListenerService, and creating an existing channel again does not add a second one.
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

        builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(originalIntent.getStringExtra("title"))
                .setContentText(originalIntent.getStringExtra("msg"));


        // launch our activity when pressed
        {
            Intent ourIntent = new Intent(this, MainActivity.class);

            /* Passes the Batch needed data to the intent */
            Batch.Push.appendBatchData(originalIntent, ourIntent);
            // Math.random() is in [0,1), so id falls between 0 and Integer.MAX_VALUE - 1; e.g. 0.5
            // gives 1073741823. It serves as both PendingIntent request code and notification id,
            // so pushes get separate intents and normally do not replace one another.
            int id = (int) (Math.random() * Integer.MAX_VALUE);
            PendingIntent contentIntent =
                    PendingIntent.getActivity(this, id, ourIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(id, builder.build());

            /* Notify Batch that the notification has been displayed */
            Batch.Push.onNotificationDisplayed(this, originalIntent);
        }
    }

}
