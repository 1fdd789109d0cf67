/*
 * Home-screen widget provider that refreshes every 3x3 widget instance by starting
 * CustomAppWidgetUpdateService3x3 with all of this provider's widget ids. A refresh is triggered
 * by the system update callback, by the custom update action, or by a new-picture broadcast chosen
 * by API level. Adding the first instance sets the widget alarm and logs "added_3x3"; removing the
 * last cancels it and logs "removed_3x3".
 */
package mobi.cylerix.instaplace.appwidget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import mobi.cylerix.instaplace.utils.AlarmUtils;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

public class CustomAppWidgetProvider3x3 extends AppWidgetProvider {

	private static final String TAG = CustomAppWidgetProvider3x3.class.getSimpleName();

	/**
	 * Selects which new-picture broadcast counts as a refresh trigger.
	 */
	private static final boolean HAS_API_14 =
			(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	/**
	 * Legacy camera action, handled only below API 14.
	 */
	private static final String ACTION_NEW_PICTURE = "com.android.camera.NEW_PICTURE";

	private PendingIntent mHourlyUpdateService = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Standard widget broadcasts are routed by the base class to onUpdate and the other
		// callbacks before the checks below run.
		super.onReceive(context, intent);

		String message = "onReceive(): " + intent.getAction();

		String action = intent.getAction();

		// API 14 and above react to the custom update action and
		// android.hardware.action.NEW_PICTURE. Older versions react only to ACTION_NEW_PICTURE.
		if (HAS_API_14 && action.equals("mobi.cylerix.instaplace.service.WidgetUpdateService")) {
			onActionNewPicture(context);
		}
		if(HAS_API_14 && action.equals("android.hardware.action.NEW_PICTURE")){
			onActionNewPicture(context);
		}
		if(!HAS_API_14 && action.equals(ACTION_NEW_PICTURE)){
			onActionNewPicture(context);
		}
	}

	private void onActionNewPicture(Context context) {
		update(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Refreshes all 3x3 instances rather than only the appWidgetIds given.
		update(context);
	}

	/**
	 * Exceptions from the id lookup or startService are printed and swallowed, so the widgets keep
	 * their last content.
	 */
	private void update(Context context) {
		try {

			ComponentName thisWidget = new ComponentName(context, CustomAppWidgetProvider3x3.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);

			// Build the intent to call the service
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), CustomAppWidgetUpdateService3x3.class.getName());
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			// Carries the provider class name so the service knows which widget size requested the
			// update.
			intent.putExtra("customInfo", CustomAppWidgetProvider3x3.class.getName());

			// Update the widgets via the service
			context.startService(intent);

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Annotated for API 16 because this callback only exists from that level.
	 */
	@TargetApi(16)
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// Runs when the first 3x3 instance is placed. onDisabled, its counterpart, runs after the
		// last one is removed.
		AlarmUtils.setWidgetAlarm(context, mHourlyUpdateService);
        AnalyticsUtils.sendStatistic(context, "widget", "added_3x3", null);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmUtils.cancelWidgetAlarm(context, mHourlyUpdateService);
        AnalyticsUtils.sendStatistic(context, "widget", "removed_3x3", null);
	}
}
