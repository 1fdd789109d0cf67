/*
 * Drives a camera through the Camera2 API and feeds its frames to an OpenGL view and a still-image
 * reader. create runs on the view's GL event queue and sets things up in order: a photo worker
 * thread, the camera description and resolutions, the ratio animation, the photo reader, and then
 * an asynchronous open. When the device is ready, the open callback builds a capture session that
 * sends preview frames to a Surface wrapping the view's SurfaceTexture and also lists the photo
 * reader's Surface. makePhoto asks the session for a focus or exposure step first, and the session
 * listener then calls capturePicture for the still request. A one-permit semaphore pairs each open
 * attempt with its device callback, and destroy tears everything down in reverse.
 */
package mobi.cylerix.cameraGL.main.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.interfaces.ICaptureSession;
import mobi.cylerix.cameraGL.main.api2.Base;
import mobi.cylerix.cameraGL.main.api2.CaptureSession;
import mobi.cylerix.cameraGL.main.api2.Photo;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.runnable.AnyThread;
import mobi.cylerix.cameraGL.main.runnable.CameraThread;
import mobi.cylerix.cameraGL.main.utils.CameraResolutionsAPI2;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraAPI2 extends CameraAPIBase {

    /**
     * Rotation last written by setPhotoRotation. It starts at 0, and makePhoto reads it before
     * capturePicture recomputes it for the new request.
     */
    private int mPhotoDegree;

    /**
     * Rebuilt by each setupCamera for the current direction; most methods return early while it is
     * still null, that is before the first create.
     */
    private Base mBase;
    private CameraResolutionsAPI2 mCameraResolutionsAPI2;

    private CaptureSession mCaptureSession;
    private Photo mPhoto;
    private AnyThread mPhotoThread;

    /**
     * Wraps the view's SurfaceTexture; it is released and recreated for every capture session.
     */
    private Surface mSurfaceGL;
    private Surface mSurfacePhoto;
    private Surface mSurfaceVideo;

    private ICameraModes mICameraModes;

    public CameraAPI2(AppCompatActivity activity, CameraGLView cameraGLView) {
        super(activity, cameraGLView);
    }

    public void setICameraModes(ICameraModes iCameraModes) {
        mICameraModes = iCameraModes;
    }

    /**
     * Cycles the flash mode on the last still request builder, or on a fresh one when no still has
     * been taken yet. Returns the new mode's name, or an empty string before setup.
     */
    public String setFlashModeNext() {
        if(mBase == null) {
            return "";
        }
        CaptureRequest.Builder requestBuilder = mCaptureRequestBuilderPhoto;
        if(mCaptureRequestBuilderPhoto == null) {
            requestBuilder = getRequestPhoto();
        }
        mBase.setFlashModeNext(requestBuilder);

        return mBase.getFlashModeName();
    }

    @Override
    public void changeRatio() {

    }

    /**
     * Chooses the pre-capture step from the camera's abilities: autofocus when it can focus,
     * auto-exposure when it cannot focus but has a flash, and neither when it has neither. The
     * still itself is taken later, when the session calls onCapturePicture. Nothing happens until
     * a session has been configured.
     */
    @Override
    public void makePhoto() {
        if(mCaptureSession == null) {
            return;
        }
        if(mBase != null) {
            setImageTransformations(mBase.isFrontCamera(), mPhotoDegree);
        }
        // With no Base both flags are false, so the autofocus branch runs.
        boolean nofocus = (mBase != null && mBase.isNoFocus());
        boolean noflash = (mBase != null && mBase.isNoFlash());

        if (nofocus) {
            if (noflash) {
                mCaptureSession.setNoAEAF();
            } else {
                mCaptureSession.setAE();
            }
        } else {
            mCaptureSession.setAF();
        }
    }

    @Override
    public void makeVideo() {
        setVideoSession();
    }

    /**
     * The direction must change before stop, because the next setupCamera reads back the value
     * stored by setLastDirection. start(true) reuses the current preview resolution.
     */
    @Override
    public void switchCamera() {
        setCameraDirectionNext();
        stop();
        start(true);
    }

    public void restartCamera() {
        stop();
        start(false);
    }

    private void setVideoSession() {
        setCaptureSession(true);
    }

    private void setPhotoSession() {
        setCaptureSession(false);
    }

    public Resolution getResolutionVideo() {
        return (mCameraResolutionsAPI2 == null
                ? null
                : mCameraResolutionsAPI2.getResolutionVideo());
    }

    @Override
    public Resolution getResolutionPreview() {
        return (mCameraResolutionsAPI2 == null
                ? null
                : mCameraResolutionsAPI2.getResolutionPreview());
    }

    /**
     * Unlike the resolution getters, this needs Base, so call it only after setupCamera.
     */
    public CameraModes.Direction getCameraDirection() {
        return mBase.getCameraDirection();
    }

    public void setResolutionVideoByRatio(RatioData ratioData) {

    }

    /**
     * Base picks the next direction, and storing it in the view lets the next setupCamera pick it
     * up.
     */
    private void setCameraDirectionNext() {
        if(mBase == null) {
            return;
        }
        mDirection = mBase.getCameraDirectionNext();
        setLastDirection();
    }

    private boolean getIsFrontFacingCamera() {
        return (mDirection == CameraModes.Direction.Front);
    }

    /**
     * Order matters. The photo thread must exist before setPhoto hands it to Photo, and
     * setupCamera creates the Base and resolutions that setRatio and setPhoto read. openCamera
     * only starts an asynchronous open, so startPreview here finds no session and does nothing.
     * Preview actually begins in onConfigured.
     */
    @Override
    protected void create(Resolution resolution) {
        createPhotoThread();

        setupCamera(resolution);
        setRatio();
        setPhoto();
        openCamera();
        startPreview();
    }

    /**
     * Repeating requests stop before the device closes. Clearing the session makes makePhoto and
     * startPreview do nothing until a new one is configured, and the photo thread is quit last.
     */
    @Override
    protected void destroy() {
        stopPreview();
        closeCamera();
        mCaptureSession = null;
        releaseSurfaces();
        destroyPhotoThread();
    }

    /**
     * Resolutions come from the camera's stream configuration map together with defaultResolution.
     * They are recorded in the base class, where setRatio and start(boolean) read them.
     */
    @Override
    protected void setupCamera(Resolution defaultResolution) {
        setDirectionFromLast();

        mBase = new Base(mContext, mDirection, mICameraModes);

        mCameraResolutionsAPI2 = new CameraResolutionsAPI2(
                mBase.getStreamConfigurationMap(), defaultResolution);

        setResolutionAndRatio(
                mCameraResolutionsAPI2.getResolutionPreview(),
                mCameraResolutionsAPI2.getResolutionVideo());

        setSurfaceRender();
    }

    /**
     * Photo receives the stream map, the worker thread and the base listener, whose onPictureTaken
     * queues the JPEG for saving.
     */
    private void setPhoto() {
        if(mBase == null) {
            return;
        }
        mPhoto = new Photo(mBase.getStreamConfigurationMap(), mPhotoThread, mListener);
    }

    /**
     * The repeating request stops only if a session exists, but the base flag is always cleared.
     */
    @Override
    protected void stopPreview() {
        if(mCaptureSession != null) {
            mCaptureSession.setRepeatingStop();
        }
        super.stopPreview();
    }

    /**
     * The started flag is set only when a session exists to repeat.
     */
    @Override
    protected void startPreview() {
        if(mCaptureSession != null) {
            super.startPreview();
            mCaptureSession.setRepeating();
        }
    }

    /**
     * A new worker thread is created for every create; destroyPhotoThread quits it.
     */
    private void createPhotoThread() {
        mPhotoThread = new AnyThread();
        mPhotoThread.start();
    }

    private void destroyPhotoThread() {
        if(mPhotoThread != null) {
            mPhotoThread.quit();
        }
    }

    private CameraDevice mCamera;
    /**
     * One permit. openCamera takes it, and a device callback or a failed openCamera call gives it
     * back, so a second open waits up to 2.5 seconds for the previous one to report.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Resets the camera id first. Taking and returning the permit blocks until any open in flight
     * has reached one of its callbacks; only then are the device and the photo ImageReader closed.
     */
    private void closeCamera() {
        if(mBase != null) {
            mBase.resetCameraId();
        }
        // waits until a pending camera open has finished
        try {
            if(mCameraOpenCloseLock != null) {
                mCameraOpenCloseLock.acquire();
            }
        } catch (InterruptedException e) {
            Console.exception(getClass(), e);
        }
        finally {
            if(mCameraOpenCloseLock != null) {
                mCameraOpenCloseLock.release();
            }
        }

        if(mCamera != null) {
            mCamera.close();
            mCamera = null;
        }

        if(mPhoto != null) {
            mPhoto.closeImageReader();
        }
    }

    /**
     * Device state callbacks and each CaptureSession run on this handler.
     */
    private Handler mCameraThreadHandler = CameraThread.getHandler();
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        // Returns the open permit, keeps the device and builds a video-mode session right away,
        // which starts the preview.
        @Override
        public void onOpened(CameraDevice camera) {
            mCameraOpenCloseLock.release();
            mCamera = camera;
            setVideoSession();
        }

        // Gives the permit back and drops the device, so a later open is not blocked and
        // setCaptureSession and capturePicture see no camera.
        @Override
        public void onDisconnected(CameraDevice camera) {
            mCameraOpenCloseLock.release();
            camera.close();
            mCamera = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Console.error(getClass(), "error nr: " + error);
            mCameraOpenCloseLock.release();
            camera.close();
            mCamera = null;
        }
    };

    /**
     * Skipped when Base found no camera id. Waits up to 2500 ms for the permit: a timeout throws
     * RuntimeException, and an interruption returns without opening. On success the permit stays
     * held until a device callback returns it.
     */
    private void openCamera() {
        if(mBase == null || mBase.getCameraId() == null) {
            return;
        }
        CameraManager cameraManager = ((CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE));
        try {
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Console.error(getClass(), "Time out waiting to lock camera opening.");
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
        } catch (InterruptedException e) {
            Console.exception(getClass(), e);
            return;
        }
        try {
            cameraManager.openCamera(mBase.getCameraId(), mStateCallback, mCameraThreadHandler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException e) {
            // No callback will follow a throwing openCamera call, so the permit is returned here.
            mCameraOpenCloseLock.release();
            Console.exception(getClass(), e);
        }
    }

    /**
     * Frees the previous GL surface, then starts a repeating request from Base's video template in
     * both modes; only the focus setting differs. The GL surface is sized to the preview
     * resolution. The photo surface is a session output but not a target of this request, so
     * stills go through getRequestPhoto. No session is created when no surface was gathered.
     */
    private void setCaptureSession(boolean video) {
        if(mCamera == null) {
            Console.error(getClass(), "mCamera == null");
            return;
        }
        releaseSurfaces();

        List<Surface> surfaces = new ArrayList<>();

        CaptureRequest.Builder builder = mBase.getRequestVideo(mCamera);
        if(video) {
            mBase.setFocusVideo();
        } else {
            mBase.setFocusPicture();
        }

        if(mCameraGLView != null) {
            Resolution resolutionPreview = getResolutionPreview();

            SurfaceTexture surfaceTexture = mCameraGLView.getSurfaceTexture(
                    resolutionPreview.getWidth(),
                    resolutionPreview.getHeight());

            if(surfaceTexture == null) {
                Console.error(getClass(), "surfaceTexture == null");
            } else {
                mSurfaceGL = new Surface(surfaceTexture);
                builder.addTarget(mSurfaceGL);
                surfaces.add(mSurfaceGL);
            }
        }
        if(mPhoto != null) {
            mSurfacePhoto = mPhoto.getSurface();
            surfaces.add(mSurfacePhoto);
        }

        if(surfaces.size() > 0) {
            setCaptureSessionCallback(surfaces, builder);
        }
    }

    /**
     * The session callback runs on a Handler bound to the calling thread's looper. onConfigured
     * ignores a session that arrives after the camera closed. Otherwise it applies flash and focus
     * to the builder, wraps the session with the camera handler and starts repeating. A failed
     * configuration is only logged.
     */
    private void setCaptureSessionCallback(List<Surface> surfaces, final CaptureRequest.Builder builder) {
        if(mCamera == null) {
            return;
        }
        try {
            mCamera.createCaptureSession(
                    surfaces,
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            if (mCamera == null) {
                                return;
                            }
                            if (mBase != null) {
                                mBase.setFlashModeProcess(builder);
                                mBase.setFocusModeProcess(builder);
                            }
                            mCaptureSession = new CaptureSession(session, builder, mCameraThreadHandler);
                            mCaptureSession.setListener(mCaptureSessionListener);
                            mCaptureSession.setRepeating();
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                            Console.error(getClass(), "Camera2APPIImpl.setCaptureSessionCallback: onConfigureFailed()");
                        }
                    },
                    new Handler()
            );
        } catch (Exception e) {
            Console.exception(getClass(), e);
        }
    }

    /**
     * CaptureSession calls this once the pre-capture step begun by makePhoto has finished.
     */
    private ICaptureSession mCaptureSessionListener = new ICaptureSession() {
        @Override
        public void onCapturePicture() {
            capturePicture();
        }
    };

    /**
     * Last still request; setFlashModeNext changes its flash mode.
     */
    private CaptureRequest.Builder mCaptureRequestBuilderPhoto;
    /**
     * Builds a still request that targets the photo surface and carries flash, focus and JPEG
     * orientation. It then stops the preview repeat and submits a single capture. The autofocus
     * trigger is cleared before submitting and again when the capture completes.
     */
    private void capturePicture() {
        if (mCamera == null
                || mBase == null) {
            return;
        }

        if(mCaptureSession != null) {
            mCaptureSession.unsetAF();
        }

        CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                           @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                Console.info(getClass(), "onCaptureCompleted()");
                if(mCaptureSession != null) {
                    mCaptureSession.unsetAF();
                }
            }
        };

        CaptureRequest.Builder response = getRequestPhoto();

        if(mBase != null) {
            mBase.setFocusModeProcess(response);
            mBase.setFlashModeProcess(response);
        }

        // Also stored in mPhotoDegree, which the next makePhoto reads.
        setPhotoRotation(response);

        if(mCaptureSession != null) {
            mCaptureSession.setRepeatingStop();
            mCaptureSession.setCapture(response, captureCallback);
        }

        mCaptureRequestBuilderPhoto = response;
    }

    /**
     * Returns null until the camera is open and Photo exists; each call builds a new builder aimed
     * at the photo reader's surface.
     */
    private CaptureRequest.Builder getRequestPhoto() {
        if(mCamera == null || mBase == null || mPhoto == null) {
            return null;
        }
        CaptureRequest.Builder requestPhoto = mBase.getRequestPhoto(mCamera);
        requestPhoto.addTarget(mPhoto.getSurface());

        return requestPhoto;
    }

    private CaptureRequest.Builder getRequestPreview() {
        if(mCamera == null || mBase == null || mPhoto == null) {
            return null;
        }
        CaptureRequest.Builder requestPhoto = mBase.getRequestPreview(mCamera);
        requestPhoto.addTarget(mPhoto.getSurface());

        return requestPhoto;
    }

    /**
     * PhotoRotation combines the lens facing and the sensor orientation with the last device
     * rotation it was given.
     */
    private void setPhotoRotation(CaptureRequest.Builder builder) {
        if(mBase == null) {
            return;
        }
        int degree = getPhotoRotation(mBase.isFrontCamera(), mBase.getCameraOrientation());
        builder.set(CaptureRequest.JPEG_ORIENTATION, degree);
        mPhotoDegree = degree;
    }

    /**
     * Only the GL surface is released here; the photo surface belongs to Photo's image reader,
     * which closeCamera closes.
     */
    private void releaseSurfaces() {
        if(mSurfaceGL != null) {
            mSurfaceGL.release();
            mSurfaceGL = null;
        }
    }
}
