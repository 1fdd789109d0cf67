/*
 * Plays one pass of a source video while recording the video surface and an overlaid view into a
 * new file, then adds the source's audio to it. onInit prepares playback, skin capture and a
 * recording thread. When the player reports that it has started, a timer as long as the video
 * begins, and the GL thread flags the recorder to start on the next skin-texture callback. When
 * the timer ends, everything stops; after a delay on the main looper, audio and video are muxed,
 * the temporary file is deleted and the listener gets the final path. mIsInitiated gates entry and
 * is cleared on break, on de-init and after completion.
 */
package mobi.cylerix.cameraGL.views;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.lang.ref.WeakReference;

import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.common.toolsEx.AudioVideoMuxing;
import mobi.cylerix.cameraGL.common.toolsEx.SkinReceiver;
import mobi.cylerix.cameraGL.interfaces.ISkinReceiver;
import mobi.cylerix.cameraGL.main.runnable.AnyThread;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.CountUpTimer;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.tools.Text;
import mobi.cylerix.cameraGL.video.runnable.VideoRecordRunnable;

public class VideoAndViewMerger extends VideoPlayer
{
	/**
	 * Milliseconds on the main looper between stopping the recorder and muxing its temporary file
	 * with the source audio.
	 */
	private final static int DELAY_ON_STOP_MERGING = 2000;

	private IVideoAndViewMerger mIVideoAndViewMerger;
	/**
	 * Recorder output without audio, derived from the final path by setPathsOut and deleted after
	 * muxing.
	 */
	private String mPathOutSkinNoSound;
	private String mPathOutSkinAndSound;

	private Activity mActivity;
	private ViewGroup mSkinView;
	private SkinReceiver mSkinReceiver;
	private CountUpTimer mCountUpTimer;
	private boolean mIsInitiated;
	private boolean mIsSkinAnimated;
	/**
	 * Set on the GL thread by startMergingProcess and read once by setSkinTexture, so the recorder
	 * is started from a renderer callback.
	 */
	private boolean mIsVideoRecorderReadyToStart;

	private IBitmapReceiveAdapter mIBitmapReceiveAdapter;

	private Location mGeoLocation;

	private VideoRecordRunnable mVideoRecordRunnable;
	private AnyThread mVideoRecordThread;

	public VideoAndViewMerger(final Activity activity, final ViewGroup videoView, final int containerWidth, final int containerHeight, final int ratioContainerWidth, final int ratioContainerHeight, final ViewGroup skinView, final IVideoAndViewMerger iVideoAndViewMerger, final int encoderResolutionWidth, final int encoderResolutionHeight)
	{
		super(activity, videoView, containerWidth, containerHeight, ratioContainerWidth, ratioContainerHeight, encoderResolutionWidth, encoderResolutionHeight);

		mActivity = activity;
		mSkinView = skinView;
		mIVideoAndViewMerger = iVideoAndViewMerger;
		// Playback must not restart on completion here; the count-up timer ends the single
		// recorded pass.
		setIsLoooper(false);
	}
	
	public void onResume()
	{
		if(mVideoGLSurfaceView != null)
		{
			mVideoGLSurfaceView.onResume();
		}
	}

	/**
	 * Order matters: playVideoForMerger reads the video data and creates the GL view, and
	 * setSkinReceiver and setVideoRecorder both need that view and mResolutionVideo. A second call
	 * while initiated is ignored.
	 */
	public void onInit(final String pathVideoIn, final String pathVideoOutSkinAndSound, final boolean isSkinAnimated, final Location geoLocation, final ResolutionFloat encoderRatio, final IBitmapReceiveAdapter iBitmapReceiveAdapter, final int ratioContainerWidth, final int ratioContainerHeight)
	{
		if(mIsInitiated)
		{
			return;
		}

		mIsInitiated = true;

		setPathIn(pathVideoIn);

		setPathsOut(pathVideoOutSkinAndSound);

		mIsSkinAnimated = isSkinAnimated;
		mGeoLocation = geoLocation;
		mIBitmapReceiveAdapter = iBitmapReceiveAdapter;
		
		if(mVideoGLSurfaceView != null)
		{
			mVideoGLSurfaceView.onResume();
		}

		mRatioContainerWidth = ratioContainerWidth;
		mRatioContainerHeight = ratioContainerHeight;
		
		playVideoForMerger(encoderRatio);

		setSkinReceiver();
		setVideoRecorder();
	}

	public void onDeInit()
	{
		if(!mIsInitiated)
		{
			return;
		}

		mIsInitiated = false;

		stopMergingProcess();
		unsetVideoRecorder();

		if(mCountUpTimer != null)
		{
			mCountUpTimer.stop();
		}

		if(mVideoGLSurfaceView != null)
		{
			mVideoGLSurfaceView.onPause();
		}

		// A de-init is reported to the listener as onBreak, the same way as a failed recorder
		// start.
		if(mIVideoAndViewMerger != null)
		{
			mIVideoAndViewMerger.onBreak();
		}
	}

	public boolean isInitiated()
	{
		return mIsInitiated;
	}

	private void startMerging()
	{
		// Counts up to the source duration; reaching it ends the merge, not the player's own
		// completion.
		mCountUpTimer = new CountUpTimer(mVideoDurationInSeconds)
		{
			@Override
			public void onFinish()
			{
				finishingMergingProcess();
			}

			@Override
			public void onTick(final int second, final String timeText) { }

			@Override
			public void onStopped() { }
		};

		mCountUpTimer.start();

		startMergingProcess();
	}

	public void breakMerging()
	{
		if(mCountUpTimer != null)
		{
			mCountUpTimer.stop();
		}

		stopMergingProcess();

		if(mIVideoAndViewMerger != null)
		{
			mIVideoAndViewMerger.onBreak();
		}

		mIsInitiated = false;
	}

