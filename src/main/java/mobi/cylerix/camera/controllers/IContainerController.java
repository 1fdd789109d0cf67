/*
 * Callbacks for a container: initialisation, a ratio change given as X and Y with an orientation
 * flag, and surface creation from either a SurfaceHolder or a SurfaceTexture with a ratio.
 */
package mobi.cylerix.camera.controllers;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import mobi.cylerix.camera.model.RatioModel;

public interface IContainerController {
    void onInit();
    void onSetRatio(int ratioX, int ratioY, boolean isLandscapeEven);
    void onSurfaceCreated(SurfaceHolder surfaceHolder);
    void onSurfaceCreated(SurfaceTexture surfaceTexture, RatioModel ratio);
}
