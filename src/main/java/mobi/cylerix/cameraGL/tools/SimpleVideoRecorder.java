/*
 * Records video from a legacy android.hardware.Camera through a MediaRecorder, resizing the camera
 * container view to the recording preview shape. The constructor chooses a CamcorderProfile and an
 * output path and creates the recorder with its listeners; setCamera1API then supplies the open
 * camera and picks a preview size. start() works in two phases: while the view is not recording it
 * only resizes the container and restarts the view in recording mode, and a call made while the
 * view reports recording changes camera parameters, wires the recorder, unlocks the camera and
 * starts. stop() reverses this, and mIsSetCamera ties setup to restore so each runs once per
 * recording.
 */
package mobi.cylerix.cameraGL.tools;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

import mobi.cylerix.cameraGL.views.CameraView;

public class SimpleVideoRecorder
{
    private ViewGroup mCameraView;
    private CameraView mCameraViewObject;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private int mCameraId;
    /**
     * Degrees passed to setOrientationHint, which tags the output file's orientation rather than
     * rotating frames.
     */
    private int mCameranDegrees;
    private int mScreenWidth;
    private int mScreenHeight;
    private Resolution mVideoPreviewSize;
    private String mFilePathOut;
    private String mFocusMode;
    private CamcorderProfile mCamcorderProfile;
    /**
     * True from a completed setMediaRecorder until the next restore; it blocks a second setup and
     * tells restoreCameraParams that the camera is unlocked with changed parameters.
     */
    private boolean mIsSetCamera;

    public SimpleVideoRecorder(ViewGroup cameraContainer, CameraView cmCameraView,
                               int screenWidth, int screenHeight)
    {
        mCameraView = cameraContainer;
        mCameraViewObject = cmCameraView;
        // Runs while mCameraId still holds its default 0, so profile support is checked against
        // camera id 0.
        mCamcorderProfile = getCamcoderProfile();
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mFilePathOut = ExternalStorage.getMovies("instaweather/movies", "test.mp4").getPath();

        // Must follow the path assignment, since initMediaRecorder hands mFilePathOut to the
        // recorder.
        initMediaRecorder();
    }

    public void setPath(String path)
    {
        mFilePathOut = path;
    }

    public void setCamera1API(Camera camera, int cameraId, int degrees)
    {
        mCamera = camera;
        mCameraId = cameraId;
        mCameranDegrees = degrees;
        // Uses mCamcorderProfile and the camera just stored, so it must come after both are set.
        mVideoPreviewSize = getVideoPreviewSize();

        // If the view was restarted in recording mode, this camera goes straight on to recorder
        // setup; otherwise the current preview size is saved so restoreCamera1APIParams can return
        // to it after recording.
        if (mCameraViewObject.isRecording())
        {
            start();
        } else
        {
            int width = mCamera.getParameters().getPreviewSize().width;
            int height = mCamera.getParameters().getPreviewSize().height;
            mCameraViewObject.setLastCameraPreviewSizes(width, height);
        }
    }

    private void restoreCameraParams()
    {
        // Nothing to undo unless setMediaRecorder completed, which is also when the camera was
        // unlocked.
        if (mCamera == null || !mIsSetCamera) { return; }

        restoreCamera1APIParams();
        mIsSetCamera = false;
    }

    /**
     * <h2>Important</h2>
     * Call this method before using MediaRecorder class.
     * @return true if valid camera and MediaRecorder object are set
     */

