/*
 * Runs a thread that owns an EGL context on the encoder's surface and draws recording frames at
 * callers' requests, passed through fields guarded by mSync. createHandler starts it and waits
 * until it listens; setEglContext and release block until the thread has built or freed the EGL
 * objects, while draw only counts a frame. Each frame clears, draws the main texture, lays the
 * skin over it and swaps buffers.
 */
package mobi.cylerix.cameraGL.common.openGL;

import static android.opengl.GLES30.*;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.Matrix;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.main.openGL.GLDrawer;
import mobi.cylerix.cameraGL.main.openGL.GLDrawerBase;
import mobi.cylerix.cameraGL.tools.Console;

/**
 * Draws the frames of a recording into the video encoder's input surface, on its own thread with
 * an EGL context shared with the view's renderer: the camera or video texture, then the skin
 * texture over it.
 */
public final class RenderHandler implements Runnable {
	/**
	 * Marks an unset texture id; frames are skipped while the main id is negative, and the skin is
	 * drawn only when its id is set.
	 */
	private static final int NO_TEXTURE = -1;

	private final Object mSync = new Object();
	private final Context mContext;

	private EGLContext mSharedContext;
	private Object mSurface;
	private int mTextureId = NO_TEXTURE;
	private int mTextureIdSkin = NO_TEXTURE;
	private boolean mIsRecordable;
	private boolean mRequestSetEglContext;
	private boolean mRequestRelease;
	private int mRequestDraw;

	/**
	 * Latest matrices from draw; the flags say whether the caller gave a full 16-value matrix,
	 * otherwise the drawer gets null.
	 */
	private final float[] mTexMatrix = new float[16];
	private final float[] mMvpMatrix = new float[16];
	private boolean mHasTexMatrix;
	private boolean mHasMvpMatrix;

	private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
	private GLDrawer mDrawer;
	private SkinDrawer mSkinDrawer;

	private RenderHandler(final Context context) {
		mContext = context;
	}

	/**
	 * Starts the drawing thread, named after the caller, and returns once it waits for requests.
	 */
	public static RenderHandler createHandler(final Context context, final String name) {
		final RenderHandler handler = new RenderHandler(context);
		synchronized (handler.mSync) {
			new Thread(handler, name).start();
			try {
				// The new thread cannot enter its own synchronized block until this wait releases
				// mSync, so its notifyAll always finds this caller waiting.
				handler.mSync.wait();
			} catch (final InterruptedException e) {
				Console.exception(RenderHandler.class, e);
			}
		}
		return handler;
	}

	/**
	 * Makes the drawing context (sharing the textures of sharedContext) on the encoder's surface;
	 * returns when it is done.
	 */
	public void setEglContext(final EGLContext sharedContext, final int textureId, final int textureIdSkin,
	                          final Object surface, final boolean isRecordable) {
		synchronized (mSync) {
			// Once release is asked the thread stops answering, so a later request returns at once
			// instead of waiting for a reply that never comes.
			if (mRequestRelease) {
				return;
			}
			mSharedContext = sharedContext;
			mTextureId = textureId;
			mTextureIdSkin = textureIdSkin;
			mSurface = surface;
			mIsRecordable = isRecordable;
			mRequestSetEglContext = true;
			mSync.notifyAll();
			try {
				mSync.wait();
			} catch (final InterruptedException e) {
				Console.exception(getClass(), e);
			}
		}
	}

	public void draw(final float[] texMatrix) {
		draw(texMatrix, null);
	}

	/**
	 * Asks for one frame; a null matrix keeps the texture transform or gives an identity MVP.
	 */
	public void draw(final float[] texMatrix, final float[] mvpMatrix) {
		synchronized (mSync) {
			if (mRequestRelease) {
				return;
			}
			// Each call overwrites the matrices, so if three draws arrive before the thread wakes,
			// three frames are drawn, each with the last matrices.
			mHasTexMatrix = copy(texMatrix, mTexMatrix);
			mHasMvpMatrix = copy(mvpMatrix, mMvpMatrix);
			mRequestDraw++;
			mSync.notifyAll();
		}
	}

	private static boolean copy(final float[] from, final float[] to) {
		if (from == null || from.length < 16) {
			return false;
		}
		System.arraycopy(from, 0, to, 0, 16);
		return true;
	}

	/**
	 * Ends the thread after the frames asked for; returns when the EGL objects are gone.
	 */
	public void release() {
		synchronized (mSync) {
			if (mRequestRelease) {
				return;
			}
			mRequestRelease = true;
			mSync.notifyAll();
			try {
				mSync.wait();
			} catch (final InterruptedException e) {
				Console.exception(getClass(), e);
			}
		}
	}

	@Override
	public void run() {
		synchronized (mSync) {
			mRequestSetEglContext = mRequestRelease = false;
			mRequestDraw = 0;
			mSync.notifyAll();
		}
		while (true) {
			synchronized (mSync) {
				// Release is checked first, so draws still counted when it arrives are dropped
				// rather than drawn; a context request is served before any draw.
				if (mRequestRelease) {
					break;
				}
				if (mRequestSetEglContext) {
					mRequestSetEglContext = false;
					internalPrepare();
					mSync.notifyAll();
					continue;
				}
				if (mRequestDraw <= 0) {
					try {
						mSync.wait();
					} catch (final InterruptedException e) {
						// An interrupt ends the loop the same way as a release, so the EGL objects
						// are still freed below.
						break;
					}
					continue;
				}
				mRequestDraw--;
			}
			// Drawn outside the loop's lock so callers can keep queuing; internalDraw takes mSync
			// only to read the shared state.
			internalDraw();
		}
		synchronized (mSync) {
			// Freeing under mSync and then notifying lets a blocked release return only once the
			// EGL objects are gone.
			internalRelease();
			mSync.notifyAll();
		}
	}

