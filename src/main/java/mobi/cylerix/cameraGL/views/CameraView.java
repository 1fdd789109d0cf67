/*
 * Runs an OpenGL camera screen inside an activity's root view: it adds a CameraGLView, wires its
 * callbacks, keeps the chosen aspect ratio, and drives video recording through a RecordingWithSkin
 * and a count-up timer. init() creates the GL view, the Ratios and the recording helper, and most
 * later calls rely on these; deInit() stops recording and the camera and removes the view. Camera
 * operations go through the CameraRunnable owned by the GL view and are skipped while it is null.
 * Every ratio change is saved in CameraData as the last ratio, so setRatios() can restore it on a
 * later init().
 */
package mobi.cylerix.cameraGL.views;

import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.interfaces.ICameraGLView;
import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.interfaces.ICameraView;
import mobi.cylerix.cameraGL.interfaces.IPhotoSaverRunnable;
import mobi.cylerix.cameraGL.main.common.CameraGLView;
import mobi.cylerix.cameraGL.main.common.RecordingWithSkin;
import mobi.cylerix.cameraGL.main.model.SkinVideoTypes;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.runnable.CameraRunnable;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.main.utils.Ratios;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.model.CameraData;
import mobi.cylerix.cameraGL.tools.ContextWrapper;
import mobi.cylerix.cameraGL.tools.CountUpTimer;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.SimpleVideoRecorder;
import mobi.cylerix.cameraGL.tools.Toasts;

public class CameraView {
    private AppCompatActivity mAppCompatActivity;
    private ViewGroup mRootView;
    private ICameraView mICameraView;
    private IPhotoSaverRunnable mIPhotoSaverRunnable;
    private CameraGLView mCameraGLView;

    private CameraData mCameraData;
    private ICameraModes mICameraModes;
    private boolean mIsInitiated;

    private CountUpTimer mCountUpTimer;
    private RecordingWithSkin mRecordingWithSkin;
    /**
     * Starts true; the timer's onTick sets it from the elapsed count, and startOrStopRecording()
     * refuses to stop while it is true.
     */
    private boolean mIsStopRecordingForbidden = true;

    private Ratios mRatios;
    private RatioData mCurrentRatioData;
    private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;
    private int mCameraViewWidth;
    private int mCameraViewHeight;

    private boolean mIsRecording;
    private Location mGeoLocation;
    /**
     * Set by init(), deInit() and each accepted switch, and cleared only by the GL view's
     * onCameraStarted callback, so a switch cannot start while a camera start is pending.
     */
    private boolean mIsSwitchForbidden;

    private SimpleVideoRecorder mSimpleVideoRecorder;
    private static final long RECORD_TIME_DOWN_LIMIT_IN_MILISECONDS = 3000;

    public CameraView(final AppCompatActivity activity, final ViewGroup rootView, final ICameraView iCameraView, final IPhotoSaverRunnable iPhotoSaverRunnable, final ICameraModes iCameraModes) {
        mAppCompatActivity = activity;
        mRootView = rootView;
        mICameraView = iCameraView;
        mIPhotoSaverRunnable = iPhotoSaverRunnable;
        mICameraModes = iCameraModes;

        mCameraData = new CameraData();

        // Initialises the shared ContextWrapper with the application context before init() creates
        // any views.
        ContextWrapper.initialize(activity.getApplicationContext());

        mCountUpTimer = new CountUpTimer() {

            @Override
            public void onTick(int tickSeconds, String tickTime) {
                // Stopping is allowed once tickSeconds reaches the limit; each tick also passes
                // tickTime to the ICameraView listener.
                if(tickSeconds >= RECORD_TIME_DOWN_LIMIT_IN_MILISECONDS) {
                    mIsStopRecordingForbidden = false;
                } else {
                    mIsStopRecordingForbidden = true;
                }
                if(mICameraView != null) {
                    mICameraView.onRecording(tickTime);
                }
            }
            @Override
            public void onFinish() {
            }

            @Override
            public void onStopped() {
            }
        };
    }

    public void init() {
        mIsInitiated = true;

        mRootView.setBackgroundColor(Color.BLACK);

        // Switching stays blocked until the GL view reports onCameraStarted.
        setSwitchForbidden();
        // Runs first among the view steps because the listener, photo-saver and recording helpers
        // below all use mCameraGLView and would skip it or receive null otherwise.
        setOpenGL(mRootView);
        setCameraGLViewListener();
        setPhotoSaverRunnableListener(mIPhotoSaverRunnable);
        setRatios();
        setRecordingVideoGL(mRootView);
    }

