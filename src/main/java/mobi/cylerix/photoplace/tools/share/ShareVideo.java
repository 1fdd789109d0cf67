/*
 * Plays a recorded video behind a skin overlay and turns it into a shareable file, either the
 * video merged with the skin views or a GIF made from that merged video. Setters store encoder
 * limits, sizes, paths and colour, and the stored values are read when objects are built.
 * initVideoView saves container geometry and starts an AnimatedViewsChecker, whose callback runs
 * initVideo to rebuild the VideoPlayer and VideoAndViewMerger. The input path lives in an extra on
 * the activity's intent. mergeVideoAndView starts, breaks or stops work, and the merger and GIF
 * callbacks report results through IShareCreator.
 */
package mobi.cylerix.photoplace.tools.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.ViewGroup;

import java.io.File;

import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.views.IBitmapReceiveAdapter;
import mobi.cylerix.cameraGL.views.IVideoAndViewMerger;
import mobi.cylerix.cameraGL.views.VideoAndViewMerger;
import mobi.cylerix.cameraGL.views.VideoPlayer;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.tools.share.tools.AnimatedViewsChecker;
import mobi.cylerix.photoplace.tools.share.tools.IAnimatedViewsChecker;
import mobi.cylerix.photoplace.util.Console;
import mobi.cylerix.photoplace.util.Text;

public class ShareVideo extends ShareBase {

    private VideoPlayer mVideoPlayer;
    private ViewGroup mVideoPreview;
    private ViewGroup mSkinPreviewLayer;
    private VideoAndViewMerger mVideoAndViewMerger;
    private GIFFromVideoCreator mGIFFromVideoCreator;
    private IBitmapReceiveAdapter mIBitmapReceiveAdapter;

    private BackgroundColor mBackgroundColor;

    private String mPathOut;
    private String mPathOutGIF;
    private String mStringMergeSkinVideo;
    private String mStringConvertVideoToGIF;

    //LIMITS
    private int mVideoEncoderWidthMax;
    private int mVideoEncoderHeightMax;

    //CONTAINER PROPERTIES
    private ResolutionFloat mContainerRatio;
    private int mContainerWidth;
    private int mContainerHeight;
    private int mRatioContainerWidth;
    private int mRatioContainerHeight;

    private int mHDSize;
    private int mDefaultSize;

    //ANIMATION
    private AnimatedViewsChecker mAnimatedViewsChecker;
    private ViewGroup mCurrentSkin;

    /**
     * Both progress captions are read from resources once here and reused on every merge or GIF
     * conversion.
     */
    public ShareVideo(Activity activity, IShareCreator shareVideoCreator) {
        super(activity, shareVideoCreator);
        mStringMergeSkinVideo = mContext.getString(R.string.share_merge_video_with_skin);
        mStringConvertVideoToGIF = mContext.getString(R.string.share_convert_video_to_gif);
    }


    /**
     * Only stored; initVideo passes these limits to the VideoPlayer and VideoAndViewMerger, so
     * changes take effect at the next initVideo.
     */
    public void setEncoderSizesMax(int maxWidth, int maxHeight) {
        mVideoEncoderWidthMax = maxWidth;
        mVideoEncoderHeightMax = maxHeight;
    }

    /**
     * Until this is called getContainerRatio returns null, which is then passed to the player and
     * the merger.
     */
    public void setContainerRatio(float width, float height) {
        mContainerRatio = new ResolutionFloat(width, height);
    }

    /**
     * Zero counts as unset: onFinishAll forwards this to the GIF creator only when it is nonzero,
     * and setDefaultSize works the same way.
     */
    public void setHDSize(int width) {
        mHDSize = width;
    }

    public void setDefaultSize(int width) {
        mDefaultSize = width;
    }

    /**
     * Does nothing before initVideo has built a player; it is also used to resume the preview
     * after a merge or GIF conversion ends.
     */
    public void playVideo() {
        if (mVideoPlayer != null) {
            mVideoPlayer.playVideo(getContainerRatio());
        }
    }

    /**
     * The player is not built here: the checker calls afterSVGsCheck when it finishes, and that
     * runs initVideo with the geometry and views stored above.
     */
    public void initVideoView(int containerWidth, int containerHeight, int ratioContainerWidth, int ratioContainerHeight, ViewGroup videoPreview, ViewGroup skinPreviewLayer, ViewGroup currentSkin) {
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mRatioContainerWidth = ratioContainerWidth;
        mRatioContainerHeight = ratioContainerHeight;
        mVideoPreview = videoPreview;
        mSkinPreviewLayer = skinPreviewLayer;
        mCurrentSkin = currentSkin;

        mAnimatedViewsChecker = new AnimatedViewsChecker(mContext, mIAnimatedViewsChecker);
        mAnimatedViewsChecker.checkSVGs(currentSkin);
    }

