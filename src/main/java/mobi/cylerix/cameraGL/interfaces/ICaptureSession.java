/*
 * Declares a single no-argument callback for capturing a picture.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface ICaptureSession {

    void onCapturePicture();

}
