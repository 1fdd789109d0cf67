/*
 * Ties a CameraView, an Extras built from the launching Intent, a camera API object and a
 * SurfaceController together behind ICamera. start() opens the camera, works out the start ratio,
 * applies it to the API and the view, and then lets the SurfaceController create preview surfaces.
 * Those surfaces come back through mISurfacesController, which adds the views to the CameraView
 * and hands the surfaces to the camera API. Camera callbacks pass through mICameraEvents, which
 * saves ratio, direction and flash choices in mExtras before forwarding them to the caller's
 * listener. Mode or camera switches are done by stop() followed by start().
 */
package mobi.cylerix.camera.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.List;

import mobi.cylerix.camera.camera.API1.CameraAPI1;
import mobi.cylerix.camera.camera.API2.CameraAPI2;
import mobi.cylerix.camera.camera.base.BaseCameraAPI;
import mobi.cylerix.camera.extras.Extras;
import mobi.cylerix.camera.interfaces.ICamera;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.BasePhotoVideoModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.model.TransformationModel;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.modes.FlashModes;
import mobi.cylerix.camera.views.CameraView;

public class CameraController implements ICamera {

    /**
     * Views go into and out of mCameraView, and the created surfaces go to the camera API. The
     * resolution argument is not used here.
     */
    private ISurfacesController mISurfacesController = new ISurfacesController() {
        @Override
        public void onInit(View view) {
            mCameraView.addView(view);
        }

        @Override
        public void onDeInit(View view) {
            mCameraView.removeView(view);
        }

        @Override
        public void onCreated(SurfaceHolder surfaceHolder, ResolutionModel resolutionModel) {
            mCameraAPI.setSurfaceHolder(surfaceHolder);
        }

        @Override
        public void onCreated(SurfaceTexture surfaceTexture, ResolutionModel resolutionModel) {
            mCameraAPI.setSurfaceTexture(surfaceTexture);
        }
    };

    /**
     * Each callback forwards to mICameraEventsOut only when a listener was given. Some first
     * record the new state in mExtras, so the next start() can restore it.
     */
    private ICameraEvents mICameraEvents = new ICameraEvents() {
        @Override
        public void onCameraError() {
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onCameraError();
        }

        @Override
        public void onStart() {
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onStart();
        }

        @Override
        public void onSetRatio(RatioModel ratio) {
            // The ratio is stored under separate video or photo keys, so each mode gets its own
            // ratio back in setStartRatio().
            if (mExtras.getIsVideoMode()) {
                mExtras.setRatioXVideo((int)ratio.getRatioX());
                mExtras.setRatioYVideo((int)ratio.getRatioY());
            }
            else {
                mExtras.setRatioX((int)ratio.getRatioX());
                mExtras.setRatioY((int)ratio.getRatioY());
            }

            // The ratio is reversed only after it has been stored, so mExtras keeps the values as
            // passed. When the device is not in portrait, the outer listener receives the reversed
            // model.
            if (!isPortrait()) {
                ratio.reverse();
            }
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onSetRatio(ratio);
        }

        @Override
        public void onSetDirection(CameraModes.Direction direction) {
            if (mExtras != null) {
                mExtras.setDirection(direction);
            }
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onSetDirection(direction);
        }

        @Override
        public void onChangeFlashMode(CameraModes.Flash flashMode) {
            if (mExtras != null) {
                // Flash is saved per camera side, chosen by the direction already stored in
                // mExtras. That is the value onSetDirection last wrote.
                if (mExtras.getDirection() == CameraModes.Direction.Back) {
                    mExtras.setFlashModeBack(flashMode);
                }
                else {
                    mExtras.setFlashModeFront(flashMode);
                }
            }
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onChangeFlashMode(flashMode);
        }

        @Override
        public void onSetVideoMode(boolean isVideoMode) {
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onSetVideoMode(isVideoMode);
        }

        @Override
        public void onPhotoTaken(byte[] data, TransformationModel transformationModel) {
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onPhotoTaken(data, transformationModel);
        }

        @Override
        public void onStartRecording() {
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onStartRecording();
        }

        @Override
        public void onStopRecording() {
            if (mICameraEventsOut == null)
                return;

            mICameraEventsOut.onStopRecording();
        }
    };