    private boolean setMediaRecorder()
    {
        // Refuses a second setup while one is active; returning false makes start() skip prepare
        // and start.
        if (mCamera == null || mMediaRecorder == null || mIsSetCamera) { return false; }

        changeCamera1APIParams();

        // Step 1: Set camera to MediaRecorder
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setOrientationHint(mCameranDegrees);

        // Step 2: Set sources
        try
        {
            // CAMCORDER audio is tried first and an IllegalStateException falls back to MIC; if
            // both fail, setup still goes on to the video source.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        } catch (IllegalStateException e)
        {
            Console.error(getClass(), e.getMessage());

            try
            {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (IllegalStateException e1)
            {
                Console.error(getClass(), e1.getMessage());
            }
        }

        // The video source must be set, like audio, before setProfile, which applies output
        // format, encoders and frame size in one call; a failure here aborts setup with
        // mIsSetCamera still false.
        try
        {
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        } catch (IllegalStateException e)
        {
            Console.error(getClass(), e.getMessage());
            return false;
        }

        // Step 3: Set a CamcorderProfile
        mMediaRecorder.setProfile(mCamcorderProfile);

        // Step 4: Unlock camera
        mCamera.unlock();

        // Set only after the camera has been unlocked for the recorder; restoreCamera1APIParams
        // calls lock() first to take it back.
        mIsSetCamera = true;

        return true;
    }

    private void changeCamera1APIParams()
    {
        Camera.Parameters params = mCamera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();

        // The previous focus mode is saved only when continuous-video focus is supported, so
        // restore touches focus only if it was changed.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
        {
            mFocusMode = params.getFocusMode();
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        params.setRecordingHint(true);
        params.setPreviewSize(mVideoPreviewSize.getWidth(), mVideoPreviewSize.getHeight());
        // Preview is stopped around setParameters because the preview size can't change while it
        // runs; the new size is the one chosen by getVideoPreviewSize.
        mCamera.stopPreview();
        mCamera.setParameters(params);
        mCamera.startPreview();
    }

    private void restoreCamera1APIParams()
    {
        mCamera.lock();
        Camera.Parameters params = mCamera.getParameters();

        if (Text.isNotEmpty(mFocusMode))
        {
            params.setFocusMode(mFocusMode);
        }

        params.setRecordingHint(false);
        Resolution resolution = mCameraViewObject.getLastCameraPreviewSizes();
        // Returns the preview to the size saved by setCamera1API; the preview stays stopped here,
        // and stop() then reinitializes the view through restoreCameraViewSize.
        params.setPreviewSize(resolution.getWidth(), resolution.getHeight());
        mCamera.stopPreview();
        mCamera.setParameters(params);
    }

    public void start()
    {
        if (mMediaRecorder == null) { return; }

        // First phase: resize the container and restart the view flagged as recording; recorder
        // setup waits for a call made while the view reports recording, such as the one in
        // setCamera1API.
        if (!mCameraViewObject.isRecording())
        {
            changeCameraViewSize();
            return;
        }

        if (!setMediaRecorder()) { return; }

        // Step 5: Prepare and start configured MediaRecorder
        try
        {
            // prepare must succeed before start; on any failure stop() restores the camera and
            // view, then reset() returns the recorder to its initial state for another setup.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (RuntimeException | IOException e)
        {
            Console.exception(getClass(), e);
            stop();
            mMediaRecorder.reset();
        }
    }

    public void stop()
    {
        if (mMediaRecorder != null)
        {
            try
            {
                // MediaRecorder.stop throws RuntimeException when nothing was recorded or
                // recording never started; it is logged and the camera and view are restored
                // anyway.
                mMediaRecorder.stop();
            } catch (RuntimeException e)
            {
                Console.exception(getClass(), e);
            }
        }

        restoreCameraParams();
        restoreCameraViewSize();
    }

    public void unsetMediaRecorder()
    {
        if (mMediaRecorder != null)
        {
            // After release the field is null, so later start() calls return at once.
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void initMediaRecorder()
    {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener()
        {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra)
            {
                switch (what)
                {
                    // Reaching a duration or file-size limit ends recording through stop().
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                        stop();
                        break;
                    // An unknown info or error also resets the recorder and clears mIsSetCamera
                    // directly, because stop() leaves the flag set when mCamera is null.
                    case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                        stop();
                        mMediaRecorder.reset();
                        mIsSetCamera = false;
                        break;
                    default:
                        break;
                }
            }
        });
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
        {
            @Override
            public void onError(MediaRecorder mr, int what, int extra)
            {
                switch (what)
                {
                    case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
                        stop();
                        mMediaRecorder.reset();
                        mIsSetCamera = false;
                        break;
                    default:
                        break;
                }
            }
        });

        try
        {
            mMediaRecorder.setOutputFile(mFilePathOut);
        } catch (IllegalStateException e)
        {
            // A failure to set the output path is logged and construction continues.
            Console.exception(getClass(), e);
        }
    }

    /**
     * getCamcoderProfile
     * @return CamcorderProfile
     *
     * Purpose: Get & Return supported CamcorderProfile with
     * range of highest -> lowest. <br>
     */
    private CamcorderProfile getCamcoderProfile()
    {
        // Check that the device supports a certain resolution.
        boolean is1080p = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_1080P);
        boolean is720p = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P);
        boolean is480p = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P);
        boolean isLow = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_LOW);

