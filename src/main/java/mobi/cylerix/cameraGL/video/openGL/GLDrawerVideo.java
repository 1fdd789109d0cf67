package mobi.cylerix.cameraGL.video.openGL;

import android.content.Context;

import mobi.cylerix.cameraGL.common.openGL.Utils;
import mobi.cylerix.cameraGL.main.openGL.GLDrawer;

/**
 * GLDrawer for video frames: it makes the external texture that the player's SurfaceTexture
 * writes into. The renderer deletes that texture when the surface goes.
 */
public class GLDrawerVideo extends GLDrawer {
    private final int mTextureId;

    public GLDrawerVideo(final Context context) {
        super(context);
        // Made in the constructor, so the drawer has to be built on a thread with a current GL
        // context.
        mTextureId = Utils.initTextureExternal();
    }

    public int getTextureId() {
        return mTextureId;
    }
}
