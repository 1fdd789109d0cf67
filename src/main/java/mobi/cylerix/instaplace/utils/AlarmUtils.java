package mobi.cylerix.instaplace.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import mobi.cylerix.instaplace.service.WidgetUpdateService;

/**
 * Repeating alarms: the widgets' hourly update (WidgetUpdateService) and a broadcast at each
 * change of the hour.
 */
public final class AlarmUtils {

	private AlarmUtils() {
	}

	/**
	 * Starts WidgetUpdateService every hour; with no pending intent given, one for that service is
	 * made.
	 */
	public static void setWidgetAlarm(Context context, PendingIntent pendingIntent) {
		if (pendingIntent == null) {
			pendingIntent = getWidgetUpdatePendingIntent(context);
		}
		// RTC doesn't wake the device, and an inexact alarm lets the system shift runs. The first
		// run is one hour from now.
		getAlarmManager(context).setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	public static void cancelWidgetAlarm(Context context, PendingIntent pendingIntent) {
		if (pendingIntent == null) {
			// This uses the same request code, service and action as setWidgetAlarm, so the intent
			// made here matches the alarm to cancel.
			pendingIntent = getWidgetUpdatePendingIntent(context);
		}
		getAlarmManager(context).cancel(pendingIntent);
	}

	/**
	 * Broadcasts the intent at the start of each hour, the next full hour first.
	 */
	public static void setAlarmEveryHourChange(Context context, Intent intent) {
		Calendar nextHour = Calendar.getInstance();
		// For example, at 14:37:12 the first alarm is at 15:00:00.000. After 23:00, add() carries
		// into the next day.
		nextHour.add(Calendar.HOUR_OF_DAY, 1);
		nextHour.set(Calendar.MINUTE, 0);
		nextHour.set(Calendar.SECOND, 0);
		nextHour.set(Calendar.MILLISECOND, 0);
		// Request code 0 is used for every intent, so a later call with a matching intent replaces
		// the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		getAlarmManager(context).setRepeating(AlarmManager.RTC, nextHour.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	private static PendingIntent getWidgetUpdatePendingIntent(Context context) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		intent.setAction(WidgetUpdateService.ACTION_UPDATE_SERVICE);
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
