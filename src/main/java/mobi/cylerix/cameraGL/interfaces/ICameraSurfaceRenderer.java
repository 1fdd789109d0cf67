/*
 * Declares surface callbacks, where surface availability arrives with a Resolution.
 */
package mobi.cylerix.cameraGL.interfaces;

import mobi.cylerix.cameraGL.tools.Resolution;

public interface ICameraSurfaceRenderer {

    void onSurfaceAvailable(Resolution resolution);
    void onSurfaceDestroyed();
    void onSetSkinTexture();

}
