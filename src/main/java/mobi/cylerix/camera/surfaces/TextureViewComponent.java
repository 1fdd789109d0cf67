/*
 * A TextureView that passes its SurfaceTexture and size to an ISurfaceComponent once the texture
 * becomes available. Size changes, frame updates and destruction are not passed on.
 */
package mobi.cylerix.camera.surfaces;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class TextureViewComponent
        extends TextureView
        implements TextureView.SurfaceTextureListener {

    private ISurfaceComponent mISurfaceComponent;

    public TextureViewComponent(Context context, ISurfaceComponent iSurfaceComponent) {
        super(context);

        mISurfaceComponent = iSurfaceComponent;
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if(mISurfaceComponent != null) {
            mISurfaceComponent.onSurfaceCreated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself. Whoever
        // holds the texture is then responsible for calling release on it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
