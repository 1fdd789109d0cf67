package mobi.cylerix.instaplace.mp4parser.iso6709;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A point written as in ISO 6709 (the location that a video's metadata holds), e.g. "+52.2297+021.0122/" or
 * "+52.2297+021.0122+100.5/": signed decimal degrees of latitude, then of longitude, then an optional height.
 */
public class ISO6709 {

	private static final Pattern POINT = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)?/?");

	private final double mLatitude;
	private final double mLongitude;

	/**
	 * Throws IllegalArgumentException when the text is no such point or its degrees are out of range.
	 */
	public ISO6709(String location) {
		Matcher matcher = POINT.matcher(location.trim());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Not an ISO 6709 point: " + location);
		}
		mLatitude = Double.parseDouble(matcher.group(1));
		mLongitude = Double.parseDouble(matcher.group(2));
		if (Math.abs(mLatitude) > 90 || Math.abs(mLongitude) > 180) {
			throw new IllegalArgumentException("Out of range: " + location);
		}
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
