/*
 * Shows the camera preview through an OpenGL ES 2.0 renderer and drives the camera through a
 * CameraRunnable queued on the shared CameraThread. When the renderer reports a ready surface, the
 * runnable is started with that surface's resolution. setNewDimensions then shrinks and centres
 * the view to the preview's aspect ratio inside the largest measured area, and setRatio hands
 * these sizes to a RatioAnimation. Work that needs the GL context, such as attaching a video
 * encoder or reporting surface loss, goes through queueEvent so it runs on the GL thread. The last
 * ratio and camera direction are kept in a CameraData object when one has been set.
 */
package mobi.cylerix.cameraGL.main.common;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.interfaces.ICameraGLView;
import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.interfaces.ICameraSurfaceRenderer;
import mobi.cylerix.cameraGL.interfaces.IPhotoSaverRunnable;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.runnable.CameraRunnable;
import mobi.cylerix.cameraGL.main.runnable.CameraThread;
import mobi.cylerix.cameraGL.main.utils.RatioAnimation;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.model.CameraData;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public final class CameraGLView extends GLSurfaceView {
	private CameraSurfaceRenderer mCameraSurfaceRenderer;
	private ICameraGLView mICameraGLView;
	private RatioAnimation mRatioAnimation;
	private CameraRunnable mCameraRunnable;
	private AppCompatActivity mAppCompatActivity;
	private String mGPUName;

	private int mSurfaceWidthOnStart;
	private int mSurfaceHeightOnStart;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private int mSurfaceWidthMax;
	private int mSurfaceHeightMax;
	private CameraData mMainActivityData;

	/**
	 * Renderer callbacks: a ready surface starts the camera at the reported resolution, a lost
	 * surface is only logged, and skin-texture events reach the ICameraGLView listener when one is
	 * set.
	 */
	private ICameraSurfaceRenderer mICameraSurfaceRenderer = new ICameraSurfaceRenderer() {
		@Override
		public void onSurfaceAvailable(Resolution resolution) {
			startCameraRunnable(resolution);
		}

		@Override
		public void onSurfaceDestroyed() {
			Console.info("onSurfaceDestroyed");
		}

		@Override
		public void onSetSkinTexture() {
			if (mICameraGLView != null) {
				mICameraGLView.onSetSkinTexture();
			}
		}
	};

	public CameraGLView(final AppCompatActivity appCompatActivity) {
		this(appCompatActivity, null);
	}

	public CameraGLView(final AppCompatActivity appCompatActivity, final AttributeSet attrs) {
		this(appCompatActivity, attrs, 0);
	}

	/**
	 * The base view and the renderer get the application context, while the activity itself is
	 * kept so setAspectRatio can use runOnUiThread; defStyle is not used.
	 */
	public CameraGLView(final AppCompatActivity appCompatActivity, final AttributeSet attrs, final int defStyle) {
		super(appCompatActivity.getApplicationContext(), attrs);

		mAppCompatActivity = appCompatActivity;
		mCameraSurfaceRenderer = new CameraSurfaceRenderer(this, mAppCompatActivity.getApplicationContext());
		mCameraSurfaceRenderer.setICameraSurfaceRenderer(mICameraSurfaceRenderer);
		// GLSurfaceView needs the client version before setRenderer, because setRenderer starts
		// the GL thread with that configuration.
		setEGLContextClientVersion(2);
		setRenderer(mCameraSurfaceRenderer);

		// The shared camera thread is started before the runnable is added to it.
		CameraThread.start();
		mCameraRunnable = new CameraRunnable(appCompatActivity, this);
		CameraThread.add(mCameraRunnable);
	}

	public void setBackgroundColor(BackgroundColor backgroundColor) {
		if (mCameraSurfaceRenderer != null) {
			mCameraSurfaceRenderer.setBackgroundColor(backgroundColor);
		}
	}

	public void setICameraModes(ICameraModes iCameraModes) {
		if (mCameraRunnable != null) {
			mCameraRunnable.setICameraModes(iCameraModes);
		}
	}

	public void setIPhotoSaverRunnable(IPhotoSaverRunnable iPhotoSaverRunnable) {
		if (mCameraRunnable != null) {
			mCameraRunnable.setIPhotoSaverRunnable(iPhotoSaverRunnable);
		}
	}

	public void setICameraGLView(ICameraGLView iCameraGLView) {
		mICameraGLView = iCameraGLView;
	}

	public ICameraGLView getICameraGLView() {
		return mICameraGLView;
	}

	public Surface getSurface() {
		return getHolder() == null ? null : getHolder().getSurface();
	}

	public void setData(CameraData cameraData) {
		mMainActivityData = cameraData;
	}

	/**
	 * Caches the renderer's GPU name before notifying the listener, so getGPUName returns null
	 * until this has run.
	 */
	public void setOnCameraStarted() {
		mGPUName = mCameraSurfaceRenderer.getGPUName();
		if (mICameraGLView != null) {
			mICameraGLView.onCameraStarted();
		}
	}

	public String getGPUName() {
		return mGPUName;
	}

	/**
	 * setNewDimensions changes layout parameters, so it is posted to the UI thread, which lets
	 * this method be called from any thread.
	 */
	public void setAspectRatio() {
		mAppCompatActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setNewDimensions();
			}
		});
	}

	/**
	 * Whenever either measured side exceeds the stored one, both stored sides are replaced. The
	 * stored size therefore tracks the largest measurement and is not lowered by the smaller
	 * layouts that setNewDimensions creates.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if ((width > mSurfaceWidthOnStart) || (height > mSurfaceHeightOnStart)) {
			mSurfaceWidthOnStart = width;
			mSurfaceHeightOnStart = height;
		}

		super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Nothing happens until the camera runnable has a preview resolution. Example: a 1280x720
	 * preview in a 1080x1920 start area scales by 0.84375 to 1080x607, giving a top margin of 656
	 * and a left margin of 0. onCameraReady is posted so it runs after the new layout parameters
	 * are applied.
	 */
	public void setNewDimensions() {
		Resolution resolutionPreview = mCameraRunnable != null && mCameraRunnable.getResolutionPreview() != null ? mCameraRunnable.getResolutionPreview() : null;
		if (resolutionPreview != null) {
			Resolution resolution = getSurfaceSize(resolutionPreview, mSurfaceWidthOnStart, mSurfaceHeightOnStart);
			mSurfaceWidth = resolution.getWidth();
			mSurfaceHeight = resolution.getHeight();
			setSurfaceSizeMax();

			// The cast requires the parent to be a FrameLayout.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			layoutParams.width = mSurfaceWidth;
			layoutParams.height = mSurfaceHeight;
			layoutParams.topMargin = (int) (0.5f * (mSurfaceHeightOnStart - mSurfaceHeight));
			layoutParams.leftMargin = (int) (0.5f * (mSurfaceWidthOnStart - mSurfaceWidth));
			setLayoutParams(layoutParams);
			post(new Runnable() {
				@Override
				public void run() {
					if (mICameraGLView != null) {
						mICameraGLView.onCameraReady(1000);
					}
				}
			});
		}
	}

	/**
	 * Takes the smaller scale factor so both sides fit inside widthMax by heightMax. The products
	 * are truncated toward zero.
	 */
	private Resolution getSurfaceSize(Resolution resolutionPreview, int widthMax, int heightMax) {
		float scaleX = (float) widthMax / resolutionPreview.getWidth();
		float scaleY = (float) heightMax / resolutionPreview.getHeight();
		float scale = scaleY < scaleX ? scaleY : scaleX;

		int surfaceWidth = (int)(resolutionPreview.getWidth() * scale);
		int surfaceHeight = (int)(resolutionPreview.getHeight() * scale);
		return new Resolution(surfaceWidth, surfaceHeight);
	}

	/**
	 * Computes the size the preview would need to cover the whole start area rather than fit
	 * inside it. In the 1080x607 example the width already fills the area, and the height falls
	 * short, so widthMax becomes 1080 times 1920 over 607, which is 3416, while heightMax stays
	 * 1920.
	 */
	private void setSurfaceSizeMax() {
		mSurfaceWidthMax = mSurfaceWidthOnStart;
		mSurfaceHeightMax = mSurfaceHeightOnStart;
		if (mSurfaceWidth < mSurfaceWidthOnStart) {
			mSurfaceHeightMax = (int) (mSurfaceHeight * (mSurfaceWidthOnStart / (float) mSurfaceWidth));
		}
		if (mSurfaceHeight < mSurfaceHeightOnStart) {
			mSurfaceWidthMax = (int) (mSurfaceWidth * (mSurfaceHeightOnStart / (float) mSurfaceHeight));
		}
	}

	public int getSurfaceWidthMax() {
		return mSurfaceWidthMax;
	}

	public int getSurfaceHeightMax() {
		return mSurfaceHeightMax;
	}

	public boolean isSurfaceAvailable() {
		return mCameraSurfaceRenderer == null ? false : mCameraSurfaceRenderer.isSurface();
	}

	public CameraSurfaceRenderer getCameraSurfaceRenderer() {
		return mCameraSurfaceRenderer;
	}

	public CameraRunnable getCameraRunnable() {
		return mCameraRunnable;
	}

	/**
	 * The camera runnable is stopped before the shared camera thread is told to quit.
	 */
	public void stopCamera() {
		if (isSurfaceAvailable()) {
			getHolder().removeCallback(this);
		}
		stopCameraRunnable();
		CameraThread.quit();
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
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		super.surfaceCreated(surfaceHolder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// The listener hears about the change only after the base class has passed the new size to
		// the renderer.
		super.surfaceChanged(surfaceHolder, format, width, height);
		if (mICameraGLView != null) {
			mICameraGLView.onSurfaceChanged();
		}
	}

	/**
	 * The renderer is told first, on the GL thread while the surface and GL context still exist,
	 * and only then does the base class tear them down.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (mCameraSurfaceRenderer != null) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mCameraSurfaceRenderer.onSurfaceDestroyed();
				}
			});
		}
		super.surfaceDestroyed(surfaceHolder);
	}

	public int getSurfaceWidthOnStart() {
		return mSurfaceWidthOnStart;
	}

	public int getSurfaceHeightOnStart() {
		return mSurfaceHeightOnStart;
	}

	public void setSkinBitmap(SkinBitmap skinBitmap) {
		if (mCameraSurfaceRenderer != null) {
			mCameraSurfaceRenderer.setSkinBitmap(skinBitmap);
		}
	}

	private void setRatioCamera() {
		if (mCameraRunnable != null) {
			mRatioAnimation = mCameraRunnable.getRatioCamera();
		}
	}

	/**
	 * During recording the requested ratio is ignored and the stored last ratio is reused, so the
	 * frame shape stays fixed mid-recording. The animation is fetched from the camera runnable on
	 * each call and configured on the calling thread, and only the animation itself is posted to
	 * the UI thread. The chosen ratio is stored even when no animation exists.
	 */
	public void setRatio(RatioData ratioData, Resolution vidoRecordingResolution, boolean isVideoRecording) {
		final RatioData ratioDataOnQueueEvent = isVideoRecording ? getLastRatioData() : ratioData;

		setRatioCamera();

		if (mRatioAnimation != null) {
			final CameraGLView cameraGLViewOnQueueEvent = this;
			// This expects the preview resolution to be set whenever a RatioAnimation exists.
			int widthPreview = mCameraRunnable.getResolutionPreview().getWidth();
			int heightPreview = mCameraRunnable.getResolutionPreview().getHeight();
			mRatioAnimation.setVideoParameters(vidoRecordingResolution);
			mRatioAnimation.setRatioParameters(ratioDataOnQueueEvent, widthPreview, heightPreview, mSurfaceWidth, mSurfaceHeight, mSurfaceWidthMax, mSurfaceHeightMax);
			post(new Runnable() {
				@Override
				public void run() {
					mRatioAnimation.animationSetRatio(cameraGLViewOnQueueEvent, mICameraGLView, ratioDataOnQueueEvent);
				}
			});
		}

		setLastRatioData(ratioDataOnQueueEvent);
	}

	//note: returns a texture for camera view
	public SurfaceTexture getSurfaceTexture(int width, int height) {
		SurfaceTexture surfaceTexture = mCameraSurfaceRenderer != null ? mCameraSurfaceRenderer.getSurfaceTexture() : null;
		if (surfaceTexture != null) {
			surfaceTexture.setDefaultBufferSize(width, height);
		}
		return surfaceTexture;
	}

	/**
	 * Binding the encoder to the renderer's EGL context requires that context to be current, which
	 * is only true on the GL thread, hence queueEvent. Passing null detaches the encoder.
	 */
	public void setVideoEncoder(final MediaVideoEncoder encoder) {
		Console.info(getClass(), "tex_id=" + mCameraSurfaceRenderer.getTextureIdCamera() + ",encoder=" + encoder);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// note: runs on the GL thread
				synchronized (mCameraSurfaceRenderer) {
					if (encoder != null) {
						encoder.setEglContext(EGL14.eglGetCurrentContext(), mCameraSurfaceRenderer.getTextureIdCamera(), mCameraSurfaceRenderer.getTextureIdSkin());
					}
					mCameraSurfaceRenderer.setVideoEncoder(encoder);
				}
			}
		});
	}

	public Resolution getResolutionPreview() {
		return mCameraRunnable != null ? mCameraRunnable.getResolutionPreview() : null;
	}

	public Resolution getResolutionVideo() {
		return mCameraRunnable != null ? mCameraRunnable.getResolutionVideo() : null;
	}

	private void startCameraRunnable(Resolution resolution) {
		if (mCameraRunnable != null) {
			mCameraRunnable.start(resolution);
		}
	}

	private void stopCameraRunnable() {
		if (mCameraRunnable != null) {
			mCameraRunnable.stop();
		}
	}

	/**
	 * Reapplies the stored ratio to the camera runnable; the second argument is true when the
	 * camera facing did not change.
	 */
	private void setLastRatioOnCameraStarted(boolean isFacingChanged) {
		if ((getLastRatioData() != null) && (getCameraRunnable() != null)) {
			getCameraRunnable().setRatio(getLastRatioData(), !isFacingChanged);
		}
	}

	/**
	 * Falls back to Direction.Any when no CameraData has been set.
	 */
	public CameraModes.Direction getLastCameraDirection() {
		return mMainActivityData == null ? CameraModes.Direction.Any : mMainActivityData.getLastCameraDirection();
	}

	public void setLastCameraDirection(CameraModes.Direction direction) {
		if (mMainActivityData != null) {
			mMainActivityData.setLastCameraDirection(direction);
		}
	}

	public void setLastRatioData(RatioData ratioData) {
		if (mMainActivityData != null) {
			mMainActivityData.setLastRatioData(ratioData);
		}
	}

	public RatioData getLastRatioData() {
		return mMainActivityData == null ? null : mMainActivityData.getLastRatioData();
	}
}
