/*
 * Overrides what happens when a Parse push notification is opened. It records the open in Parse
 * analytics in the background and launches ActivityWhatNewPush in a new task, without calling the
 * superclass handler.
 */
package mobi.cylerix.instaplace.receivers;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import mobi.cylerix.instaplace.activity.ActivityWhatNewPush;

public class ParsePushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        ParseAnalytics.trackAppOpenedInBackground(intent);
        Intent activityIntent = new Intent(context, ActivityWhatNewPush.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
}