    /**
     * Set by both switchCamera methods and cleared by the next setStartRatio(). For that one
     * start, the saved ratio in mExtras is skipped.
     */
    private boolean mIsIgnoreExtrasRatio;

    private Extras mExtras;
    private BaseCameraAPI mCameraAPI;
    private CameraView mCameraView;
    private SurfaceController mSurfaceController;

    private RatioModel mStartRatio;

    private Context mContext;

    private boolean mIsAPI1 = true;
    private ICameraEvents mICameraEventsOut;

    /**
     * mExtras is built before the camera API because the API receives it. The view's orientation
     * is passed to the API before any start().
     */
    public CameraController(Context context, Intent intent, CameraView cameraView, ICameraEvents iCameraEvents) {
        mContext = context;
        mExtras = new Extras(intent);
        mCameraView = cameraView;
        mICameraEventsOut = iCameraEvents;

        if (mIsAPI1) {
            mCameraAPI = new CameraAPI1(mContext, mICameraEvents, mExtras);
        }
        else {
            mCameraAPI = new CameraAPI2(mContext, mICameraEvents, mExtras);
        }
        mCameraAPI.setOrientation(mCameraView.getOrientation());
        mSurfaceController = new SurfaceController(mContext, mExtras, mISurfacesController);
    }

    @Override
    public void setLocation(float latitude, float longitude) {
        mCameraAPI.setLocation(latitude, longitude);
    }

    @Override
    public void start() {
        mCameraAPI.start();

        // The ratio is applied to the API and the view before mSurfaceController.init(). This
        // means the preview sizes and the surface controller's start ratio are set before the
        // surface views are added.
        if (mCameraAPI.isStarted()) {
            setStartRatio();
            setRatio((int)mStartRatio.getRatioX(), (int)mStartRatio.getRatioY());
            mSurfaceController.setStartRatio((int)mStartRatio.getRatioX(), (int)mStartRatio.getRatioY(), isPortrait());
            mSurfaceController.init();

            if (mICameraEvents != null) {
                mICameraEvents.onStart();
            }
            if (mICameraEvents != null) {
                mICameraEvents.onSetVideoMode(mExtras.getIsVideoMode());
            }
        }
        else {
            // A failed start only reports onCameraError. No ratio is applied and no surfaces are
            // created.
            if (mICameraEvents != null) {
                mICameraEvents.onCameraError();
            }
        }
    }

    @Override
    public boolean isStarted() {
        return mCameraAPI.isStarted();
    }

    @Override
    public void stop() {
        mCameraAPI.stop();
        mSurfaceController.deInit();
    }

    @Override
    public void onDeviceOrientation(int degree) {
        mCameraAPI.onDeviceOrientation(degree);
    }

    private void setStartRatio() {
        // If the API has no model for the current mode, the default model is used.
        BasePhotoVideoModel model = getPhotoVideoModel();

        if (model == null) {
            model = getPhotoVideoModelDefault();
        }

        int ratioX = (int)model.getRatioX();
        int ratioY = (int)model.getRatioY();

        // Example: after switchCamera() the flag is true, so the model's own ratio, say 4:3, is
        // used as is, and the flag goes back to false. Otherwise the model's X and Y are passed to
        // mExtras as defaults for the saved video or photo values.
        if (mIsIgnoreExtrasRatio) {
            mIsIgnoreExtrasRatio = false;
        }
        else {
            if (mExtras.getIsVideoMode()) {
                ratioX = mExtras.getRatioXVideo(ratioX);
            }
            else {
                ratioX = mExtras.getRatioX(ratioX);
            }
            if (mExtras.getIsVideoMode()) {
                ratioY = mExtras.getRatioYVideo(ratioY);
            }
            else {
                ratioY = mExtras.getRatioY(ratioY);
            }
        }

        mStartRatio = new RatioModel();
        mStartRatio.set(ratioX, ratioY);
    }

    private BasePhotoVideoModel getPhotoVideoModel() {
        return mExtras.getIsVideoMode() ? mCameraAPI.getVideoModel() : mCameraAPI.getPhotoModel();
    }

