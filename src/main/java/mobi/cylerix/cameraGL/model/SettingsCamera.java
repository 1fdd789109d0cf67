package mobi.cylerix.cameraGL.model;

/**
 * Compile-time flag read by camera setup code.
 */
public class SettingsCamera {

	/**
	 * Use old camera API only.
	 */
	public static final boolean OLD_CAMERA_API_ONLY = true;

}
