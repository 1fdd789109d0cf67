/*
 * Older camera2 variant that computes and stores concrete preview and video Resolutions instead of
 * ratio models. The constructor converts SurfaceTexture output sizes with width and height swapped
 * and records which looked-for aspect ratios occur among them. It then stores the surface
 * resolution, characteristics, activity and context, and takes the preview resolution from the
 * size list. The video resolution is derived last from that preview and the ratio data. A null map
 * or size array is logged and leaves every field unset.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraResolutionsAPI2_OLD extends CameraResolutionsBase_OLD {

    private CameraCharacteristics mCameraCharacteristics;
    /**
     * Output sizes after the width/height swap, in the order the map returned them; the first
     * entry becomes the preview resolution.
     */
    protected List<Resolution> mResolutionsSurface;

    public CameraResolutionsAPI2_OLD(AppCompatActivity appCompatActivity,
                                     StreamConfigurationMap streamConfigurationMap,
                                     CameraCharacteristics cameraCharacteristics,
                                     Resolution resolution,
                                     RatioData ratioData, boolean orientation) {
        super();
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
        // Passing true swaps width and height for each size.
        mResolutionsSurface = sizesToResolutions(sizesList, true);
        mFoundRatioNames = getAvailableRatioNames(mResolutionsSurface);
        mSurfaceResolution = resolution;
        mCameraCharacteristics = cameraCharacteristics;
        mAppCompatActivity = appCompatActivity;
        // appCompatActivity must be non-null, since its application context is read here.
        mContext = appCompatActivity.getApplicationContext();
        mResolutionPreview = getResolutionPreview(mResolutionsSurface, mSurfaceResolution);
        // Has to run after the preview resolution is assigned on the line above, because the video
        // size is derived from it.
        setResolutionVideoByRatio(ratioData, orientation);
    }

    /**
     * Can be called again after construction to recompute the video size for new ratio data or
     * orientation. Without a preview resolution or with null ratio data it only logs an error and
     * keeps the previous video resolution.
     */
    public void setResolutionVideoByRatio(RatioData ratioData, boolean orientation) {
        if (mResolutionPreview != null && ratioData != null) {
            setResolutionVideo(mResolutionPreview, ratioData, orientation);
        } else {
            Console.error(this.getClass(), "mResolutionPreview == null || ratioData == null");
        }
    }

    public Resolution getResolutionVideo() {
        return mResolutionVideo;
    }

    public Resolution getResolutionPreview() {
        return mResolutionPreview;
    }

    private List<Resolution> sizesToResolutions(List<Size> sizes, boolean cameraVertical) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        List<Resolution> list = new ArrayList<>();
        Resolution resolutionAdd;
        for(Size size : sizes) {
            resolutionAdd = getResolution(size, cameraVertical);
            if (resolutionAdd != null) {
                list.add(resolutionAdd);
            }
        }
        return list;
    }

    /**
     * Example with cameraVertical true: a 1920x1080 Size gives width 1080 and height 1920; with
     * false the values are copied unchanged.
     */
    private Resolution getResolution(Size size, boolean cameraVertical) {
        if (size == null) {
            return null;
        }
        int width = cameraVertical ? size.getHeight() : size.getWidth();
        int height = cameraVertical ? size.getWidth() : size.getHeight();
        Resolution resolution = new Resolution();
        resolution.setWidth(width);
        resolution.setHeight(height);
        return resolution;
    }


}
