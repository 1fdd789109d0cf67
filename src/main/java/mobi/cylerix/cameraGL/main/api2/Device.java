/*
 * Picks one Camera2 camera by lens facing and tracks the requested direction in the inherited
 * mCameraTypeRequest. Construction first scans every camera to set the inherited front, back and
 * external flags, then calls the inherited setCamerasList, and then narrows the request with
 * getPossibleCameraDirection. setCameraIdAndCharacterics must be called next to take the first
 * camera matching that request. getCameraDirectionNext moves the request along mCameraDirections
 * and tells the ICameraModes listener, but it does not pick a new id; that needs another
 * setCameraIdAndCharacterics.
 */
package mobi.cylerix.cameraGL.main.api2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.main.common.CameraDeviceBase;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Text;

public class Device extends CameraDeviceBase {

    private Context mContext;
    private ICameraModes mICameraModes;
    private CameraCharacteristics mCameraCharacteristic;
    private String mCameraId;

    public Device(final Context pContext,
                  final CameraModes.Direction pCameraTypeRequest,
                  final ICameraModes pICameraModes) {
        mContext = pContext;
        mCameraTypeRequest = pCameraTypeRequest;
        mICameraModes = pICameraModes;
        checkCameras();
        setCamerasList();
        // This can be null when no direction exists; isCameraChosen then never matches, because
        // null equals none of Any, Front, Back or External, so no id gets chosen.
        mCameraTypeRequest = getPossibleCameraDirection();
    }

    public CameraModes.Direction getCameraDirection() {
        return mCameraTypeRequest;
    }

    public boolean isChoosenFront() {
        return mCameraTypeRequest == CameraModes.Direction.Front;
    }

    /**
     * Example with directions [Back, Front]: from Back it returns Front; from Front the loop finds
     * no successor and wraps to Back. A request not in the list, Any included, also ends at the
     * first entry.
     */
    public CameraModes.Direction getCameraDirectionNext() {
        if (isNoCameraDirection()) {
            Console.error(getClass(), "No Camera ...");
            return null;
        }
        if (isCameraOneDirection()) {
            // With a single direction the request is left unchanged and the listener is not told.
            return mCameraDirections.get(0);
        }
        else {
            boolean lPull = false;
            for (final CameraModes.Direction lCameraDirection : mCameraDirections) {
                if (lPull) {
                    mCameraTypeRequest = lCameraDirection;
                    setICameraMode();
                    return lCameraDirection;
                }
                if (lCameraDirection.equals(mCameraTypeRequest)) {
                    lPull = true;
                }
            }
            mCameraTypeRequest = mCameraDirections.get(0);
            setICameraMode();
            return mCameraTypeRequest;
        }
    }

    public String getCameraId() {
        return mCameraId;
    }

    public void resetCameraId() {
        // Only the id is cleared; the characteristics from the last match remain.
        mCameraId = null;
    }

    public CameraCharacteristics getCameraCharacteristics() {
        return mCameraCharacteristic;
    }

