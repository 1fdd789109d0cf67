/*
 * Wraps one Camera2 camera for the rest of the app. Construction asks Device to pick a camera for
 * the requested direction, then builds capability Info and the flash-mode and focus-mode helpers
 * from that camera's characteristics and id. Callers then create capture request builders from an
 * open CameraDevice and push the current flash (as CONTROL_AE_MODE) and focus (as CONTROL_AF_MODE)
 * selections into a builder they pass in. Setters change the helper's selection first and then
 * apply it, and the helpers are used only while they report modes.
 */
package mobi.cylerix.cameraGL.main.api2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;

import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.main.modes.Camera2APIFlashModes;
import mobi.cylerix.cameraGL.main.modes.Camera2APIFocusModes;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.tools.Console;

public class Base {

    private Context mContext;
    private Camera2APIFlashModes mFlashModes;
    private Camera2APIFocusModes mFocusModes;
    private Device mDevice;
    private Info mInfo;
    private CameraModes.Direction mCameraTypeRequest;
    private ICameraModes mICameraModes;

    public Base(final Context pContext, final CameraModes.Direction pCameraTypeRequest,
                final ICameraModes pICameraModes) {
        mContext = pContext;
        // A null request falls back to Direction.Any, so Device may settle on whichever recognised
        // camera it meets first.
        mCameraTypeRequest =
                pCameraTypeRequest == null ? CameraModes.Direction.Any : pCameraTypeRequest;
        mICameraModes = pICameraModes;
        mDevice = new Device(mContext, mCameraTypeRequest, mICameraModes);
        // Must run before Info and the mode helpers are built, because they read the id and
        // characteristics chosen here; when no camera matches, both stay null and are handed on as
        // null.
        mDevice.setCameraIdAndCharacterics();
        mInfo = new Info(getCharacteristic());
        mFlashModes = new Camera2APIFlashModes(mContext, getCameraId());
        mFocusModes = new Camera2APIFocusModes(mContext, getCameraId());
    }

    public Integer getCameraOrientation() {
        return mDevice.getCameraOrientation();
    }

    public CameraModes.Direction getCameraDirection() {
        return mDevice.getCameraDirection();
    }

    public boolean isFrontCamera() {
        return mDevice.isChoosenFront();
    }

    public CameraModes.Direction getCameraDirectionNext() {
        return mDevice.getCameraDirectionNext();
    }

    public int getFlashModeNr() {
        // Without usable flash modes the reported number is the ordinal of CameraModes.Flash.Off.
        return mFlashModes != null && mFlashModes.isModes()
                ? mFlashModes.getFlashModeNr() : CameraModes.Flash.Off.ordinal();
    }

    public String getFlashModeName() {
        // "None" is returned only when the helper is null; a helper without modes is still asked
        // for its name.
        return mFlashModes == null ? "None" : mFlashModes.getFlashModeName();
    }

    public void setFlashMode(final CameraModes.Flash pFlashMode, final CaptureRequest.Builder pCaptureRequestBuilder) {
        // When the helper has no modes, neither the selection nor the builder changes.
        if (mFlashModes != null && mFlashModes.isModes()) {
            mFlashModes.setFlashMode(pFlashMode);
            setFlashModeProcess(pCaptureRequestBuilder);
        }
    }

    public void setFlashModeNext(final CaptureRequest.Builder pCaptureRequestBuilder) {
        if (mFlashModes != null && mFlashModes.isModes()) {
            mFlashModes.setNext();
            setFlashModeProcess(pCaptureRequestBuilder);
        }
    }