	private void startMergingProcess()
	{
		startSkinReceiver();

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				mIsVideoRecorderReadyToStart = true;
			}
		};

		// The flag is set through the GL thread's queue, the same thread whose setSkinTexture
		// callbacks read it.
		mVideoGLSurfaceView.queueEvent(runnable);
	}

	private void stopMergingProcess()
	{
		stopVideoRecorder();
		stopSkinReceiver();
		stopVideo();
	}

	private void finishingMergingProcess()
	{
		// Stopping comes first even after a de-init, so the recorder, skin capture and player end
		// either way.
		stopMergingProcess();

		if(!mIsInitiated)
		{
			return;
		}

		if(mIVideoAndViewMerger != null)
		{
			mIVideoAndViewMerger.onFinish();
		}

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Re-checked after the delay: a break or de-init during the wait skips muxing and
				// the final callback.
				if(!mIsInitiated)
				{
					return;
				}

				muxingAudioVideo();
				removeTemporaryVideo();

				if(mIVideoAndViewMerger != null)
				{
					mIVideoAndViewMerger.onFinishAll(mPathOutSkinAndSound);
				}

				// Cleared last so that onInit can start a new merge.
				mIsInitiated = false;
			}
		};

		new Handler(Looper.getMainLooper()).postDelayed(runnable, DELAY_ON_STOP_MERGING);
	}

	private void setSkinReceiver()
	{
		if(mVideoGLSurfaceView == null)
		{
			Console.error(getClass(), "mVideoGLView == null");
			return;
		}

		if(mISkinReceiver == null)
		{
			Console.error(getClass(), "mISkinReceiver == null");
			return;
		}

		// One SkinBitmap is shared: the receiver fills it from the skin view and the GL view is
		// handed it for drawing.
		final SkinBitmap skinBitmap = new SkinBitmap();
		mVideoGLSurfaceView.setSkinBitmap(skinBitmap);
		mSkinReceiver = new SkinReceiver(mActivity, mSkinView, skinBitmap, mISkinReceiver, false, mIBitmapReceiveAdapter);
	}

	private void startSkinReceiver()
	{
		if(mSkinReceiver != null)
		{
			if(mIsSkinAnimated)
			{
				// An animated skin is captured repeatedly; a static one is captured once.
				mSkinReceiver.startContinous();
			}
			else
			{
				mSkinReceiver.startSingle();
			}
		}
	}

	private void stopSkinReceiver()
	{
		if(mSkinReceiver != null)
		{
			mSkinReceiver.stop();
		}
	}

	private void setVideoRecorder()
	{
		// The runnable gets the GL view only through a weak reference and records at
		// mResolutionVideo, so this must run after playVideoForMerger.
		final WeakReference videoGLSurfaceView = new WeakReference<>(mVideoGLSurfaceView);
		final Context applicationContext = mActivity.getApplicationContext();

		mVideoRecordRunnable = new VideoRecordRunnable(applicationContext, videoGLSurfaceView, mResolutionVideo, mGeoLocation, mPathOutSkinNoSound, mIsSkinAnimated);

		mVideoRecordThread = new AnyThread();
		mVideoRecordThread.start();

		mVideoRecordThread.add(mVideoRecordRunnable);
	}

	private void unsetVideoRecorder()
	{
		if(mVideoRecordThread != null)
		{
			mVideoRecordThread.quit();
			mVideoRecordThread = null;
		}
	}

	private boolean startVideoRecorder()
	{
		if(mVideoRecordRunnable == null)
		{
			return false;
		}

		return mVideoRecordRunnable.start();
	}

	private void stopVideoRecorder()
	{
		if(mVideoRecordRunnable != null)
		{
			mVideoRecordRunnable.stop();
		}
	}

	private void muxingAudioVideo()
	{
		// Takes the audio from the source video and the picture from the temporary recording; the
		// constructor call does all the work.
		new AudioVideoMuxing(mPathIn, mPathOutSkinNoSound, mPathOutSkinAndSound);
	}

	private void removeTemporaryVideo()
	{
		final File file = new File(mPathOutSkinNoSound);
		if(file.exists())
		{
			file.delete();
		}
	}

	@Override
	protected void onStartPlaying()
	{
		startMerging();
	}

	@Override
	protected void setSkinTexture()
	{
		// Runs on every skin-texture callback. Only the first callback after the flag is set tries
		// to start the recorder, and a failed start aborts the whole merge.
		if(mIsVideoRecorderReadyToStart)
		{
			mIsVideoRecorderReadyToStart = false;

			if(!startVideoRecorder())
			{
				breakMerging();
			}
		}

		if(mSkinReceiver != null)
		{
			mSkinReceiver.setSkinTextureExecuted();
		}
	}

	/**
	 * Example: for clip.mp4 the temporary file is clip_temp.mp4, with the directory part from
	 * Text.getPathOnly prefixed unchanged.
	 */
	private void setPathsOut(final String pathVideoOutSkinAndSound)
	{
		final String path = Text.getPathOnly(pathVideoOutSkinAndSound);
		final String file = Text.getFileAndExtensionFromPath(pathVideoOutSkinAndSound);
		final String filename = Text.getFileWithoutExtension(file);
		final String ext = Text.getExtensionWithoutName(file);
		mPathOutSkinNoSound = path + filename + "_temp" + "." + ext;
		mPathOutSkinAndSound = pathVideoOutSkinAndSound;
	}

	/**
	 * Ignores missed skin textures; it exists because setSkinReceiver builds no receiver without a
	 * listener.
	 */
	private ISkinReceiver mISkinReceiver = new ISkinReceiver()
	{
		@Override
		public void onSkinTextureNotExecuted()
		{
		}
	};
}
