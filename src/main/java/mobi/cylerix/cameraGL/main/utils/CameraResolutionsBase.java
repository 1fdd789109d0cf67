/*
 * Shared selection logic for the camera resolution classes. A subclass passes a list of
 * Resolutions; each becomes a RatioModel, the list is sorted with ComparatorRatioModel, and the
 * model whose height/width ratio is nearest the surface aspect is kept. Preview and video
 * candidates and choices live in separate fields, and the getters return the choices. A null list
 * leaves that pair of fields untouched.
 */
package mobi.cylerix.cameraGL.main.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.cameraGL.main.comparators.ComparatorRatioModel;
import mobi.cylerix.cameraGL.main.model.RatioModel;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraResolutionsBase {

    protected List<RatioModel> mRatiosPreview;
    protected List<RatioModel> mRatiosVideo;
    protected RatioModel mRatioPreview;
    protected RatioModel mRatioVideo;

    /**
     * Fixed to true, so getPreviewSize swaps the surface width and height on every call.
     */
    protected static final boolean IS_CAMERA_VERTICAL = true;
    private boolean mIsPortait = IS_CAMERA_VERTICAL;

    protected void setRatiosPreview(List<Resolution> list,
                                    int surfaceViewWidth, int surfaceViewHeight) {
        if (list == null) {
            return;
        }

        mRatiosPreview = getRatiosList(list);
        // Sorting happens before selection so that, among equally close ratios, the comparator
        // order decides which model is kept.
        sort(mRatiosPreview);
        mRatioPreview = getPreviewSize(mIsPortait,
                surfaceViewWidth, surfaceViewHeight, mRatiosPreview);

        Console.info(this.getClass(), "RATIO PREVIEW: " + mRatioPreview.getWidth()
                + " x " + mRatioPreview.getHeight() + " , " + mRatioPreview.getRatioName());
    }

    public RatioModel getPreviewRatioModel() {
        return mRatioPreview;
    }


    protected void setRatiosVideo(List<Resolution> list,
                                  int surfaceViewWidth, int surfaceViewHeight) {
        if (list == null) {
            return;
        }
        mRatiosVideo = getRatiosList(list);
        sort(mRatiosVideo);
        mRatioVideo = getPreviewSize(mIsPortait,
                surfaceViewWidth, surfaceViewHeight, mRatiosVideo);
    }

    public RatioModel getVideoRatioModel() {
        return mRatioVideo;
    }

    private List<RatioModel> getRatiosList(List<Resolution> resolutions) {
        List<RatioModel> ratiosList = new ArrayList<>();
        for (Resolution resolution : resolutions) {
            RatioModel ratioModel = new RatioModel(resolution.getWidth(), resolution.getHeight());
            ratiosList.add(ratioModel);
        }
        return ratiosList;
    }

    private void sort(List<RatioModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new ComparatorRatioModel());
    }


    // Picks the model whose height/width ratio is closest to the surface ratio
    private RatioModel getPreviewSize(boolean isPortrait, int surfaceWidth, int surfaceHeight,
                                      List<RatioModel> resolutionList) {
        // Subclasses store camera sizes with width and height swapped, so the surface sides are
        // swapped too. For a 1080x1920 surface, screenRatio is 1920/1080 ≈ 1.78, and a stored
        // 1080x1920 model gives height/width ≈ 1.78, a difference of 0.
        if (isPortrait) {
            int temp = surfaceHeight;
            surfaceHeight = surfaceWidth;
            surfaceWidth = temp;
        }

        float screenRatio = (float) surfaceWidth / (float) surfaceHeight;
        float cameraRatio;
        RatioModel selectedRatioModel = null;

        // The strict less-than keeps the earliest model on ties; an empty list returns null.
        float smallerRatioDiff = Float.MAX_VALUE;

        for(RatioModel cameraRatioModel : resolutionList) {
            cameraRatio = Math.abs(screenRatio
                    - ((float) cameraRatioModel.getHeight() / (float) cameraRatioModel.getWidth()));
            if (cameraRatio < smallerRatioDiff) {
                smallerRatioDiff = cameraRatio;
                selectedRatioModel = cameraRatioModel;
            }
        }
        return selectedRatioModel;
    }

    /**
     * Returns the first preview model whose ratio parts match x and y; otherwise it falls back to
     * the first model in the sorted preview list.
     */
    private RatioModel getRatioModelByRatio(int x, int y) {

        for (RatioModel ratioModel : mRatiosPreview) {
            if (ratioModel.getRatioX() == x && ratioModel.getRatioY() == y) {
                return ratioModel;
            }
        }
        return mRatiosPreview == null ? null : mRatiosPreview.get(0);
    }
}
