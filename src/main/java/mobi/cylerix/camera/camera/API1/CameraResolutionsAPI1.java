/*
 * Reads the preview, picture and video sizes a legacy camera supports and stores ratio groups for
 * each kind in fields of the base class. All three kinds follow the same pipeline: convert the
 * camera sizes to ResolutionModel, sort them, group them by ratio, and keep the result chosen by
 * getHeightestRatios in the matching field.
 */
package mobi.cylerix.camera.camera.API1;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.camera.camera.base.BaseCameraResolutions;
import mobi.cylerix.camera.model.ResolutionModel;

public class CameraResolutionsAPI1 extends BaseCameraResolutions {

	//
	// Construction
	//

	public CameraResolutionsAPI1(Camera.Parameters parameters) {
		// With null parameters nothing is computed, and the three ratio fields keep whatever the
		// base class gives them.
		if (parameters == null) return;
		set(parameters);
	}

	private void set(Camera.Parameters parameters) {
		setPreviewResolutions(parameters);
		setPictureResolutions(parameters);
		setVideoResolutions(parameters);
	}

	//
	// Resolutions
	//

	private void setPreviewResolutions(Camera.Parameters parameters) {
		List<ResolutionModel> sizes = getPreviewResolutions(parameters);
		sort(sizes);
		mRatiosPreview = getHeightestRatios(getRatios(sizes));
	}

	private void setPictureResolutions(Camera.Parameters parameters) {
		List<ResolutionModel> sizes = getPictureResolutions(parameters);
		sort(sizes);
		mRatiosPicture = getHeightestRatios(getRatios(sizes));
	}

	private void setVideoResolutions(Camera.Parameters parameters) {
		List<ResolutionModel> sizes = getVideoResolutions(parameters);
		sort(sizes);
		mRatiosVideo = getHeightestRatios(getRatios(sizes));
	}

	//
	// Resolutions
	//

	private List<ResolutionModel> getPreviewResolutions(Camera.Parameters parameters) {
		return getResolutions(parameters.getSupportedPreviewSizes());
	}

	private List<ResolutionModel> getPictureResolutions(Camera.Parameters parameters) {
		return getResolutions(parameters.getSupportedPictureSizes());
	}

	private List<ResolutionModel> getVideoResolutions(Camera.Parameters parameters) {
		return getResolutions(parameters.getSupportedVideoSizes());
	}

	private List<ResolutionModel> getResolutions(List<Camera.Size> cameraSizes) {
		// A null size list gives null, which is then handed to sort and getRatios as it is.
		if (cameraSizes == null) return null;

		List<ResolutionModel> resolutionModels = new ArrayList<>();

		for (Camera.Size size : cameraSizes) {
			ResolutionModel model = new ResolutionModel();
            int height = size.height;
            int width = size.width;
            // Width and height are stored swapped: a camera size of 1920x1080 becomes a model with
            // width 1080 and height 1920.
            model.setWidth(height);
			model.setHeight(width);
			resolutionModels.add(model);
		}
		return resolutionModels;
	}
}