    /**
     * Returns silently without a context or CameraManager. The first id in getCameraIdList order
     * that matches wins; with no match the fields keep their earlier values, null at first.
     */
    public void setCameraIdAndCharacterics() {
        if (mContext == null) return;
        final CameraManager lCameraManager =
                (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        if (lCameraManager == null) return;
        try {
            for (final String lCameraId : lCameraManager.getCameraIdList()) {
                if (Text.isEmpty(lCameraId)) continue;
                final CameraCharacteristics lCameraCharacteristic =
                        lCameraManager.getCameraCharacteristics(lCameraId);
                // isCameraChosen also rewrites the request, so Any becomes the concrete facing of
                // the chosen camera.
                if (isCameraChosen(lCameraCharacteristic)) {
                    mCameraId = lCameraId;
                    mCameraCharacteristic = lCameraCharacteristic;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            Console.exception(getClass(), e);
        }
    }

    public Integer getCameraOrientation() {
        // Null until a camera has been chosen; otherwise it is the sensor's SENSOR_ORIENTATION
        // value.
        return mCameraCharacteristic == null ?
                null : mCameraCharacteristic.get(CameraCharacteristics.SENSOR_ORIENTATION);
    }

    /**
     * Matches only front, back and external lenses, either to the same direction or to Any. On a
     * match the request is replaced by that concrete direction. Missing facing, other facing
     * values and empty characteristics never match.
     */
    private boolean isCameraChosen(final CameraCharacteristics pCameraCharacteristics) {
        if (pCameraCharacteristics == null ||
                pCameraCharacteristics.getKeys()== null ||
                pCameraCharacteristics.getKeys().size() == 0) {
            return false;
        }
        final Integer lFacing =
                pCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        if (lFacing != null) {
            switch (lFacing) {
                case CameraCharacteristics.LENS_FACING_FRONT: {
                    if (mCameraTypeRequest == CameraModes.Direction.Any ||
                            mCameraTypeRequest == CameraModes.Direction.Front) {
                        mCameraTypeRequest = CameraModes.Direction.Front;
                        return true;
                    }
                    break;
                }
                case CameraCharacteristics.LENS_FACING_BACK: {
                    if (mCameraTypeRequest == CameraModes.Direction.Any ||
                            mCameraTypeRequest == CameraModes.Direction.Back) {
                        mCameraTypeRequest = CameraModes.Direction.Back;
                        return true;
                    }
                    break;
                }
                case CameraCharacteristics.LENS_FACING_EXTERNAL: {
                    if (mCameraTypeRequest == CameraModes.Direction.Any ||
                            mCameraTypeRequest == CameraModes.Direction.External) {
                        mCameraTypeRequest = CameraModes.Direction.External;
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Resets and rebuilds the three flags on each call, but only when a CameraManager is
     * available.
     */
    private void checkCameras() {
        if (mContext == null) return;
        final CameraManager lCameraManager = (CameraManager)
                mContext.getSystemService(Context.CAMERA_SERVICE);
        if (lCameraManager == null) return;
        mHasExternal = false;
        mHasBack = false;
        mHasFront = false;
        try {
            for (String lCameraId : lCameraManager.getCameraIdList()) {
                if (Text.isEmpty(lCameraId)) continue;
                final CameraCharacteristics lCameraCharacteristic =
                        lCameraManager.getCameraCharacteristics(lCameraId);
                // This returns rather than skips, so the scan ends here and cameras listed after
                // this one are not counted in the flags.
                if (lCameraCharacteristic == null ||
                        lCameraCharacteristic.getKeys()== null ||
                        lCameraCharacteristic.getKeys().size() == 0) return;
                final Integer lFacing =
                        lCameraCharacteristic.get(CameraCharacteristics.LENS_FACING);
                if (lFacing != null) {
                    switch (lFacing) {
                        case CameraCharacteristics.LENS_FACING_BACK: {
                            mHasBack = true;
                            break;
                        }
                        case CameraCharacteristics.LENS_FACING_FRONT: {
                            mHasFront = true;
                            break;
                        }
                        case CameraCharacteristics.LENS_FACING_EXTERNAL: {
                            mHasExternal = true;
                            break;
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            Console.exception(getClass(), e);
        }
    }

    /**
     * With exactly one direction, that direction replaces the request whatever was asked; for
     * example, Front on a device whose list holds only Back yields Back. With several, the request
     * is kept as given, Any included.
     */
    private CameraModes.Direction getPossibleCameraDirection() {
        if (isNoCameraDirection()) {
            Console.error(getClass(), "No Camera ...");
            return null;
        }
        if (isCameraOneDirection()) {
            return mCameraDirections.get(0);
        }
        return mCameraTypeRequest;
    }

    private void setICameraMode() {
        if (mICameraModes != null) mICameraModes.onCameraDirection(mCameraTypeRequest);
    }

}
