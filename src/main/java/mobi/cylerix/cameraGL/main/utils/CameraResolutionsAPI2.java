/*
 * Turns the SurfaceTexture output sizes reported by a camera2 StreamConfigurationMap into
 * Resolutions and lets the base class pick the preview size whose shape best fits the given
 * surface resolution. Each Size is stored with width and height swapped, the same vertical-camera
 * convention as the old-API class. A null map or a null size array is logged, and the preview
 * model then stays unset.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraResolutionsAPI2 extends CameraResolutionsBase {

    public CameraResolutionsAPI2(StreamConfigurationMap streamConfigurationMap,
                                             Resolution resolution) {
        super();
        previewResolutions(streamConfigurationMap, resolution);
    }

    public Resolution getResolutionVideo() {
        return null;
    }

    /**
     * mRatioPreview is set only when the constructor found sizes, so call this only after a
     * construction that got past both null checks.
     */
    public Resolution getResolutionPreview() {
        return new Resolution(mRatioPreview.getWidth(), mRatioPreview.getHeight());
    }

    private void previewResolutions(
            StreamConfigurationMap streamConfigurationMap, Resolution resolution) {
        if (streamConfigurationMap == null) {
            Console.error(this.getClass(), "streamConfigurationMap == null");
            return;
        }
        Size[] sizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
        if (sizes == null) {
            Console.error(this.getClass(), "sizes == null");
            return;
        }
        List<Size> sizesList = Arrays.asList(sizes);
        List<Resolution> list = sizesToResolutions(sizesList);
        // The surface resolution must be non-null here, because its width and height are read
        // directly.
        setRatiosPreview(list, resolution.getWidth(), resolution.getHeight());
    }


    private List<Resolution> sizesToResolutions(List<Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        List<Resolution> list = new ArrayList<>();
        Resolution resolutionAdd;
        for(Size size : sizes) {
            resolutionAdd = getResolution(size);
            if (resolutionAdd != null) {
                list.add(resolutionAdd);
            }
        }
        return list;
    }

    /**
     * Example: a Size of 1920x1080 becomes a Resolution with width 1080 and height 1920.
     */
    private Resolution getResolution(Size size) {
        if (size == null) {
            return null;
        }
        int width = size.getHeight();
        int height = size.getWidth();
        Resolution resolution = new Resolution();
        resolution.setWidth(width);
        resolution.setHeight(height);
        return resolution;
    }
}
