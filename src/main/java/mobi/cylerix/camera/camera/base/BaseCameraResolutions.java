/*
 * Helpers that subclasses use to turn camera resolution lists into ratio lists. getRatios maps
 * each resolution to a RatioModel, sort orders resolutions with ComparatorResolutionModel, and
 * getHeightestRatios keeps one entry per ratio name. Each helper returns an empty list, or does
 * nothing, on null or empty input.
 */
package mobi.cylerix.camera.camera.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.camera.comparators.ComparatorResolutionModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;

@SuppressWarnings("deprecation")
public class BaseCameraResolutions {

    protected static final boolean IS_CAMERA_VERTICAL = true;
    protected List<RatioModel> mRatiosVideo;
    protected List<RatioModel> mRatiosPicture;
    protected List<RatioModel> mRatiosPreview;

    public List<RatioModel> getRatioPreview() {
        return mRatiosPreview;
    }

    public List<RatioModel> getRatiosPicture() {
        return mRatiosPicture;
    }

    /**
     * Keeps the first entry for each ratio name and keeps input order, so which resolution
     * survives depends on how the list was sorted. If two entries share a name, the later one is
     * dropped. The cost is quadratic in the list size.
     */
    protected List<RatioModel> getHeightestRatios(List<RatioModel> ratioModels) {
        List<RatioModel> rm2 = new ArrayList<>();
        if (ratioModels == null) {
            return rm2;
        }
        if (ratioModels.size() == 0) {
            return rm2;
        }
        for (RatioModel ratioModel : ratioModels) {
            boolean add = true;
            for (RatioModel r : rm2) {
                if (r.getRatioName().equals(ratioModel.getRatioName())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                rm2.add(ratioModel);
            }
        }
        return rm2;
    }

    /**
     * Produces one RatioModel per resolution, in the same order; it does not remove duplicates.
     */
    protected List<RatioModel> getRatios(List<ResolutionModel> resolutionModels) {
        List<RatioModel> ratioModels = new ArrayList<>();
        if (resolutionModels == null) {
            return ratioModels;
        }
        if (resolutionModels.size() == 0) {
            return ratioModels;
        }
        for (ResolutionModel rm : resolutionModels) {
            RatioModel ratioModel = new RatioModel(rm.getWidth(), rm.getHeight());
            ratioModels.add(ratioModel);
        }
        return ratioModels;
    }

    /**
     * Sorts the caller's list in place.
     */
    protected void sort(List<ResolutionModel> resolutionModels) {
        if (resolutionModels == null) {
            return;
        }
        if (resolutionModels.size() == 0) {
            return;
        }
        Collections.sort(resolutionModels, new ComparatorResolutionModel());
    }
}
