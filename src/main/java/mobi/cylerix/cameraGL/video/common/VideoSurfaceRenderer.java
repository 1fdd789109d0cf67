/*
 * Renders decoded video through an external OES texture on the GL thread. On surface creation it
 * builds a GLDrawerVideo, wraps its texture in a SurfaceTexture and hands a Surface to the
 * IVideoSurfaceRenderer listener, so a producer can write frames into it. Each onFrameAvailable
 * marks the texture stale and, in dirty-render mode, asks the parent view to redraw. onDrawFrame
 * then latches the frame, uploads any pending skin bitmap as a second texture, draws, and passes
 * the same matrices to the video encoder if one is set. onSurfaceDestroyed frees all of this and
 * resets the texture ids so the cycle can start again.
 */
package mobi.cylerix.cameraGL.video.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.common.openGL.Utils;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Text;
import mobi.cylerix.cameraGL.video.interfaces.IVideoSurfaceRenderer;
import mobi.cylerix.cameraGL.video.openGL.GLDrawerVideo;

public class VideoSurfaceRenderer
        implements GLSurfaceView.Renderer
        , SurfaceTexture.OnFrameAvailableListener {

    /**
     * Weak, so the renderer does not keep the view reachable. get() can return null once the view
     * is collected.
     */
    private final WeakReference<VideoGLSurfaceView> mWeakParent;

    /**
     * -1 marks a texture id as not allocated. The skin id starts at this value, and both ids are
     * set back to it on destroy.
     */
    private int mNoneTextureId = -1;

    private int mTextureIdVideo;
    private int mTextureIdSkin = -1;

    private GLDrawerVideo mGLDrawerVideo;
    private BackgroundColor mBackgroundColor;

    /**
     * Filled by getTransformMatrix on each new frame and passed to both the drawer and the
     * encoder.
     */
    private final float[] mSurfaceTextureMatrix = new float[16];
    /**
     * Given to the drawer in initVideoSurface, scaled through VideoGLSurfaceView.setScale, and
     * sent to the encoder with each frame.
     */
    private final float[] mMvpMatrix = new float[16];

    private IVideoSurfaceRenderer mIVideoSurfaceRenderer;

    /**
     * True only between a successful onSurfaceCreated and onSurfaceDestroyed. It stays false when
     * the OES extension check fails.
     */
    private boolean mIsSurface;

    /**
     * Set on the frame-listener thread and cleared on the GL thread, hence volatile.
     */
    private volatile boolean mIsUpdateSurfaceTexture = false;
    private SurfaceTexture mSurfaceTexture;
    /**
     * The last bitmap uploaded as the skin texture, kept so the same bitmap is not uploaded twice.
     */
    private Bitmap mBitmap;
    private SkinBitmap mSkinBitmap;
    private MediaVideoEncoder mVideoEncoder;
    private Context mContext;
    private boolean mIsDirtyRender;
    private boolean mIsFullScreenVideo;
    private int mBorderWidth;
    private int mBorderHeight;

    private boolean mIsSetBorderSizes;

    public VideoSurfaceRenderer(VideoGLSurfaceView parent, Context context) {
        super();
        mContext = context;
        mWeakParent = new WeakReference<>(parent);
    }

    public void setIVideoSurfaceRenderer(IVideoSurfaceRenderer iVideoSurfaceRenderer) {
        mIVideoSurfaceRenderer = iVideoSurfaceRenderer;
    }

    public void setBackgroundColor(BackgroundColor backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    private void setBackgroundColor() {
        if(mGLDrawerVideo != null) {
            mGLDrawerVideo.setBackgroundColor(mBackgroundColor);
        }
    }

    public int getTextureIdVideo() {
        return mTextureIdVideo;
    }

    public int getTextureIdSkin() {
        return mTextureIdSkin;
    }

    public boolean isSurface() {
        return mIsSurface;
    }

    /**
     * Only switches to RENDERMODE_WHEN_DIRTY. Passing false records the flag but leaves the render
     * mode unchanged.
     */
    public void setIsDirtyRender(boolean isDirtyRender) {
        mIsDirtyRender = isDirtyRender;
        if(isDirtyRender && mWeakParent != null) {
            mWeakParent.get().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    public void setSkinBitmap(SkinBitmap skinBitmap) {
        mSkinBitmap = skinBitmap;
    }

    public void setVideoEncoder(MediaVideoEncoder encoder) {
        mVideoEncoder = encoder;
    }

    public GLDrawerVideo getGLDrawerVideo() {
        return mGLDrawerVideo;
    }

    public float[] getMvpMatrix() {
        return mMvpMatrix;
    }

    private boolean isOpenGLImageExternalSupported() {
        String GLextensions;
        GLextensions = GLES30.glGetString(GLES30.GL_EXTENSIONS);
        // onSurfaceCreated uses this result to stop before creating the drawer or SurfaceTexture.
        return Text.isNotEmpty(GLextensions) && GLextensions.contains("OES_EGL_image_external");
    }

    private void setSkinTexture(Bitmap bitmap) {
        // Skipped for a null, recycled or already-uploaded bitmap, so repeated calls with the same
        // bitmap upload nothing.
        if (bitmap == null || bitmap.isRecycled() || bitmap.equals(mBitmap)) {
            return;
        }
        mBitmap = bitmap;
        // The old skin texture is deleted before the new one is loaded, so at most one skin
        // texture is held at a time.
        if (mTextureIdSkin != mNoneTextureId) {
            Utils.deleteTexture(mTextureIdSkin);
        }
        mTextureIdSkin = Utils.loadTexture2D(bitmap);
        if(mIVideoSurfaceRenderer != null) {
            mIVideoSurfaceRenderer.onSetSkinTexture();
        }
    }

    private void initVideoSurface() {
        mGLDrawerVideo = new GLDrawerVideo(mContext);

        mGLDrawerVideo.setMatrix(mMvpMatrix, 0);
        mTextureIdVideo = mGLDrawerVideo.getTextureId();
        // The SurfaceTexture receives frames into the drawer's texture. The Surface built over it
        // below is what the listener's producer writes to.
        mSurfaceTexture = new SurfaceTexture(mTextureIdVideo);
        mSurfaceTexture.setOnFrameAvailableListener(this);

        // Without a listener no Surface is handed out, so no frames arrive unless the listener is
        // set before the GL surface is created.
        if (mIVideoSurfaceRenderer != null) {
            Surface surface = new Surface(mSurfaceTexture);
            mIVideoSurfaceRenderer.onSurfaceSet(surface, mobi.cylerix.cameraGL.model.Surface.DELAY_SURFACE_SET);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!isOpenGLImageExternalSupported()) {
            Console.error("This system does not support OES_EGL_image_external.");
            return;
        }
        initVideoSurface();
        mIsSurface = true;
        setBackgroundColor();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // A zero width or height does not notify the listener.
        if (width == 0 || height == 0) {
            return;
        }

        if(mIVideoSurfaceRenderer != null) {
            mIVideoSurfaceRenderer.onSurfaceAvailable();
        }
    }

    public void onSurfaceDestroyed() {
        // The listener is told first, while the drawer, SurfaceTexture and textures still exist.
        // They are released afterwards on the same GL thread.
        mIsSurface = false;
        if(mIVideoSurfaceRenderer != null) {
            mIVideoSurfaceRenderer.onSurfaceDestroyed();
        }
        if(mGLDrawerVideo != null) {
            mGLDrawerVideo.release();
            mGLDrawerVideo = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // Both matrices are zeroed. initVideoSurface hands mMvpMatrix to a fresh drawer on the
        // next surface.
        for(int i = 0; i < 16; i++) {
            mSurfaceTextureMatrix[i] = 0.0f;
            mMvpMatrix[i] = 0.0f;
        }

        // Texture ids are reset to -1 here, so a second destroy does not delete the same ids again.
        if (mTextureIdVideo != mNoneTextureId) {
            Utils.deleteTexture(mTextureIdVideo);
            mTextureIdVideo = mNoneTextureId;
        }
        if (mTextureIdSkin != mNoneTextureId) {
            Utils.deleteTexture(mTextureIdSkin);
            mTextureIdSkin = mNoneTextureId;
        }
        mBitmap = null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        if(mSurfaceTextureMatrix == null) {
            return;
        }

        // updateTexImage runs here on the GL thread, and the listener only sets the flag. Several
        // frames arriving before one draw collapse into a single update.
        if (mIsUpdateSurfaceTexture) {
            mIsUpdateSurfaceTexture = false;
            if(mSurfaceTexture != null) {
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mSurfaceTextureMatrix);
            }
            // The isUsed flag makes each SkinBitmap apply once, and only on a draw that follows a
            // new video frame.
            if (mSkinBitmap != null && mSkinBitmap.get() != null && !mSkinBitmap.isUsed()) {
                setSkinTexture(mSkinBitmap.get());
                mSkinBitmap.setIsUsed();
            }
        }

        // Without a drawer (extension missing or surface destroyed), only the clear above is
        // shown.
        if(mGLDrawerVideo == null) {
            return;
        }
        mGLDrawerVideo.draw(mTextureIdVideo, mSurfaceTextureMatrix);
        if (mVideoEncoder == null) {
            return;
        }
        // In dirty-render mode the call holds the renderer's monitor, the same one
        // VideoGLSurfaceView.setVideoEncoder takes while swapping the encoder.
        if(mIsDirtyRender) {
            synchronized (this) {
                mVideoEncoder.frameAvailableSoon(mSurfaceTextureMatrix, mMvpMatrix);
            }
        } else {
            mVideoEncoder.frameAvailableSoon(mSurfaceTextureMatrix, mMvpMatrix);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mIsUpdateSurfaceTexture = true;
        // In continuous mode the next scheduled draw picks up the flag, so no request is made.
        if(mIsDirtyRender) {
            VideoGLSurfaceView videoGLSurfaceView = mWeakParent.get();
            if (videoGLSurfaceView != null) {
                videoGLSurfaceView.requestRender();
            }
        }
    }

    private void drawBorder() {
        setBorderSizes();
        GLES30.glClearColor(1.0f, 0.0f, 0.0f, 0.0f); // clear color

        drawBorderLeft();
        drawBorderTop();
        drawBorderRight();
        drawBorderBottom();
    }

    private void drawBorderLeft() {
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(0, 0, mBorderWidth, mWeakParent.get().getHeight());
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT); //clear scissored area
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);

    }

    private void drawBorderTop() {
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(0, mWeakParent.get().getHeight() - mBorderHeight, mWeakParent.get().getWidth(), mWeakParent.get().getHeight());
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT); //clear scissored area
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);

    }

    private void drawBorderRight() {
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(mWeakParent.get().getWidth() - mBorderWidth, 0, mWeakParent.get().getWidth(), mWeakParent.get().getHeight());
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT); //clear scissored area
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);

    }

    private void drawBorderBottom() {
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(0, 0, mWeakParent.get().getWidth(), mBorderHeight);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT); //clear scissored area
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);
    }

    private void drawTestBox() {
        GLES30.glClearColor(1.0f, 0.0f, 0.0f, 0.0f); // clear color
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(100, 100, 100, 100); //Enable Clipping and define clipping region
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT); //clear scissored area
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);
    }

    private void setBorderSizes() {
        if (mIsSetBorderSizes) return;
        mIsSetBorderSizes = true;

        int width = mWeakParent.get().getWidth();
        int height = mWeakParent.get().getHeight();

        Console.info(getClass(), "BORDER SET SIZES: " + width + " x " + height);

        if (width == 1004 ) {
            mBorderWidth = 2;
            mBorderHeight = 2;
        } else if (width == 622) {
            mBorderWidth = 9;
            mBorderHeight = 13;
        }

    }

}