	private void internalPrepare() {
		// A second setEglContext first frees the previous context, surface and drawers.
		internalRelease();
		mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		final int[] version = new int[2];
		if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
			Console.error(getClass(), "eglInitialize failed");
			return;
		}
		// When not recordable the pair becomes EGL_NONE, 1, and since EGL stops reading at the
		// first EGL_NONE key, the list ends there.
		final int[] attributes = {
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
				mIsRecordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
				EGL14.EGL_NONE};
		final EGLConfig[] configs = new EGLConfig[1];
		final int[] count = new int[1];
		if (!EGL14.eglChooseConfig(mEglDisplay, attributes, 0, configs, 0, 1, count, 0)) {
			Console.error(getClass(), "eglChooseConfig failed");
			return;
		}
		final EGLContext shared = mSharedContext != null ? mSharedContext : EGL14.EGL_NO_CONTEXT;
		mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], shared,
				new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
		mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], mSurface, new int[]{EGL14.EGL_NONE}, 0);
		// If the surface cannot be made current, the drawers stay null and every internalDraw
		// returns at once.
		if (!makeCurrent()) {
			return;
		}
		mDrawer = new GLDrawer(mContext);
		mSkinDrawer = new SkinDrawer(mContext);
	}

	private boolean makeCurrent() {
		if (mEglDisplay == EGL14.EGL_NO_DISPLAY || mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE) {
			return false;
		}
		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			Console.error(getClass(), "eglMakeCurrent failed");
			return false;
		}
		return true;
	}

	private void internalDraw() {
		final float[] texMatrix;
		synchronized (mSync) {
			if (mDrawer == null || mTextureId < 0 || !makeCurrent()) {
				return;
			}
			// Cloned under the lock because a draw call may overwrite mTexMatrix while this frame
			// is drawn.
			texMatrix = mHasTexMatrix ? mTexMatrix.clone() : null;
			mDrawer.setMatrix(mHasMvpMatrix ? mMvpMatrix : null, 0);
		}
		mDrawer.clear();
		mDrawer.draw(mTextureId, texMatrix);
		if (mTextureIdSkin != NO_TEXTURE) {
			mSkinDrawer.draw(mTextureIdSkin);
		}
		EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
	}

	private void internalRelease() {
		if (mDrawer != null) {
			mDrawer.release();
			mDrawer = null;
		}
		if (mSkinDrawer != null) {
			mSkinDrawer.release();
			mSkinDrawer = null;
		}
		if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
			EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (mEglSurface != null && mEglSurface != EGL14.EGL_NO_SURFACE) {
				EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
			}
			if (mEglContext != null && mEglContext != EGL14.EGL_NO_CONTEXT) {
				EGL14.eglDestroyContext(mEglDisplay, mEglContext);
			}
			EGL14.eglTerminate(mEglDisplay);
		}
		mEglDisplay = EGL14.EGL_NO_DISPLAY;
		mEglContext = EGL14.EGL_NO_CONTEXT;
		mEglSurface = EGL14.EGL_NO_SURFACE;
	}

	/**
	 * Draws the skin (a 2D texture of a bitmap, rows top-down) over the whole frame, blending its
	 * premultiplied alpha.
	 */
	private static final class SkinDrawer extends GLDrawerBase {
		private final float[] mFlipMatrix = new float[16];

		SkinDrawer(final Context context) {
			super(context, R.raw.fs_image, GL_TEXTURE_2D);
			Matrix.setIdentityM(mMvpMatrix, 0);
			Matrix.setIdentityM(mFlipMatrix, 0);
			// Translating and then scaling maps texture v to 1 - v: v 0 becomes 1 and v 1 becomes
			// 0, turning the bitmap's top-down rows the other way up.
			Matrix.translateM(mFlipMatrix, 0, 0.0f, 1.0f, 0.0f);
			Matrix.scaleM(mFlipMatrix, 0, 1.0f, -1.0f, 1.0f);
		}

		void draw(final int textureId) {
			glUseProgram(mProgramHandler);
			glUniformMatrix4fv(mTexMatrixLocation, 1, false, mFlipMatrix, 0);
			glUniformMatrix4fv(mMVPMatrixLocation, 1, false, mMvpMatrix, 0);
			glActiveTexture(GL_TEXTURE0);
			glBindTexture(mTextureTarget, textureId);
			glEnable(GL_BLEND);
			// Premultiplied blend: result = skin + frame × (1 - skin alpha), so where alpha is 0
			// the frame shows and where it is 1 the skin replaces it.
			glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
			glDrawArrays(GL_TRIANGLE_STRIP, 0, VERTEX_NUM);
			// Turned off again so the next frame's main texture draws unblended.
			glDisable(GL_BLEND);
		}

		@Override
		public void release() {
			super.release();
		}
	}
}
