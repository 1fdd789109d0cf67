/*
 * Picks a video recording size for the current camera and a chosen aspect ratio.
 * getResolutionVideo first sets mVideoResolution from a CamcorderProfile, enlarged by doubling and
 * turned to match the camera's orientation. That step also fills the mWidthLimited and
 * mHeightLimited bounds as a side effect. The size is then cut to the ratio and passed to
 * getLimitedResolution, which keeps the ratio but fits it to those bounds. The fields only carry
 * values between these steps of a single call.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.cameraGL.tools.Resolution;

public class VideoResolutionHelper {

    private Resolution mVideoResolution;
    private int mWidthLimited;
    private int mHeightLimited;
    /**
     * Minimum long side passed to getResolutionUp.
     */
    private final int SIZE_MIN = 700;

    public Resolution getResolutionVideo(Resolution cameraResolution, RatioData ratioData, boolean isFrontCamera) {

        setVideoResolution(isFrontCamera, cameraResolution);

        int ratioX = ratioData.getRatioX();
        int ratioY = ratioData.getRatioY();

        boolean isFullScreen = ratioX == 0 && ratioY == 0;

        int width = mVideoResolution.getWidth();
        int height = mVideoResolution.getHeight();
        float newWidth = width;
        float newHeight = height;

        // Fullscreen uses the camera preview size as it is, not the profile size.
        if (isFullScreen) {
            newWidth = cameraResolution.getWidth();
            newHeight = cameraResolution.getHeight();
        } else if (ratioX == ratioY) {
            newWidth = width;
            newHeight = width;
        } else if (ratioX > ratioY) {
            newWidth = width;
            newHeight = newWidth * ratioY / ratioX;
        } else {
            newHeight = height;
            newWidth = ratioX * newHeight / ratioY;
        }

        return getLimitedResolution(mWidthLimited, mHeightLimited, (int) newWidth, (int) newHeight);
    }

    private void setVideoResolution(boolean isFrontCamera, Resolution cameraResolution) {

        int cameraId = isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

        profile = getSuitableProfile(cameraId, profile);
        Resolution resolution = getResolutionUp(new Resolution(profile.videoFrameWidth, profile.videoFrameHeight), SIZE_MIN);

        // Landscape means wider than tall; a square counts as portrait. When profile and camera
        // differ, the sides are swapped: a 1280x720 profile with a 720x1280 camera becomes
        // 720x1280.
        boolean profileInRotation90 = profile.videoFrameWidth > profile.videoFrameHeight;
        boolean cameraInRotation90 = cameraResolution.getWidth() > cameraResolution.getHeight();

        int width = cameraInRotation90 == profileInRotation90 ? resolution.getWidth() : resolution.getHeight();
        int height = cameraInRotation90 == profileInRotation90 ? resolution.getHeight() : resolution.getWidth();

        mVideoResolution = new Resolution(width, height);
    }

    /**
     * Probes four fixed qualities in ascending size, and each one present overwrites the limits.
     * The limits therefore come from the largest present profile, even when a smaller one is
     * returned. They take the profile's height as width and its width as height.
     */
    private CamcorderProfile getSuitableProfile(int cameraId, CamcorderProfile defaultProfile) {
        boolean hasQvgaProfile = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA);
        boolean hasCifProfile = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF);
        boolean hasVgaProfile = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P);
        boolean has720Profile = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P);

        List<CamcorderProfile> profiles = new ArrayList<>();
        if (hasQvgaProfile) {
            profiles.add(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA));
            mWidthLimited = profiles.get(profiles.size() - 1).videoFrameHeight;
            mHeightLimited = profiles.get(profiles.size() - 1).videoFrameWidth;
        }
        if (hasCifProfile) {
            profiles.add(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF));
            mWidthLimited = profiles.get(profiles.size() - 1).videoFrameHeight;
            mHeightLimited = profiles.get(profiles.size() - 1).videoFrameWidth;
        }
        if (hasVgaProfile) {
            profiles.add(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            mWidthLimited = profiles.get(profiles.size() - 1).videoFrameHeight;
            mHeightLimited = profiles.get(profiles.size() - 1).videoFrameWidth;
        }
        if (has720Profile) {
            profiles.add(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P));
            mWidthLimited = profiles.get(profiles.size() - 1).videoFrameHeight;
            mHeightLimited = profiles.get(profiles.size() - 1).videoFrameWidth;
        }

        // Prefers the profile whose size matches the high-quality default. Otherwise it takes the
        // last one added, or falls back to the default, with limits taken from it, when the device
        // reports none of the four.
        if (profiles.isEmpty()) {
            mWidthLimited = defaultProfile.videoFrameHeight;
            mHeightLimited = defaultProfile.videoFrameWidth;
            return defaultProfile;
        }
        for (CamcorderProfile profile : profiles) {
            if (profile.videoFrameWidth == defaultProfile.videoFrameWidth && profile.videoFrameHeight == defaultProfile.videoFrameHeight)
                return profile;
        }
        return profiles.size() > 0 ? profiles.get(profiles.size() - 1) : null;
    }

    // Doubles both sides until the longer one reaches sizeMin.
    private Resolution getResolutionUp(Resolution resolution, int sizeMin) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        boolean profileInRotation90 = width > height;

        // Example: 320x240 doubles to 640x480, then to 1280x960, while 352x288 stops at 704x576.
        // Portrait and square sizes test the height instead.
        while (profileInRotation90 ? width < sizeMin : height < sizeMin) {
            width += width;
            height += height;
        }

        return new Resolution(width, height);
    }

    /**
     * Keeps the width/height ratio and fixes one limit: the height when the limits are landscape,
     * otherwise the width. Example: limits 720x1280 and a size of 960x1280 (ratio 0.75) give
     * 720x960. Negative limits give null.
     */
    public Resolution getLimitedResolution(int maxWidth, int maxHeight, int width, int height) {
        if (maxWidth < 0 || maxHeight < 0) return null;
        float ratio = (float) width / (float) height;

        if ((float) maxWidth / (float) maxHeight > 1) {
            maxWidth = (int) ((float) maxHeight * ratio);
        } else {
            maxHeight = (int) ((float) maxWidth / ratio);
        }

        return new Resolution(maxWidth, maxHeight);
    }
}