    public void deInit() {
        mIsInitiated = false;

        // Also stops the count-up timer; mIsRecording is left as it was.
        stopRecording();
        setSwitchForbidden();
        stopCamera();
        removeControls();
    }

    public boolean isInitiated() {
        return mIsInitiated;
    }

    public void setInitiated(boolean isInit) {
        mIsInitiated = isInit;
    }

    public CameraModes.Direction getCameraDireciton() {
        return getCameraRunnable() == null ? null : getCameraRunnable().getCameraDirection();
    }

    /**
     * Moves to the next ratio, saves it as the last one, then applies it to the running camera;
     * mRatios must have been created by init().
     */
    public void changeRatio() {
        setRatioNext();
        if (getCameraRunnable() != null) {
            getCameraRunnable().setRatio(mCurrentRatioData, false);
        }
    }

    /**
     * For the localized fullscreen name, the RatioData taken from Ratios is overwritten with the
     * surface size, e.g. 1080 by 2220, before it is applied; other names are applied as stored.
     * setRatio() ignores a null RatioData.
     */
    public void setRatioByName(String ratioName, int surfaceWidth, int surfaceHeight) {
        if(mRatios == null)
            return;

        RatioData ratioData = mRatios.getRatioBy(ratioName);

        String fullscreenText = mAppCompatActivity.getResources().getString(R.string.ratio_fullscreen);
        if(ratioName.equals(fullscreenText)) {
            ratioData.set(surfaceWidth, surfaceHeight);
        }

        setRatio(ratioData);
    }

    /**
     * Taps that arrive before the new camera reports onCameraStarted are dropped by the guard.
     */
    public void switchCamera() {
        if (mIsSwitchForbidden)
            return;

        setSwitchForbidden();

        if (getCameraRunnable() != null) {
            getCameraRunnable().switchCamera();
        }
    }

    public void restartCamera() {
        if (getCameraRunnable() != null) {
            getCameraRunnable().restartCamera();
        }
    }

    public void changeFlashMode() {
        if (getCameraRunnable() != null) {
            getCameraRunnable().setFlashModeNext();
        }
    }

    public void makePhoto() {
        final CameraRunnable camera = getCameraRunnable();
        if (camera != null) {
            camera.photo();
        }
    }