    /**
     * The stored geometry is used by the next initVideo, while an existing player is updated at
     * once.
     */
    public void onRatioChange(int containerWidth, int containerHeight, int ratioContainerWidth, int ratioContainerHeight) {
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mRatioContainerWidth = ratioContainerWidth;
        mRatioContainerHeight = ratioContainerHeight;
        if (mVideoPlayer != null) {
            mVideoPlayer.onRatioChange(containerWidth, containerHeight, ratioContainerWidth, ratioContainerHeight, getContainerRatio());
        }
    }

    /**
     * The animation flag and SVG count are ignored; any finished check rebuilds the video.
     */
    private IAnimatedViewsChecker mIAnimatedViewsChecker = new IAnimatedViewsChecker() {
        @Override
        public void afterSVGsCheck(boolean areAnimatedSVGs, int svgViewsCount) {
            initVideo();
        }
    };

    /**
     * When the intent gives no existing file this returns early and keeps any previous player and
     * merger. Otherwise the old player is stopped and released and the old merger de-initialised
     * before their replacements are made, so two of either never run together.
     */
    private void initVideo() {
        String pathIn = getPathIn();
        if (Text.isEmpty(pathIn)) {
            Console.info(getClass(), "VIDEO: videoFilePath is Empty");
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.stopVideo();
            mVideoPlayer.unsetMediaPlayer();
            mVideoPlayer = null;
        }
        mVideoPlayer = new VideoPlayer(mActivity, mVideoPreview, mContainerWidth, mContainerHeight, mRatioContainerWidth, mRatioContainerHeight, mVideoEncoderWidthMax, mVideoEncoderHeightMax);
        mVideoPlayer.setBackgroundColor(mBackgroundColor);
        mVideoPlayer.setPathIn(pathIn);
        playVideo();
        if (mVideoAndViewMerger != null) {
            mVideoAndViewMerger.onDeInit();
            mVideoAndViewMerger = null;
        }
        mVideoAndViewMerger = new VideoAndViewMerger(mActivity, mVideoPreview, mContainerWidth, mContainerHeight, mRatioContainerWidth, mRatioContainerHeight, mSkinPreviewLayer, mIVideoAndViewMerger, mVideoEncoderWidthMax, mVideoEncoderHeightMax);
    }

    /**
     * Works as a toggle. While a merge runs, a call breaks it. While a GIF is being made, a call
     * stops it. Otherwise the preview is stopped and a merge starts. The merger is only created
     * together with a player in initVideo, so mVideoPlayer is non-null when the merge starts.
     */
    public void mergeVideoAndView(int shareType, Location location, ViewGroup skinLayer) {
        if (mVideoAndViewMerger == null) {
            return;
        }

        if (mVideoAndViewMerger.isInitiated()) {
            mVideoAndViewMerger.breakMerging();
            return;
        }

        // Stopping the GIF reports onStop here, and the GIF creator's own onStop callback also
        // resumes playback.
        if (stopGIFProcessing()) {
            if (mIShareCreator != null) {
                mIShareCreator.onStop();
            }
            return;
        }

        if (mVideoPlayer != null) {
            mVideoPlayer.stopVideo();
        }

        if (!mVideoAndViewMerger.isInitiated()) {
            if (mIShareCreator != null) {
                mIShareCreator.onStart();
            }
            onProcessStage(mStringMergeSkinVideo);
        }
        mVideoAndViewMerger.onInit(getPathIn(), mPathOut, isAnimatedSkin(skinLayer), location, getContainerRatio(), mIBitmapReceiveAdapter, mVideoPlayer.getRatioContainerWidth(), mVideoPlayer.getRatioContainerHeight());
        // Kept so that onFinishAll can choose between delivering the video and converting it to a
        // GIF.
        this.mShareType = shareType;
    }

    /**
     * Ignored while a merge is running.
     */
    public void stopVideo() {
        if (mVideoAndViewMerger != null && mVideoAndViewMerger.isInitiated()) {
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.stopVideo();
        }
    }

    public boolean isVideoPlaying() {
        return mVideoPlayer == null ? false : mVideoPlayer.isVideoPlaying();
    }

    /**
     * The merger object is kept, so a later mergeVideoAndView can run it again.
     */
    public void stopMergeVideoAndView() {
        if (mVideoAndViewMerger != null) {
            mVideoAndViewMerger.onDeInit();
        }
        stopGIFProcessing();
    }

