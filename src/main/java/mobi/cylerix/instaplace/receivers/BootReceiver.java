package mobi.cylerix.instaplace.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.cylerix.instaplace.activity.Application;

/**
 * After the device starts (the application enables this receiver once), sets the hourly alarm again, as alarms
 * don't outlive a restart.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcasts that reach this receiver do nothing; only the boot broadcast sets the
		// alarm again.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Application.setHourChangeAlarm(context);
		}
	}
}
