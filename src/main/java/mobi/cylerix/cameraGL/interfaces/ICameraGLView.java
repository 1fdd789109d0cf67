/*
 * Declares six view notifications, one of which carries an int number.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface ICameraGLView {

    void onSurfaceChanged();

    void onCameraStarted();

    void onPhotoTaken();

    void onSetSkinTexture();

    void onRatioChanged();

    void onCameraReady(int number);

}
