/*
 * Hosts a GLES 2 GLSurfaceView whose VideoSurfaceRenderer draws video frames and renders only when
 * a redraw is requested. Plain setters forward straight to the renderer from the calling thread.
 * Anything that touches GL state (encoder hookup, viewport, scale, teardown) is wrapped in
 * queueEvent so it runs on the GL thread. The renderer is created in the constructor, before any
 * setter can be called.
 */
package mobi.cylerix.cameraGL.video.common;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.video.interfaces.IVideoSurfaceRenderer;
import mobi.cylerix.cameraGL.video.openGL.GLDrawerVideo;

public final class VideoGLSurfaceView extends GLSurfaceView {

    /**
     * Created once in setRenders and never replaced. It holds the drawer, textures and MVP matrix
     * that the queued events act on.
     */
    private VideoSurfaceRenderer mVideoSurfaceRenderer;

    public VideoGLSurfaceView(Context context) {
        this(context, null, 0);
    }

    public VideoGLSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is accepted but not passed on, since GLSurfaceView has no three-argument
     * constructor.
     */
    public VideoGLSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        setRenders(context);
    }

    /**
     * Setters like this one store values on the caller's thread, and the renderer reads them later
     * on the GL thread.
     */
    public void setIVideoSurfaceRenderer(IVideoSurfaceRenderer iVideoSurfaceRenderer) {
        if(mVideoSurfaceRenderer != null) {
            mVideoSurfaceRenderer.setIVideoSurfaceRenderer(iVideoSurfaceRenderer);
        }
    }

    public void setSkinBitmap(SkinBitmap skinBitmap) {
        if(mVideoSurfaceRenderer != null) {
            mVideoSurfaceRenderer.setSkinBitmap(skinBitmap);
        }
    }

    public void setVideoEncoder(final MediaVideoEncoder encoder){
        // Logged on the caller's thread, so it shows the video texture id as it stands before the
        // queued event runs.
        Console.info(getClass(), "tex_id=" + mVideoSurfaceRenderer.getTextureIdVideo() + ",encoder=" + encoder);
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Locks the same monitor that onDrawFrame takes in dirty-render mode before
                    // calling frameAvailableSoon.
                    synchronized (mVideoSurfaceRenderer) {
                        if (encoder != null) {
                            // eglGetCurrentContext returns this view's context only because the
                            // event runs on its GL thread. The encoder gets that context plus the
                            // video and skin texture ids so it can draw the same textures. A null
                            // encoder skips this and just clears the renderer's encoder.
                            encoder.setEglContext(EGL14.eglGetCurrentContext(),
                                    mVideoSurfaceRenderer.getTextureIdVideo(),
                                    mVideoSurfaceRenderer.getTextureIdSkin());
                        }
                        mVideoSurfaceRenderer.setVideoEncoder(encoder);
                    }
                }
            });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so the view takes the full size offered. For
        // example, an AT_MOST 1080 x 1920 spec measures as 1080 x 1920.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setViewPort(final Resolution resolution, final int translateX, final int translateY) {
        // Fetched on the GL thread; the drawer is null while no surface exists.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                final GLDrawerVideo glDrawerVideo = mVideoSurfaceRenderer.getGLDrawerVideo();
                // The arguments are captured at call time. If no drawer exists when the event
                // runs, the request is dropped, not kept for the next surface.
                if (glDrawerVideo != null) {
                    glDrawerVideo.set(translateX, translateY, resolution.getWidth(), resolution.getHeight());
                }
            }
        });
    }

    public void setScale(final ResolutionFloat resolutionFloat) {
        // Like setViewPort this runs on the GL thread, so the shared MVP matrix is written there.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                final GLDrawerVideo glDrawerVideo = mVideoSurfaceRenderer.getGLDrawerVideo();
                // As in setViewPort, the scale is dropped rather than stored when no drawer exists
                // at run time.
                if (glDrawerVideo != null) {
                    glDrawerVideo.scale(mVideoSurfaceRenderer.getMvpMatrix(), resolutionFloat.getWidth(), resolutionFloat.getHeight());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Renderer resources are torn down on the GL thread, queued before the superclass stops
        // it for this surface.
        if(mVideoSurfaceRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mVideoSurfaceRenderer.onSurfaceDestroyed();
                }
            });
        }
        super.surfaceDestroyed(holder);
    }

    private void setRenders(Context context) {
        mVideoSurfaceRenderer = new VideoSurfaceRenderer(this, context);
        // Must come before setRenderer, because GLSurfaceView reads the client version when the
        // renderer is set.
        setEGLContextClientVersion(2);
        setRenderer(mVideoSurfaceRenderer);
        // Comes after setRenderer, because setRenderMode needs the GL thread that setRenderer
        // starts. It switches the view to draw only when requestRender is called.
        mVideoSurfaceRenderer.setIsDirtyRender(true);
    }


    public void setBackgroundColor(BackgroundColor backgroundColor) {
        if(mVideoSurfaceRenderer != null) {
            mVideoSurfaceRenderer.setBackgroundColor(backgroundColor);
        }
    }

}
