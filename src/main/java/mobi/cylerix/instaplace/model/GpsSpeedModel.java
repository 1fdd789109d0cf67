/*
 * Keeps a single class-wide GPS speed reading in static fields: two speed values, a has-speed flag
 * and a status text. The setters and getters read and write that shared state directly, with no
 * checks.
 */
package mobi.cylerix.instaplace.model;

public class GpsSpeedModel {
	
	public static final String NO_SIGNAL = "NO SIGNAL";
	public static final String NO_SPEED = "NO SPEED";
	public static final String NO_GPS = "GPS IS NOT ENABLED";
	
	private static int mSpeedKmh;
	private static int mSpeedMil;
	private static boolean mHasSpeed;
	private static String mInfoText;
	
	static{		
		mSpeedKmh = 0;
		mSpeedMil = 0;
		mHasSpeed = false;
		// Until a setter runs, both speeds are 0, the flag is false and the text is NO_SIGNAL.
		mInfoText = NO_SIGNAL;
	}

	public static int getSpeedKmh() {
		return mSpeedKmh;
	}

	public static void setSpeedKmh(int speedKmh) {
		GpsSpeedModel.mSpeedKmh = speedKmh;
	}

	public static int getSpeedMil() {
		return mSpeedMil;
	}

	public static void setSpeedMil(int speedMil) {
		GpsSpeedModel.mSpeedMil = speedMil;
	}

	public static boolean isHasSpeed() {
		return mHasSpeed;
	}

	public static void setHasSpeed(boolean hasSpeed) {
		GpsSpeedModel.mHasSpeed = hasSpeed;
	}

	public static String getInfoText() {
		return mInfoText;
	}

	public static void setInfoText(String infoText) {
		GpsSpeedModel.mInfoText = infoText;
	}
}
