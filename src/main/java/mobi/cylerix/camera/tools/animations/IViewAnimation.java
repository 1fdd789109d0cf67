/*
 * Callback through which ViewAnimation reports that an animation has reached its final frame.
 */
package mobi.cylerix.camera.tools.animations;

public interface IViewAnimation {
    void onFinished();
}
