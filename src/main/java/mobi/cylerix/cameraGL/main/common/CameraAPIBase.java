/*
 * Shared lifecycle and view bookkeeping for camera back ends bound to a CameraGLView. start queues
 * the subclass's create on the view's GL event queue, but only when the surface exists and no
 * camera is running. stop quits the save thread and then calls destroy. The view keeps the last
 * direction and ratio, so a restarted camera resumes them. The listener handed to subclasses sends
 * each JPEG to a background saver, together with the image transformations last set by
 * setImageTransformations.
 */
package mobi.cylerix.cameraGL.main.common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.interfaces.ICameraAPIBase;
import mobi.cylerix.cameraGL.interfaces.IPhotoSaverRunnable;
import mobi.cylerix.cameraGL.main.model.ImageTransformations;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.openGL.GLDrawer;
import mobi.cylerix.cameraGL.main.runnable.AnyThread;
import mobi.cylerix.cameraGL.main.runnable.PhotoSaverRunnable;
import mobi.cylerix.cameraGL.main.utils.RatioAnimation;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.Screen;

public abstract class CameraAPIBase {

    private PhotoRotation mPhotoRotation;
    protected CameraGLView mCameraGLView;
    protected CameraSurfaceRenderer mCameraSurfaceRenderer;

    protected RatioAnimation mRatioAnimation;
    protected CameraModes.Direction mDirection = CameraModes.Direction.Back;

    protected boolean mIsPreviewStarted;
    protected boolean mIsCameraCreated;

    private Resolution mResolutionVideo;
    private Resolution mResolutionPreview;

    protected AppCompatActivity mAppCompatActivity;
    protected Context mContext;
    protected ICameraAPIBase mListener;
    protected Screen mScreen;

    public CameraAPIBase(AppCompatActivity appCompatActivity, CameraGLView cameraGLView) {
        mAppCompatActivity = appCompatActivity;
        mContext = mAppCompatActivity.getApplicationContext();
        mCameraGLView = cameraGLView;

        mPhotoRotation = new PhotoRotation();
        mScreen = new Screen(mAppCompatActivity, R.attr.actionBarSize);

        // A null photo is ignored. Otherwise the save thread is created on first use, the photo is
        // queued with the current transformations, and the view is told a photo was taken.
        mListener = new ICameraAPIBase() {
            @Override
            public void onPictureTaken(byte[] photo) {
                if(photo != null) {
                    if(mPictureTakeThread == null) {
                        mPictureTakeThread = new AnyThread();
                    }
                    mPictureTakeThread.start();

                    mPictureTakeThread.add(new PhotoSaverRunnable(photo, mImageTransformations, mIPhotoSaverRunnable));
                    if(mCameraGLView != null && mCameraGLView.getICameraGLView() != null) {
                        mCameraGLView.getICameraGLView().onPhotoTaken();
                    }
                }
            }
        };
    }

    private IPhotoSaverRunnable mIPhotoSaverRunnable;
    public void setIPhotoSaverRunnable(IPhotoSaverRunnable iPhotoSaverRunnable) {
        mIPhotoSaverRunnable = iPhotoSaverRunnable;
    }

