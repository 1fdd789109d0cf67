/*
 * Plays a video file through a MediaPlayer into a Surface owned by a VideoGLSurfaceView placed in
 * a container view, and fits that view's GL viewport and scale to the container geometry.
 * playVideo tears down any previous player and view, then on the main thread reads the video's
 * size and duration and attaches a new GL view whose renderer callback reports the Surface.
 * onSurfaceSet builds and prepares the player after the given delay, and onPrepared starts it and
 * applies the viewport. mIsPostPlaying spans the gap between a play request and a successful
 * start, so repeated requests in between are ignored. Looping rebuilds the player from scratch on
 * each completion.
 */
package mobi.cylerix.cameraGL.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.tools.Text;
import mobi.cylerix.cameraGL.tools.VideoDataExtractor;
import mobi.cylerix.cameraGL.video.common.VideoGLSurfaceView;
import mobi.cylerix.cameraGL.video.interfaces.IVideoSurfaceRenderer;

public class VideoPlayerOld
{
    private Context mContext;
    protected String mPathIn;
    private ViewGroup mVideoView;
    protected VideoGLSurfaceView mVideoGLSurfaceView;
    /**
     * Full container size in pixels, compared with the ratio container size when fitting the
     * viewport.
     */
    private int mContainerWidth, mContainerHeight;
    private int mRatioContainerWidth, mRatioContainerHeight;
    /**
     * Only read through isException, where it is combined with mIsFromGallery.
     */
    private boolean mIsCameraRatioYLessX;
    /**
     * Starts as the source size, is turned to portrait, then is overwritten with the encoder-sized
     * values from setEncoderResolution.
     */
    protected ResolutionFloat mResolutionVideo;
    /**
     * Source size as read from the file; the viewport is always computed from this, not from
     * mResolutionVideo.
     */
    protected Resolution mResolutionVideoOriginal;
    protected float mVideoDurationInSeconds;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private ResolutionFloat mEncoderRatioReverted;
    /**
     * Set by playVideo and cleared by a successful start or by stopVideo; while set, further
     * playVideo calls return early.
     */
    private boolean mIsPostPlaying;
    /**
     * When set, setViewPortAndScale also pushes a scale to the GL view.
     */
    private boolean mIsPlayForRecording;
    private boolean mIsFromGallery;
    private boolean mIsHorizontally;
    private boolean mIsFullScreen;
    /**
     * Read only when a player is built, so a change takes effect from the next setMediaPlayer.
     */
    private boolean mIsLooper;

    /**
     * Looping is on by default and can be turned off through setIsLoooper.
     */
    public VideoPlayerOld(Context context, ViewGroup videoView,
            int containerWidth, int containerHeight,
            int ratioContainerWidth, int ratioContainerHeight,
            boolean isCameraRatioYLessX)
    {
        mContext = context;
        mVideoView = videoView;
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mRatioContainerWidth = ratioContainerWidth;
        mRatioContainerHeight = ratioContainerHeight;
        mIsCameraRatioYLessX = isCameraRatioYLessX;

        setIsLoooper(true);
    }

    /**
     * Hook that subclasses can override to react to a new input path.
     */
    protected void onSetPath(String path){}

    public void setPathIn(String pathIn)
    {
        mPathIn = pathIn;
        onSetPath(mPathIn);
    }

    public void setIsLoooper(boolean isLooper)
    {
        mIsLooper = isLooper;
    }

