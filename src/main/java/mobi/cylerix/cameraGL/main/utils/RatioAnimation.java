/*
 * Moves the camera texture between aspect-ratio layouts, either at once or animated over
 * mAnimationDuration milliseconds. Each layout (size, offset and scale) comes in a RatioData,
 * computed by the inherited setRatioParameters. Size changes are queued onto the GL side through
 * CameraGLView.queueEvent, while scale goes straight to GLDrawer.scale with the shared MVP matrix.
 * The mLast* fields hold the target of the latest animation, so the next one starts from there.
 * They begin at the 1:1 layout computed in the constructor.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.animation.TimeInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import mobi.cylerix.cameraGL.interfaces.ICameraGLView;
import mobi.cylerix.cameraGL.main.common.CameraGLView;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.openGL.GLDrawer;
import mobi.cylerix.cameraGL.tools.Resolution;

public class RatioAnimation extends RatioHelper {

    /**
     * Start values for the next animation: the destination of the last animationSetRatio call, or
     * the 1:1 layout until the first one. noAnimationSetRatio leaves them untouched.
     */
    private float mLastScaleX;
    private float mLastScaleY;
    private float mLastTranslateX;
    private float mLastTranslateY;
    private float mLastWidth;
    private float mLastHeight;

    private GLDrawer mGLDrawerCamera;
    /**
     * Kept by reference, not copied, and passed to every scale call.
     */
    private float[] mMVPMatrix;

    /**
     * Animation length in ms; elapsed time is divided by it to get progress from 0 to 1.
     */
    private long mAnimationDuration = 500L;

    private TimeInterpolator mInterpolator;

    public RatioAnimation(GLDrawer drawerCamera, float[] MVPMatrix, int viewWidth, int viewHeight, int cameraWidth, int cameraHeight, int videoWidth, int videoHeight, boolean isFullscreen, float screenRatio, final CameraModes.Direction cameraDirection) {
        super();
        mGLDrawerCamera = drawerCamera;
        mMVPMatrix = MVPMatrix;
        mWidthView = viewWidth;
        mHeightView = viewHeight;
        mWidthCamera = cameraWidth;
        mHeightCamera = cameraHeight;
        mWidthVideo = videoWidth;
        mHeightVideo = videoHeight;
        mIsFullScreen = isFullscreen;
        mScreenRatio = screenRatio;
        mCameraDirection = cameraDirection;
        // Must run after the view and camera fields above are set, since setRatioParameters reads
        // them.
        setParametersLast();
        mInterpolator = new FastOutSlowInInterpolator();
    }

    /**
     * Seeds the mLast* fields with the 1:1 layout. Example: a 1080x1920 view gives width and
     * height 1080, translateX 0 and translateY 420 (960 - 540).
     */
    private void setParametersLast() {
        RatioData lastRatio = new RatioData();
        lastRatio.set(1, 1);
        setRatioParameters(lastRatio);
        mLastTranslateY = lastRatio.getTranslateY();
        mLastScaleY = lastRatio.getScaleY();
        mLastHeight = lastRatio.getHeight();
        mLastTranslateX = lastRatio.getTranslateX();
        mLastScaleX = lastRatio.getScaleX();
        mLastWidth = lastRatio.getWidth();
    }

    /**
     * A width or height of 0 returns without change; the fullscreen entry yields exactly that
     * through the short setRatioParameters overload.
     */
    public void noAnimationSetRatio(final CameraGLView cameraGLView, final RatioData ratioData) {
        if (mGLDrawerCamera == null || ratioData.getWidth() == 0 || ratioData.getHeight() == 0) return;
        // Both steps are deferred: the size goes on to the GL queue, and the scale is applied when
        // this posted runnable runs.
        cameraGLView.post(new Runnable() {
            @Override
            public void run() {
                setTextureSize(cameraGLView, ratioData);
                setTextureScale(ratioData);
            }
        });
    }

    /**
     * Records ratioData's values as the new mLast* right after starting. A call made mid-animation
     * therefore starts from the previous target, not from what is on screen.
     */
    public void animationSetRatio(final CameraGLView cameraGLView, final ICameraGLView iCameraGLView, final RatioData ratioData) {
        if (cameraGLView == null || ratioData.getWidth() == 0 || ratioData.getHeight() == 0) return;

        float width = ratioData.getWidth();
        float height = ratioData.getHeight();
        float scaleX = ratioData.getScaleX();
        float scaleY = ratioData.getScaleY();
        float translateX = ratioData.getTranslateX();
        float translateY = ratioData.getTranslateY();

        animationSizeAndScale(cameraGLView, iCameraGLView,
                mLastScaleX, scaleX,
                mLastScaleY, scaleY,
                mLastTranslateX, translateX,
                mLastTranslateY, translateY,
                mLastWidth, width,
                mLastHeight, height);

        mLastTranslateX = translateX;
        mLastScaleX = scaleX;
        mLastWidth = width;
        mLastTranslateY = translateY;
        mLastScaleY = scaleY;
        mLastHeight = height;
    }

    private void animationSizeAndScale(final CameraGLView cameraGLView, final ICameraGLView iCameraGLView,
                                       final float startScaleX, final float destinationScaleX,
                                       final float startScaleY, final float destinationScaleY,
                                       final float startTranslateX, final float destinationTranslateX,
                                       final float startTranslateY, final float destinationTranslateY,
                                       final float startWidth, final float destinationWidth,
                                       final float startHeight, final float destinationHeight) {

        // Captured before posting, so the wait until the first frame counts toward the duration.
        final long startTime = System.currentTimeMillis();

        cameraGLView.post(new Runnable() {
            @Override
            public void run() {
                final long currentTime = System.currentTimeMillis();
                // Example: 250 ms into 500 gives 0.5. Anything past 500 ms is clamped to 1, so the
                // last frame lands exactly on the destination.
                float animationRate = (float) (currentTime - startTime) / mAnimationDuration;
                animationRate = animationRate > 1 ? 1 : animationRate;

                // One eased factor f drives offset, size and scale, so they move in step. Example:
                // width 1080 to 810 gives 1080 - 270 * f.
                float interpolationRate = mInterpolator.getInterpolation(animationRate);
                float deltaTranslateX = startTranslateX + (destinationTranslateX - startTranslateX) * interpolationRate;
                float deltaTranslateY = startTranslateY + (destinationTranslateY - startTranslateY) * interpolationRate;
                float deltaWidth = startWidth + (destinationWidth - startWidth) * interpolationRate;
                float deltaHeight = startHeight + (destinationHeight - startHeight) * interpolationRate;

                // The int casts truncate toward zero.
                setTextureSize(cameraGLView, (int) deltaTranslateX, (int) deltaTranslateY, (int) deltaWidth, (int) deltaHeight);

                deltaWidth = startScaleX + (destinationScaleX - startScaleX) * interpolationRate;
                deltaHeight = startScaleY + (destinationScaleY - startScaleY) * interpolationRate;
                setTextureScale(deltaWidth, deltaHeight);

                // Reposts itself each frame until progress reaches 1; onRatioChanged fires once,
                // after the final frame.
                if (animationRate < 1) cameraGLView.post(this);
                else if (iCameraGLView != null) iCameraGLView.onRatioChanged();

            }
        });
    }

    private void setTextureSize(final CameraGLView cameraGLView, final int translateX, final int translateY, final int width, final int height) {
        cameraGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLDrawerCamera.set(translateX, translateY, width, height);
            }
        });
    }

    /**
     * Reads ratioData's fields when the GL event runs, not when it is queued, so changes to that
     * object in between are picked up.
     */
    private void setTextureSize(final CameraGLView cameraGLView, final RatioData ratioData) {
        cameraGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLDrawerCamera.set((int) ratioData.getTranslateX(), (int) ratioData.getTranslateY(), (int) ratioData.getWidth(), (int) ratioData.getHeight());
            }
        });
    }

    /**
     * Called from the posted runnable, not through queueEvent.
     */
    private void setTextureScale(float scaleX, float scaleY) {
        mGLDrawerCamera.scale(mMVPMatrix, scaleX, scaleY);
    }

    private void setTextureScale(RatioData ratioData) {
        mGLDrawerCamera.scale(mMVPMatrix, ratioData.getScaleX(), ratioData.getScaleY());
    }

    public void setVideoParameters(Resolution resolution) {

    }
}
