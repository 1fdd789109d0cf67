/*
 * Push tests feed RemoteMessages to the FCM listener service and intents to BatchPushService, then
 * read the posted notifications from the shadow NotificationManager. Each check looks at a
 * notification's title and text, and at the intent saved in its content PendingIntent: the target
 * activity and the Batch payload extra. Channel "1" is expected for Batch notifications and
 * channel "2" for Apptentive ones.
 */
package mobi.cylerix.photoplace.analytics.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity;
import mobi.cylerix.photoplace.presentation.ui.activities.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: a Batch message becomes a notification that opens the main screen, each on its own campaign; an Apptentive
 * message opens the app; other messages show nothing. Each notification's channel is registered.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void batchAndApptentiveMessagesAreShownOnTheirChannelsWhileOthersAreIgnored() {
        // setupService runs the service's creation, as the system would, before messages arrive.
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle other = new Bundle();
        other.putString("title", "Not for us");
        // A message with neither a Batch nor an Apptentive key posts nothing.
        service.onMessageReceived(new RemoteMessage(other));
        assertEquals(0, shadowOf(notifications).size());

        Bundle batch = new Bundle();
        // This payload reappears unchanged as an extra on the intent that the notification opens.
        batch.putString(MyFcmListenerService.KEY_BATCH, "{}");
        batch.putString("title", "New overlays");
        // Batch messages take their text from "msg"; the Apptentive message below uses "body".
        batch.putString("msg", "Try them on your photos");
        service.onMessageReceived(new RemoteMessage(batch));

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // This is checked with no looper idle, so the Batch notification is posted while
        // onMessageReceived runs.
        assertEquals(1, shown.size());
        assertEquals("New overlays", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Try them on your photos", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("{}", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra(MyFcmListenerService.KEY_BATCH));
        assertNotNull(notifications.getNotificationChannel("1"));

        Bundle apptentive = new Bundle();
        apptentive.putString("apptentive", "{}");
        apptentive.putString("title", "A reply");
        apptentive.putString("body", "We answered your message");
        service.onMessageReceived(new RemoteMessage(apptentive));
        // The Apptentive notification is checked only after idling the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        shown = shadowOf(notifications).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of the posted list is not relied on; the reply is found by its title.
        Notification reply = shown.get("A reply".equals(shadowOf(shown.get(0)).getContentTitle().toString()) ? 0 : 1);
        assertEquals("We answered your message", shadowOf(reply).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reply.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(notifications.getNotificationChannel("2"));
    }

    @Test
    public void eachBatchPushOpensItsOwnCampaign() {
        BatchPushService service = Robolectric.setupService(BatchPushService.class);
        for (String campaign : new String[] {"campaign-1", "campaign-2"}) {
            Intent push = new Intent().putExtra(MyFcmListenerService.KEY_BATCH, "{\"i\":\"" + campaign + "\"}");
            // Called directly; the title is set to the campaign so that each notification can be
            // matched to its payload.
            service.onHandleIntent(push.putExtra("title", campaign));
        }

        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Both notifications stay posted; the second push did not replace the first.
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
            // Each notification opens an intent with its own campaign's payload, not the last one
            // posted.
            assertEquals("{\"i\":\"" + shadowOf(notification).getContentTitle() + "\"}",
                    opened.getStringExtra(MyFcmListenerService.KEY_BATCH));
        }
        assertNotNull(notifications.getNotificationChannel("1"));
    }
}
