/*
 * Declares a single callback that delivers photo preview bytes.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface IPhotoUtil {

    void onPhotoPreviewReady(byte[] photoBytes);

}