    /**
     * Returns silently when the path names a missing file, a player is playing, or a start is
     * already pending; an empty path passes the file check because isFileNotExist returns false
     * for it.
     */
    public void playVideo(ResolutionFloat encoderRatioReverted,
            boolean IsFromGallery, boolean isHorizontally)
    {
        if (isFileNotExist(mPathIn)                                             ||
            isVideoPlaying()                                                    ||
            mIsPostPlaying)
        {
            return;
        }

        mIsPostPlaying = true;
        mEncoderRatioReverted = encoderRatioReverted;
        mIsPlayForRecording = false;
        mIsFromGallery = IsFromGallery;
        mIsHorizontally = isHorizontally;

        // The old player is released and the old view detached right away, before the rebuild is
        // posted.
        unsetMediaPlayer();
        removeGLSurfaceView();

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                setDataVideo();
                setGLSurfaceView();
            }
        };

        // Posting runs extraction and view creation on the main thread; the player itself is
        // created later, once the new view reports its Surface.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Unlike playVideo, runs synchronously on the calling thread, skips the file and pending
     * checks, does not tear down an earlier player or view, and turns on recording mode so a scale
     * is applied.
     */
    protected void playVideoForMerger(ResolutionFloat encoderRatioReverted,
            boolean IsFromGallery, boolean isHorizontally)
    {
        if (isVideoPlaying())
        {
            return;
        }

        mEncoderRatioReverted = encoderRatioReverted;
        mIsPlayForRecording = true;
        mIsFromGallery = IsFromGallery;
        mIsHorizontally = isHorizontally;

        setDataVideo();
        setGLSurfaceView();
    }

    /**
     * Clearing the pending flag first lets a later playVideo proceed even when nothing was
     * playing; the player is stopped here but only released by unsetMediaPlayer.
     */
    public void stopVideo()
    {
        mIsPostPlaying = false;

        if (!isVideoPlaying())
        {
            return;
        }

        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
        }

        removeGLSurfaceView();
    }

    /**
     * Stores the new geometry and recomputes sizes; setEncoderResolution reads mResolutionVideo
     * and mEncoderRatioReverted, so a video's data must already be loaded.
     */
    public void onRatioChange(int containerWidth, int containerHeight,
            int ratioContainerWidth, int ratioContainerHeight,
            ResolutionFloat encoderRatioReverted, boolean isFullScreen)
    {
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mRatioContainerWidth = ratioContainerWidth;
        mRatioContainerHeight = ratioContainerHeight;
        mEncoderRatioReverted = encoderRatioReverted;
        mIsFullScreen = isFullScreen;

        setEncoderResolution();
        setViewPortAndScale();
    }

    /**
     * Depends on mSurface having been set by onSurfaceSet; failures from setDataSource or prepare
     * are only logged, and the listeners are still registered.
     */
    private void setMediaPlayer()
    {
        mMediaPlayer = getMediaPlayer(mContext);
        mMediaPlayer.setSurface(mSurface);

        try
        {
            mMediaPlayer.setDataSource(mContext, Uri.parse(mPathIn));
            mMediaPlayer.prepare();
        }
        catch (IOException | IllegalStateException exception)
        {
            Console.exception(getClass(), exception);
        }

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                try
                {
                    mMediaPlayer.start();
                }
                catch (IllegalStateException exception)
                {
                    Console.exception(getClass(), exception);
                    return;
                }

                // The pending flag is cleared only after start succeeds, so a failed start keeps
                // later playVideo calls blocked until stopVideo.
                mIsPostPlaying = false;
                onStartPlaying();
                setViewPortAndScale();
            }
        });

        if (mIsLooper)
        {
            // Looping releases the finished player and builds a new one on the same stored Surface
            // rather than restarting the old one.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    unsetMediaPlayer();
                    setMediaPlayer();
                }
            });
        }
    }

    protected void onStartPlaying(){}

    /**
     * stop can throw IllegalStateException when the player was never started or prepared; catching
     * it lets release and the null reset still run, which makes isVideoPlaying return false.
     */
    public void unsetMediaPlayer()
    {
        if (mMediaPlayer != null)
        {
            try
            {
                mMediaPlayer.stop();
            }
            catch (IllegalStateException exception)
            {
                Console.exception(getClass(), exception);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void setGLSurfaceView()
    {
        mVideoGLSurfaceView = new VideoGLSurfaceView(mContext);
        // The renderer callback is set before the view is attached, so onSurfaceSet reaches this
        // player.
        mVideoGLSurfaceView.setIVideoSurfaceRenderer(mIVideoSurfaceRenderer);

        if (mVideoView != null)
        {
            mVideoView.addView(mVideoGLSurfaceView);
        }
    }

    private void removeGLSurfaceView()
    {
        if (mVideoGLSurfaceView != null)
        {
            mVideoGLSurfaceView.onPause();
        }

        if (mVideoView != null)
        {
            mVideoView.removeView(mVideoGLSurfaceView);
        }
    }

    /**
     * On KitKat and later, builds a SubtitleController through reflection with null time provider
     * and listener, replaces its mHandler with a main-looper handler, and attaches it with
     * setSubtitleAnchor; any reflection failure is logged and a plain player is returned.
     */
    private MediaPlayer getMediaPlayer(Context context)
    {
        MediaPlayer mediaPlayer = new MediaPlayer();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return mediaPlayer;

        // Give the player a subtitle controller with a main-looper handler through hidden APIs
        try
        {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

            Constructor<?> constructor = cSubtitleController.getConstructor(new Class[]{ Context.class, cMediaTimeProvider, iSubtitleControllerListener });

            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field field = cSubtitleController.getDeclaredField("mHandler");

            field.setAccessible(true);

            try
            {
                field.set(subtitleInstance, new Handler(Looper.getMainLooper()));
            }
            catch (IllegalAccessException e)
            {
                return mediaPlayer;
            }
            finally
            {
                // Restores the field's accessibility whether or not the assignment succeeded.
                field.setAccessible(false);
            }

            Method method = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

            method.invoke(mediaPlayer, subtitleInstance, null);
        }
        catch (Exception exception)
        {
            Console.exception(getClass(), exception);
        }

        return mediaPlayer;
    }

    /**
     * An empty path counts as existing; a path naming a directory or nothing counts as missing.
     */
    private boolean isFileNotExist(String path)
    {
        if (Text.isEmpty(path))
        {
            return false;
        }

        File file = new File(path);

        if (!file.isFile() || !file.exists())
        {
            return true;
        }

        return false;
    }

    /**
     * A paused player, or one prepared but not started, counts as not playing.
     */
    public boolean isVideoPlaying()
    {
        if (mMediaPlayer == null)
        {
            return false;
        }
        else
        if (mMediaPlayer.isPlaying())
        {
            return true;
        }

        return false;
    }

    private void setDataVideo()
    {
        VideoDataExtractor videoDataExtractor = new VideoDataExtractor(mPathIn);
        mResolutionVideoOriginal = videoDataExtractor.getResolution();
        mResolutionVideo = new ResolutionFloat(mResolutionVideoOriginal.getWidth(), mResolutionVideoOriginal.getHeight());
        mVideoDurationInSeconds = videoDataExtractor.getDurationInSeconds();

        // Portrait normalisation must happen before setEncoderResolution, which reads the
        // normalised width in the 1:1 case.
        exchangeVideoResolution();
        setEncoderResolution();
    }

    /**
     * Derives the encoder size from the container or, for 1:1, from the shorter video side twice,
     * then snaps one side to a supported size and keeps the aspect. Example for a 1000x1500
     * container at 3:2: width 1000 snaps to 1080, proportion 1000/1080, height becomes 1620,
     * giving 1080x1620.
     */
    private void setEncoderResolution()
    {
        float ratioWidth = mEncoderRatioReverted.getWidth();
        float ratioHeight = mEncoderRatioReverted.getHeight();
        float width = mContainerWidth;
        float height = mContainerHeight;

        if (ratioWidth == 1 && ratioHeight == 1)
        {
            width = mResolutionVideo.getWidth();
            height = mResolutionVideo.getWidth();
        }

        if (ratioWidth == 3 && ratioHeight == 2)
        {
            int encoderWidth = getSafeEncoderSize((int) width);

            if (encoderWidth > 0)
            {
                float proportion =  width / encoderWidth;
                height /= proportion;
                width = encoderWidth;
            }
        }
        else
        if ((ratioWidth == 16 && ratioHeight == 9  )                    ||
            (ratioWidth == 9  && ratioHeight == 16 ) && mIsHorizontally ||
            (ratioWidth == 16 && ratioHeight == 9  ) && mIsHorizontally ||
            (ratioWidth == 4  && ratioHeight == 3  ) && mIsHorizontally ||
            (ratioWidth == 3  && ratioHeight == 4  ) && mIsHorizontally && isException())
        {
            int encoderHeight = getSafeEncoderSize((int) height);

            if (encoderHeight > 0)
            {
                float proportion =  height / encoderHeight;
                width /= proportion;
                height = encoderHeight;
            }
        }

        // Small results are enlarged by half, e.g. 360x640 becomes 540x960.
        if (width <= 640 && height <= 640)
        {
            width *= 1.5F;
            height *= 1.5F;
        }

        // In this case the size is halved, then its height is set to the snapped value of 720,
        // which is 720, and the width is scaled by the same proportion.
        if (mIsFullScreen && isException() && mIsHorizontally)
        {
            width *= 0.5F;
            height *= 0.5F;

            int encoderHeight = getSafeEncoderSize(720);

            if (encoderHeight > 0)
            {
                float proportion =  height / encoderHeight;
                width /= proportion;
                height = encoderHeight;
            }
        }

        mResolutionVideo.setWidth(width);
        mResolutionVideo.setHeight(height);
    }

    /**
     * Returns the border nearest to size; with <=, a tie goes to the later array entry, so 560 (80
     * from both 640 and 480) yields 480. Sizes more than 1921 from every border, such as 3842,
     * return 0, and callers then keep the unsnapped size.
     */
    private int getSafeEncoderSize(int size)
    {
        int min = 180;
        int max = 1920;
        int[] borders =
        {
            min, 320, 360, 640, 480, 720,
            1080, 1280, 1440, max
        };

        int newSize = 0;
        int distance = max + 1;

        for(final int border: borders)
        {
            final int currentDistance = Math.abs(size - border);

            if (currentDistance <= distance)
            {
                distance = currentDistance;
                newSize = border;
            }
        }

        return newSize;
    }

    /**
     * Swaps a landscape size to portrait, e.g. 1920x1080 becomes 1080x1920; square or portrait
     * sizes keep the same object.
     */
    private void exchangeVideoResolution()
    {
        mResolutionVideo =
        (
            mResolutionVideo.getWidth()  >
            mResolutionVideo.getHeight() ?
            new ResolutionFloat
            (
                mResolutionVideo.getHeight(),
                mResolutionVideo.getWidth ()

            ) : mResolutionVideo
        );
    }

    private void setViewPortAndScale()
    {
        if (mVideoGLSurfaceView != null)
        {
            // Requires mResolutionVideoOriginal, which is set only by setDataVideo.
            Resolution resolution = getViewPortResolution(mResolutionVideoOriginal.getWidth(), mResolutionVideoOriginal.getHeight());

            int x = getViewPortTranslateX(resolution);
            int y = getViewPortTranslateY(resolution);

            mVideoGLSurfaceView.setViewPort(resolution, x, y);

            if (mIsPlayForRecording)
            {
                ResolutionFloat scale = getScale
                (
                    mResolutionVideoOriginal.getWidth(), mResolutionVideoOriginal.getHeight(),
                    mResolutionVideo.getWidth(),    mResolutionVideo.getHeight()
                );

                mVideoGLSurfaceView.setScale(scale);
            }
        }
    }

    /**
     * Centers vertically against the taller of the two containers, returning minus half the
     * overflow, e.g. height 2000 in 1800 gives -100.
     */
    private int getViewPortTranslateY(Resolution resolution)
    {
        int containerHeight = (mContainerHeight  > mRatioContainerHeight ?
                          mContainerHeight : mRatioContainerHeight);

        if (resolution.getHeight() > containerHeight)
        {
            return -(int) ((resolution.getHeight() - containerHeight) * 0.5F);
        }

        return 0;
    }

    /**
     * Centers horizontally against the ratio container width only, e.g. width 1125 against 1000
     * gives -62.
     */
    private int getViewPortTranslateX(Resolution resolution)
    {
        if (resolution.getWidth() > mRatioContainerWidth)
        {
            return (int) - ((resolution.getWidth() - mRatioContainerWidth) * 0.5F);
        }

        return 0;
    }

    /**
     * Scales the video so that it covers the larger of the full container and the ratio container.
     * Outside the camera-ratio case, a landscape size is first turned to portrait. When the
     * width-based factor leaves the height short, the factor is multiplied by the shortfall ratio.
     */
    private Resolution getViewPortResolution(int width, int height)
    {
        if (!isException() && (width > height))
        {
            int stored = width;
            width = height;
            height = stored;
        }

        float factor;

        // Example: containers 1080x2000 and 1000x1500, video 1920x1080 swapped to 1080x1920;
        // factor 1080/1080 is 1, height 1920 falls short of 2000, so factor becomes 2000/1920 and
        // the result is 1125x2000.
        if (mContainerWidth > mRatioContainerWidth)
        {
            factor = (float) mContainerWidth / width;
            if (mContainerHeight > (int)(factor * height))
            {
                factor *= (float) mContainerHeight / (int)(factor * height);
            }

        }
        else
        {
            factor = (float) mRatioContainerWidth / width;
            if (mRatioContainerHeight > (int)(factor * height))
            {
                factor *= (float) mRatioContainerHeight / (int)(factor * height);
            }
        }

        return new Resolution((int) (width * factor), (int) (height * factor));
    }

    /**
     * Returns per-axis factors in which the y factor works out to 1 in the camera-ratio case, and
     * otherwise the axis with the smaller original-to-scaled ratio gets 1. Example: 1920x1080
     * turned to 1080x1920 against 1080x1620 gives ratios 1 and about 1.185, so the result is about
     * (1, 1.185).
     */
    private ResolutionFloat getScale(int originalWidth, int originalHeight, float scaledWidth, float scaledHeight)
    {
        if (isException())
        {
            float scale = scaledHeight / originalHeight;
            return new ResolutionFloat((originalWidth / scaledWidth) * scale, (originalHeight / scaledHeight) * scale);
        }

        if (originalWidth > originalHeight)
        {
            int stored = originalWidth;
            originalWidth = originalHeight;
            originalHeight = stored;
        }

        float ratioWidth  = originalWidth  / scaledWidth;
        float ratioHeight = originalHeight / scaledHeight;

        float factor;

        if (ratioWidth > ratioHeight)
        {
            factor = scaledHeight / originalHeight;
        }
        else
        {
            factor = scaledWidth  /  originalWidth;
        }

        return new ResolutionFloat(ratioWidth * factor, ratioHeight * factor);
    }

    /**
     * True only for a camera source in the Y-less-than-X ratio; it skips the portrait swap in the
     * viewport and selects other encoder and scale paths.
     */
    private boolean isException()
    {
        return mIsCameraRatioYLessX && !mIsFromGallery;
    }

    protected void setSkinTexture(){}

    private IVideoSurfaceRenderer mIVideoSurfaceRenderer = new IVideoSurfaceRenderer()
    {
        @Override
        public void onSurfaceAvailable()
        {}

        @Override
        public void onSurfaceSet(Surface surface, int delay)
        {
            // Kept for setMediaPlayer and for each looping rebuild.
            mSurface = surface;

            Runnable setMediaPlayer = new Runnable()
            {
                @Override
                public void run()
                {
                    setMediaPlayer();
                }
            };

            // The delay is in milliseconds, as postDelayed takes it; the player is built on the
            // main thread.
            new Handler(Looper.getMainLooper()).postDelayed(setMediaPlayer, delay);
        }

        @Override
        public void onSurfaceDestroyed()
        {
            // Releasing here keeps the player from rendering into a Surface that no longer exists.
            unsetMediaPlayer();
        }

        @Override
        public void onSetSkinTexture()
        {
            setSkinTexture();
        }
    };
}
