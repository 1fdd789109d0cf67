package mobi.cylerix.instaplace.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import mobi.cylerix.instaplace.appwidget.CustomAppWidgetProvider2x2;
import mobi.cylerix.instaplace.appwidget.CustomAppWidgetProvider3x3;

/**
 * Service to update all widgets, ACTION_UPDATE_SERVICE is used as action to set up service for updating all widgets.
 */
public class WidgetUpdateService extends Service {

	// constants

	/** The action for starting service */
	public static final String ACTION_UPDATE_SERVICE = "mobi.cylerix.instaplace.service.WidgetUpdateService";

	/** The LOGCAT TAG. */
	private static final String TAG = WidgetUpdateService.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		widgetUpdate();
		// Every start updates the widgets at once, and the service then stops, its work done.
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}

	private void widgetUpdate() {

		// get data about widgets added
		int widgetCount2x2 = getWidgetInstance2x2().length;
		int widgetCount3x3 = getWidgetInstance3x3().length;

		// refresh 2x2 widget
		if (isWigdetAdded(widgetCount2x2)) {
			// update
			refreshWidget2x2();
		}
		// refresh 3x3 widget
		if (isWigdetAdded(widgetCount3x3)) {
			// update
			refreshWidget3x3();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; binding is not supported.
		return null;
	}

	/**
	 * Gets instance of 2x2 widget to check if there is any running on the
	 * screen.
	 * 
	 * @return the widget instance 2x2
	 */
	private int[] getWidgetInstance2x2() {
		ComponentName thisWidget = new ComponentName(getApplicationContext(), CustomAppWidgetProvider2x2.class);
		return AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(thisWidget);
	}

	/**
	 * Gets instance of 3x3 widget to check if there is any running on the
	 * screen.
	 * 
	 * @return the widget instance 3x3
	 */
	private int[] getWidgetInstance3x3() {
		ComponentName thisWidget = new ComponentName(getApplicationContext(), CustomAppWidgetProvider3x3.class);
		return AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(thisWidget);
	}

	/**
	 * Refresh widget 2x2 by setting up intent to update widgets in
	 * CustomAppWidgetProvider2x2's onReceive().
	 */
	private void refreshWidget2x2() {
		CustomAppWidgetProvider2x2 wigdetProvider = new CustomAppWidgetProvider2x2();
		Intent intent = new Intent(ACTION_UPDATE_SERVICE);
		// Calls the provider's onReceive directly with the update action instead of sending a
		// broadcast, so the update runs at once on this thread.
		wigdetProvider.onReceive(getApplicationContext(), intent);
	}

	/**
	 * Refresh widget 3x3 by setting up intent to update widgets in
	 * CustomAppWidgetProvider3x3's onReceive().
	 */
	private void refreshWidget3x3() {
		CustomAppWidgetProvider3x3 wigdetProvider = new CustomAppWidgetProvider3x3();
		Intent intent = new Intent(ACTION_UPDATE_SERVICE);
		wigdetProvider.onReceive(getApplicationContext(), intent);
	}

	/**
	 * Checks if widget is added on the screen and running.
	 * 
	 * @param widgetCount
	 *            the number of placed widgets of one size
	 * @return the boolean
	 */
	private boolean isWigdetAdded(int widgetCount) {
		// True when at least one widget of that size is placed.
		return widgetCount != 0 ? true : false;
	}
}
