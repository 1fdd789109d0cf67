/*
 * Applies flash and focus modes to a legacy Camera. Camera1APIFlashModes and Camera1APIFocusModes
 * are built from the given Parameters and decide which mode is current. Base writes that choice
 * into the one shared Parameters object and pushes it with Camera.setParameters. Every flash
 * change is reported to ICameraModes, including the starting mode at construction, and successful
 * autofocus results reach IBase1APIListener through the callback returned by getAutoFocusCallback.
 */
package mobi.cylerix.cameraGL.main.api1;

import android.content.Context;
import android.hardware.Camera;

import mobi.cylerix.cameraGL.interfaces.IBase1APIListener;
import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.main.modes.Camera1APIFlashModes;
import mobi.cylerix.cameraGL.main.modes.Camera1APIFocusModes;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.tools.Console;

@SuppressWarnings("deprecation")
public class Base {

    private Context mContext;

    private IBase1APIListener mIBase1APIListener;
    private ICameraModes mICameraModes;

    /**
     * Built once in the constructor, so every caller of getAutoFocusCallback gets the same
     * instance.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback;

    private Camera mCamera;
    /**
     * Shared by setFocusMode and the private setFlashMode, so a focus change also re-sends the
     * current flash setting and vice versa.
     */
    private Camera.Parameters mCameraParameters;
    private Camera1APIFlashModes mFlashModes;
    private Camera1APIFocusModes mFocusModes;

    public Base(Context context, Camera camera, Camera.Parameters cameraParameters, IBase1APIListener iBase1APIListener, ICameraModes iCameraModes) {
        mContext = context;

        mCamera = camera;
        mCameraParameters = cameraParameters;
        mIBase1APIListener = iBase1APIListener;
        mICameraModes = iCameraModes;

        // With null parameters both helpers stay null, every setter becomes a no-op, the is-checks
        // return false and getFlashModeName returns "None".
        if(cameraParameters!=null) {
            mFlashModes = new Camera1APIFlashModes(cameraParameters);
            mFocusModes = new Camera1APIFocusModes(cameraParameters);
        }

        setAutoFocusCallBack();

        // Tells the listener the starting flash mode right away, before any change is requested.
        setIFlashMode();

    }

    /*

    getters

     */

    public Camera.AutoFocusCallback getAutoFocusCallback() {
        return mAutoFocusCallback;
    }

    /**
     * Returns false, not true, when there is no focus helper, so missing parameters look the same
     * as having focus modes.
     */
    public boolean isNoFocus() {
        return mFocusModes!=null && mFocusModes.isNoAny();
    }

    public boolean isNoFlash() {
        return mFlashModes!=null && mFlashModes.isNoAny();
    }

    public boolean isNoAutoFocusSelected() {
        return mFocusModes!=null && mFocusModes.isNoAutoSelected();
    }

    /*

    setters

     */

    public void setFocusMode(boolean isVideo) {
        // Step one picks the mode on the helper only; step two pushes it to the camera, and is
        // skipped when the camera or parameters are null.
        if(isVideo)
            setFocusVideo();
        else {
            setFocusPicture();
        }

        if(mCamera!=null && mCameraParameters!=null && mFocusModes!=null && mFocusModes.isModes()) {
            // The recording hint follows the same flag, so the video focus mode and the hint
            // always agree.
            mCameraParameters.setRecordingHint(isVideo);
            mCameraParameters.setFocusMode(mFocusModes.getFocusMode());
            mCamera.setParameters(mCameraParameters);
        }
    }

    /**
     * Does nothing when the helper reports no modes, so the listener is not notified in that case.
     */
    public void setFlashMode(CameraModes.Flash flashMode) {
        if(mFlashModes!=null && mFlashModes.isModes()) {
            mFlashModes.setFlashMode(flashMode);
            setFlashMode();
        }
    }

    /**
     * Advances the helper to its next flash mode and applies it the same way setFlashMode does.
     */
    public void setFlashModeNext() {
        if(mFlashModes!=null && mFlashModes.isModes()) {
            mFlashModes.setNext();
            setFlashMode();
        }
    }

    /**
     * Pushes the caller's Parameters object, not the shared one held here. A RuntimeException from
     * the camera is logged and swallowed, so the caller cannot tell that the settings were
     * rejected.
     */
    public void setCameraParameters(Camera.Parameters parameters) {
        if(mCamera!=null && parameters!=null) {
            try {
                mCamera.setParameters(parameters);
            }
            catch (RuntimeException e) {
                Console.exception(getClass(), e);
            }
        }
    }

    /*

    methods: get flash mode

     */

    public String getFlashModeName() {
        return mFlashModes==null ? "None" : mFlashModes.getFlashModeName();
    }

    /*

    methods

     */

    private void setFlashMode() {
        // Parameters.setFlashMode takes the String form, hence the mapped value. The listener is
        // told only after setParameters returns, so a camera exception skips the notification.
        if(mCamera!=null && mCameraParameters!=null && mFlashModes!=null && mFlashModes.isModes()) {
            mCameraParameters.setFlashMode(mFlashModes.getFlashModeMapped());
            mCamera.setParameters(mCameraParameters);
            setIFlashMode();
        }
    }

    private void setFocusVideo() {
        if(mFocusModes!=null && mFocusModes.isModes())
            mFocusModes.setFocusVideo();
    }

    private void setFocusPicture() {
        if(mFocusModes!=null && mFocusModes.isModes())
            mFocusModes.setFocusPicture();
    }

    private void setAutoFocusCallBack() {
        mAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // A failed focus run is dropped, and the listener hears nothing.
                if(success && mIBase1APIListener!=null)
                    mIBase1APIListener.onAutoFocusFinished();
            }

        };
    }

    /*

    interfaces

     */

    private void setIFlashMode() {
        // Sends the helper's current enum mode, not the mapped String.
        if(mICameraModes!=null && mFlashModes!=null)
            mICameraModes.onChangeFlashMode(mFlashModes.getFlashMode());
    }

}
