/*
 * Drives a device camera through the deprecated android.hardware.Camera API, on top of
 * BaseCameraAPI. start takes the camera id from the direction helper and opens that camera. It
 * then sets the display orientation and builds the photo and video resolution lists and the flash
 * and focus modes. setRatio, the surface setters and the photo and video calls all use the opened
 * camera, so start must succeed first. Pictures come back through onPictureTaken with their
 * rotation data, and stop ends recording and preview, then releases the camera.
 */
package mobi.cylerix.camera.camera.API1;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import mobi.cylerix.camera.camera.base.BaseCameraAPI;
import mobi.cylerix.camera.camera.base.ResolutionsPhoto;
import mobi.cylerix.camera.camera.base.ResolutionsVideo;
import mobi.cylerix.camera.extras.Extras;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.PhotoModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.TransformationModel;
import mobi.cylerix.camera.model.VideoModel;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.modes.FlashModes;
import mobi.cylerix.camera.tools.Console;

@SuppressWarnings("deprecation")
public class CameraAPI1 extends BaseCameraAPI implements Camera.PictureCallback {

    private CameraDirectionAPI1 mCameraDirectionAPI1;

    private Camera mCamera;

    private CameraModesAPI1 mCameraModesAPI1;

    private CameraResolutionsAPI1 mCameraResolutionsAPI1;

    /**
     * Id opened by start; stays -1 until a camera is found, and is what getFacing returns.
     */
    private int cameraId = -1;

    /**
     * Picture and preview sizes chosen by setResolution for the current screen size; both are
     * nulled when the camera is switched.
     */
    private ResolutionModel mResolutionPicture;

    private ResolutionModel mResolutionPreview;

    public CameraAPI1(Context c, ICameraEvents i, Extras extras) {
        super(c, i, extras);
    }

    @Override
    public void setRatio(int screenWidth, int screenHeight) {
        // Parameters are changed with the preview stopped, and the preview is restarted
        // afterwards; mCamera must be open.
        mCamera.stopPreview();

        setRecordingHint();

        setPreview(screenWidth, screenHeight);

        mCamera.startPreview();
    }

    @Override
    public void start() {
        initDirection();

        Integer cameraId = mCameraDirectionAPI1.getCameraId();

        // When the requested direction has no id, mCamera stays null, so isStarted reports false.
        if (cameraId == null)
            return;
        else
            this.cameraId = cameraId;

        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Console.exception(getClass(), e);
            return;
        }

        // Orientation, resolutions and modes all read or set the opened camera, so they must
        // follow the open.
        setDisplayOrientationOnStart();

        initResolutions();

