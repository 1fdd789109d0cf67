/*
 * Implements tap-to-focus for the legacy Camera API by turning a touch point on the preview into
 * focus and metering rectangles in the camera's -1000..1000 coordinate space. isAllowed must
 * succeed first. It saves the current non-tap focus mode, switches the shared focus helper to Auto
 * and refuses the tap when the camera has no metering areas. setFocusArea then builds an inverted
 * matrix, sizes and clamps the tap squares, writes them into the parameters and starts an
 * autofocus. onStop puts the saved focus mode back.
 */
package mobi.cylerix.camera.camera.API1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.modes.Camera1APIFocusModes;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.tools.Console;

@SuppressWarnings("all")
public class FocusAreaAPI1 {

	//
	// Fields
	//

	private boolean mIsProcessing, mIsFrontFacing, mIsPortait;
	private Camera mCamera;
	private Camera1APIFocusModes mFocusModes;
	private Camera.Parameters mCameraParameters;
	private int mDisplayOrientation;
	/**
	 * Each list holds one Camera.Area whose Rect is reused and rewritten on every tap.
	 */
	private List<Object> mFocusArea, mMeteringArea;
	private Matrix mMatrix = new Matrix();
	/**
	 * mFocusLast is the mode to return to after tapping. It is assigned only in isAllowed, after
	 * mFocusModes, so a non-null value means the helper is present.
	 */
	private CameraModes.Focus mFocusLast, mFocusCurrent;

	//
	// constants
	//

	private static final int AREA_FOCUS_WIDTH = 100;
	private static final int AREA_FOCUS_HEIGHT = 100;
	private static final float AREA_FOCUS_WEIGHT = 1.0f;
	private static final float AREA_METERING_WEIGHT = 1.5f;

	//
	// Construction
	//

	public FocusAreaAPI1(Camera camera) {
		mCamera = camera;
	}

	//
	// Release
	//

	public boolean isAllowed(Camera1APIFocusModes focusModes) {
		if (mIsProcessing) return false;

		mFocusModes = focusModes;
		CameraModes.Focus focusMode = focusModes.getFocusMode();
		// Auto and Macro are the modes tap focus uses itself, so they are not saved as the mode to
		// restore; in that case mFocusLast keeps its earlier value.
		if (!isFocusAreaFocusMode(focusMode)) mFocusLast = focusMode;

		mFocusModes.setFocusMode(CameraModes.Focus.Auto);
		// The mode is recorded as the helper reports it, because setFocusArea sets focus areas
		// only when this value is Auto or Macro.
		mFocusCurrent = mFocusModes.getFocusMode();

		if (isMeteringAreas()) return true;

		// Without metering area support, the helper goes back to the saved mode and nothing is
		// kept for onStop to restore.
		mFocusModes.setFocusMode(mFocusLast);
		mFocusLast = null;
		return false;
	}

	public void onStop() {
		if (mHandlerFocusLast != null)
			mHandlerFocusLast.removeMessages(0);
		// The saved mode is written back only when one exists; mFocusLast itself is not cleared
		// here.
		restoreLastCameraFocus(mFocusLast);
		mIsProcessing = false;
	}

	//
	// Enabled
	//

	private boolean isFocusAreaFocusMode(CameraModes.Focus focus) {
		return focus == CameraModes.Focus.Macro || focus == CameraModes.Focus.Auto;
	}

	private boolean isMeteringAreas() {
		Camera.Parameters parameters = getCameraParameters();
		return parameters != null &&
		    parameters.getMaxNumMeteringAreas() > 0;
	}

	//
	// Methods
	//