    /**
     * Toggle for the record button. A stop request while mIsStopRecordingForbidden is true only
     * shows a toast and recording continues. A start asks RecordingWithSkin to prepare, then sets
     * mIsRecording and starts the timer.
     */
    public void startOrStopRecording() {
        if(mIsRecording) {
            if(mIsStopRecordingForbidden) {
                Toasts.show(mAppCompatActivity.getApplicationContext(), "Video is too short");
            } else {
                stopRecording();
                mIsRecording = false;
            }
        } else {
            startRecording();
            mIsRecording = true;
            mCountUpTimer.start();
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Passes the latest location from setGeoLocation(), which is null until that has been called.
     */
    public void startRecording() {
        if(mRecordingWithSkin != null) {
            mRecordingWithSkin.onPrepareToRecording(mGeoLocation);
        }
    }

    public void stopRecording() {
        if(mRecordingWithSkin != null) {
            mRecordingWithSkin.onStopRecording();
        }
        if(mCountUpTimer != null) {
            mCountUpTimer.stop();
        }
    }

    public String getRecordingFilePath() {
        // Empty string before init() has created the recording helper.
        return mRecordingWithSkin == null ? "" : mRecordingWithSkin.getRecordingFilePath();
    }

    public CameraGLView getCameraGLView() {
        return mCameraGLView;
    }

    public String getRatioName() {
        return mCurrentRatioData == null ? "" : mCurrentRatioData.getName();
    }

    public double getRatio() {
        return mCurrentRatioData.getRatio();
    }

    public void setBackgroundColor(BackgroundColor backgroundColor) {
        if(mCameraGLView != null) {
            mCameraGLView.setBackgroundColor(backgroundColor);
        }
    }

    public int getSurfaceWidthMax() {
        return mCameraGLView == null ? 0 : mCameraGLView.getSurfaceWidthMax();
    }

    public int getSurfaceHeightMax() {
        return mCameraGLView == null ? 0 : mCameraGLView.getSurfaceHeightMax();
    }

    private void setOpenGL(final View rootView) {
        mCameraGLView = new CameraGLView(mAppCompatActivity);
        mCameraGLView.setICameraModes(mICameraModes);
        mCameraGLView.setData(mCameraData);
        ((ViewGroup) rootView).addView(mCameraGLView, 0);
    }

    private void setRecordingVideoGL(final ViewGroup rootView) {
        // Built with no skin (null and NO_SKIN), sharing the GL view and the root view.
        mRecordingWithSkin = new RecordingWithSkin(mAppCompatActivity, mCameraGLView, rootView, null, SkinVideoTypes.NO_SKIN);
    }

    private void setCameraGLViewListener() {
        if (mCameraGLView != null) {
            mCameraGLView.setICameraGLView(new ICameraGLView() {
                @Override
                public void onCameraStarted() {
                    setSwitchAllowed();
                }

                @Override
                public void onCameraReady(int cameraId) {
                    if(mSimpleVideoRecorder != null) {
                        mSimpleVideoRecorder.setCamera1API(getCameraRunnable().getCameraAPI1(), getCameraRunnable().getCameraId(), getCameraRunnable().getCameraOrientation());
                    }
                    if(mICameraView != null) {
                        mICameraView.onCameraReady(cameraId);
                    }
                }

                @Override
                public void onSurfaceChanged() {
                }

                @Override
                public void onPhotoTaken() {

                }

                @Override
                public void onSetSkinTexture() {
                    if(mRecordingWithSkin != null) {
                        mRecordingWithSkin.onSetSkinTexture();
                    }
                }

                @Override
                public void onRatioChanged() {

                }
            });
        }
    }

    private void setPhotoSaverRunnableListener(final IPhotoSaverRunnable iPhotoSaverRunnable) {
        if (mCameraGLView != null) {
            mCameraGLView.setIPhotoSaverRunnable(iPhotoSaverRunnable);
        }
    }

    private void stopCamera() {
        if (mCameraGLView != null) {
            mCameraGLView.stopCamera();
        }
    }

    private void removeControls() {
        if (mRootView != null) {
            // Removes only the view added in setOpenGL(); the mCameraGLView field keeps its
            // reference.
            mRootView.removeView(mCameraGLView);
        }
    }

    private CameraRunnable getCameraRunnable() {
        return mCameraGLView == null ? null : mCameraGLView.getCameraRunnable();
    }

    /**
     * Builds Ratios from resources, moves its selection to the saved ratio id when CameraData has
     * one, and stores the resulting current ratio back as the last ratio.
     */
    private void setRatios() {
        mRatios = new Ratios(mAppCompatActivity.getResources());
        final RatioData lastRatio = mCameraData == null ? null : mCameraData.getLastRatioData();
        if (lastRatio != null) {
            mRatios.setId(lastRatio.getId());
        }
        mCurrentRatioData = mRatios.get();
        setLastRatioData(mCurrentRatioData);
    }

    private void setRatio(final RatioData ratioData) {
        if(ratioData == null)
            return;

        mCurrentRatioData = ratioData;
        setLastRatioData(mCurrentRatioData);
        if (getCameraRunnable() != null) {
            getCameraRunnable().setRatio(mCurrentRatioData, false);
        }
    }

    private void setRatioNext() {
        // Changes the current and last ratio only; changeRatio() applies it to the camera.
        mCurrentRatioData = mRatios.getNext();
        setLastRatioData(mCurrentRatioData);
    }

    private void setLastRatioData(final RatioData ratio) {
        if (mCameraData != null) {
            mCameraData.setLastRatioData(ratio);
        }
    }

    private void setSwitchForbidden() {
        mIsSwitchForbidden = true;
    }

    private void setSwitchAllowed() {
        mIsSwitchForbidden = false;
    }

    private void setMediaRecorder(final int width, final int height) {
        mSimpleVideoRecorder = new SimpleVideoRecorder(mRootView, this, width, height);
    }

    private void unsetMediaRecorder() {
        if(mSimpleVideoRecorder != null) {
            mSimpleVideoRecorder.unsetMediaRecorder();
        }
    }

    /**
     * Holders for the last preview and view sizes; the getters return new Resolution objects built
     * from them, which are 0 by 0 until set.
     */
    public void setLastCameraPreviewSizes(int previewWidth, int previewHeight) {
        mCameraPreviewWidth = previewWidth;
        mCameraPreviewHeight = previewHeight;
    }

    public Resolution getLastCameraPreviewSizes() {
        return new Resolution(mCameraPreviewWidth, mCameraPreviewHeight);
    }

    public void setLastCameraViewSizes(int width, int height) {
        mCameraViewWidth = width;
        mCameraViewHeight = height;
    }

    public Resolution getLastCameraViewSizes() {
        return new Resolution(mCameraViewWidth, mCameraViewHeight);
    }

    /**
     * Overrides the flag that startOrStopRecording() otherwise maintains.
     */
    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public void setGeoLocation(Location location) {
        mGeoLocation = location;
    }
}