        // Returns the first supported level from 1080p down to QUALITY_LOW, or null when none
        // exists; support is checked for mCameraId, while get(quality) without an id reads the
        // first back-facing camera's profile.
        if (is1080p) { return CamcorderProfile.get(CamcorderProfile.QUALITY_1080P); }
        if (is720p) { return CamcorderProfile.get(CamcorderProfile.QUALITY_720P); }
        if (is480p) { return CamcorderProfile.get(CamcorderProfile.QUALITY_480P); }
        if (isLow) { return CamcorderProfile.get(CamcorderProfile.QUALITY_LOW); }

        return null;
    }

    private void changeCameraViewSize()
    {
        // The current container size is saved first so restoreCameraViewSize can put it back after
        // recording.
        if (mCameraViewObject != null) { mCameraViewObject.setLastCameraViewSizes(mCameraView.getWidth(),
                mCameraView.getHeight()); }

        int width = 0, height = 0;

        // Only a preview wider than tall is scaled to the screen width: 1280x720 on a 1080 px
        // screen gives ratio 0.84375 and 1080x607, with the height truncated by the int compound
        // assignment. Otherwise both dimensions stay 0 when applied.
        if (mVideoPreviewSize.getWidth() > mVideoPreviewSize.getHeight())
        {
            // Case of LANDSCAPE mode.
            width = mVideoPreviewSize.getWidth();
            height = mVideoPreviewSize.getHeight();
            float ratio = mScreenWidth / (width * 1f);
            width *= ratio;
            height *= ratio;
        }

        // The cast requires the container's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mCameraView.setLayoutParams(layoutParams);
        restartCamera(true);
    }

    private void restoreCameraViewSize()
    {
        Resolution resolution = mCameraViewObject.getLastCameraViewSizes();
        ViewGroup.LayoutParams layoutParams = mCameraView.getLayoutParams();
        layoutParams.width = resolution.getWidth();
        layoutParams.height = resolution.getHeight();
        mCameraView.setLayoutParams(layoutParams);
        // Restarts the view with the recording flag off, ending the layout switch made by
        // changeCameraViewSize.
        restartCamera(false);
    }

    private Resolution getVideoPreviewSize()
    {
        Resolution resolution = new Resolution();
        Camera.Parameters p = mCamera.getParameters();
        int width = mCamcorderProfile.videoFrameWidth;
        int height = mCamcorderProfile.videoFrameHeight;

        // Prefers the profile's frame size, then a fixed list from 1280x720 down to 320x240; if
        // none is supported, the Resolution is returned as constructed.
        if (hasPreviewSize(p, width, height))
        {
            resolution.setWidth(width);
            resolution.setHeight(height);
        } else if (hasPreviewSize(p, 1280, 720))
        {
            resolution.setWidth(1280);
            resolution.setHeight(720);
        } else if (hasPreviewSize(p, 960, 720))
        {
            resolution.setWidth(960);
            resolution.setHeight(720);
        } else if (hasPreviewSize(p, 800, 480))
        {
            resolution.setWidth(800);
            resolution.setHeight(480);
        } else if (hasPreviewSize(p, 720, 480))
        {
            resolution.setWidth(720);
            resolution.setHeight(480);
        } else if (hasPreviewSize(p, 640, 480))
        {
            resolution.setWidth(640);
            resolution.setHeight(480);
        } else if (hasPreviewSize(p, 320, 240))
        {
            resolution.setWidth(320);
            resolution.setHeight(240);
        }

        return resolution;
    }

    private boolean hasPreviewSize(Camera.Parameters parameters, int width, int height)
    {
        // Requires an exact width and height match in the camera's supported preview list, in any
        // order.
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int sizesLen = sizes.size();
        Camera.Size size;

        for (int i = 0; i < sizesLen; i++)
        {
            size = sizes.get(i);

            if (size.width == width && size.height == height) { return true; }
        }

        return false;
    }

    private void restartCamera(boolean isRecording)
    {
        if (mCameraViewObject != null && mCameraView != null)
        {
            // The flag is set before deInit and init so the reinitialized view sees the new mode;
            // nothing happens if either view reference is null.
            mCameraViewObject.setIsRecording(isRecording);
            mCameraViewObject.deInit();
            mCameraViewObject.init();
        }
    }
}
