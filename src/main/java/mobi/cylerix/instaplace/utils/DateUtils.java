package mobi.cylerix.instaplace.utils;

import java.util.Calendar;

/**
 * Date and time helpers.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * The hour of the day in the device's time zone, 0 to 23.
	 */
	public static int getCurrentHour() {
		// This uses the default time zone at the moment of the call.
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
}
