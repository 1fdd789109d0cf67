/*
 * Chooses a picture size for a legacy Camera whose aspect ratio best matches the preview, and
 * writes that size, JPEG format and a quality setting into the given Parameters. The constructor
 * runs setSize then setParameters. getResolution returns the chosen size, or null when none was
 * chosen. Nothing here calls Camera.setParameters, so these settings take effect only once the
 * Parameters object is pushed to the camera.
 */
package mobi.cylerix.cameraGL.main.api1;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

import mobi.cylerix.cameraGL.model.SettingsPhoto;
import mobi.cylerix.cameraGL.tools.Resolution;

@SuppressWarnings("deprecation")
public class Photo {

    /**
     * Null when parameters were null or no supported size was found; setParameters then writes
     * nothing.
     */
    private Resolution mResolutionPhoto;
    private Resolution mResolutionPreview;

    private Camera mCamera;
    private Camera.Parameters mCameraParameters;

    public Photo(Camera camera, Resolution resolutionPreview, Camera.Parameters cameraParameters) {
        mCamera = camera;
        mResolutionPreview = resolutionPreview;
        mCameraParameters = cameraParameters;

        setSize();
        setParameters();
    }

    /*

    getters

     */

    public Resolution getResolution() {
        return mResolutionPhoto;
    }

    /*

    methods

     */

    private void setSize() {
        // Null parameters leave the photo resolution null.
        if(mCameraParameters==null)
            return;

        mResolutionPhoto = getResolutionPhoto();
    }

    private void setParameters() {
        // All three values must be non-null; only the Parameters object is changed.
        if(mCameraParameters!=null && mResolutionPhoto!=null && mCamera!=null) {
            mCameraParameters.setPictureSize(mResolutionPhoto.getWidth(), mResolutionPhoto.getHeight());
            mCameraParameters.setPictureFormat(ImageFormat.JPEG);
            // Uses the quality constant from SettingsPhoto.
            mCameraParameters.setJpegQuality(SettingsPhoto.PHOTO_QUALITY_100);
        }
    }

    private Resolution getResolutionPhoto() {
        List<Camera.Size> sizesPicture = mCameraParameters.getSupportedPictureSizes();
        // The preview's height over width is compared with each picture size's width over height,
        // so a portrait preview is matched against landscape sizes. A null preview resolution
        // fails here.
        float ratioPreview = (float)mResolutionPreview.getHeight() / mResolutionPreview.getWidth();
        Camera.Size resultSize = null;
        float difference = Float.MAX_VALUE;
        // Example: a 1080x1920 preview gives ratio 1.777. A 4000x3000 size differs by 0.444 and
        // 1920x1080 by 0, so 1920x1080 wins. The strict less-than keeps the earlier size on ties.
        for(Camera.Size size : sizesPicture) {
            float ratio = Math.abs(ratioPreview - (float)(size.width)/(float)(size.height));
            if(ratio< difference) {
                resultSize = size;
                difference = ratio;
            }
        }
        if(resultSize==null)
            for(Camera.Size sizePicture : sizesPicture) {
                if (sizePicture.width == mResolutionPreview.getHeight() && sizePicture.height == mResolutionPreview.getWidth())
                    new Resolution(mResolutionPreview.getHeight(), mResolutionPreview.getWidth());
            }

        return resultSize!=null ? new Resolution(resultSize.width, resultSize.height) : null;
    }

}
