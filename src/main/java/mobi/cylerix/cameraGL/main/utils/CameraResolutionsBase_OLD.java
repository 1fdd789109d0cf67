/*
 * Aspect-ratio helpers for the older resolution classes, working on state that a subclass
 * constructor fills in. A Resolution is classified by dividing its longer side by its shorter one,
 * rounding to two places and mapping the result to a ratio name. The class reports which of the
 * looked-for ratios (5:4, 4:3, 3:2, 5:3) are present, adding 1:1 after them. It takes the preview
 * resolution from the first list entry and delegates the video resolution to
 * VideoResolutionHelper.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Numbers;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.Screen;
import mobi.cylerix.cameraGL.tools.Text;

public class CameraResolutionsBase_OLD {

    protected Context mContext;
    /**
     * Ratios searched by getAvailableRatioNames, filled once by the static block below; 16:9 and
     * 3:4 are not among them.
     */
    private static final List<String> mLookingForRatioNames = new ArrayList<String>();
    public static final String RATIO_169 = "16:9", RATIO_54 = "5:4", RATIO_43 = "4:3", RATIO_32 = "3:2", RATIO_53 = "5:3", RATIO_11 = "1:1", RATIO_34 = "3:4";
    protected AppCompatActivity mAppCompatActivity;
    protected List<String> mFoundRatioNames;
    protected static final boolean mIsCameraVertical = true;
    protected int mResolutionType;

    protected Resolution mSurfaceResolution, mResolutionPreview, mResolutionVideo;


    static {
        mLookingForRatioNames.add(RATIO_54);
        mLookingForRatioNames.add(RATIO_43);
        mLookingForRatioNames.add(RATIO_32);
        mLookingForRatioNames.add(RATIO_53);
    }

    public List<String> getFoundRatioNames() {
        return mFoundRatioNames;
    }

    /**
     * Returns the first entry when it is non-null; resolutions must hold at least one element,
     * because get(0) runs before any other check.
     */
    protected Resolution getResolutionPreview(List<Resolution> resolutions, Resolution resolution) {
        Resolution first = resolutions.get(0);
        return first == null ? getResolutionCameraScaled(resolutions, resolution) : first;
    }

    protected void setResolutionVideo(Resolution resolutionPreview,
                                      RatioData ratioData, boolean isCameraVertical) {
        mResolutionVideo = new VideoResolutionHelper().getResolutionVideo(
                resolutionPreview,ratioData, isCameraVertical);
    }

    /**
     * The first pass keeps entries whose width equals the target width and lets the chooser pick
     * the height closest to the screen height. If none matches, the second pass takes wider
     * entries, sets their width to the target width in place and chooses again. Returns null when
     * neither pass selects anything or the target has a zero side. Both loops run from the last
     * entry to the first.
     */
    private Resolution getResolutionNearTarget(List<Resolution> resolutions, Resolution resolution) {
        if (resolutions == null || resolutions.size() == 0 || resolution == null
                || resolution.getWidth() == 0 || resolution.getHeight() == 0) {
            return null;
        }

        int size = resolutions.size() - 1;
        ResolutionChooser resolutionChooser = new ResolutionChooser(mAppCompatActivity);

        Resolution resolutionTemp;
        for (int i = size; i >= 0; i--) {
            resolutionTemp = resolutions.get(i);
            if (resolutionTemp.getWidth() == resolution.getWidth()) {
                resolutionChooser.check(resolutionTemp);
            }
        }

        if (resolutionChooser.is()) {
            return resolutionChooser.get();
        }
        resolutionChooser.clear();

        for (int i = size; i >= 0; i--) {
            resolutionTemp = resolutions.get(i);
            if (resolutionTemp.getWidth() > resolution.getWidth()) {
                resolutionTemp.setWidth(resolution.getWidth());
                resolutionChooser.check(resolutionTemp);
            }
        }

        if (resolutionChooser.is()) {
            return resolutionChooser.get();
        }

        resolutionChooser.clear();
        return null;
    }

    /**
     * Tracks the candidate whose height is closest to a reference screen height; a stored
     * difference of 0 means no choice yet.
     */
    private class ResolutionChooser {

        private boolean mIsResolutionSelected;
        private int mDifferenceHeightLast, mScreenHeight;
        private Resolution mResolutionSelected;

        public ResolutionChooser(AppCompatActivity appCompatActivity) {
            // The reference height comes from Screen built with the activity and
            // R.attr.actionBarSize.
            mScreenHeight = new Screen(appCompatActivity, R.attr.actionBarSize).getHeight();
        }

        public void check(Resolution resolution) {
            int differenceHeight = Math.abs(mScreenHeight - resolution.getHeight());
            // Because 0 stands for no selection, a candidate matching the screen height exactly is
            // replaced by the next candidate checked.
            if (mDifferenceHeightLast == 0 || differenceHeight < mDifferenceHeightLast) {
                mDifferenceHeightLast = differenceHeight;
                mResolutionSelected = resolution;
                mIsResolutionSelected = true;
            }
        }

        public void clear() {
            mDifferenceHeightLast = 0;
            mIsResolutionSelected = false;
            mResolutionSelected = null;
        }

        public Resolution get() {
            return mResolutionSelected;
        }

        public boolean is() {
            return mIsResolutionSelected;
        }
    }

    /**
     * Scales the first entry so its width equals the surface width while keeping its shape.
     * Example: 1080x1920 with surface width 720 gives scale ≈ 0.667 and a result of 720x1280.
     */
    private Resolution getResolutionCameraScaled(List<Resolution> resolutions,
                                                 Resolution surfaceResolution) {
        if (resolutions == null || resolutions.size() == 0 || resolutions.get(0) == null) {
            return null;
        }
        Resolution resolution = resolutions.get(0);
        float scale = (float) surfaceResolution.getWidth() / (float) resolution.getWidth();

        int widthScaled = (int) (resolution.getWidth() * scale);
        int heightScaled = (int) (resolution.getHeight() * scale);
        return new Resolution(widthScaled, heightScaled);
    }

    /**
     * Returns null when none of the looked-for ratios occurs. Otherwise 1:1 is appended after the
     * found names, which keep the order 5:4, 4:3, 3:2, 5:3.
     */
    protected List<String> getAvailableRatioNames(List<Resolution> resolutions) {
        List<String> ratioNames = getAvailableRatioNames(resolutions, mLookingForRatioNames);
        if (ratioNames == null || ratioNames.size() == 0) {
            return null;
        }
        ratioNames.add(RATIO_11);
        return ratioNames;
    }

    private List<String> getAvailableRatioNames(List<Resolution> resolutions, List<String> lookingFor) {
        List<String> ratioNames = new ArrayList<>();
        List<Resolution> resolutionsFiltered;
        for (String name : lookingFor) {
            if (Text.isEmpty(name)) {
                continue;
            }
            resolutionsFiltered = getResolutionsByRatio(resolutions, name);
            if (resolutionsFiltered != null && resolutionsFiltered.size() != 0) {
                // Only the temporary filtered list is cleared; the caller's resolutions list is
                // not changed.
                resolutionsFiltered.clear();
                ratioNames.add(name);
            }
        }
        return ratioNames;
    }

    /**
     * An empty ratio name falls back to 4:3; every match is logged.
     */
    protected List<Resolution> getResolutionsByRatio(List<Resolution> resolutions, String ratioName) {
        if (resolutions == null || resolutions.size() == 0) {
            return null;
        }
        if (Text.isEmpty(ratioName)) {
            ratioName = RATIO_43;
        }
        List<Resolution> list = new ArrayList<>();
        String ratioTemp;
        for (Resolution resolution : resolutions) {
            ratioTemp = getResolutionRatio(resolution.getWidth(), resolution.getHeight());
            if (Text.isNotEmpty(ratioTemp) && ratioTemp.equals(ratioName)) {
                list.add(resolution);
                Console.info("RAT: " + ratioName + " ," +
                        " RESOL: " + resolution.getWidth() + " x " + resolution.getHeight());
            }
        }
        return list;
    }

    /**
     * Dividing the longer side by the shorter makes the name independent of orientation: 1080x1920
     * gives "1.78", which maps to 16:9, and 960x1280 gives "1.33", which maps to 4:3. A zero side,
     * or a rounded value not in the switch, yields an empty string, and getResolutionsByRatio then
     * treats that resolution as no match.
     */
    private String getResolutionRatio(int screenWidth, int screenHeight) {
        String defaultRatio = "",
                ratioString = defaultRatio,
                ratio = null;
        if (screenWidth == 0 || screenHeight == 0) {
            return defaultRatio;
        }

        if (screenHeight > screenWidth) {
            ratio = Numbers.roundToTwoPlaces((float) screenHeight / screenWidth);
        } else {
            ratio = Numbers.roundToTwoPlaces((float) screenWidth / screenHeight);
        }

        switch (ratio) {
            case "1.00":
                ratioString = RATIO_11;
                break;
            case "1.25":
                ratioString = RATIO_54;
                break;
            case "1.33":
                ratioString = RATIO_43;
                break;
            case "1.50":
                ratioString = RATIO_32;
                break;
            case "1.67":
                ratioString = RATIO_53;
                break;
            case "1.78":
                ratioString = RATIO_169;
                break;
        }
        return ratioString;

    }




}
