/*
 * Callback that receives the display rotation in degrees whenever it changes.
 */
package mobi.cylerix.camera.tools;

public interface IOrientation {

    void onDeviceOrientation(int degrees);

}
