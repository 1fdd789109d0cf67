/*
 * Declares a callback that is handed an orientation as an int.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface IOrientationListener {

    void getOrientation(int orientation);

}
