/*
 * Picks an Android camera id for a requested facing direction through the legacy Camera API, and
 * answers facing and orientation questions about that camera. Each direction change runs
 * setCameraId. It looks for a camera with the wanted facing and falls back to the other facing. It
 * then overwrites the stored direction with the facing it tried last, so after construction the
 * direction is Back or Front and never Any. The shared CameraInfo holds data from the most recent
 * scan and is refreshed for the chosen id before each query.
 */
package mobi.cylerix.camera.camera.API1;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.modes.CameraModes.Direction;
import mobi.cylerix.camera.tools.Console;

public class CameraDirectionAPI1 {

	// Fields
	private ICameraEvents mICameraEvents;
	private Direction mCameraTypeRequest;
	private Integer mCameraId;
	private CameraInfo mCameraInfo;

	//
	// Construction
	//

	public CameraDirectionAPI1(Direction direction, ICameraEvents iCameraEvents) {
		mICameraEvents = iCameraEvents;
		setCameraDirection(direction);
	}

	//
	// Methods
	//

	public void setCameraDirection(Direction direction) {
		// A null request is treated as Any, which setCameraId resolves the same way as Back.
		mCameraTypeRequest = direction == null ? Direction.Any : direction;
		setCameraId();
	}

	public void setCameraDirectionNext() {
		Direction direction;
		direction = getCameraDirectionNext();
		setCameraDirection(direction);
	}

	public Integer getCameraId() {
		return mCameraId;
	}

	public boolean isFront() {
		return isFacing(CameraInfo.CAMERA_FACING_FRONT);
	}

	public boolean isBack() {
		return isFacing(CameraInfo.CAMERA_FACING_BACK);
	}

	public Direction getCameraDirection() {
		return mCameraTypeRequest;
	}

	public Direction getCameraDirectionNext() {
		if (mCameraTypeRequest == null) return null;
		// Any direction other than Front, including Back, yields Front, so repeated calls to
		// setCameraDirectionNext toggle between the two.
		return mCameraTypeRequest == Direction.Front ?
		    Direction.Back : Direction.Front;
	}

	//
	// Camera
	//

	public Integer getCameraOrientation() {
		// A null CameraInfo means no camera scan has run yet; otherwise the info is refreshed for
		// the chosen id before orientation is read.
		if (mCameraInfo == null) return null;
		Camera.getCameraInfo(mCameraId, mCameraInfo);
		return mCameraInfo.orientation;
	}

	//
	// Internal
	//

	private void setCameraId() {
		// Example: Any on a device with only a front camera. getCameraIdBack sets Back and finds
		// nothing, then getCameraIdFront sets Front and returns its id, so the direction ends as
		// Front. With no cameras at all the id stays null and the direction ends as the fallback
		// facing.
		switch (mCameraTypeRequest) {
			case Any:
			case Back:  mCameraId = getCameraIdBack();
				mCameraId = mCameraId == null ? getCameraIdFront() : mCameraId;
			break;
			case Front: mCameraId = getCameraIdFront();
				mCameraId = mCameraId == null ? getCameraIdBack() : mCameraId;
			break;
		}

		// The listener receives the resolved direction, not the original request, even when no
		// camera was found.
		if (mICameraEvents != null)
			mICameraEvents.onSetDirection(mCameraTypeRequest);

		if (mCameraId == null)
			Console.error(this.getClass(), "Camera not initialized.");
	}

	private boolean isFacing(int cameraFacingFront) {
		if (mCameraInfo == null) return false;
		Camera.getCameraInfo(mCameraId, mCameraInfo);
		return mCameraInfo != null && mCameraInfo.facing == cameraFacingFront;
	}

	private Integer getCameraIdFront() {
		mCameraTypeRequest = Direction.Front;
		return getCameraId(CameraInfo.CAMERA_FACING_FRONT);
	}

	private Integer getCameraIdBack() {
		mCameraTypeRequest = Direction.Back;
		return getCameraId(CameraInfo.CAMERA_FACING_BACK);
	}

	private Integer getCameraId(int cameraFacing) {
		// A new CameraInfo replaces the shared one that isFacing and getCameraOrientation reuse.
		// After the loop it holds the matching camera, or the last camera scanned when none
		// matches.
		mCameraInfo = new CameraInfo();
		for (int i=0, size=Camera.getNumberOfCameras(); i<size; i++) {
			Camera.getCameraInfo(i, mCameraInfo);
			if (mCameraInfo.facing == cameraFacing)
				return i;
		}
		return null;
	}
}
