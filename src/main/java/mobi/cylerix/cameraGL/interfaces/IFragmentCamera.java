/*
 * Declares three no-argument notifications for view and camera stages.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface IFragmentCamera {

    void onViewCreated();
    void onSurfaceChanged();
    void onCameraStarted();

}
