/*
 * Declares a single callback that an implementer receives when a shutter animation finishes.
 */
package mobi.cylerix.camera.interfaces;

public interface IShutterView {
    void onAnimationFinish();
}
