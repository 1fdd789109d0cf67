/*
 * Runs a camera through the legacy android.hardware.Camera API on top of CameraAPIBase. create
 * opens the Device for the last-used direction, and setupCamera derives preview and video
 * resolutions from the camera parameters and the view's starting surface size. setupCamera then
 * builds the Base, Preview and Photo helpers, and startPreview attaches the texture and begins the
 * preview. makePhoto may run autofocus first. Captured JPEG data comes back to this class as the
 * PictureCallback and is forwarded to mListener. switchCamera and restartCamera both go through
 * stop followed by start.
 */
package mobi.cylerix.cameraGL.main.common;

import android.hardware.Camera;

import androidx.appcompat.app.AppCompatActivity;

import mobi.cylerix.cameraGL.interfaces.IBase1APIListener;
import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.main.api1.Base;
import mobi.cylerix.cameraGL.main.api1.Device;
import mobi.cylerix.cameraGL.main.api1.Photo;
import mobi.cylerix.cameraGL.main.api1.Preview;
import mobi.cylerix.cameraGL.main.model.RatioModel;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.utils.CameraResolutionsAPI1;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraAPI1 extends CameraAPIBase implements Camera.PictureCallback {
    private Base mBase;
    private Device mDevice;
    private Preview mPreview;
    private Photo mPhoto;
    private Camera mCamera;
    private CameraResolutionsAPI1 mCameraResolutionsAPI1;
    private Resolution mResolutionVideo;
    private Resolution mResolutionVideoFirst;
    private Resolution mResolutionPreview;
    /**
     * Set in takePicture and cleared in onPictureTaken, so a second capture request is ignored
     * while one is pending.
     */
    private boolean mIsPictureTaking;
    private ICameraModes mICameraModes;

    public CameraAPI1(AppCompatActivity context, CameraGLView view) {
        super(context, view);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getCameraOrientation() {
        return (mPreview == null) ? 0 : mPreview.getDegree();
    }

    public void setICameraModes(ICameraModes listener) {
        mICameraModes = listener;
    }

    /**
     * Returns an empty string when no Base exists; otherwise it advances the flash mode and
     * returns the new mode's name.
     */
    public String setFlashModeNext() {
        if (mBase == null) {
            return "";
        }
        mBase.setFlashModeNext();
        return mBase.getFlashModeName();
    }

    public Resolution getResolutionVideo() {
        return mResolutionVideo;
    }

    @Override
    public Resolution getResolutionPreview() {
        return mResolutionPreview;
    }

    public CameraModes.Direction getCameraDirection() {
        return mDevice.getCameraDirection();
    }

    @Override
    public void makeVideo() {
    }

    @Override
    public void makePhoto() {
        if (mBase == null) {
            return;
        }
        if (mDevice != null) {
            setImageTransformations(mDevice.isFront(), 0);
        }
        // When autofocus is not selected or focusing is not available, the picture is taken at
        // once.
        if (mBase.isNoAutoFocusSelected() || mBase.isNoFocus()) {
            takePicture();
            return;
        }
        Camera.AutoFocusCallback autoFocusCallback = mBase.getAutoFocusCallback();
        if (autoFocusCallback == null) {
            takePicture();
            return;
        }
        // On this path the capture is left to the autofocus callback supplied by Base; this method
        // does not call takePicture here.
        if (mCamera != null) {
            mCamera.autoFocus(autoFocusCallback);
        }
    }

    private void takePicture() {
        // A capture needs an open camera and a running preview, and no other capture already in
        // flight.
        if (mCamera == null || !mIsPreviewStarted || mIsPictureTaking) {
            return;
        }
        mIsPictureTaking = true;
        // The rotation is written into the camera parameters before capture so the JPEG is
        // produced with it.
        setPhotoRotation();
        // The shutter and raw callbacks are null, so only the JPEG result comes back, through
        // onPictureTaken below.
        mCamera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        if (mListener == null || mDevice == null || mPreview == null) {
            return;
        }
        mIsPictureTaking = false;
        // The legacy camera stops its preview after taking a picture, so the flag is cleared to
        // match.
        mIsPreviewStarted = false;
        mListener.onPictureTaken(bytes);
    }

    @Override
    public void switchCamera() {
        // The new direction is stored before stop and start so that create picks it up again
        // through setDirectionFromLast.
        setCameraDirectionNext();
        stop();
        start(true);
    }

    @Override
    public void changeRatio() {
    }

    public void setResolutionVideoByRatio(RatioData ratio) {
        // The video resolution is derived from the current preview resolution, the requested ratio
        // and the camera facing; it is null until setupCamera has created the resolution helper.
        mResolutionVideo = (mCameraResolutionsAPI1 == null) ?
                null : mCameraResolutionsAPI1.getResolutionVideo(mResolutionPreview, ratio,
                mDevice.isFront());
    }

    public int getCameraId() {
        return 0;
    }

    public void restartCamera() {
        stop();
        start(false);
    }

    @Override
    protected void create(Resolution resolution) {
        setDirectionFromLast();
        mDevice = new Device(mDirection, mICameraModes);
        mCamera = mDevice.getCamera();
        // If the device yields no camera, setup and preview are skipped entirely.
        if (mCamera == null) {
            return;
        }
        setupCamera(resolution);
        setRatio();
        startPreview();
    }

    @Override
    protected void destroy() {
        stopPreview();
        if (mDevice != null) {
            mDevice.stopCamera();
        }
    }

    @Override
    protected void setupCamera(Resolution resolution) {
        if (mCamera == null) {
            return;
        }
        IBase1APIListener baseAPI1Listener = new IBase1APIListener() {

            @Override
            public void onAutoFocusFinished() {
            }
        };

        Camera.Parameters parameters = mCamera.getParameters();
        // Candidate sizes are chosen from the camera's supported parameters, matched against the
        // GL surface size recorded at start.
        mCameraResolutionsAPI1 = new CameraResolutionsAPI1(parameters,
                mCameraGLView.getSurfaceWidthOnStart(), mCameraGLView.getSurfaceHeightOnStart());

        RatioModel previewRatioModel = mCameraResolutionsAPI1.getPreviewRatioModel();
        if (previewRatioModel != null) {
            mResolutionPreview = new Resolution(previewRatioModel.getWidth(),
                    previewRatioModel.getHeight());
        }
        // Called after mResolutionPreview is set, so the view can size itself to the chosen
        // preview.
        mCameraGLView.setAspectRatio();

        RatioModel videoRatioModel = mCameraResolutionsAPI1.getVideoRatioModel();
        if (videoRatioModel != null) {
            // mResolutionVideoFirst keeps the initial video size, while setResolutionVideoByRatio
            // may later replace mResolutionVideo.
            mResolutionVideoFirst = mResolutionVideo = new Resolution(videoRatioModel.getWidth(),
                    videoRatioModel.getHeight());
        }
        setResolutionAndRatio(mResolutionPreview, mResolutionVideoFirst);
        setSurfaceRender();

        mBase = new Base(mContext, mCamera, parameters, baseAPI1Listener, mICameraModes);
        mPreview = new Preview(mCameraGLView, mCamera, mResolutionPreview, parameters);
        mPhoto = new Photo(mCamera, mResolutionPreview, parameters);
        // The parameters gathered above are applied to the camera before the focus mode is set.
        mBase.setCameraParameters(parameters);
        if (mBase != null) {
            mBase.setFocusMode(true);
        }
    }

    @Override
    protected void stopPreview() {
        if (mPreview != null) {
            super.stopPreview();
            mPreview.stop();
        }
    }

    @Override
    protected void startPreview() {
        if (mPreview == null) {
            Console.error(getClass(), "mPreview == null");
            return;
        }
        // If the texture cannot be attached, the camera is released instead of previewing.
        if (mPreview.setTexture()) {
            super.startPreview();
            mPreview.start();
        } else if (mDevice != null) {
            mDevice.stopCamera();
        }
    }

    private void setCameraDirectionNext() {
        if (mDevice == null) {
            return;
        }
        mDirection = mDevice.getCameraDirectionNext();
        setLastDirection();
    }

    private void setPhotoRotation() {
        if (mCamera == null || mDevice == null) {
            return;
        }
        // The degree is computed from the lens facing and the sensor orientation. A fresh
        // parameters object is fetched and written back with setParameters, which is how the
        // legacy API applies a change.
        int degree = getPhotoRotation(mDevice.isFront(), mDevice.getCameraOrientation());
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(degree);
        mCamera.setParameters(parameters);
    }
}
