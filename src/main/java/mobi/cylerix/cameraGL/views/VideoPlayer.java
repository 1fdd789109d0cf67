/*
 * Plays a video file through MediaPlayer onto a Surface from a VideoGLSurfaceView placed in a
 * container view, and sizes the GL viewport so the frame covers the container. Both entries,
 * playVideo for preview and playVideoForMerger for recording, read the file's size, duration and
 * rotation, derive an encoder-shaped mResolutionVideo and create the GL view. The renderer
 * callback then hands over the surface, and a MediaPlayer is built and started on the main looper.
 * Once playback begins, subclasses get onStartPlaying and the viewport is set. Each GL
 * skin-texture callback is forwarded to setSkinTexture. Looping rebuilds the player on completion,
 * and losing the surface releases it.
 */
package mobi.cylerix.cameraGL.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Ratio;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.tools.Screen;
import mobi.cylerix.cameraGL.tools.Text;
import mobi.cylerix.cameraGL.tools.VideoDataExtractor;
import mobi.cylerix.cameraGL.video.common.VideoGLSurfaceView;
import mobi.cylerix.cameraGL.video.interfaces.IVideoSurfaceRenderer;

public class VideoPlayer
{
	/**
	 * Starts as the file's own size and is then overwritten by setResolutionVideo with a size in
	 * the encoder's aspect ratio.
	 */
	protected ResolutionFloat mResolutionVideo;
	private ResolutionFloat mEncoderRatioReverted;
	protected float mVideoDurationInSeconds;
	protected Resolution mResolutionVideoOriginal;
	private int mVideoRotation;

	private Screen mScreen;
	protected String mPathIn;
	
	private MediaPlayer mMediaPlayer;

	protected VideoGLSurfaceView mVideoGLSurfaceView;
	private Context mContext;
	private ViewGroup mVideoView;
	private Surface mSurface;

	private int mContainerWidth;
	private int mContainerHeight;

	protected int mRatioContainerWidth;
	protected int mRatioContainerHeight;

	protected Resolution mEncoderResolution;

	/**
	 * True from a preview request until the player is prepared or stopVideo runs; it blocks a
	 * second playVideo in that gap.
	 */
	private boolean mIsPostPlaying;
	/**
	 * Decides whether setViewPortAndScale also applies getRecordingScale.
	 */
	private boolean mIsPlayForRecording;
	private boolean mIsLooper;

	private BackgroundColor mBackgroundColor;

	public VideoPlayer(final Activity activity, final ViewGroup videoView, final int containerWidth, final int containerHeight, final int ratioContainerWidth, final int ratioContainerHeight, final int encoderResolutionWidth, final int encoderResolutionHeight)
	{
		// Only the application context is kept; the Screen helper casts the activity to
		// AppCompatActivity, so any other Activity type fails that cast.
		mContext = activity.getApplicationContext();
		mVideoView = videoView;
		mContainerWidth = containerWidth;
		mContainerHeight = containerHeight;
		mRatioContainerWidth = ratioContainerWidth;
		mRatioContainerHeight = ratioContainerHeight;
		mScreen = new Screen((AppCompatActivity)activity, R.attr.actionBarSize);

		setEncoderResolution(encoderResolutionWidth, encoderResolutionHeight);

		// Looping is the default; a subclass can switch it off after this constructor runs.
		setIsLoooper(true);
	}

	public void setIsLoooper(final boolean isLooper)
	{
		mIsLooper = isLooper;
	}

	public void setPathIn(final String pathVideoIn)
	{
		mPathIn = pathVideoIn;

		onSetPath(mPathIn);
	}
	
