/*
 * Translates focus modes between camera2 CONTROL_AF_MODE values and the CameraModes.Focus enum.
 * The constructor looks up the camera ID through CameraManager and stores its available AF modes
 * as enum ordinals in mFocusModesList. The three public setters pick a preset, and getFocusMode
 * returns the matching CONTROL_AF_MODE value. Preview asks for continuous-picture focus, still
 * capture for one-shot Auto, and video for continuous-video.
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

public class Camera2APIFocusModes extends FocusModes {

    /**
     * Only the supported modes are resolved here; no focus mode is chosen until a setter runs.
     */
    public Camera2APIFocusModes(Context context, String cameraId) {
        setFocusModes(context, cameraId);
    }

    public void setFocusPreview() {
        setFocusMode(CameraModes.Focus.Picture);
    }

    public void setFocusPicture() {
        // Still capture asks for one-shot Auto, not the continuous-picture mode that
        // setFocusPreview requests.
        setFocusMode(CameraModes.Focus.Auto);
    }

    public void setFocusVideo() {
        setFocusMode(CameraModes.Focus.Video);
    }

    /** get focus mode */
    public int getFocusMode() {
        // Returns the camera2 constant for the stored mode, not the enum.
        return mappingFromFocusMode(mFocusMode);
    }

    /** set focus mode, default off */
    private void setFocusMode(CameraModes.Focus focusMode) {
        // There is no fallback chain here, unlike the Camera1 class: any mode missing from the
        // list, such as Auto on a camera that lists only AF_MODE_OFF, becomes Off.
        if (isInList(focusMode)) {
            mFocusMode = focusMode;
        } else  {
            mFocusMode = CameraModes.Focus.Off;
        }
    }

    /** set supported focus modes */
    private void setFocusModes(Context context, String id) {
        // simple conditions
        if (context == null) {
            return;
        }
        if (id == null || id.isEmpty()) {
            return;
        }
        // set focus list
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            String[] ids = cameraManager.getCameraIdList();
            // Characteristics are read only for an ID found in getCameraIdList; with no match or
            // null characteristics, the list keeps its prior value.
            for (String x : ids) {
                if (x == null || x.isEmpty()) {
                    continue;
                }
                // get existed characteristics
                if (x.equals(id)) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    if (characteristics != null) {
                        mFocusModesList = mappingToFocusModes(getFocusModes(characteristics));
                    }
                    // success finish
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // Access failures are logged and not rethrown, which leaves the modes list unchanged.
            Log.e("Camera2APIFocusModes", "setFocusModes: " + e.toString());
        }
    }

    /** get supported focus modes from camera 2 API */
    private int[] getFocusModes(CameraCharacteristics characteristics) {
        if (characteristics == null) {
            return null;
        }
        return characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
    }

    /** mapping focus modes from camera 2 API */
    private List<Integer> mappingToFocusModes (int[] modes) {
        // focus list
        List<Integer> focusList = new ArrayList<>();
        // AUTO, MACRO, CONTINUOUS_VIDEO, CONTINUOUS_PICTURE and EDOF map one to one, and any other
        // value, including CONTROL_AF_MODE_OFF, adds a single Off entry. For example, [OFF, AUTO,
        // CONTINUOUS_PICTURE] gives [0, 3, 1], and a later setFocusVideo then stores Off.
        for (int mode : modes) {
            switch (mode) {
                case CameraMetadata.CONTROL_AF_MODE_AUTO: {
                    if (isNotInList(focusList, CameraModes.Focus.Auto)) {
                        focusList.add(CameraModes.Focus.Auto.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AF_MODE_MACRO: {
                    if (isNotInList(focusList, CameraModes.Focus.Macro)) {
                        focusList.add(CameraModes.Focus.Macro.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO: {
                    if (isNotInList(focusList, CameraModes.Focus.Video)) {
                        focusList.add(CameraModes.Focus.Video.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE: {
                    if (isNotInList(focusList, CameraModes.Focus.Picture)) {
                        focusList.add(CameraModes.Focus.Picture.ordinal());
                    }
                    break;
                }
                case CameraMetadata.CONTROL_AF_MODE_EDOF: {
                    if (isNotInList(focusList, CameraModes.Focus.Edof)) {
                        focusList.add(CameraModes.Focus.Edof.ordinal());
                    }
                    break;
                }
                default: {
                    if (isNotInList(focusList, CameraModes.Focus.Off)) {
                        focusList.add(CameraModes.Focus.Off.ordinal());
                    }
                }
            }
        }
        return focusList;
    }

    /** reverse mapping focus modes from camera 2 API */
    private int mappingFromFocusMode (CameraModes.Focus focusMode) {
        int mode = CameraMetadata.CONTROL_AF_MODE_OFF;
        // Null and Off map to CONTROL_AF_MODE_OFF, as do Fixed and Infinity, which have no case
        // here and which the camera2 mapping never produces.
        switch (focusMode == null ? CameraModes.Focus.Off : focusMode) {
            case Auto:
                mode = CameraMetadata.CONTROL_AF_MODE_AUTO;
                break;
            case Macro:
                mode = CameraMetadata.CONTROL_AF_MODE_MACRO;
                break;
            case Video:
                mode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                break;
            case Picture:
                mode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                break;
            case Edof:
                mode = CameraMetadata.CONTROL_AF_MODE_EDOF;
                break;
        }
        return mode;
    }

}
