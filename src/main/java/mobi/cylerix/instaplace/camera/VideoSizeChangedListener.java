/*
 * Fits the preview layout to the video's size, works out how far into the video the crop starts,
 * and reports whether the video meets the resolution and length thresholds.
 */
package mobi.cylerix.instaplace.camera;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    final CameraPreview cameraPreview;

    VideoSizeChangedListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // set layout
        cameraPreview.mVideoWidth = mp.getVideoWidth();
        cameraPreview.mVideoHeight = mp.getVideoHeight();

        final int screenWidth = cameraPreview.getScreenWidth();
        final int screenHeight = cameraPreview.getScreenHeight();

        boolean isLandscape = cameraPreview.mVideoWidth > cameraPreview.mVideoHeight;

        int totalWidth = screenWidth;
        int totalX = 0;
        int totalHeight = screenHeight;
        int totalY = cameraPreview.getActionBarHeight();

        // A square video fills a square as wide as the screen, placed below the action bar, with
        // no crop offset.
        if (cameraPreview.mVideoWidth == cameraPreview.mVideoHeight) {
            totalWidth = screenWidth;
            totalHeight = screenWidth;
            totalY = cameraPreview.getActionBarHeight();
            cameraPreview.mCropPosition = 0;
        } else {
            float videoProportion = (float) cameraPreview.mVideoWidth /
                    (float) cameraPreview.mVideoHeight;

            // In portrait, the video takes the full screen width, its height comes from the aspect
            // ratio, and it is centred; the crop offset converts the hidden top plus the action
            // bar from screen pixels to video pixels. For example, 720x1280 on a 1080x1920 screen
            // gives a height of 1920 and y of 0, and with a 168 px bar the offset is 168*720/1080
            // = 112.
            if (!isLandscape) {
                totalWidth = cameraPreview.getScreenWidth();
                totalHeight = (int) (totalWidth / videoProportion);
                totalX = (screenWidth - totalWidth) >> 1;
                totalY = (screenHeight - totalHeight) >> 1;
                if (totalY < 0) {
                    cameraPreview.mCropPosition = ((-totalY + cameraPreview.getActionBarHeight()) *
                            cameraPreview.mVideoWidth) / (totalWidth);
                } else if (totalY == 0) {
                    cameraPreview.mCropPosition = (cameraPreview.getActionBarHeight() *
                            cameraPreview.mVideoWidth) / (totalWidth);
                } else {
                    cameraPreview.mCropPosition = 0;
                }
            } else {
                // In landscape, the height is the screen width and the wider width is centred; for
                // example, 960x720 on a 1080 px wide screen gives a width of 1440, x of -180 and
                // an offset of 180*960/1440 = 120.
                totalHeight = cameraPreview.getScreenWidth();
                totalWidth = (int) (totalHeight * videoProportion);
                totalX = (screenWidth - totalWidth) >> 1;
                totalY = cameraPreview.getActionBarHeight();
                if (totalX < 0) {
                    cameraPreview.mCropPosition = (-totalX * cameraPreview.mVideoWidth) /
                            (totalWidth);
                } else {
                    cameraPreview.mCropPosition = 0;
                }
            }

        }

        cameraPreview.setLayoutSize(totalWidth, totalHeight, totalX, totalY, false);

        // Both sides must reach 720 for high resolution, lower videos are marked for scaling, and
        // the length counts as suitable from 3000 ms.
        boolean isHighResolution =
                cameraPreview.mVideoWidth >= 720 &&
                        cameraPreview.mVideoHeight >= 720;
        boolean isLengthSuitable = mp.getDuration() >= 3000;

        cameraPreview.mIsVideoScalingNeeded = !isHighResolution;

        if (cameraPreview.mMediaRecorderListener != null) {
            cameraPreview.mMediaRecorderListener.onMediaPlayerVideoIsValid(isHighResolution,
                    isLengthSuitable);
        }
    }

}
