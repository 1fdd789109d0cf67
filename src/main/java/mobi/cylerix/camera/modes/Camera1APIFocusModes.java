/*
 * Translates focus modes between the legacy android.hardware.Camera string constants and the
 * CameraModes.Focus enum. The constructor only records the supported modes, as enum ordinals in
 * mFocusModesList. A mode is chosen later through setFocusPicture, setFocusVideo or setFocusMode,
 * which falls back when the request is absent from the list. getFocusModeName turns the choice
 * back into a Parameters string.
 */
package mobi.cylerix.camera.modes;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Camera1APIFocusModes extends FocusModes {

    public Camera1APIFocusModes(Camera.Parameters parameters) {
        setFocusModes(parameters);
    }

    public void setFocusPicture() {
        // Requests continuous-picture focus, subject to the fallback in setFocusMode.
        setFocusMode(CameraModes.Focus.Picture);
    }

    public void setFocusVideo() {
        // Requests continuous-video focus; when that is absent, the fallback picks Auto, Fixed or
        // Off.
        setFocusMode(CameraModes.Focus.Video);
    }

    /** get name of focus mode */
    public String getFocusModeName() {
        // Returns the Camera.Parameters string, not the enum name as the flash name getter does.
        return mappingFromFocusMode(mFocusMode);
    }

    /** get focus mode */
    public CameraModes.Focus getFocusMode() {
        return mFocusMode;
    }

    /** set focus mode, falls back to auto, then fixed, then off */
    public void setFocusMode(CameraModes.Focus focusMode) {
        // For example, with supported modes [Picture, Auto, Macro], asking for Video fails this
        // check and settles on Auto; with only Fixed listed it settles on Fixed.
        if (isInList(focusMode)) {
            mFocusMode = focusMode;
        } else if (isInList(CameraModes.Focus.Auto)) {
            mFocusMode = CameraModes.Focus.Auto;
        } else  if (isInList(CameraModes.Focus.Fixed)) {
            mFocusMode = CameraModes.Focus.Fixed;
        } else {
            // The mapper below never produces Off, so Off is reached only when the request, Auto
            // and Fixed are all missing from the list.
            mFocusMode = CameraModes.Focus.Off;
        }
    }

    /** set supported focus modes */
    private void setFocusModes(Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }
        // A null Parameters skips this assignment, while null or empty supported modes store null.
        mFocusModesList = mappingToFocusModes(getFocusModes(parameters));
    }

    /** get supported focus modes from camera 1 API */
    private List<String> getFocusModes (Camera.Parameters parameters) {
        if (parameters == null) {
            return null;
        }
        return parameters.getSupportedFocusModes();
    }

    /** mapping focus modes from camera 1 API */
    private List<Integer> mappingToFocusModes (List<String> modes) {
        // check empty input
        if (modes == null || modes.size() == 0) {
            return null;
        }
        // focus list
        List<Integer> focusList = new ArrayList<>();
        // Each recognised string adds its ordinal only when isNotInList passes, in first-seen
        // order, and unrecognised strings are skipped. For example, CONTINUOUS_PICTURE, AUTO,
        // MACRO gives [1, 3, 7], since Off is ordinal 0.
        for (int i = 0; i < modes.size(); i++) {
            String mode = modes.get(i);
            if (mode == null || mode.length() == 0) {
                continue;
            }
            // Mapping
            if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                if (isNotInList(focusList, CameraModes.Focus.Picture)) {
                    focusList.add(CameraModes.Focus.Picture.ordinal());
                }
            } else if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                if (isNotInList(focusList, CameraModes.Focus.Video)) {
                    focusList.add(CameraModes.Focus.Video.ordinal());
                }
            } else if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                if (isNotInList(focusList, CameraModes.Focus.Auto)) {
                    focusList.add(CameraModes.Focus.Auto.ordinal());
                }
            } else if (mode.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                if (isNotInList(focusList, CameraModes.Focus.Fixed)) {
                    focusList.add(CameraModes.Focus.Fixed.ordinal());
                }
            } else if (mode.equals((Camera.Parameters.FOCUS_MODE_INFINITY))) {
                if (isNotInList(focusList, CameraModes.Focus.Infinity)) {
                    focusList.add(CameraModes.Focus.Infinity.ordinal());
                }
            } else if (mode.equals((Camera.Parameters.FOCUS_MODE_EDOF))) {
                if (isNotInList(focusList, CameraModes.Focus.Edof)) {
                    focusList.add(CameraModes.Focus.Edof.ordinal());
                }
            } else if (mode.equals((Camera.Parameters.FOCUS_MODE_MACRO))) {
                if (isNotInList(focusList, CameraModes.Focus.Macro)) {
                    focusList.add(CameraModes.Focus.Macro.ordinal());
                }
            }
        }
        return focusList;
    }

    /** reverse mapping focus modes from camera 1 API */
    private String mappingFromFocusMode(CameraModes.Focus focusMode) {
        String mode = Camera.Parameters.FOCUS_MODE_AUTO;
        // Null, Off and Auto all map to FOCUS_MODE_AUTO, so a stored Off reads back as auto focus.
        switch (focusMode == null ? CameraModes.Focus.Off : focusMode) {
            case Fixed:
                mode = Camera.Parameters.FOCUS_MODE_FIXED;
                break;
            case Off:
            case Auto:
                mode = Camera.Parameters.FOCUS_MODE_AUTO;
                break;
            case Infinity:
                mode = Camera.Parameters.FOCUS_MODE_INFINITY;
                break;
            case Picture:
                mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                break;
            case Video:
                mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                break;
            case Edof:
                mode = Camera.Parameters.FOCUS_MODE_EDOF;
                break;
            case Macro:
                mode = Camera.Parameters.FOCUS_MODE_MACRO;
                break;
        }
        return mode;
    }
    
}