	// called for preview on user screen, no recording
	public void playVideo(final ResolutionFloat encoderRatioReverted)
	{
		// Also rejected while an earlier request is still waiting to prepare, so repeated calls
		// before playback do not stack GL views.
		if(isFileNotExist(mPathIn)||
		   isVideoPlaying() ||
			mIsPostPlaying)
		{
			return;
		}

		mIsPostPlaying = true;

		mEncoderRatioReverted = encoderRatioReverted;

		mIsPlayForRecording = false;

		// The old player and view are torn down at once; the new view is built in a later
		// main-looper pass.
		unsetMediaPlayer();
		removeGLSurfaceView();

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				setDataVideo();
				setGLSurfaceView();
				setBackgroundColor();
			}
		};

		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// called from VideoAndViewMerger for recording process
	protected void playVideoForMerger(final ResolutionFloat encoderRatioReverted)
	{
		// Unlike playVideo, this has no file check or pending-request guard, and setup runs
		// immediately on the calling thread, so the caller can use the GL view right after.
		if(isVideoPlaying())
		{
			return;
		}

		mEncoderRatioReverted = encoderRatioReverted;

		mIsPlayForRecording = true;

		setDataVideo();
		setGLSurfaceView();
	}

	public void stopVideo()
	{
		// Cleared before the playing check, so a later playVideo is accepted again even when
		// nothing was playing yet.
		mIsPostPlaying = false;

		if(!isVideoPlaying())
		{
			return;
		}

		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
		}

		removeGLSurfaceView();
	}

	public void onRatioChange(final int containerWidth, final int containerHeight, final int ratioContainerWidth, final int ratioContainerHeight, final ResolutionFloat encoderRatioReverted)
	{
		mContainerWidth = containerWidth;
		mContainerHeight = containerHeight;
		mRatioContainerWidth = ratioContainerWidth;
		mRatioContainerHeight = ratioContainerHeight;
		mEncoderRatioReverted = encoderRatioReverted;

		setViewPortAndScale();
	}

	public int getRatioContainerWidth()
	{
		return mRatioContainerWidth;
	}

	public int getRatioContainerHeight()
	{
		return mRatioContainerHeight;
	}

	private void setMediaPlayer()
	{
		mMediaPlayer = getMediaPlayer(mContext);

		// The surface comes from the renderer's onSurfaceSet, so this method runs only after that
		// callback.
		mMediaPlayer.setSurface(mSurface);

		try
		{
			mMediaPlayer.setDataSource(mContext, Uri.parse(mPathIn));
			mMediaPlayer.prepare();
		}
		catch(final IOException|IllegalStateException e)
		{
			// A failed load is only logged; the listeners below are still attached to the player.
			Console.exception(getClass(), e);
		}

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Playback has begun, so playVideo may be requested again.
				mIsPostPlaying = false;

				try
				{
					mMediaPlayer.start();
				}
				catch(final IllegalStateException e)
				{
					Console.exception(getClass(), e);
					return;
				}

				// The subclass hook runs before the viewport is set and can use the duration that
				// setDataVideo already read.
				onStartPlaying();

				setViewPortAndScale();
			}
		});

		if(mIsLooper)
		{
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// Each loop builds a fresh player on the same surface instead of seeking back,
					// so onStartPlaying fires again on every loop.
					unsetMediaPlayer();
					setMediaPlayer();
				}
			});
		}
	}

	public void unsetMediaPlayer()
	{
		if(mMediaPlayer != null)
		{
			try
			{
				// stop throws when the player never reached a stoppable state; catching it lets
				// release and the null reset still run.
				mMediaPlayer.stop();
			}
			catch(final IllegalStateException e)
			{
				Console.exception(getClass(), e);
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void setGLSurfaceView()
	{
		mVideoGLSurfaceView = new VideoGLSurfaceView(mContext);
		mVideoGLSurfaceView.setIVideoSurfaceRenderer(mIVideoSurfaceRenderer);

		if(mVideoView != null)
		{
			mVideoView.addView(mVideoGLSurfaceView);
		}
	}

	private void removeGLSurfaceView()
	{
		if(mVideoGLSurfaceView != null)
		{
			// The GL view is paused before it is detached from its container.
			mVideoGLSurfaceView.onPause();
		}

		mVideoView.removeView(mVideoGLSurfaceView);
	}

	// attaches a subtitle controller driven by the main looper to the player via hidden API
	private MediaPlayer getMediaPlayer(final Context context)
	{
		final MediaPlayer mediaPlayer = new MediaPlayer();

		// Releases below API 19 get a plain player.
		if(Build.VERSION.SDK_INT < 19)
		{
			return mediaPlayer;
		}

		try
		{
			final Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
			final Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");
			final Class<?> subtitleInterfaceClass = Class.forName("android.media.SubtitleController$Anchor");
			final Class<?> subtitleListenerClass = Class.forName("android.media.SubtitleController$Listener");
			final Constructor<?> constructor = subtitleControllerClass.getConstructor(new Class[]{Context.class, mediaTimeProviderClass, subtitleListenerClass});
			final Object subtitleInstance = constructor.newInstance(context, null, null);
			final Field field = subtitleControllerClass.getDeclaredField("mHandler");
			field.setAccessible(true);

			// setAccessible is undone in finally either way; an access failure returns the player
			// without a subtitle anchor.
			try
			{
				field.set(subtitleInstance, new Handler(Looper.getMainLooper()));
			}
			catch(IllegalAccessException e)
			{
				return mediaPlayer;
			}
			finally
			{
				field.setAccessible(false);
			}

			final Method method = mediaPlayer.getClass().getMethod("setSubtitleAnchor", subtitleControllerClass, subtitleInterfaceClass);
			// A null anchor is passed; any reflective failure is logged and the plain player is
			// still returned.
			method.invoke(mediaPlayer, subtitleInstance, null);
		}
		catch(final Exception e)
		{
			Console.exception(getClass(), e);
		}

		return mediaPlayer;
	}

	private boolean isFileNotExist(final String path)
	{
		if(Text.isEmpty(path))
		{
			// An empty path is reported as existing, so playVideo does not reject it at this
			// check.
			return false;
		}

		final File file = new File(path);

		return !file.isFile() || !file.exists();
	}

	public boolean isVideoPlaying()
	{
		return (mMediaPlayer != null) && mMediaPlayer.isPlaying();
	}

	private void setDataVideo()
	{
		final VideoDataExtractor videoDataExtractor = new VideoDataExtractor(mPathIn);
		mResolutionVideoOriginal = videoDataExtractor.getResolution();
		mResolutionVideo = new ResolutionFloat(mResolutionVideoOriginal.getWidth(), mResolutionVideoOriginal.getHeight());
		mVideoDurationInSeconds = videoDataExtractor.getDurationInSeconds();
		mVideoRotation = videoDataExtractor.getRotation();

		setResolutionVideo();
	}

	public void setEncoderResolution(final int encoderResolutionWidth, final int encoderResolutionHeight)
	{
		// Both limits must hold, or 720x1280 replaces both values: 1080x1920 and 1280x720 both
		// become 720x1280, while 480x854 is kept.
		if(encoderResolutionWidth <= 720 &&
		   encoderResolutionHeight <= 1280)
		{
			mEncoderResolution = new Resolution(encoderResolutionWidth, encoderResolutionHeight);
		}
		else
		{
			mEncoderResolution = new Resolution(720, 1280);
		}
	}

	private void setResolutionVideo()
	{
		final float edgePadding = 0.0f;
		// The reverted ratio is read with its axes swapped back; edgePadding adds nothing at 0.
		final float ratioContainerWidth = mEncoderRatioReverted.getHeight() + edgePadding;
		final float ratioContainerHeight = mEncoderRatioReverted.getWidth() + edgePadding;
		final Ratio containerRatio;
		// A landscape container picks the encoder size with its sides swapped, so the ratio
		// follows the container's orientation.
		if(ratioContainerWidth > ratioContainerHeight)
		{
			containerRatio = new Ratio(mEncoderResolution.getHeight(), mEncoderResolution.getWidth());
		}
		else
		{
			containerRatio = new Ratio(mEncoderResolution.getWidth(), mEncoderResolution.getHeight());
		}

		final Resolution resolution = containerRatio.getResolution(ratioContainerWidth, ratioContainerHeight);
		final int width = resolution.getWidth();
		final int height = resolution.getHeight();
		mResolutionVideo.setWidth(width);
		mResolutionVideo.setHeight(height);
	}

	private void setViewPortAndScale()
	{
		if(mVideoGLSurfaceView == null)
		{
			return;
		}

		// The viewport is sized from the source frame, then shifted by negative offsets so its
		// centre lines up with the container's.
		final Resolution resolutionViewPort = getViewPortResolution();
		final int translateX = getViewPortTranslateX(resolutionViewPort);
		final int translateY = getViewPortTranslateY(resolutionViewPort);

		mVideoGLSurfaceView.setViewPort(resolutionViewPort, translateX, translateY);

		if(mIsPlayForRecording)
		{
			mVideoGLSurfaceView.setScale(getRecordingScale());
		}
	}

	private int getViewPortTranslateY(Resolution resolutionViewport)
	{
		// Vertical centring uses the larger of the real and the ratio container height; horizontal
		// centring uses only the ratio width.
		final int height = mContainerHeight > mRatioContainerHeight ? mContainerHeight : mRatioContainerHeight;
		if(resolutionViewport.getHeight() > height)
		{
			final float translate = (resolutionViewport.getHeight() - height) * 0.5f;
			return -(int)translate;
		}
		else
		{
			return 0;
		}
	}

	private int getViewPortTranslateX(Resolution resolutionViewport)
	{
		if(resolutionViewport.getWidth() > mRatioContainerWidth)
		{
			final float translate = (resolutionViewport.getWidth() - mRatioContainerWidth) * 0.5f;
			return -(int)translate;
		}
		else
		{
			return 0;
		}
	}

	private boolean isVideoPortrait()
	{
		return (mVideoRotation == 90) || (mVideoRotation == 270);
	}

	private Resolution getViewPortResolution()
	{
		final int width = mResolutionVideoOriginal.getWidth();
		final int height = mResolutionVideoOriginal.getHeight();

		final int containerWidth;
		final int containerHeight;
		// For rotation 90 or 270 the container sides are swapped before fitting and the result is
		// swapped back, so fitting happens in the frame's stored orientation.
		if(isVideoPortrait())
		{
			containerWidth = mRatioContainerHeight;
			containerHeight = mRatioContainerWidth;
		}
		else
		{
			containerWidth = mRatioContainerWidth;
			containerHeight = mRatioContainerHeight;
		}

		// Cover fit: the larger factor wins (ties go to height), so the frame fills the container
		// and overflows on one axis. Example: a 1920x1080 frame at rotation 0 in a 1080x1920
		// container gives 0.5625 and about 1.778, a 3413x1920 viewport, and an X offset of -1166.
		float scale = (float)containerWidth / width;

		final float scaleHeight = (float)containerHeight / height;

		if(!(scale > scaleHeight))
		{
			scale = scaleHeight;
		}

		final int scalledWidth = (int)(width * scale);
		final int scalledHeight = (int)(height * scale);

		final Resolution result;
		if(isVideoPortrait())
		{
			result = new Resolution(scalledHeight, scalledWidth);
		}
		else
		{
			result = new Resolution(scalledWidth, scalledHeight);
		}

		return result;
	}

	/**
	 * Divides the source size by mResolutionVideo on each axis, with axes crossed for portrait,
	 * then normalizes so one axis is 1. Example, landscape: a 1920x1080 source with
	 * mResolutionVideo 720x1280 gives 2.667 and 0.84375; width is above 1, so the result is about
	 * 3.16 by 1.
	 */
	private ResolutionFloat getRecordingScale()
	{
		final boolean isVideoPortrait = isVideoPortrait();

		final float width = mResolutionVideo.getWidth();
		final float height = mResolutionVideo.getHeight();

		final float widthOriginal = mResolutionVideoOriginal.getWidth();
		final float heightOriginal = mResolutionVideoOriginal.getHeight();

		float scaleWidth = 1.0f;
		float scaleHeight = 1.0f;
		if(isVideoPortrait)
		{
			scaleWidth = heightOriginal / width;

			scaleHeight = widthOriginal / height;

			if(scaleHeight > 1.0f)
			{
				scaleHeight = scaleHeight / scaleWidth;
				scaleWidth = 1.0f;
			}
			else if(scaleHeight < 1.0f)
			{
				scaleWidth = scaleWidth * (1.0f / scaleHeight);
				scaleHeight = 1.0f;
			}

			// A width factor still below 1 is set to 1, and height is raised by the same ratio.
			if(scaleWidth < 1.0f)
			{
				scaleHeight = scaleHeight * (1.0f / scaleWidth);
				scaleWidth = 1.0f;
			}
		}
		else
		{
			scaleWidth = widthOriginal / width;

			scaleHeight = heightOriginal / height;

			if(scaleWidth > 1.0f)
			{
				scaleWidth = scaleWidth / scaleHeight;
				scaleHeight = 1.0f;
			}
			else if(scaleWidth < 1.0f)
			{
				scaleHeight = scaleHeight * (1.0f / scaleWidth);
				scaleWidth = 1.0f;
			}

			// A height factor still below 1 is inverted and moved onto width, leaving height at 1.
			if(scaleHeight < 1.0f)
			{
				scaleHeight = 1.0f / scaleHeight;
				scaleWidth = scaleWidth * scaleHeight;
				scaleHeight = 1.0f;
			}
		}

		return new ResolutionFloat(scaleWidth, scaleHeight);
	}

	/**
	 * Only stored here; it is applied by playVideo's posted setup and never on the recording path,
	 * so set it before playVideo.
	 */
	public void setBackgroundColor(final BackgroundColor backgroundColor)
	{
		mBackgroundColor = backgroundColor;
	}

	private void setBackgroundColor()
	{
		if(mVideoGLSurfaceView != null)
		{
			mVideoGLSurfaceView.setBackgroundColor(mBackgroundColor);
		}
	}

	/**
	 * Hooks for subclasses; the base class does nothing in them.
	 */
	@SuppressWarnings("unused")
	protected void onStartPlaying() { }

	@SuppressWarnings("unused")
	protected void setSkinTexture() { }

	@SuppressWarnings("unused")
	protected void onSetPath(final String pathVideoIn) { }

	private IVideoSurfaceRenderer mIVideoSurfaceRenderer = new IVideoSurfaceRenderer()
	{
		@Override
		public void onSurfaceSet(Surface surface, int delay)
		{
			mSurface = surface;

			final Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					setMediaPlayer();
				}
			};

			// The renderer chooses the delay in milliseconds; the player is always built on the
			// main looper.
			new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
		}

		@Override
		public void onSurfaceAvailable() { }

		@Override
		public void onSetSkinTexture()
		{
			setSkinTexture();
		}

		@Override
		public void onSurfaceDestroyed()
		{
			// Losing the surface releases the player; a new surface builds a fresh one through
			// onSurfaceSet.
			unsetMediaPlayer();
		}
	};
}
