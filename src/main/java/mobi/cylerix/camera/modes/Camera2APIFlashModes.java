/*
 * Translates flash choices to and from camera2 auto-exposure modes, because camera2 controls flash
 * through CONTROL_AE_MODE values. The constructor looks up the given camera ID through
 * CameraManager, maps its available AE modes into CameraModes.Flash ordinals in mFlashModesList,
 * and then picks an initial mode. Mapping also records in mIsAEModeOn whether plain auto-exposure
 * exists. getFlashModeNr reads that flag to choose the AE value for Off, so the result depends on
 * mapping having run.
 */
package mobi.cylerix.camera.modes;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Camera2APIFlashModes extends FlashModes {

    /**
     * This is set during mapping when CONTROL_AE_MODE_ON is available; it stays false if the
     * camera ID is not found or the camera has no flash unit.
     */
    private boolean mIsAEModeOn;

    public Camera2APIFlashModes(Context context, String cameraId) {
        setFlashModes(context, cameraId);
        // Passing null reaches the Off branch whenever isInList rejects null.
        setFlashMode(null);
    }

    /** set flash mode */
    public void setFlashMode(CameraModes.Flash flashMode) {
        // Unlike the Camera1 class, the request is checked against the supported list, and
        // anything absent becomes Off.
        if (isInList(flashMode)) {
            mFlashMode = flashMode;
        } else {
            mFlashMode = CameraModes.Flash.Off;
        }
    }

    /** get flash mode */
    public CameraModes.Flash getFlashMode() {
        return mFlashMode;
    }

    /** get flash mode */
    public int getFlashModeNr() {
        return mappingFromFlashMode(mFlashMode);
    }

    /** get name of flash mode */
    public String getFlashModeName() {
        // Returns None for a null mode, and the enum constant name otherwise.
        return mFlashMode == null ? "None" : mFlashMode.toString();
    }

    /** set supported flash modes */
    private void setFlashModes(Context context, String id) {
        // simple conditions
        if (context == null) {
            return;
        }
        if (id == null || id.isEmpty()) {
            return;
        }
        // set flashes list
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            // Characteristics are read only for an ID found in getCameraIdList; if none matches,
            // the list keeps its prior value.
            String[] ids = cameraManager.getCameraIdList();
            for (String x : ids) {
                if (x == null || x.isEmpty()) {
                    continue;
                }
                // set flash modes
                if (x.equals(id)) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    if (characteristics != null) {
                        // Flash modes are mapped only when the camera reports a flash unit;
                        // otherwise mFlashModesList and mIsAEModeOn keep their prior values.
                        if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                            mFlashModesList = mappingToFlashModes(getFlashModes(characteristics));
                        }
                    }
                    // success finish
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // Access failures are logged and not rethrown, which leaves the modes list unchanged.
            Log.e("Camera2APIFlashModes", "setFlashModes: " + e.toString());
        }
    }

    /** get supported flash modes from camera 2 API */
    private int[] getFlashModes(CameraCharacteristics characteristics) {
        if (characteristics == null) {
            return null;
        }
        return characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
    }

    /** mapping flash modes from camera 2 API */
    private List<Integer> mappingToFlashModes (int[] modes) {
        // flashes list
        List<Integer> flashesList = new ArrayList<>();
        mIsAEModeOn = false;
        // AE_MODE_OFF, AE_MODE_ON and any AE value not listed all become Off. For example,
        // [AE_MODE_ON, ON_AUTO_FLASH, ON_ALWAYS_FLASH] yields [0, 2, 1] and sets mIsAEModeOn.
        for (int mode : modes) {
            switch (mode) {
                case CameraMetadata.CONTROL_AE_MODE_OFF: {
                    if (isNotInList(flashesList, CameraModes.Flash.Off)) {
                        flashesList.add(CameraModes.Flash.Off.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AE_MODE_ON: {
                    mIsAEModeOn = true;
                    if (isNotInList(flashesList, CameraModes.Flash.Off)) {
                        flashesList.add(CameraModes.Flash.Off.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH: {
                    if (isNotInList(flashesList, CameraModes.Flash.Auto)) {
                        flashesList.add(CameraModes.Flash.Auto.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH: {
                    if (isNotInList(flashesList, CameraModes.Flash.On)) {
                        flashesList.add(CameraModes.Flash.On.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE: {
                    if (isNotInList(flashesList, CameraModes.Flash.RedEyes)) {
                        flashesList.add(CameraModes.Flash.RedEyes.ordinal());
                    }
                    break;
                }
                default: {
                    if (isNotInList(flashesList, CameraModes.Flash.Off)) {
                        flashesList.add(CameraModes.Flash.Off.ordinal());
                    }
                }
            }
        }
        return flashesList;
    }

    /** reverse mapping flash modes from camera 2 API */
    private int mappingFromFlashMode (CameraModes.Flash flashMode) {
        // Every enum constant has a case, so this starting value is always replaced.
        int mode = 0;
        switch (flashMode == null ? CameraModes.Flash.Off : flashMode) {
            case Off:
                // Off maps to AE_MODE_ON when plain auto-exposure is available, which keeps
                // exposure automatic without flash, and to AE_MODE_OFF otherwise.
                mode = mIsAEModeOn ? CameraMetadata.CONTROL_AE_MODE_ON : CameraMetadata.CONTROL_AE_MODE_OFF;
                break;
            case Auto:
                mode = CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH;
                break;
            case On:
                mode = CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
                break;
            case RedEyes:
                mode = CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE;
                break;
        }
        return mode;
    }

}
