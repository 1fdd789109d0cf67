package mobi.cylerix.photoplace.analytics.batch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: a Batch message becomes a notification that opens the main screen; other messages show nothing. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aBatchMessageIsShownAndOpensTheMainScreenWhileOthersAreIgnored() {
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle other = new Bundle();
        other.putString("title", "Not for us");
        service.onMessageReceived(new RemoteMessage(other));
        assertEquals(0, shadowOf(notifications).size());

        Bundle batch = new Bundle();
        batch.putString(MyFcmListenerService.KEY_BATCH, "{}");
        batch.putString("title", "New overlays");
        batch.putString("msg", "Try them on your photos");
        service.onMessageReceived(new RemoteMessage(batch));

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New overlays", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Try them on your photos", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