    /**
     * Does nothing while a camera is created or before the surface is available, so the caller has
     * to call it again later. create and the flag both run on the GL thread, so mIsCameraCreated
     * turns true only after create returns.
     */
    public void start(final Resolution surfaceResolution, final boolean fromSwitch) {
        if(mIsCameraCreated) {
            return;
        }

        if(mCameraGLView != null && mCameraGLView.isSurfaceAvailable()) {
            mCameraGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    create(surfaceResolution);
                    mIsCameraCreated = true;
                    mCameraGLView.setOnCameraStarted();
                }
            });
        }
    }

    /**
     * Reuses the preview resolution chosen by the last setup, which is null before any setup.
     */
    public void start(boolean fromSwitch) {
        start(mResolutionPreview, fromSwitch);
    }

    /**
     * destroy runs on the calling thread, not on the GL queue.
     */
    public void stop() {
        if(mPictureTakeThread != null) {
            mPictureTakeThread.quit();
        }

        destroy();
        mIsCameraCreated = false;
    }

    public abstract void makePhoto();
    public abstract void makeVideo();
    public abstract void switchCamera();
    public abstract void changeRatio();
    /**
     * Set by setImageTransformations and handed to each photo saver.
     */
    private ImageTransformations mImageTransformations;
    private AnyThread mPictureTakeThread;

    protected abstract void create(Resolution defaultResolution);
    protected abstract void setupCamera(Resolution defaultResolution);
    protected abstract void destroy();

    public RatioAnimation getRatioCamera() {
        return mRatioAnimation;
    }

    public Resolution getResolutionPreview() {
        return mResolutionPreview;
    }

    public void setDeviceRotationDegree(int degree) {
        mPhotoRotation.setDeviceRotationDegree(degree);
    }

    protected void setLastDirection() {
        if(mCameraGLView != null) {
            mCameraGLView.setLastCameraDirection(mDirection);
        }
    }

    protected RatioData getLastRatioData() {
        return (mCameraGLView == null ? null : mCameraGLView.getLastRatioData());
    }

    /**
     * The current direction, initially Back, is kept when the view has none stored.
     */
    protected void setDirectionFromLast() {
        CameraModes.Direction lastCameraDirection = (mCameraGLView == null ? null : mCameraGLView.getLastCameraDirection());
        if(lastCameraDirection != null) {
            mDirection = lastCameraDirection;
        }
    }

    /**
     * Records the resolutions chosen by a subclass; the preview one drives setRatio and
     * start(boolean).
     */
    protected void setResolutionAndRatio(Resolution preview, Resolution video) {
        mResolutionPreview = preview;
        mResolutionVideo = video;
    }

    /**
     * Needs the renderer from setSurfaceRender and a preview resolution. It builds the ratio
     * animation from the view size, the preview size, the screen ratio and the direction, then
     * applies the last ratio without animating. It is skipped when the drawer or the MVP matrix is
     * missing or empty.
     */
    protected void setRatio() {
        if(mCameraSurfaceRenderer == null || mCameraGLView == null) {
            return;
        }
        GLDrawer glDrawer = mCameraSurfaceRenderer.getDrawerCamera();
        float[] matrix = mCameraSurfaceRenderer.getMvpMatrix();

        if (glDrawer != null && matrix != null && matrix.length != 0) {
            mRatioAnimation = new RatioAnimation(
                    glDrawer,
                    matrix,
                    mCameraGLView.getWidth(),
                    mCameraGLView.getHeight(),
                    mResolutionPreview.getWidth(),
                    mResolutionPreview.getHeight(),
                    0,
                    0,
                    mScreen.isFullScreen(),
                    mScreen.getRatio(),
                    mCameraGLView.getLastCameraDirection());

            mRatioAnimation.setRatioParameters(getLastRatioData());
            mRatioAnimation.noAnimationSetRatio(mCameraGLView, getLastRatioData());
        }
    }

    /**
     * Takes the view's renderer and marks it dirty so the next frame is drawn.
     */
    protected void setSurfaceRender() {
        if(mCameraGLView != null) {
            mCameraSurfaceRenderer = mCameraGLView.getCameraSurfaceRenderer();
        }
        if(mCameraSurfaceRenderer != null) {
            mCameraSurfaceRenderer.setIsDirtyRender(true);
        }
    }

    protected void startPreview(){
        mIsPreviewStarted = true;
    }

    protected void stopPreview(){
        mIsPreviewStarted = false;
    }

    /**
     * PhotoRotation combines the stored device rotation with the lens facing and the sensor
     * orientation.
     */
    protected int getPhotoRotation(boolean front, Integer cameraOrientation) {

        return mPhotoRotation.get(front, cameraOrientation);
    }

    /**
     * Captures the current ratio data, facing and degree for the photos saved afterwards.
     */
    protected void setImageTransformations(boolean front, int degree) {
        mImageTransformations = new ImageTransformations(
                getLastRatioData(),
                front,
                degree);
    }
}
