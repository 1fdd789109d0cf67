/*
 * Receives mode updates: Base reports flash mode changes and Device reports the direction of the
 * camera it chose.
 */
package mobi.cylerix.cameraGL.interfaces;

import mobi.cylerix.cameraGL.main.modes.CameraModes;

public interface ICameraModes {

    void onChangeFlashMode(CameraModes.Flash flash);
    void onCameraMode(CameraModes.Mode mode);
    void onCameraDirection(CameraModes.Direction direction);

}
