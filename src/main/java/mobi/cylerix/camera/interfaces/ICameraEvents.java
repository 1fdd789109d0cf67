/*
 * Declares the callbacks a camera reports through: start, recording start and stop, and a captured
 * photo with its TransformationModel. It also reports errors and changes to flash mode, lens
 * direction, video mode and ratio.
 */
package mobi.cylerix.camera.interfaces;

import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.TransformationModel;
import mobi.cylerix.camera.modes.CameraModes;

public interface ICameraEvents {

    void onStart();
    void onStartRecording();
    void onStopRecording();
    void onPhotoTaken(byte []data, TransformationModel transform);
    void onCameraError();
    void onChangeFlashMode(CameraModes.Flash flashMode);
    void onSetDirection(CameraModes.Direction direction);
    void onSetVideoMode(boolean isVideo);
    void onSetRatio(RatioModel ratio);

}
