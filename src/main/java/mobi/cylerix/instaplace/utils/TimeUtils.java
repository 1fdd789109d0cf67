/*
 * Formats a millisecond duration as minutes and seconds, and the current time with a caller-given
 * pattern.
 */
package mobi.cylerix.instaplace.utils;

import android.annotation.TargetApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {

	@TargetApi( 9 )
	public static String fromMStoMMSS ( long duration ) {

		// Seconds are the remainder after whole minutes: 125000 ms gives "02:05"; minutes are not
		// wrapped, so one hour gives "60:00".
		return String.format("%02d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes( duration ),
				TimeUnit.MILLISECONDS.toSeconds( duration ) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( duration ) )
				);

	}

	public static String getCurrentFormattedDate ( String format ) {

		// Uses Latin digits (US locale) and the default time zone.
		return new SimpleDateFormat( format, Locale.US ).format( new Date() );

	}

}
