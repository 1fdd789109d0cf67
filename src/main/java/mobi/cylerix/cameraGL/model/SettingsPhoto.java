/*
 * Stores two photo options through SharedPreferencesUtils under fixed keys: a boolean HD flag and
 * an int quality. Setters write straight through; getters read back with false and
 * PHOTO_QUALITY_75 as fallbacks, and nothing limits quality to the two given constants.
 */
package mobi.cylerix.cameraGL.model;

import mobi.cylerix.cameraGL.tools.SharedPreferencesUtils;

public class SettingsPhoto {

	public final static int PHOTO_QUALITY_75 = 75;
	public final static int PHOTO_QUALITY_100 = 100;

	private final static String PHOTO_SIZE = "photo_size";
	private final static String PHOTO_QUALITY = "photo_quality";

	public static void setIsPhotoHD(boolean isPhotoHD) {
		SharedPreferencesUtils.save(PHOTO_SIZE, isPhotoHD);
	}

	public static void setPhotoQuality(int photoQuality) {
		SharedPreferencesUtils.save(PHOTO_QUALITY, photoQuality);
	}

	public static boolean getIsPhotoHD() {
		return SharedPreferencesUtils.read(PHOTO_SIZE, false);
	}

	public static int getPhotoQuality() {
		return SharedPreferencesUtils.read(PHOTO_QUALITY, PHOTO_QUALITY_75);
	}
}