    private BasePhotoVideoModel getPhotoVideoModelDefault() {
        return mExtras.getIsVideoMode() ? mCameraAPI.getVideoModelDefault() : mCameraAPI.getPhotoModelDefault();
    }

    public BasePhotoVideoModel getVideoModelDefault() {
        return mCameraAPI.getVideoModelDefault();
    }

    private ResolutionModel getPreviewResolution() {
        // Reads the current mode's model, not the default one, after the API has taken the new
        // ratio.
        return getPhotoVideoModel().getPreview();
    }

    public void setPreviewResolution(ResolutionModel previewResolution) {
        mCameraView.setPreviewSizes(previewResolution.getWidth(), previewResolution.getHeight());
    }

    @Override
    public ScaleType getScaleType() {
        return null;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {

    }

    @Override
    public void setFocus(float x, float y, ResolutionModel resolutionModel) {
        mCameraAPI.setFocus(x, y, resolutionModel);
    }

    @Override
    public void switchCamera() {
        // Order matters. The flag must be set before stop() and start() so the new camera starts
        // from its own model ratio. stop() also removes the old surfaces, and start() then
        // rebuilds them.
        mIsIgnoreExtrasRatio = true;
        stop();
        mCameraAPI.switchCamera();
        start();
    }

    @Override
    public void switchCamera(CameraModes.Direction direction) {
        mIsIgnoreExtrasRatio = true;
        stop();
        mCameraAPI.switchCamera(direction);
        start();
    }

    @Override
    public void setRatio(int ratioX, int ratioY) {
        // Changing the ratio while recording is ignored, so neither the API nor the view changes.
        if (mCameraAPI.isRecording()) {
            return;
        }

        // The API takes the ratio first, so the preview resolution read next belongs to it.
        // requestLayout() then makes the view lay out again at the new size.
        mCameraAPI.setRatio(ratioX, ratioY);
        setPreviewResolution(getPreviewResolution());
        mCameraView.requestLayout();

        if (mICameraEvents != null) {
            mICameraEvents.onSetRatio(new RatioModel(ratioX, ratioY));
        }
    }

    @Override
    public void setIs1To1(boolean is1to1) {
        // The flag is stored in mExtras, which getIs1To1() reads, and is also passed to the API.
        mExtras.setIsRatio1To1(is1to1);
        mCameraAPI.setIs1To1(is1to1);
    }

    @Override
    public boolean getIs1To1() {
        return mExtras.getIsRatio1To1();
    }

    @Override
    public List<RatioModel> getRatios() {
        return mCameraAPI.getRatioModels();
    }

    @Override
    public List<FlashModes> getFlashModes(CameraModes.Direction direction) {
        return null;
    }

    @Override
    public void setFlashMode(FlashModes flashMode) {
        mCameraAPI.setFlashMode(flashMode);
    }

    @Override
    public void changeFlashMode() {
        mCameraAPI.changeFlashMode();
    }

    @Override
    public void setVideoMode(boolean videoMode) {
        // The mode is stored before the restart, so start() picks the video or photo model and
        // ratio keys. If the restart succeeds, the listener receives onSetVideoMode twice: once
        // from start() and once below.
        mExtras.setIsVideoMode(videoMode);
        stop();
        start();

        if (mICameraEvents != null) {
            mICameraEvents.onSetVideoMode(videoMode);
        }
    }

    @Override
    public boolean isRecording() {
        return mCameraAPI.isRecording();
    }

    @Override
    public boolean isVideoMode() {
        return mExtras.getIsVideoMode();
    }

    @Override
    public void makePhoto() {
        mCameraAPI.makePhoto();
    }

    @Override
    public void startVideo() {
        // Video parameters are pushed to the API before recording starts.
        mCameraAPI.setVideoParameters();
        mCameraAPI.startVideo();
    }

    @Override
    public void stopVideo() {
        mCameraAPI.stopVideo();
    }

    @Override
    public void setVideoPath(String path) {
        mCameraAPI.setVideoPath(path);
    }

    public boolean isPortrait() {
        return mCameraAPI.isPortrait();
    }

    public RatioModel getStartRatio() {
        return mStartRatio;
    }

    public int getFacing() {
        return mCameraAPI.getFacing();
    }
}