	public void setFocusArea(float x, float y,
	    boolean cameraFacingFront, boolean portait,
	    int displayOrientation, ResolutionModel cameraPreviewSize) {

		mIsProcessing = true;
		if (mHandlerFocusLast != null)
			mHandlerFocusLast.removeMessages(0);

		// set
		initValues(cameraFacingFront, portait, displayOrientation);
		// Any running autofocus is cancelled before the new areas are set.
		mCamera.cancelAutoFocus();
		// The matrix has to be built before the areas, because calculateTapArea maps through
		// mMatrix.
		setMatrix(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());

		// calculate
		if (isFocusAreaFocusMode(mFocusCurrent)) {
			initializeFocusAreas(
			    AREA_FOCUS_WIDTH, AREA_FOCUS_HEIGHT, x, y,
			    cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());
			// The raw cast passes the shared List<Object> where the camera API expects a list of
			// Camera.Area.
			mCameraParameters.setFocusAreas((List) mFocusArea);
		}
		initializeMeteringAreas(
		    AREA_FOCUS_WIDTH, AREA_FOCUS_HEIGHT, x, y,
		    cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());
		mCameraParameters.setMeteringAreas((List) mMeteringArea);

		// camera
		boolean isSetParametersSuccess = setCameraParameters(mCameraParameters);

		// handlers
		if (isSetParametersSuccess) {
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {}
			});
		}

		mIsProcessing = false;
	}

	//
	// Restore focus mode
	//

	private void restoreLastCameraFocus(CameraModes.Focus focus) {
		if (focus == null) return;

		Camera.Parameters parameters = getCameraParameters();
		if (parameters == null) return;

		mFocusModes.setFocusMode(focus);
		parameters.setFocusMode(mFocusModes.getFocusModeName());
		setCameraParameters(parameters);
	}

	//
	// Methods
	//

	private void initValues(boolean cameraFacingFront, boolean portait, int displayOrientation) {
		mCameraParameters = mCamera.getParameters();
		mIsFrontFacing = cameraFacingFront;
		mIsPortait = portait;
		mDisplayOrientation = displayOrientation;
	}

	private void initializeFocusAreas(int areaFocusWidth, int areaFocusHeight, float x, float y, int frameWidth, int frameHeight) {
		if (mFocusArea == null) {
			mFocusArea = new ArrayList<>();
			mFocusArea.add(new Camera.Area(new Rect(), 1));
		}

		calculateTapArea(
		    areaFocusWidth, areaFocusHeight, AREA_FOCUS_WEIGHT,
		    x, y, frameWidth, frameHeight, ((Camera.Area) mFocusArea.get(0)).rect
		);
	}

	private void initializeMeteringAreas(int areaFocusWidth, int areaFocusHeight, float x, float y, int frameWidth, int frameHeight) {
		if (mMeteringArea == null) {
			mMeteringArea = new ArrayList<>();
			mMeteringArea.add(new Camera.Area(new Rect(), 1));
		}

		calculateTapArea(
		    areaFocusWidth, areaFocusHeight, AREA_METERING_WEIGHT,
		    x, y, frameWidth, frameHeight, ((Camera.Area) mMeteringArea.get(0)).rect
		);
	}

	private void calculateTapArea(int focusWidth, int focusHeight, float weight, float x, float y, int frameWidth, int frameHeight, Rect rectM) {
		int areaWidth = (int) (focusWidth * weight);
		int areaHeight = (int) (focusHeight * weight);
		// Example with the 150-pixel metering square on a frame 1080 wide: a tap at x=20 gives
		// 20-75=-55, clamped to 0, so the square spans 0..150 before mapping. A tap at x=1070
		// gives 995, clamped to 930.
		float left = clamp(x - areaWidth / 2, 0, frameWidth - areaWidth);
		float top = clamp(y - areaHeight / 2, 0, frameHeight - areaHeight);
		RectF rect = new RectF(left, top, left + areaWidth, top + areaHeight);
		// mMatrix maps preview pixels to camera coordinates, so the stored Rect ends up in
		// -1000..1000 space.
		mMatrix.mapRect(rect);
		rectFToRect(rect, rectM);
	}

	private float clamp(float x, float min, float max) {
		if (x > max) return max;
		if (x < min) return min;
		return x;
	}

	private void setMatrix(int frameWidth, int frameHeight) {
		// With a zero width or height, the previous mMatrix stays in use; it starts as the
		// identity.
		if (frameWidth != 0 && frameHeight != 0) {

			Matrix matrix = new Matrix();
			prepareMatrix(matrix,
			    mDisplayOrientation, frameWidth, frameHeight, mIsFrontFacing,
			    mIsPortait);
			// mMatrix becomes the inverse of the camera-to-preview matrix; the boolean result of
			// invert is not checked.
			matrix.invert(mMatrix);
		}
	}

	// Maps camera area coordinates (-1000..1000) onto the preview frame
	private void prepareMatrix(Matrix matrix, int displayOrientation, int viewWidth, int viewHeight, boolean mirror, boolean portait) {
		matrix.setScale(mirror ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		// Example with orientation 0, no mirroring and a 1000x2000 frame: camera (-1000,-1000)
		// scales to (-500,-1000) and translates to preview (0,0), and camera (1000,1000) ends at
		// (1000,2000).
		matrix.postScale(
		    (float) viewWidth / 2000f,
		    (float) viewHeight / 2000f);
		matrix.postTranslate((float) viewWidth / 2, (float) viewHeight / 2);
	}

	private void rectFToRect(RectF rectF, Rect rect) {
		rect.left = Math.round(rectF.left);
		rect.top = Math.round(rectF.top);
		rect.right = Math.round(rectF.right);
		rect.bottom = Math.round(rectF.bottom);
	}

	private Camera.Parameters getCameraParameters() {
		// Returns null instead of throwing when the camera call fails, so isMeteringAreas then
		// answers false and restoreLastCameraFocus does nothing.
		if (mCamera == null) return null;
		Camera.Parameters parameters = null;
		try {
			parameters = mCamera.getParameters();
		} catch (RuntimeException ex) {
			Console.exception(this.getClass(), ex);
		}

		return parameters;
	}

	private boolean setCameraParameters(Camera.Parameters parameters) {
		// Reports whether the camera accepted the parameters; a RuntimeException is logged and
		// gives false.
		if (mCamera == null) return false;

		boolean result = false;
		try {
			mCamera.setParameters(parameters);
			result = true;
		} catch (RuntimeException ex) {
			Console.exception(this.getClass(), ex);
		}

		return result;
	}

	private Handler mHandlerFocusLast;
}
