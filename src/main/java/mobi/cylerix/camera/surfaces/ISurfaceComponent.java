/*
 * Receives a newly created drawing surface and its pixel size from either kind of preview view.
 */
package mobi.cylerix.camera.surfaces;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface ISurfaceComponent {

    void onSurfaceCreated(SurfaceHolder mSurfaceHolder, int mSurfaceWidth, int mSurfaceHeight);

    void onSurfaceCreated(SurfaceTexture mSurfaceTexture, int mSurfaceWidth, int mSurfaceHeight);

}
