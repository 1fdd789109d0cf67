/*
 * Renders the camera preview with OpenGL ES. When the GL surface is created, it makes an external
 * texture, wraps it in a SurfaceTexture the camera can feed, and builds a GLDrawer for it. Each
 * new camera frame raises a flag in onFrameAvailable. The next onDrawFrame on the GL thread
 * latches that frame, reads its transform matrix, uploads any pending skin bitmap as a second
 * texture, draws, and passes both matrices to the video encoder if one is set. The listener hears
 * of surface size, destruction and new skin textures, and onSurfaceDestroyed releases every GL
 * object and detaches the parent view.
 */
package mobi.cylerix.cameraGL.main.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.common.openGL.Utils;
import mobi.cylerix.cameraGL.interfaces.ICameraSurfaceRenderer;
import mobi.cylerix.cameraGL.main.openGL.GLDrawer;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.Text;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
	/**
	 * Written by onFrameAvailable and read and cleared by onDrawFrame, which can run on different
	 * threads, hence volatile; several frames arriving between draws lead to one updateTexImage
	 * call, which latches the most recent frame.
	 */
	private volatile boolean mIsUpdateSurfaceTexture = false;

	/**
	 * Sentinel meaning no texture is held; both texture ids are reset to it after deletion.
	 */
	private int mNoneTextureId = -1;

	private Context mContext;

	/**
	 * Held weakly so the renderer does not keep the view alive; once onSurfaceDestroyed clears it,
	 * render mode changes and render requests no longer reach the view.
	 */
	private final WeakReference<CameraGLView> mWeakParent;

	private ICameraSurfaceRenderer mICameraSurfaceRenderer;

	private GLDrawer mDrawerCamera;

	private SurfaceTexture mSurfaceTexture;

	private int mTextureIdCamera;

	private int mTextureIdSkin = -1;

	/**
	 * Refilled by getTransformMatrix each time a frame is latched, and passed to both the drawer
	 * and the encoder.
	 */
	private final float[] mSurfaceTextureMatrix = new float[16];

	/**
	 * Given to the drawer in initCameraSurface, returned as is by getMvpMatrix and passed to the
	 * encoder on every frame.
	 */
	private final float[] mMvpMatrix = new float[16];

	private MediaVideoEncoder mVideoEncoder;

	/**
	 * When true, frames are drawn on demand from onFrameAvailable, and the encoder hand-off holds
	 * this renderer's monitor.
	 */
	private boolean mIsDirtyRender;

	private SkinBitmap mSkinBitmap;

	private BackgroundColor mBackgroundColor;

	/**
	 * True only between a successful onSurfaceCreated and onSurfaceDestroyed; it stays false if
	 * the external image extension is missing.
	 */
	private boolean mIsSurface;

	private Bitmap mBitmap;

	private String mGPUName;

	public CameraSurfaceRenderer(CameraGLView parent, Context context)
	{
		mContext = context;
		mWeakParent = new WeakReference<>(parent);
	}

	public void setICameraSurfaceRenderer(final ICameraSurfaceRenderer iCameraSurfaceRenderer)
	{
		mICameraSurfaceRenderer = iCameraSurfaceRenderer;
	}

	public void setBackgroundColor(final BackgroundColor backgroundColor)
	{
		mBackgroundColor = backgroundColor;
	}

	public float[] getMvpMatrix()
	{
		return mMvpMatrix;
	}

	public GLDrawer getDrawerCamera()
	{
		return mDrawerCamera;
	}

	public int getTextureIdCamera()
	{
		return mTextureIdCamera;
	}

	public int getTextureIdSkin()
	{
		return mTextureIdSkin;
	}

	public SurfaceTexture getSurfaceTexture()
	{
		return mSurfaceTexture;
	}

	public boolean isSurface()
	{
		return mIsSurface;
	}

	/**
	 * Turning dirty rendering on also switches the parent view to RENDERMODE_WHEN_DIRTY; turning
	 * it off leaves the view's render mode unchanged.
	 */
	public void setIsDirtyRender(final boolean isDirtyRender)
	{
		mIsDirtyRender = isDirtyRender;
		if (isDirtyRender && mWeakParent != null)
		{
			final CameraGLView cameraGLView = mWeakParent.get();
			if (cameraGLView != null)
			{
				cameraGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}
		}
	}

	public void setSkinBitmap(final SkinBitmap skinBitmap)
	{
		mSkinBitmap = skinBitmap;
	}

	public void setVideoEncoder(final MediaVideoEncoder encoder)
	{
		mVideoEncoder = encoder;
	}

	private boolean isOpenGLImageExternalSupported()
	{
		final String extensions = GLES30.glGetString(GLES30.GL_EXTENSIONS);
		// A null or empty extensions string counts as unsupported.
		return Text.isNotEmpty(extensions) && extensions.contains("OES_EGL_image_external");
	}

	/**
	 * Called from onDrawFrame, so the texture calls run with the GL context current. A null or
	 * recycled bitmap, or one equal to the current one, is ignored. Otherwise the previous bitmap
	 * is recycled, the old skin texture deleted, the new one uploaded and the listener told.
	 */
	private void setSkinTexture(final Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled() && !bitmap.equals(mBitmap))
		{
			if (mBitmap != null)
			{
				mBitmap.recycle();
			}
			mBitmap = bitmap;

			if (mTextureIdSkin != mNoneTextureId)
			{
				Utils.deleteTexture(mTextureIdSkin);
			}
			mTextureIdSkin = Utils.loadTexture2D(bitmap);
			if (mICameraSurfaceRenderer != null)
			{
				mICameraSurfaceRenderer.onSetSkinTexture();
			}
		}
	}

	/**
	 * The external texture id backs the SurfaceTexture, and this renderer receives its frame
	 * callbacks.
	 */
	private void initCameraSurface()
	{
		mTextureIdCamera = Utils.initTextureExternal();
		mSurfaceTexture = new SurfaceTexture(mTextureIdCamera);
		mSurfaceTexture.setOnFrameAvailableListener(this);
		mDrawerCamera = new GLDrawer(mContext);
		mDrawerCamera.setBackgroundColor(mBackgroundColor);
		mDrawerCamera.setMatrix(mMvpMatrix, 0);
	}

	public String getGPUName()
	{
		return mGPUName;
	}

	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig config)
	{
		// Without the extension nothing is created, so mDrawerCamera stays null and onDrawFrame
		// draws nothing.
		if (!isOpenGLImageExternalSupported())
		{
			Console.error("This system does not support OES_EGL_image_external.");
			return;
		}
		initCameraSurface();
		mGPUName = GLES30.glGetString(GLES30.GL_RENDERER);
		mIsSurface = true;
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height)
	{
		// Zero sizes and a missing listener are ignored, so the listener only hears of usable
		// surfaces.
		if (width == 0 || height == 0 || mICameraSurfaceRenderer == null)
		{
			return;
		}
		mICameraSurfaceRenderer.onSurfaceAvailable(new Resolution(width, height));
	}

	/**
	 * Not a Renderer callback, so the owner must call it. The listener is told before the drawer,
	 * the SurfaceTexture and the textures are released; dropping the encoder stops the per-frame
	 * hand-off.
	 */
	public void onSurfaceDestroyed()
	{
		mIsSurface = false;
		if (mICameraSurfaceRenderer != null)
		{
			mICameraSurfaceRenderer.onSurfaceDestroyed();
		}
		if (mDrawerCamera != null)
		{
			mDrawerCamera.release();
			mDrawerCamera = null;
		}
		if (mSurfaceTexture != null)
		{
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		// Zeroes both matrices so no stale transform carries over to the next surface.
		for (int i = 0; i < 16; i++)
		{
			mSurfaceTextureMatrix[i] = 0.0f;
			mMvpMatrix[i] = 0.0f;
		}

		if (mTextureIdCamera != mNoneTextureId)
		{
			Utils.deleteTexture(mTextureIdCamera);
			mTextureIdCamera = mNoneTextureId;
		}

		if (mTextureIdSkin != mNoneTextureId)
		{
			Utils.deleteTexture(mTextureIdSkin);
			mTextureIdSkin = mNoneTextureId;
		}
		mBitmap = null;
		if (mWeakParent != null)
		{
			mWeakParent.clear();
		}
		mVideoEncoder = null;
	}

	@Override
	public void onDrawFrame(final GL10 gl10)
	{
		if (mDrawerCamera != null)
		{
			mDrawerCamera.clear();
		}
		if (mSurfaceTextureMatrix == null)
		{
			return;
		}

		// Only a frame announced by onFrameAvailable is latched; otherwise the current texture
		// content is redrawn with the previous matrix.
		if (mIsUpdateSurfaceTexture)
		{
			mIsUpdateSurfaceTexture = false;
			if (mSurfaceTexture != null)
			{
				mSurfaceTexture.updateTexImage();
				mSurfaceTexture.getTransformMatrix(mSurfaceTextureMatrix);
			}
			// A skin bitmap is uploaded at most once, because it is marked used right after.
			if (mSkinBitmap != null && mSkinBitmap.get() != null && !mSkinBitmap.isUsed())
			{
				setSkinTexture(mSkinBitmap.get());
				mSkinBitmap.setIsUsed();
			}
		}

		if (mDrawerCamera != null)
		{
			mDrawerCamera.draw(mTextureIdCamera, mSurfaceTextureMatrix);
		}

		if (mVideoEncoder != null)
		{
			if (mIsDirtyRender)
			{
				synchronized(this)
				{
					mVideoEncoder.frameAvailableSoon(mSurfaceTextureMatrix, mMvpMatrix);
				}
			}
			else
			{
				mVideoEncoder.frameAvailableSoon(mSurfaceTextureMatrix, mMvpMatrix);
			}
		}
	}

	@Override
	public void onFrameAvailable(final SurfaceTexture surfaceTexture)
	{
		// In dirty mode this request is what causes onDrawFrame to run; in continuous mode the
		// next scheduled draw picks up the flag.
		mIsUpdateSurfaceTexture = true;
		if (mIsDirtyRender)
		{
			if (mWeakParent != null)
			{
				final CameraGLView cameraGLView = mWeakParent.get();
				if (cameraGLView != null)
				{
					cameraGLView.requestRender();
				}
			}
		}
	}

}
