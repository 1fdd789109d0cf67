/*
 * Declares the control surface of a camera: start and stop, photo capture, and video recording to
 * a set path. It also covers the choice of aspect ratio, square mode, focus point, flash mode,
 * lens direction and preview scale type, plus inputs for device orientation and location. None of
 * the capture calls return data, and ICameraEvents declares matching callbacks such as
 * onPhotoTaken.
 */
package mobi.cylerix.camera.interfaces;

import java.util.List;

import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.modes.FlashModes;

public interface ICamera {

    void start();
    void stop();
    boolean isStarted();
    boolean isRecording();

    void startVideo();
    void stopVideo();
    void setVideoPath(String path);
    void makePhoto();

    boolean getIs1To1();
    void setIs1To1(boolean is1To1);
    boolean isVideoMode();
    void setVideoMode(boolean isVideoMode);
    void setLocation(float lng, float lat);

    void setRatio(int ratioX, int ratioY);
    List<RatioModel> getRatios();
    void setFocus(float x, float y, ResolutionModel previewSize);

    void setFlashMode(FlashModes flashMode);
    List<FlashModes> getFlashModes(CameraModes.Direction direction);
    void changeFlashMode();

    void switchCamera(CameraModes.Direction direction);
    void switchCamera();
    void onDeviceOrientation(int degree);

    void setScaleType(ScaleType scaleType);
    ScaleType getScaleType();

}
