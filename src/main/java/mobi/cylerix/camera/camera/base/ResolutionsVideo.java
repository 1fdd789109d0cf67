/*
 * Builds the video resolution table from the models Camcorders reports for a camera, keeping only
 * those whose ratio name matches a preview ratio. Each kept model receives the matching preview
 * size, the list is sorted, and 9:16 is chosen as the default when present.
 */
package mobi.cylerix.camera.camera.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.camera.comparators.ComparatorAscPhotoVideoModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.VideoModel;

public class ResolutionsVideo {

    public static final int DEFAULT_RATIO_X = 9;
    public static final int DEFAULT_RATIO_Y = 16;

    private Camcorders mCamcorders;
    private List<VideoModel> mVideoModels;
    private VideoModel mDefault;

    public ResolutionsVideo(int cameraID, List<RatioModel> ratiosPreview) {
        // The default Camcorders settings apply: portrait, and one model per ratio.
        mCamcorders = new Camcorders();
        mCamcorders.set(cameraID);
        setVideoModels(ratiosPreview);
        setDefault();
    }

    private void setVideoModels(List<RatioModel> ratiosPreview) {
        mVideoModels = new ArrayList<>();
        List<VideoModel> videoModels = mCamcorders.get();
        for (RatioModel rm : ratiosPreview) {
            for (VideoModel vm : videoModels) {
                if (rm.getRatioName().equals(vm.getRatioName())) {
                    // This changes the VideoModel instance held by Camcorders itself, so the
                    // preview size is written into that shared object.
                    vm.setPreview(rm.getWidth(), rm.getHeight());
                    mVideoModels.add(vm);
                    break;
                }
            }
        }
        sortAsc(mVideoModels);
    }

    private void sortAsc(List<VideoModel> videoModels) {
        if (videoModels == null) {
            return;
        }
        if (videoModels.size() == 0) {
            return;
        }
        Collections.sort(videoModels, new ComparatorAscPhotoVideoModel());
    }

    /**
     * Falls back to the first sorted model. An empty list, which happens when no camcorder ratio
     * matches a preview ratio, makes get(0) throw.
     */
    private void setDefault() {
        for (VideoModel dm : mVideoModels) {
            if (dm.getRatioX() == DEFAULT_RATIO_X && dm.getRatioY() == DEFAULT_RATIO_Y) {
                mDefault = dm;
                return;
            }
        }
        mDefault = mVideoModels.get(0);
    }

    public VideoModel getDefault() {
        return mDefault;
    }

    /**
     * Exact ratio match, otherwise the default; it never returns null once construction has
     * succeeded.
     */
    public VideoModel get(int ratioX, int ratioY) {
        for (VideoModel vm : mVideoModels) {
            if (vm.getRatioX() == ratioX && vm.getRatioY() == ratioY) {
                return vm;
            }
        }
        return mDefault;
    }

    public List<VideoModel> get() {
        return mVideoModels;
    }
}
