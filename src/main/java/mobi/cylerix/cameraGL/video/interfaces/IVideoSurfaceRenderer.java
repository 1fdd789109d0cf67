package mobi.cylerix.cameraGL.video.interfaces;

import android.view.Surface;

/**
 * Events of the video renderer: the surface the player draws into (with the delay before the
 * player is built on it), the GL surface's size being known, a new skin texture and the end of
 * the surface.
 */
public interface IVideoSurfaceRenderer {
    void onSurfaceSet(Surface surface, int delay);
    void onSurfaceAvailable();
    void onSetSkinTexture();
    void onSurfaceDestroyed();
}
