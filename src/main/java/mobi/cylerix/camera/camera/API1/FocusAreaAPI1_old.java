/*
 * Earlier tap-to-metering routine for the legacy Camera API that maps a preview tap into camera
 * coordinates using the camera's own preview size. setFocusArea reads fresh parameters and cancels
 * autofocus. When the camera supports metering areas, it sets one 100-unit square around the
 * mapped point and starts an autofocus; otherwise it only logs. The two matrices work as a pair:
 * the camera-to-preview transform is rebuilt on each tap and inverted into the matrix used for
 * mapping.
 */
package mobi.cylerix.camera.camera.API1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;

import mobi.cylerix.camera.tools.Console;

@SuppressWarnings("deprecation")
public class FocusAreaAPI1_old {

	//
	// Fields
	//

	private boolean mIsFrontFacing;
	private Camera.Parameters mCameraParameters;
	private Camera mCamera;
	private Matrix preview_to_camera_matrix = new Matrix();
	private Matrix camera_to_preview_matrix = new Matrix();
	private int mDisplayOrientation, mCameraPreviewWidtht, mCameraPreviewHeight;

	//
	// Construction
	//

	public FocusAreaAPI1_old(Camera camera) {
		mCamera = camera;
	}

	//
	// Methods
	//

	public void setFocusArea(float x, float y, boolean cameraFacingFront, int displayOrientation) {

		// This must run first, because it fills in the parameters, preview size, facing and
		// orientation that the log, the check and getAreas below read.
		setStartParameters(cameraFacingFront, displayOrientation);

		String m = mCameraParameters.getFocusMode();
		Console.info(this.getClass(), "FOCUS: mode: " + m);

		// A maximum of zero metering areas means the camera cannot take them, so in that case only
		// a log entry is written.
		if (mCameraParameters.getMaxNumMeteringAreas() != 0) {
			mCameraParameters.setMeteringAreas(getAreas(x, y));
			mCamera.setParameters(mCameraParameters);
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {

				}
			});
		}

		else Console.info(this.getClass(), "FOCUS: nie wspiera setMeteringAreas :(");
	}

	private void setStartParameters(boolean cameraFacingFront, int displayOrientation) {
		mCameraParameters = mCamera.getParameters();
		mIsFrontFacing = cameraFacingFront;
		mDisplayOrientation = displayOrientation;
		mCameraPreviewWidtht = mCameraParameters.getPreviewSize().width;
		mCameraPreviewHeight = mCameraParameters.getPreviewSize().height;
		mCamera.cancelAutoFocus();
	}

	private ArrayList<Camera.Area> getAreas(float x, float y) {
		float[] coords = {x, y};
		calculatePreviewToCameraMatrix(
		    mCameraPreviewWidtht, mCameraPreviewHeight,
		    mIsFrontFacing, mDisplayOrientation);
		this.preview_to_camera_matrix.mapPoints(coords);

		float focus_x = coords[0];
		float focus_y = coords[1];

		// Half the side of the square in camera units, so the area is 100 by 100 within
		// -1000..1000.
		int size = 50;
		int left = (int) focus_x - size;
		int right = (int) focus_x + size;
		int top = (int) focus_y - size;
		int bottom = (int) focus_y + size;

		Rect touchRect = new Rect();

		touchRect.left = left;
		touchRect.right = right;
		touchRect.top = top;
		touchRect.bottom = bottom;

		// An edge past the limit is pinned to it and the square is shifted so its size stays the
		// same. A point at x=-980 gives left -1030, which is pinned to -1000 with right at -900.
		if (touchRect.left < -1000) {
			touchRect.left = -1000;
			touchRect.right = touchRect.left + 2 * size;
		} else if (touchRect.right > 1000) {
			touchRect.right = 1000;
			touchRect.left = touchRect.right - 2 * size;
		}
		if (touchRect.top < -1000) {
			touchRect.top = -1000;
			touchRect.bottom = touchRect.top + 2 * size;
		} else if (touchRect.bottom > 1000) {
			touchRect.bottom = 1000;
			touchRect.top = touchRect.bottom - 2 * size;
		}

		ArrayList<Camera.Area> arr = new ArrayList<>();
		// 1000 is the highest weight a Camera.Area accepts.
		arr.add(new Camera.Area(touchRect, 1000));
		return arr;
	}

	private void calculateCameraToPreviewMatrix(int PreviewWidth, int PreviewHeight, boolean cameraFacingFront, int displayOrientation) {
		// The matrix is reset first because the following calls combine with its existing
		// contents.
		this.camera_to_preview_matrix.reset();
		this.camera_to_preview_matrix.setScale(cameraFacingFront ? -1 : 1, 1); // 1 = no scale
		this.camera_to_preview_matrix.postRotate(displayOrientation);
		// Scales the 2000-unit camera range to the preview size, then moves the origin to the
		// preview centre.
		this.camera_to_preview_matrix.postScale(PreviewWidth / 2000f, PreviewHeight / 2000f);
		this.camera_to_preview_matrix.postTranslate(PreviewWidth / 2f, PreviewHeight / 2f);
	}

	private void calculatePreviewToCameraMatrix(int PreviewWidth, int PreviewHeight, boolean cameraFacingFront, int displayOrientation) {
		calculateCameraToPreviewMatrix(PreviewWidth, PreviewHeight, cameraFacingFront, displayOrientation);
		// If inversion fails, only a log entry is written and preview_to_camera_matrix keeps its
		// previous contents.
		if (!camera_to_preview_matrix.invert(preview_to_camera_matrix)) {
			Console.info(this.getClass(), "FOCUS: calculatePreviewToCameraMatrix failed to invert matrix!?");
		}
	}
}
