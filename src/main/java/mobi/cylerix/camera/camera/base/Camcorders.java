/*
 * Builds the list of video models for a camera from the CamcorderProfile qualities the device
 * reports. set queries six qualities from QVGA to 2160p, wraps each one that is available in a
 * VideoModel, and sorts the models by the chosen type. For any type other than ALL it keeps only
 * the first model for each ratio. get methods must be called after set, because the model list is
 * null until then.
 */
package mobi.cylerix.camera.camera.base;

import android.media.CamcorderProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.camera.comparators.ComparatorAscPhotoVideoModel;
import mobi.cylerix.camera.comparators.ComparatorDescPhotoVideoModel;
import mobi.cylerix.camera.model.VideoModel;

public class Camcorders {

    public static final int ALL = 0;
    public static final int HIGHESTS = 1;
    public static final int LOWEST = 2;

    private boolean mIsPortrait = true;
    /**
     * The no-argument constructor keeps these defaults: portrait and HIGHESTS.
     */
    private int mType = HIGHESTS;
    private List<VideoModel> mVideoModels;

    public Camcorders() {

    }

    public Camcorders(boolean isPortrait, int type) {
        mIsPortrait = isPortrait;
        mType = type;
    }

    public void set(int cameraID) {
        List<CamcorderProfile> camcorderProfiles = get(cameraID);
        List<VideoModel> videoModelsUnsorted = new ArrayList<>();
        for (CamcorderProfile cp : camcorderProfiles) {
            videoModelsUnsorted.add(new VideoModel(cp, mIsPortrait));
        }
        // HIGHESTS sorts with the ascending comparator and LOWEST with the descending one. ALL
        // keeps the query order. In every case, the first model of each ratio in this order is the
        // one that survives deduplication.
        if (mType == HIGHESTS) {
            sortAsc(videoModelsUnsorted);
        } else if (mType == LOWEST) {
            sortDesc(videoModelsUnsorted);
        }
        mVideoModels = new ArrayList<>();
        for (VideoModel vm : videoModelsUnsorted) {
            // Deduplication compares the X and Y ratio parts. With ALL, every profile is kept,
            // including repeated ratios.
            if (mType != ALL) {
                if (isContains(mVideoModels, vm)) {
                    continue;
                }
            }
            mVideoModels.add(vm);
        }
    }

    public List<VideoModel> get() {
        return mVideoModels;
    }

    /**
     * Returns the first model whose ratio parts exactly equal both arguments, or null if none
     * match.
     */
    public VideoModel get(int ratioX, int ratioY) {
        for (VideoModel vm : mVideoModels) {
            if (vm.getRatioX() == ratioX && vm.getRatioY() == ratioY) {
                return vm;
            }
        }
        return null;
    }

    private boolean isContains(List<VideoModel> videoModels, VideoModel videoModel) {
        for (VideoModel vm : videoModels) {
            if (vm.getRatioX() == videoModel.getRatioX() && vm.getRatioY() == videoModel.getRatioY()) {
                return true;
            }
        }
        return false;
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

    private void sortDesc(List<VideoModel> videoModels) {
        if (videoModels == null) {
            return;
        }
        if (videoModels.size() == 0) {
            return;
        }
        Collections.sort(videoModels, new ComparatorDescPhotoVideoModel());
    }

    /**
     * Qualities are queried from low to high; any quality the camera lacks is silently left out,
     * so the list can be empty.
     */
    public List<CamcorderProfile> get(int cameraID) {
        List<CamcorderProfile> camcorderProfiles = new ArrayList<>();
        addCamcorderProfile(cameraID, CamcorderProfile.QUALITY_QVGA, camcorderProfiles);
        addCamcorderProfile(cameraID, CamcorderProfile.QUALITY_CIF, camcorderProfiles);
        addCamcorderProfile(cameraID, CamcorderProfile.QUALITY_480P, camcorderProfiles);
        addCamcorderProfile(cameraID, CamcorderProfile.QUALITY_720P, camcorderProfiles);
        addCamcorderProfile(cameraID, CamcorderProfile.QUALITY_1080P, camcorderProfiles);
        addCamcorderProfile(cameraID, CamcorderProfile.QUALITY_2160P, camcorderProfiles);
        return camcorderProfiles;
    }

    private void addCamcorderProfile(int cameraID, int quality, List<CamcorderProfile> camcorderProfiles) {
        // Checks hasProfile first and also catches IllegalArgumentException from get, so a profile
        // that still fails to load is skipped instead of aborting the list.
        if (!CamcorderProfile.hasProfile(cameraID, quality)) {
            return;
        }
        CamcorderProfile cp;
        try {
            cp = CamcorderProfile.get(cameraID, quality);
        } catch (IllegalArgumentException e) {
            return;
        }
        camcorderProfiles.add(cp);
    }
}
