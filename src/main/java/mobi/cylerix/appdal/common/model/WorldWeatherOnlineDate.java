/*
 * Formats a Date as a four-digit year, two-digit month and two-digit day joined by hyphens, using
 * one shared formatter fixed to the US locale so the output does not depend on the device locale.
 */
package mobi.cylerix.appdal.common.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WorldWeatherOnlineDate {

    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.US);

    public static String from(Date date) {
        return simpleDateFormat.format(date);
    }
}
