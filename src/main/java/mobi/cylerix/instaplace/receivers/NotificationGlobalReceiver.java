/*
 * Decides on each broadcast whether to send a one-off general notification or hand off to
 * NotificationManager. It sets up NotificationSQLUtils, may re-arm the stored first-receive flag
 * once 30 days have passed since the last notification, and reads the last known location into
 * mLatLng. It then reads the flag back, so the re-arm must run before that read for it to count in
 * the same broadcast.
 */
package mobi.cylerix.instaplace.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import mobi.cylerix.instaplace.notification.NotificationBuilder;
import mobi.cylerix.instaplace.notification.NotificationManager;
import mobi.cylerix.instaplace.utils.LocationUtils;
import mobi.cylerix.instaplace.utils.Logs;
import mobi.cylerix.instaplace.utils.NotificationSQLUtils;
import mobi.cylerix.instaplace.utils.StorageUtils;

public class NotificationGlobalReceiver extends BroadcastReceiver {

	/**
	 * Overwritten from storage on every receive. It holds the flag as read during the latest
	 * broadcast.
	 */
	public static boolean IS_FIRST_RECEIVE;
	private LatLng mLatLng;

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Initialize NotificationSQLUtils
		NotificationSQLUtils.initializeWithContext(context);

		// Reset first receive state
		resetFirstReceiveNotification();

		// Got last known location
		getLastKnowLocation(context);

		// Check first receive state
		IS_FIRST_RECEIVE = StorageUtils.getStoredFirstReceiveState();
		
		Logs.appendLog("NotificationGlobalReceiver(): IS_FIRST_RECEIVE: " + IS_FIRST_RECEIVE);
		// The flag is stored as false before the notification goes out, so the next broadcast
		// takes the NotificationManager path. The same currentTime is stored as both checking date
		// and last-notification date.
		if (IS_FIRST_RECEIVE) {
			// Save current time
			long currentTime = System.currentTimeMillis();
			
			// Store current state
			StorageUtils.storeFirstReceiveState(false);
			
			// Store checking date
			StorageUtils.storeCheckingDate(currentTime);
			
			// Send general notification
			NotificationBuilder.sendGeneralNotification(context, mLatLng);
			
			// Store last notification date
			StorageUtils.storeLastNotificationDate(currentTime);
		} else {
			// Init NotificationManager
			new NotificationManager(mLatLng, context).initNotificationManager();
		}
		
	}

	private void getLastKnowLocation(final Context context) {
		Location location = LocationUtils.getLastKnownLocation(context);
		mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
	}
	
	private void resetFirstReceiveNotification() {
		long lastNotificationDate = StorageUtils.getStoredLastNotificationDate();
		
		// A stored value of 0 is treated as no recorded notification, so nothing is re-armed.
		if (lastNotificationDate != 0) {
			long secondsInMonth = 30 * 24 * 60 * 60;
			// Both times are cut to whole seconds before subtracting. With 30 days at 2,592,000 s,
			// a last date of 1,000,000,000,500 ms and a now of 1,002,592,000,999 ms give
			// 1,002,592,000 − 1,000,000,000 = 2,592,000, which counts as a month passed.
			boolean hasMonthPassed = System.currentTimeMillis() / 1000 - lastNotificationDate / 1000 >= secondsInMonth;
			if (hasMonthPassed) {
				StorageUtils.storeFirstReceiveState(true);
			}
		}
	}
}
