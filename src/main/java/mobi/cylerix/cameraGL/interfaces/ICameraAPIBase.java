/*
 * Declares a single callback that receives the bytes of a taken picture.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface ICameraAPIBase {

    void onPictureTaken(byte[] data);

}
