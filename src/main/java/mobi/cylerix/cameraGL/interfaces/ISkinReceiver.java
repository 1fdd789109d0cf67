/*
 * Declares a single no-argument callback for an unexecuted skin texture.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface ISkinReceiver {

    void onSkinTextureNotExecuted();

}