        initModes();
    }

    @Override
    public boolean isStarted() {
        return mCamera != null;
    }

    @Override
    public void stop() {
        // Stopping a camera that never opened does nothing.
        if (mCamera == null)
            return;

        mCameraModesAPI1.onStop();

        stopVideo();

        // A failed stopPreview is only logged, so the camera is still released; mCamera is then
        // nulled, so isStarted turns false.
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Console.exception(getClass(), e);
        }

        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onDeviceOrientation(int deviceOrientation) {
        setDisplayOrientation(deviceOrientation);
    }

    private void setDisplayOrientationOnStart() {
        // Computed orientations lie in 0 to 359, so -1 forces the next setDisplayOrientation call
        // to apply its value to the newly opened camera.
        mDisplayOrientation = -1;

        setDisplayOrientation(mOrientation.getDisplayRotationDegree());
    }

    private void setDisplayOrientation(int deviceOrientation) {
        if (mCamera == null)
            return;

        int cameraOrientation = getCameraOrientation(mCameraDirectionAPI1.isFront(),
                mCameraDirectionAPI1.getCameraOrientation(), deviceOrientation);

        // Skips the camera call when the orientation is unchanged, as on repeated events reporting
        // the same angle.
        if (cameraOrientation == mDisplayOrientation)
            return;
        else
            mDisplayOrientation = cameraOrientation;

        try {
            mCamera.setDisplayOrientation(cameraOrientation);
        } catch (RuntimeException e) {
            Console.exception(getClass(), e);
        }
    }

    @Override
    public void setVideoParameters() {
        // The video rotation is computed from the current display orientation before the base
        // class sets up recording with the camera as video source.
        setVideoDegree(mCameraDirectionAPI1.isFront(), mDisplayOrientation,
                mCameraDirectionAPI1.getCameraOrientation(), mOrientation.getRealOrientation());

        setVideoParameters(MediaRecorder.VideoSource.CAMERA);
    }

    @Override
    protected void addVideoParameters(MediaRecorder r) {
        r.setCamera(mCamera);
    }

    private void setRecordingHint() {
        Camera.Parameters p = mCamera.getParameters();

        // Set while the preview is stopped in setRatio, so the hint matches the mode at each ratio
        // change.
        p.setRecordingHint(mExtras.getIsVideoMode());

        mCamera.setParameters(p);
    }

    /**
     * Back camera: (sensor - device + 360) % 360; e.g. sensor 90 and device 270 give 180. The
     * front camera mirrors the sum: sensor 270 and device 0 give (360 - 270) % 360 = 90, and
     * sensor 270 and device 90 give (360 - 0) % 360 = 0. Inputs in 0 to 359 keep the result in 0
     * to 359.
     */
    private int getCameraOrientation(boolean isFront, int cameraOrientation, int deviceOrientation) {
        if (isFront)
            return ((360 - ((cameraOrientation + deviceOrientation) % 360)) % 360);
        else
            return ((cameraOrientation - deviceOrientation) + 360) % 360;
    }

    @Override
    protected void initResolutions() {
        // Reads the supported sizes from the opened camera's parameters. Photo resolutions use the
        // picture ratios and the preview ratio; video resolutions use the camera id and the
        // preview ratio.
        mCameraResolutionsAPI1 = new CameraResolutionsAPI1(mCamera.getParameters());

        mResolutionsPhoto = new ResolutionsPhoto(mCameraResolutionsAPI1.getRatiosPicture(),
                mCameraResolutionsAPI1.getRatioPreview());

        mResolutionsVideo = new ResolutionsVideo(mCameraDirectionAPI1.getCameraId(),
                mCameraResolutionsAPI1.getRatioPreview());

        setRatiosPhotoMode();

        setRatiosVideoMode();
    }

    @Override
    protected void initDirection() {
        mCameraDirectionAPI1 = new CameraDirectionAPI1(mExtras.getDirection(), mICameraEvents);
    }

    @Override
    protected void initModes() {
        // Built for the currently open camera; the flash mode is then applied before the focus
        // mode.
        mCameraModesAPI1 = new CameraModesAPI1(mCamera, mExtras, mICameraEvents);

        mCameraModesAPI1.setFlashMode();

        mCameraModesAPI1.setFocusMode();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // On failure the camera is released and nulled, so isStarted turns false and the
            // listener gets onCameraError.
            mCamera.release();
            mCamera = null;
            Console.exception(getClass(), e);
            if (mICameraEvents != null)
                mICameraEvents.onCameraError();
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            // Same failure handling as setSurfaceHolder, for a texture target.
            mCamera.release();
            mCamera = null;
            Console.exception(getClass(), e);
            if (mICameraEvents != null)
                mICameraEvents.onCameraError();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (mICameraEvents != null) {
            // The bytes are passed on unchanged, together with the photo degree, the 1:1 flag and
            // whether the front camera took them.
            TransformationModel transformationModel = new TransformationModel(
                    mPhoto.getDegree(),
                    mIs1To1,
                    mCameraDirectionAPI1.isFront()
            );

            mICameraEvents.onPhotoTaken(data, transformationModel);
        }
    }

    private void setPhotoDegree() {
        // The real orientation is read before the orientation source is disabled, so the degree
        // reflects the device pose at capture time.
        int realOrientation = mOrientation.getRealOrientation();

        mOrientation.disable();

        setPhotoDegree(mCameraDirectionAPI1.isFront(), mDisplayOrientation,
                mCameraDirectionAPI1.getCameraOrientation(), realOrientation);
    }

    private void setPreview(int screenWidth, int screenHeight) {
        setResolution(screenWidth, screenHeight);

        setPreviewInCameraParameters(mResolutionPreview, mResolutionPicture);
    }

    private void setResolution(int screenWidth, int screenHeight) {
        PhotoModel photoModel;

        VideoModel videoModel = null;

        // In video mode the video model fixes the preview, and the photo model is looked up by the
        // video's ratio, so picture and video share an aspect. In photo mode the photo model fixes
        // both, and mVideoModel becomes null.
        if (mExtras.getIsVideoMode()) {
            videoModel = this.mResolutionsVideo.get(screenWidth, screenHeight);

            mResolutionPreview = videoModel.getPreview();

            photoModel = this.mResolutionsPhoto.get((int) videoModel.getRatioX(), (int) videoModel.getRatioY());
        } else {
            photoModel = mResolutionsPhoto.get(screenWidth, screenHeight);

            mResolutionPreview = photoModel.getPreview();
        }

        mResolutionPicture = photoModel.get();

        mPhotoModel = photoModel;

        mVideoModel = videoModel;
    }

    private void setPreviewInCameraParameters(ResolutionModel preview, ResolutionModel picture) {
        Camera.Parameters p = mCamera.getParameters();

        // The model's height is passed as the camera width, and its width as the height.
        p.setPreviewSize(preview.getHeight(), preview.getWidth());
        p.setPictureSize(picture.getHeight(), picture.getWidth());

        mCamera.setParameters(p);
    }

    private void setCameraRotation(int degree) {
        Camera.Parameters p = mCamera.getParameters();

        p.setRotation(degree);

        mCamera.setParameters(p);
    }

    @Override
    public void makePhoto() {
        setPhotoDegree();

        try {
            // Passes this as the JPEG callback, so the result arrives in onPictureTaken; a
            // RuntimeException from the camera is only logged.
            mCamera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            Console.exception(getClass(), e);
        }
    }

    @Override
    public void startVideo() {
        // Video focus is set first and stored in mExtras for the current direction, so it is kept
        // for that camera.
        mCameraModesAPI1.setFocusMode(CameraModes.Focus.Video);

        if (mExtras.getDirection() == CameraModes.Direction.Back)
            mExtras.setFocusModeBack(mCameraModesAPI1.getFocusMode());
        else
            mExtras.setFocusModeFront(mCameraModesAPI1.getFocusMode());

        // The camera must be unlocked before MediaRecorder can use it; if recording did not start,
        // the camera is relocked and picture focus is restored here.
        mCamera.unlock();

        super.startVideo();

        if (mVideo.isRecording()) {
            if (mICameraEvents != null)
                mICameraEvents.onStartRecording();
        } else {
            try {
                // Relocking reclaims the camera from the recorder; a failure is logged, and focus
                // is still restored.
                mCamera.lock();
            } catch (RuntimeException e) {
                Console.exception(getClass(), e);
            }

            mCameraModesAPI1.setFocusMode(CameraModes.Focus.Picture);

            if (mExtras.getDirection() == CameraModes.Direction.Back)
                mExtras.setFocusModeBack(mCameraModesAPI1.getFocusMode());
            else
                mExtras.setFocusModeFront(mCameraModesAPI1.getFocusMode());

            stopVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (!mVideo.isRecording())
            return;

        try {
            // If relocking fails the method returns early, so neither the base stopVideo nor
            // onStopRecording runs.
            mCamera.lock();
        } catch (RuntimeException e) {
            Console.exception(getClass(), e);
            return;
        }

        // Picture focus is restored and stored per direction, as in startVideo.
        mCameraModesAPI1.setFocusMode(CameraModes.Focus.Picture);

        if (mExtras.getDirection() == CameraModes.Direction.Back)
            mExtras.setFocusModeBack(mCameraModesAPI1.getFocusMode());
        else
            mExtras.setFocusModeFront(mCameraModesAPI1.getFocusMode());

        super.stopVideo();

        if (mICameraEvents != null)
            mICameraEvents.onStopRecording();
    }

    @Override
    public void switchCamera() {
        super.switchCamera();

        // The chosen sizes are cleared because they belong to the previous camera.
        mResolutionPreview = null;
        mResolutionPicture = null;

        mCameraDirectionAPI1.setCameraDirectionNext();
    }

    @Override
    public void switchCamera(CameraModes.Direction direction) {
        super.switchCamera();

        mResolutionPreview = null;
        mResolutionPicture = null;

        mCameraDirectionAPI1.setCameraDirection(direction);
    }

    @Override
    public void changeFlashMode() {
        mCameraModesAPI1.setFlashModeNext();
    }

    @Override
    public void setFocus(float x, float y, ResolutionModel model) {
        // Passes the touch point with the front flag, portrait state and display orientation,
        // which CameraModesAPI1 uses together with the resolution model.
        mCameraModesAPI1.setFocus(x, y, mCameraDirectionAPI1.isFront(), isPortrait(), mDisplayOrientation, model);
    }

    @Override
    public VideoModel getVideoModel() {
        return mVideoModel;
    }

    @Override
    public VideoModel getVideoModelDefault() {
        return mResolutionsVideo.getDefault();
    }

    public List<VideoModel> getVideoModels() {
        return mResolutionsVideo.get();
    }

    @Override
    public PhotoModel getPhotoModel() {
        return mPhotoModel;
    }

    @Override
    public PhotoModel getPhotoModelDefault() {
        return mResolutionsPhoto.getDefault();
    }

    public List<PhotoModel> getPhotoModels() {
        return mResolutionsPhoto.get();
    }

    @Override
    public void setFlashMode(FlashModes flashMode) {

    }

    @Override
    public int getFacing() {
        // Returns the camera id opened by start, not a facing constant; it is -1 until a camera
        // has been found.
        return cameraId;
    }
}
