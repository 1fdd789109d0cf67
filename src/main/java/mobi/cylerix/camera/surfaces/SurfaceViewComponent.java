/*
 * A SurfaceView that passes its surface to an ISurfaceComponent once the surface exists, together
 * with the surface's size.
 */
package mobi.cylerix.camera.surfaces;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewComponent
        extends SurfaceView
        implements SurfaceHolder.Callback {

    private ISurfaceComponent mISurfaceComponent;

    public SurfaceViewComponent(Context context, ISurfaceComponent iSurfaceComponent) {
        super(context);

        mISurfaceComponent = iSurfaceComponent;
        // The holder callback is registered in the constructor, so surfaceCreated reaches the
        // listener given here.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(mISurfaceComponent != null) {
            // surfaceCreated gets no size argument, so the width and height come from the holder's
            // surface frame. Later size changes and destruction are not passed on.
            Rect rect = holder.getSurfaceFrame();
            mISurfaceComponent.onSurfaceCreated(holder, rect.width(), rect.height());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
