/*
 * Translates flash modes between the legacy android.hardware.Camera string constants and the
 * CameraModes.Flash enum. The constructor reads the supported strings from Camera.Parameters once,
 * stores them as enum ordinals in mFlashModesList, and selects Off. After that, mFlashMode holds
 * the current mode, and getFlashModeMapped turns it back into a Parameters string.
 */
package mobi.cylerix.camera.modes;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Camera1APIFlashModes extends FlashModes {

    public Camera1APIFlashModes(Camera.Parameters parameters) {
        setFlashModes(parameters);
        // Off is chosen without checking the supported list.
        setFlashMode(CameraModes.Flash.Off);
    }

    /** set flash mode */
    public void setFlashMode(CameraModes.Flash flashMode) {
        // No check against the supported list is made here; the mode is stored and also passed to
        // setIterator.
        mFlashMode = flashMode;
        setIterator(flashMode);
    }

    /** get flash mode */
    public CameraModes.Flash getFlashMode() {
        return mFlashMode;
    }

    /** get flash mode */
    public String getFlashModeMapped() {
        return mappingFromFlashMode(mFlashMode);
    }

    /** get name of flash mode */
    public String getFlashModeName() {
        // Returns None when the mode was set to null, and the enum constant name otherwise.
        return mFlashMode == null ? "None" : mFlashMode.toString();
    }

    /** set supported flash modes */
    private void setFlashModes(Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }
        // A null Parameters skips this assignment, while null or empty supported modes store null.
        mFlashModesList = mappingToFlashModes(getFlashModes(parameters));
    }

    /** get supported flash modes from camera 1 API */
    private List<String> getFlashModes (Camera.Parameters parameters) {
        if (parameters == null) {
            return null;
        }
        return parameters.getSupportedFlashModes();
    }

    /** mapping flash modes from camera 1 API */
    private List<Integer> mappingToFlashModes (List<String> modes) {
        // check empty input
        if (modes == null || modes.size() == 0) {
            return null;
        }
        // flashes list
        List<Integer> flashesList = new ArrayList<>();
        // Each recognised string adds its ordinal only when isNotInList passes, in first-seen
        // order, and empty or unrecognised strings such as FLASH_MODE_TORCH are skipped. For
        // example, OFF, AUTO, ON, TORCH yields [0, 2, 1].
        for (int i = 0; i < modes.size(); i++) {
            String mode = modes.get(i);
            if (mode == null || mode.length() == 0) {
                continue;
            }
            // Mapping
            if (mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                if (isNotInList(flashesList, CameraModes.Flash.Off)) {
                    flashesList.add(CameraModes.Flash.Off.ordinal());
                }
            } else if (mode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                if (isNotInList(flashesList, CameraModes.Flash.On)) {
                    flashesList.add(CameraModes.Flash.On.ordinal());
                }
            } else if (mode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                if (isNotInList(flashesList, CameraModes.Flash.Auto)) {
                    flashesList.add(CameraModes.Flash.Auto.ordinal());
                }
            } else if (IS_USE_RED_EYES) {
                // Red-eye is considered only when IS_USE_RED_EYES is set; otherwise any string
                // past the first three checks is dropped.
                if (mode.equals(Camera.Parameters.FLASH_MODE_RED_EYE) && isNotInList(flashesList, CameraModes.Flash.RedEyes)) {
                    flashesList.add(CameraModes.Flash.RedEyes.ordinal());
                }
            }
        }
        return flashesList;
    }

    /** reverse mapping flash modes from camera 1 API */
    private String mappingFromFlashMode (CameraModes.Flash flashMode) {
        String mode = Camera.Parameters.FLASH_MODE_OFF;
        // A null mode is treated as Off, and Off maps to FLASH_MODE_OFF, which is also the
        // starting value.
        switch (flashMode == null ? CameraModes.Flash.Off : flashMode) {
            case Off:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            case On:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case Auto:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case RedEyes:
                mode = Camera.Parameters.FLASH_MODE_RED_EYE;
                break;
        }
        return mode;
    }

}
