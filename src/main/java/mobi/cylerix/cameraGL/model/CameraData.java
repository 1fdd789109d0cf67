package mobi.cylerix.cameraGL.model;

import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.utils.RatioData;

/**
 * Mutable holder for the last chosen camera direction and ratio; both fields start null until set.
 */
public class CameraData
{
	private CameraModes.Direction mLastCameraDirection; // camera direction
	private RatioData mLastRatioData; // camera ratio

	public CameraData() {
	}

	/**
	 * Get last selected camera direction
	 *
	 * @return CameraModes.Direction
	 */
	public CameraModes.Direction getLastCameraDirection() {
		// Null until setLastCameraDirection has been called.
		return mLastCameraDirection;
	}

	/**
	 * Set last selected camera direction
	 *
	 * @param cameraDirection CameraModes.Direction
	 */
	public void setLastCameraDirection(CameraModes.Direction cameraDirection) {
		mLastCameraDirection = cameraDirection;
	}

	/**
	 * Set last selected camera ratio
	 *
	 * @param ratioData RatioData
	 */
	public void setLastRatioData(RatioData ratioData) {
		mLastRatioData = ratioData;
	}

	/**
	 * Returns last used camera ratio
	 *
	 * @return RatioData
	 */
	public RatioData getLastRatioData() {
		// Null until setLastRatioData has been called.
		return mLastRatioData;
	}

}