    private boolean stopGIFProcessing() {
        if ((mGIFFromVideoCreator != null) && mGIFFromVideoCreator.isProcessing()) {
            mGIFFromVideoCreator.stop();
            return true;
        }
        return false;
    }

    private IVideoAndViewMerger mIVideoAndViewMerger = new IVideoAndViewMerger() {

        @Override
        public void onFinish() {
        }

        @Override
        public void onFinishAll(String pathOut) {
            // Type 3 delivers the merged video directly and type 2 converts it to a GIF. Any other
            // value only finishes the merge, without resuming playback or notifying the creator.
            switch (mShareType) {
                case 3:
                    playVideo();
                    if (mIShareCreator != null) {
                        mIShareCreator.onCreated(mShareType, pathOut);
                    }
                    break;
                case 2:
                    mGIFFromVideoCreator = new GIFFromVideoCreator(mContext, mIShareCreatorGIFVideo);
                    // Zero sizes leave the GIF creator's own defaults in place.
                    if (mHDSize != 0) {
                        mGIFFromVideoCreator.setHDSize(mHDSize);
                    }
                    if (mDefaultSize != 0) {
                        mGIFFromVideoCreator.setDefaultSize(mDefaultSize);
                    }
                    mGIFFromVideoCreator.start(pathOut, mPathOutGIF, isHD());
                default:
                    break;
            }
        }

        // Reached after a second mergeVideoAndView call breaks a running merge.
        @Override
        public void onBreak() {
            playVideo();
            if (mIShareCreator != null) {
                mIShareCreator.onStop();
            }
        }
    };

    /**
     * Each terminal callback (created, stop, failure) resumes the preview before notifying the
     * creator.
     */
    private IShareCreatorGIFVideo mIShareCreatorGIFVideo = new IShareCreatorGIFVideo() {
        @Override
        public void onStart() {
            if (mIShareCreator != null) {
                mIShareCreator.onProcess(mStringConvertVideoToGIF);
            }
        }

        @Override
        public void onProgressPrepareAGIF(int progress) {
            // A progress value of 40, for example, is shown as "GIF: 40 %".
            onProcessStageStep("GIF: " + progress + " %");
        }

        @Override
        public void onCreated(String pathIn) {
            playVideo();
            if (mIShareCreator != null) {
                mIShareCreator.onCreated(mShareType, pathIn);
            }
        }

        @Override
        public void onStop() {
            playVideo();
            if (mIShareCreator != null) {
                mIShareCreator.onStop();
            }
        }

        @Override
        public void onFailure(String message, Exception exception) {
            playVideo();
            if (mIShareCreator != null) {
                mIShareCreator.onFailure(message, exception);
            }
        }
    };

    /**
     * Stored on the activity's intent and not in a field; getPathIn reads it back on each call.
     */
    public void setPathIn(String pathIn) {
        mActivity.getIntent().putExtra(mContext.getString(R.string.last_record_path), pathIn);
    }

    /**
     * Returns "" when there is no intent, the extra is missing or the file does not exist. An
     * empty result makes initVideo stop early.
     */
    private String getPathIn() {
        if (getIntent() == null) {
            return "";
        }

        File videoFile = null;
        String videoFilePath = mActivity.getIntent().getStringExtra(mContext.getString(R.string.last_record_path));
        if (videoFilePath != null) {
            videoFile = new File(videoFilePath);
        }
        if (videoFile != null && videoFile.exists()) {
            return videoFile.getPath();
        }
        return "";
    }

    public void setPathOut(String outPath) {
        mPathOut = outPath;
    }

    public void setPathOutGIF(String outPath) {
        mPathOutGIF = outPath;
    }

    public void setShareVideoAdapter(BitmapReceiveAdapter adapter) {
        mIBitmapReceiveAdapter = adapter;
    }

    private Intent getIntent() {
        return mActivity.getIntent();
    }

    /**
     * Returns false when initVideoView has not run. The check is made on the skinLayer that is
     * passed in, not on mCurrentSkin.
     */
    private boolean isAnimatedSkin(ViewGroup skinLayer) {
        if (mAnimatedViewsChecker == null
                || mCurrentSkin == null) {
            return false;
        }

        return mAnimatedViewsChecker.isAnimatedSkin(skinLayer);
    }

    private ResolutionFloat getContainerRatio() {
        return mContainerRatio;
    }

    /**
     * Splits the packed ARGB int, so 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128. Only
     * the next VideoPlayer made in initVideo gets it; a player that already exists is not updated.
     */
    public void setBackgroundColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        mBackgroundColor = new BackgroundColor(red, green, blue, alpha);
    }
}
