/*
 * Runs queued offline actions through OfflineActionManager when a broadcast arrives. This happens
 * only for the pro version, with a network connection and with offline mode enabled. Static
 * helpers keep, in a private preferences file, whether an alarm was set, tagged with
 * ALARM_VERSION.
 */
package mobi.cylerix.instaplace.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import mobi.cylerix.instaplace.managers.OfflineActionManager;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.NetworkUtils;

public class OfflineActionExecuteReceiver extends BroadcastReceiver {

    /**
     * The preferences file is named after the fully qualified class name.
     */
    private static final String STORAGE_NAME = OfflineActionExecuteReceiver.class.getName();
    private static final String KEY_ALARM_VERSION = "KEY_ALARM_VERSION";
    private static final String KEY_WAS_ALARM_SET = "KEY_WAS_ALARM_SET";

    private static final int ALARM_VERSION = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Settings.isVersionPro()) {
            return;
        }

        if (NetworkUtils.isOnline(context) && Settings.isOfflineModeEnabled() ) {
        	OfflineActionManager.execute(context);
        }
    }

    public static boolean wasAlarmSet(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing version key reads as ALARM_VERSION (1), which passes the check below. A stored
        // version of 0 or less yields false whatever the flag says.
        int alarmVerion = sharedPreferences.getInt(KEY_ALARM_VERSION, ALARM_VERSION);

        boolean wasAlarmSet = false;
        if (alarmVerion > 0) {
            wasAlarmSet = sharedPreferences.getBoolean(KEY_WAS_ALARM_SET, false);
        }
        return wasAlarmSet;
    }

    /**
     * commit writes the flag and the version together and synchronously, so an immediate
     * wasAlarmSet call sees both.
     */
    public static void setWasAlarmSet(Context context) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(KEY_WAS_ALARM_SET, true);
        editor.putInt(KEY_ALARM_VERSION, ALARM_VERSION);
        editor.commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }
}
