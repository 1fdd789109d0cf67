package mobi.cylerix.instaplace.utils;

import android.os.Build;

/**
 * Checks of the device's API level.
 */
public class APIUtils {

	/**
	 * True from Honeycomb (API 11) on, where views have property animations.
	 */
	public static boolean hasAPI_11() {
		// This compares the running device's level, not the level the app was built for.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