    /**
     * The helper's current number goes straight into CONTROL_AE_MODE, and the listener hears of
     * the change only when a builder was given. The value reaches the camera only once a request
     * is built from this builder.
     */
    public void setFlashModeProcess(final CaptureRequest.Builder pCaptureRequestBuilder) {
        if (pCaptureRequestBuilder != null && mFlashModes != null && mFlashModes.isModes()) {
            pCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mFlashModes.getFlashModeNr());
            if (mICameraModes != null) {
                mICameraModes.onChangeFlashMode(mFlashModes.getFlashMode());
            }
        }
    }

    /**
     * Only the helper's selection changes here; call setFocusModeProcess with a builder afterwards
     * to send it to the camera.
     */
    public void setFocusVideo() {
        if (mFocusModes != null && mFocusModes.isModes()) {
            mFocusModes.setFocusVideo();
        }
    }

    public void setFocusPicture() {
        if (mFocusModes != null && mFocusModes.isModes()) {
            mFocusModes.setFocusPicture();
        }
    }

    /**
     * Writes the helper's focus mode as CONTROL_AF_MODE; nothing is written when the builder is
     * null or the helper has no modes.
     */
    public void setFocusModeProcess(final CaptureRequest.Builder pCaptureRequestBuilder) {
        if (pCaptureRequestBuilder != null && mFocusModes != null && mFocusModes.isModes()) {
            pCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, mFocusModes.getFocusMode());
        }
    }

    public boolean isNoFlash() {
        return mFlashModes != null && mFlashModes.isNoAny();
    }

    public boolean isNoFocus() {
        return mFocusModes != null && mFocusModes.isNoAny();
    }

    public boolean isNoAutoFocusSelected() {
        return mFocusModes != null && mFocusModes.isNoAutoSelected();
    }

    public StreamConfigurationMap getStreamConfigurationMap() {
        // mInfo is always assigned in the constructor; this returns null when the characteristics
        // are null or have no keys.
        return mInfo.getStreamConfigurationMap();
    }

    public CameraCharacteristics getCharacteristic() {
        return mDevice == null ? null : mDevice.getCameraCharacteristics();
    }

    public String getCameraId() {
        return mDevice.getCameraId();
    }

    public void resetCameraId() {
        // Clears only the Device's id; the characteristics, Info and mode helpers keep the values
        // from construction.
        mDevice.resetCameraId();
    }

    public CaptureRequest.Builder getRequestPreview(final CameraDevice pCameraDevice) {
        CaptureRequest.Builder lCaptureRequestBuilder;
        try {
            // On CameraAccessException the error is logged and null is returned, so callers must
            // check the result; other exceptions are not caught.
            lCaptureRequestBuilder = pCameraDevice.createCaptureRequest(getTemplatePreview());
        } catch (CameraAccessException e) {
            Console.exception(getClass(), e);
            lCaptureRequestBuilder = null;
        }
        return lCaptureRequestBuilder;
    }

    public CaptureRequest.Builder getRequestPhoto(final CameraDevice pCameraDevice) {
        CaptureRequest.Builder lCaptureRequestBuilder;
        try {
            lCaptureRequestBuilder = pCameraDevice.createCaptureRequest(getTemplatePhoto());
        } catch (CameraAccessException e) {
            Console.exception(getClass(), e);
            lCaptureRequestBuilder = null;
        }
        return lCaptureRequestBuilder;
    }

    public CaptureRequest.Builder getRequestVideo(final CameraDevice pCameraDevice) {
        CaptureRequest.Builder lCaptureRequestBuilder;
        try {
            lCaptureRequestBuilder = pCameraDevice.createCaptureRequest(getTemplateVideo());
        } catch (CameraAccessException e) {
            Console.exception(getClass(), e);
            lCaptureRequestBuilder = null;
        }
        return lCaptureRequestBuilder;
    }

    /**
     * Zero-shutter-lag is chosen when Info reports YUV or private reprocessing; otherwise the
     * plain still-capture template is used.
     */
    private int getTemplatePhoto() {
        return mInfo != null && mInfo.isSupported_TEMPLATE_ZERO_SHUTTER_LAG() ?
                CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG : CameraDevice.TEMPLATE_STILL_CAPTURE;
    }

    private int getTemplatePreview() {
        return CameraDevice.TEMPLATE_PREVIEW;
    }

    private int getTemplateVideo() {
        return CameraDevice.TEMPLATE_RECORD;
    }

}
