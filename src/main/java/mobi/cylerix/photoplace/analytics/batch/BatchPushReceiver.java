package mobi.cylerix.photoplace.analytics.batch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Hands push intents to BatchPushService while holding a wake lock.
 */
public class BatchPushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /* Explicitly specify that BatchPushService will handle the intent. */
        ComponentName comp = new ComponentName(context.getPackageName(), BatchPushService.class.getName());

		/* Start the service, keeping the device awake while it is launching. */
        startWakefulService(context, (intent.setComponent(comp)));

		/* We indicate that the push should be shown */
        setResultCode(Activity.RESULT_OK);
    }
}
