/*
 * Builds preview and video size candidates from the text parameters of the old
 * android.hardware.Camera API and hands them to the base class, which picks the size whose shape
 * best fits the surface. The constructor runs the preview pass and then the video pass. Each pass
 * reads the first non-empty parameter from an ordered key list and splits it into "WxH" tokens. It
 * turns each token into a Resolution with width and height swapped, then passes the list to
 * setRatiosPreview or setRatiosVideo. With null parameters the constructor returns early and both
 * chosen models stay null.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.cameraGL.tools.Numbers;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.Text;

public class CameraResolutionsAPI1 extends CameraResolutionsBase {

    /**
     * Keys are tried in this order and the first one with a non-empty value wins, so later keys
     * only act as fallbacks.
     */
    protected String[] mNamesVideo = new String[] {
            "video-size-values",
            "video-picture-size-values",
            "video-size",
            "preferred-preview-size-for-video"};

    protected String[] mNamesPreview = new String[] {
            "preview-size-values",
            "supported-live-snapshot-sizes",
            "preview-size"};

    /**
     * A single key read by getHFR; the picture keys below are read by getNamePicture.
     */
    protected String[] mNameHRF = new String[] {"hfr-size-values"};

    protected String[] mNamesPicture = new String[] { "picture-size-values", "picture-size" };

    public CameraResolutionsAPI1(Camera.Parameters cameraParameters,
                                 int surfaceViewWidth, int surfaceViewHeight) {
        super();
        if (cameraParameters == null) {
            return;
        }
        previewResolutions(cameraParameters, surfaceViewWidth, surfaceViewHeight);
        videoResolutions(cameraParameters, surfaceViewWidth, surfaceViewHeight);
    }

    public Resolution getResolutionVideo(Resolution resolution,
                                         RatioData ratioData, boolean isCameraVertical) {
        // Delegates to a fresh VideoResolutionHelper; no state of this instance is read.
        return new VideoResolutionHelper().getResolutionVideo(resolution, ratioData, isCameraVertical);
    }

    private void previewResolutions(Camera.Parameters cameraParameters,
                                    int surfaceViewWidth, int surfaceViewHeight) {
        String[] names = getNamePreview(cameraParameters);
        List<Resolution> list = stringsToResolutions(names);
        setRatiosPreview(list, surfaceViewWidth, surfaceViewHeight);
    }

    private void videoResolutions(Camera.Parameters cameraParameters,
                                  int surfaceViewWidth, int surfaceViewHeight) {
        String[] videoResolutionsNames = getNameVideo(cameraParameters);

        List<Resolution> list = stringsToResolutions(videoResolutionsNames);

        setRatiosVideo(list, surfaceViewWidth, surfaceViewHeight);
    }

    /**
     * Returns null rather than an empty list when no parameter value was found, which makes the
     * base setRatios method skip that pass; empty tokens between commas are dropped.
     */
    private List<Resolution> stringsToResolutions(String[] strings) {
        if (strings == null || strings.length == 0) {
            return null;
        }
        List<Resolution> list = new ArrayList<>();
        for (String s : strings) {
            if (Text.isNotEmpty(s)) {
                Resolution resolution = new Resolution();
                setResolution(s, resolution);
                list.add(resolution);
            }
        }
        return list;
    }

    /**
     * Example: "1920x1080" splits into "1920" and "1080" and gives width 1080 and height 1920; a
     * part that does not parse as a number becomes 0.
     */
    private void setResolution(String name, Resolution resolution) {
        if (Text.isEmpty(name)) {
            return;
        }
        String[] split = name.split("x");
        if (split != null) {
            Integer width = Numbers.toInteger(split[0]);
            Integer height = Numbers.toInteger(split[1]);
            if (width == null) {
                width = 0;
            }
            if (height == null) {
                height = 0;
            }
            // Sizes are stored swapped for the vertical camera
            resolution.setWidth(height);
            resolution.setHeight(width);
        }
    }

    /**
     * Returns the first non-empty value split on commas, so "1920x1080,1280x720" gives two tokens;
     * returns null when none of the keys has a value.
     */
    private String[] getName(Camera.Parameters cameraParameters, String[] names) {
        if (cameraParameters == null) {
            return null;
        }
        for (String name : names) {
            String resolutionsList = cameraParameters.get(name);
            if (!Text.isEmpty(resolutionsList)) {
                return resolutionsList.split(",");
            }
        }
        return null;
    }

    private String[] getNamePreview(Camera.Parameters cameraParameters) {
        return getName(cameraParameters, mNamesPreview);
    }

    private String[] getNameVideo(Camera.Parameters cameraParameters) {
        return getName(cameraParameters, mNamesVideo);
    }

    private String[] getHFR(Camera.Parameters cameraParameters) {
        return getName(cameraParameters, mNameHRF);
    }

    private String[] getNamePicture(Camera.Parameters cameraParameters) {
        return getName(cameraParameters, mNamesPicture);
    }
}
