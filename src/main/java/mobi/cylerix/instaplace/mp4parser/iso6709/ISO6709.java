package mobi.cylerix.instaplace.mp4parser.iso6709;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A point written as ISO 6709 text, as a video's 'xyz' box carries it and MediaMetadataRetriever's
 * METADATA_KEY_LOCATION gives it back: signed latitude, signed longitude, an optional signed
 * altitude, then "/", e.g. "+52.2297+021.0122/". Latitude and longitude may be degrees (±DD.D,
 * ±DDD.D), degrees and minutes (±DDMM.M, ±DDDMM.M) or degrees, minutes and seconds (±DDMMSS.S,
 * ±DDDMMSS.S).
 */
public class ISO6709 {

    /**
     * Groups 1 to 3 are the latitude's sign, digits and fraction, and 4 to 6 the same for the
     * longitude. Group 7 is the signed altitude. A CRS suffix and the closing "/" are accepted and
     * dropped.
     */
    private static final Pattern POINT = Pattern.compile(
            "([+-])(\\d+)(\\.\\d+)?([+-])(\\d+)(\\.\\d+)?([+-]\\d+(?:\\.\\d+)?)?(?:CRS[^/]*)?/?");

    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;

    /**
     * Reads an ISO 6709 point; throws IllegalArgumentException for text that is not one.
     */
    public ISO6709(String text) {
        Matcher matcher = POINT.matcher(text.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not an ISO 6709 point: " + text);
        }
        mLatitude = angle(matcher.group(1), matcher.group(2), matcher.group(3), 2, 90);
        mLongitude = angle(matcher.group(4), matcher.group(5), matcher.group(6), 3, 180);
        // Text without an altitude reads as altitude 0.
        mAltitude = matcher.group(7) == null ? 0 : Double.parseDouble(matcher.group(7));
    }

    public ISO6709(double latitude, double longitude, double altitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Degrees with four decimals, the altitude in metres: "+52.2297+021.0122+0.000/".
     */
    @Override
    public String toString() {
        // The zero-padded widths of 8 and 9 give two latitude and three longitude degree digits,
        // as angle() expects: 5.1 and 21.0122 become "+05.1000+021.0122".
        return String.format(Locale.US, "%+08.4f%+09.4f%+.3f/", mLatitude, mLongitude, mAltitude);
    }

    /**
     * The integer digits are degrees (degreeDigits of them), then two of minutes and two of
     * seconds if present; the fraction belongs to the last of them.
     */
    private static double angle(String sign, String digits, String fraction, int degreeDigits, int limit) {
        int extraDigits = digits.length() - degreeDigits;
        // Only 0, 2 or 4 digits may follow the degrees: degrees alone, with minutes, or with
        // minutes and seconds.
        if (extraDigits < 0 || extraDigits > 4 || extraDigits % 2 != 0) {
            throw new IllegalArgumentException("Not an ISO 6709 angle: " + sign + digits);
        }
        double value = 0;
        double unit = 1;
        // For example, latitude "+5213.5" gives 52 + 13/60, and its fraction .5 belongs to the
        // minutes and adds 0.5/60, so the result is 52.225.
        for (int start = 0, end = degreeDigits; start < digits.length(); start = end, end += 2, unit *= 60) {
            value += Integer.parseInt(digits.substring(start, end)) / unit;
        }
        if (fraction != null) {
            // After the loop, unit is 60 times the unit of the last part read, so unit / 60 is
            // that part's unit.
            value += Double.parseDouble("0" + fraction) / (unit / 60);
        }
        // An angle of exactly 90 or 180 passes.
        if (value > limit) {
            throw new IllegalArgumentException("Angle out of range: " + sign + digits);
        }
        return "-".equals(sign) ? -value : value;
    }
}
