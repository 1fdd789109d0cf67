/*
 * Applies flash and focus settings to an open legacy Camera, taking per-direction defaults from
 * Extras and forwarding tap-to-focus to FocusAreaAPI1. The constructor reads the camera parameters
 * once to build the flash and focus mode helpers. Each setter updates a helper first and then
 * writes that helper's current value into freshly read camera parameters, so the helper decides
 * what the camera receives. Flash changes are reported to the ICameraEvents listener after they
 * are written. onStop lets the focus area helper restore its saved focus mode.
 */
package mobi.cylerix.camera.camera.API1;

import android.hardware.Camera;

import java.util.List;

import mobi.cylerix.camera.extras.Extras;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.modes.Camera1APIFlashModes;
import mobi.cylerix.camera.modes.Camera1APIFocusModes;
import mobi.cylerix.camera.modes.CameraModes.Direction;
import mobi.cylerix.camera.modes.CameraModes.Flash;
import mobi.cylerix.camera.modes.CameraModes.Focus;
import mobi.cylerix.camera.tools.Console;

public class CameraModesAPI1 {

	//
	// Fields
	//

	private Camera mCamera;
	private Extras mExtras;
	private Camera1APIFlashModes mFlashModes;
	private FocusAreaAPI1 mFocusAreaAPI1;
	private Camera1APIFocusModes mFocusModes;
	private ICameraEvents mICameraEvents;

	//
	// Construction
	//

	public CameraModesAPI1(Camera camera, Extras extras,
	    ICameraEvents iCameraEvents) {

		mCamera = camera;
		mExtras = extras;

		Camera.Parameters parameters = mCamera.getParameters();
		mICameraEvents = iCameraEvents;

		// When the camera returns no parameters all three helpers stay null, so flash calls report
		// Off or "None".
		if (parameters != null) {
			mFlashModes = new Camera1APIFlashModes(parameters);
			mFocusModes = new Camera1APIFocusModes(parameters);
			mFocusAreaAPI1 = new FocusAreaAPI1(mCamera);
		}
	}

	public void onStop() {
		if (mFocusAreaAPI1 != null)
			mFocusAreaAPI1.onStop();
	}

	//
	// Flash mode
	//

	public void setFlashMode() {
		// Any direction other than Back, including Front, takes the front-camera flash default
		// from Extras.
		Flash flash = mExtras.getDirection() == Direction.Back ?
		    mExtras.getFlashModeBack() : mExtras.getFlashModeFront();

		if (mFlashModes != null && mFlashModes.isModes()) {
			mFlashModes.setFlashMode(flash);
			setFlashModeInCameraParameters();
		} else {
			// A camera without flash modes still reports Off to the listener.
			if (mICameraEvents != null)
				mICameraEvents.onChangeFlashMode(Flash.Off);
		}
	}

	public void setFlashModeNext() {
		if (mFlashModes != null && mFlashModes.isModes()) {
			mFlashModes.setNext();
			setFlashModeInCameraParameters();
		}
	}

	public String getFlashModeName() {
		return mFlashModes == null ? "None" :
		    mFlashModes.getFlashModeName();
	}

	public Focus getFocusMode() {
		return mFocusModes.getFocusMode();
	}

	//
	// Camera flashlight
	//

	private void setFlashModeInCameraParameters() {
		if (mCamera != null && mCamera.getParameters() != null &&
		    mFlashModes != null && mFlashModes.isModes()) {

			// The camera receives the helper's mapped mode name, while the listener receives the
			// Flash value itself.
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(mFlashModes.getFlashModeMapped());
			mCamera.setParameters(parameters);

			if (mICameraEvents != null)
				mICameraEvents.onChangeFlashMode(mFlashModes.getFlashMode());
		}
	}

	//
	// Focus
	//

	public void setFocusMode() {
		Focus focus = mExtras.getDirection() == Direction.Back ?
		    mExtras.getFocusModeBack() : mExtras.getFocusModeFront();
		setFocusMode(focus);
	}

	public void setFocusMode(Focus focus) {
		if (mFocusModes != null && mFocusModes.isModes()) {
			mFocusModes.setFocusMode(focus);
			safeSetFocusModeInCameraParameters();
		}
	}

	public void setFocus(float x, float y,
	    boolean cameraFacingFront, boolean portait, int displayOrientation,
	    ResolutionModel cameraPreviewSize) {

		// isAllowed switches the focus helper to Auto, so the next call pushes that mode to the
		// camera before the tap area is set. isAllowed returns false while a tap is in progress or
		// when the camera has no metering areas.
		if (mFocusAreaAPI1.isAllowed(mFocusModes)) {
			safeSetFocusModeInCameraParameters();
			mFocusAreaAPI1.setFocusArea(x, y, cameraFacingFront, portait,
			    displayOrientation, cameraPreviewSize);
		}
	}

	private void safeSetFocusModeInCameraParameters() {
		try {
			if (mCamera == null) return;
			if (mCamera.getParameters() == null) return;

			Camera.Parameters parameters = mCamera.getParameters();
			String focusMode = mFocusModes.getFocusModeName();
			List<String> modes = parameters.getSupportedFocusModes();

			// A mode the camera does not list as supported is skipped without notice, and the
			// camera keeps its current focus mode. Any error, including one from reading the
			// parameters, is logged rather than thrown.
			if (modes.contains(focusMode)) {
				parameters.setFocusMode(focusMode);
				mCamera.setParameters(parameters);
			}
		} catch (Throwable ex) {
			Console.exception(this.getClass(), ex);
		}
	}

	public void setFocusPicture() {
		// Only the helper changes here; nothing is written to the camera parameters by this call.
		mFocusModes.setFocusPicture();
	}

	public void setFocusVideo() {
		mFocusModes.setFocusVideo();
	}
}
