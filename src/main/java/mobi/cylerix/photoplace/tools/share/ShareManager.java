/*
 * Runs the three share jobs (still image, GIF built from frames, and video merged with the
 * on-screen overlay). All three producers are built with one shared IShareCreator callback. A
 * processing flag kept in ExtrasShare blocks a new job while one is running. The flag is set by
 * each share method and cleared only by that callback's onStop, onFailure or onCreated. The bitmap
 * providers and setContainerRatio must be set before the share and video-view calls, because those
 * calls pass the stored fields as they are. When a file is created, onCreated stamps EXIF data
 * when the type is 0, registers the file, and lets the fragment intercept it; otherwise types 2
 * and 3 go to the system share sheet.
 */
package mobi.cylerix.photoplace.tools.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;
import mobi.cylerix.commonandroid.tools.ExifTool;
import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.commonjava.util.AndroidUtil;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider;
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProvider;
import mobi.cylerix.photoplace.model.FileTypes;
import mobi.cylerix.photoplace.model.Files;
import mobi.cylerix.photoplace.presentation.ui.listeners.AsyncTaskListener;
import mobi.cylerix.photoplace.tools.share.extras.ExtrasShare;
import mobi.cylerix.photoplace.util.ExternalStorage;
import mobi.cylerix.photoplace.util.SharingFiles;
import mobi.cylerix.photoplace.util.Text;
import mobi.cylerix.photoplace.viewpager.AspectRatio;

public class ShareManager extends ShareManagerBase implements Serializable {

    /**
     * Implemented by the fragment to take over a created file; returning true stops the default
     * share for types 2 and 3.
     */
    public interface OnShareFileCreatedListener {

        boolean onShareFileCreated(int type, String createdFilePath);

    }

    @SuppressWarnings("unused")
    private static final String TAG = "ShareManager";
    private ShareImage mShareImage;
    private ShareVideo mShareVideo;
    private ShareImageGIF mShareImageGIF;
    private Activity mActivity;
    private Context context;
    /**
     * These four sizes stay 0 until setContainerRatio runs; initVideoView and onRatioChange pass
     * them unchanged.
     */
    private int mVideoContainerWidth;
    private int mVideoContainerHeight;
    private int mRatioContainerWidth;
    private int mRatioContainerHeight;

    private AsyncTaskListener asyncTaskListener;

    public void setAsyncTaskListener(AsyncTaskListener asyncTaskListener) {
        this.asyncTaskListener = asyncTaskListener;
    }

    @Override
    public void setShareDescription(String description) {
        this.mShareDescription = description;
    }

    public void setBackgroundColor(int backgroundColor) {
        if (mShareVideo != null) {
            mShareVideo.setBackgroundColor(backgroundColor);
        }
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }


    private ExtrasShare extrasShare;
    private UnderBitmapToShareProvider mImageProvider;
    private OverBitmapToShareProvider mSkinProvider;
    private Files mFiles;

    public ShareManager(Activity activity, @Nullable Fragment fragment) {
        super(activity, fragment);
        mActivity = activity;
        context = activity.getApplicationContext();

        extrasShare = new ExtrasShare(activity.getIntent());

        mFiles = new Files();

        // mIShareCreator is already assigned here, because instance field initializers run after
        // super() returns and before the rest of the constructor body.
        if (mShareImage == null) {
            mShareImage = new ShareImage(activity, mIShareCreator);
        }

        if (mShareVideo == null) {
            mShareVideo = new ShareVideo(activity, mIShareCreator);
        }

        if (mShareImageGIF == null) {
            mShareImageGIF = new ShareImageGIF(activity, mIShareCreator);
        }

        mShareVideo.setDefaultSize(DEFAULT_SIZE_VIDEO_GIF);
        mShareVideo.setHDSize(HD_SIZE_VIDEO_GIF);
        mShareImageGIF.setDefaultSize(DEFAULT_SIZE_IMAGE_GIF);
        mShareImageGIF.setHDSize(HD_SIZE_IMAGE_GIF);

        // The encoder limits come from the launching intent's extras under keys taken from string
        // resources, and default to 720 by 1280 when absent.
        int mVideoEncoderWidthMax = activity.getIntent().getIntExtra(
                context.getString(R.string.video_encoder_width_max),
                720);
        int mVideoEncoderHeightMax = activity.getIntent().getIntExtra(
                context.getString(R.string.video_encoder_height_max),
                1280);

        mShareVideo.setEncoderSizesMax(mVideoEncoderWidthMax, mVideoEncoderHeightMax);
    }

    private ResolutionModel getVisibleRectangle(ViewGroup photoView) {
        return new ResolutionModel(photoView.getWidth(),
                photoView.getHeight());
    }

    public void shareImage(ViewGroup parent, int quality) {
        // A second request is dropped while a job is running, and nothing tells the caller it was
        // ignored.
        if (extrasShare.getIsShareProcessing()) {
            return;
        }
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            return;
        }
        String path = intent.getStringExtra(context.getString(R.string.image_path));
        Uri imageUri = intent.getParcelableExtra(context.getString(R.string.image_uri));
        // The job needs an image path or an image URI in the intent; if neither is present it
        // returns before setting the flag, so no state is left locked.
        if (Text.isEmpty(path) && imageUri == null) {
            return;
        }
        extrasShare.setIsShareProcessing(true);

        // The output size is the parent view's current width and height, so an unlaid-out view
        // gives 0 by 0.
        mShareImage.init(getVisibleRectangle(parent),
                mSkinProvider,
                mImageProvider,
                quality);
        mShareImage.share();
    }

    @SuppressWarnings("SameParameterValue")
    public void shareImageGIF(ViewGroup photoView, int framesCount) {
        if (extrasShare.getIsShareProcessing()) {
            return;
        }
        extrasShare.setIsShareProcessing(true);

        // The GIF is written to Files.getGifFile(), and its frames go to the GIF_FRAME directory.
        mShareImageGIF.setPathOut(Files.getGifFile().getPath());
        mShareImageGIF.setFramesDirectory(mFiles.getDirectory(FileTypes.GIF_FRAME).getPath());
        ResolutionModel r1 = getVisibleRectangle(photoView);
        // The capture area starts at the origin and covers the whole view.
        Rectangle r = new Rectangle(0, 0, r1.getWidth(), r1.getHeight());
        mShareImageGIF.start(mImageProvider, mSkinProvider,
                r, framesCount);
    }

    public void shareVideo(ViewGroup parent) {
        if (extrasShare.getIsShareProcessing()) {
            return;
        }
        extrasShare.setIsShareProcessing(true);

        BitmapReceiveAdapter adapter = new BitmapReceiveAdapter(mSkinProvider);
        mShareVideo.setShareVideoAdapter(adapter);
        mShareVideo.setPathOut(Files.getVideoFile().getPath());
        // The application context must implement MyLocationManagerProvider, or this cast throws.
        // The last known location may be null and is passed on unchanged.
        Location location = ((MyLocationManagerProvider)
                context.getApplicationContext())
                .getMyLocationManager().getLastKnowLocation();
        mShareVideo.mergeVideoAndView(3, location, parent);
    }

    @SuppressWarnings("unused")
    public void shareVideoGIF(ViewGroup parent) {
        if (extrasShare.getIsShareProcessing()) {
            return;
        }
        extrasShare.setIsShareProcessing(true);

        BitmapReceiveAdapter adapter = new BitmapReceiveAdapter(mSkinProvider);
        mShareVideo.setShareVideoAdapter(adapter);
        mShareVideo.setPathOut(Files.getVideoFile().getPath());
        // Unlike shareVideo, this sets both the video and the GIF output paths and passes 2
        // instead of 3.
        mShareVideo.setPathOutGIF(Files.getGifFile().getPath());
        Location location = ((MyLocationManagerProvider) context.getApplicationContext())
                .getMyLocationManager().getLastKnowLocation();
        mShareVideo.mergeVideoAndView(2, location, parent);
    }

    protected void share(String type, String path) {
        // It returns silently when there is no attached fragment, no path, or no file at the path.
        // Any Throwable from the share call is printed and not rethrown.
        if (mFragment == null ||
                !mFragment.isAdded() ||
                mFragment.isDetached() ||
                path == null) {
            return;
        }

        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            // This local context only checks that the fragment still has one; the field of the
            // same name is not used here.
            Context context = mFragment.getContext();
            if (context != null) {
                SharingFiles.INSTANCE.share(mFragment, type, file.getPath(), mShareDescription,
                        AndroidUtil.normalizeId(R.id.rc_share));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void initVideoView(ViewGroup containerView, ViewGroup previewView) {
        if (mShareVideo != null) {
            mShareVideo.initVideoView(mVideoContainerWidth, mVideoContainerHeight,
                    mRatioContainerWidth, mRatioContainerHeight, containerView, previewView,
                    previewView);
        }
    }

    public void onRatioChange() {
        if (mShareVideo != null) {
            mShareVideo.onRatioChange(mVideoContainerWidth, mVideoContainerHeight,
                    mRatioContainerWidth, mRatioContainerHeight);
        }
    }


    public void setContainerRatio(View photoView, AspectRatio aspectRatio) {
        View parent = ((View) photoView.getParent());
        int orientation = context.getResources().getConfiguration().orientation;
        Rectangle result;
        float x, y;

        // Both branches build the shape as Rectangle(0, 0, y, x), so setting x and y the other way
        // round flips its orientation. For a ratio value of 1.5, portrait gives a shape 1 wide and
        // 1.5 high, fitted into the parent with its width and height swapped. Landscape gives a
        // shape 1.5 wide and 1 high, fitted into the parent as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            y = 1;
            x = aspectRatio.getDimensionRatioValue();
            Rectangle b = new Rectangle(0, 0, parent.getHeight(), parent.getWidth());
            result = new Rectangle(0, 0, y, x).fitInside(b);
        } else {
            x = 1;
            y = aspectRatio.getDimensionRatioValue();
            Rectangle b = new Rectangle(0, 0, parent.getWidth(), parent.getHeight());
            result = new Rectangle(0, 0, y, x).fitInside(b);
        }

        // The fitted rectangle becomes the video container. The ratio container is the photo
        // view's own current size.
        mVideoContainerWidth = (int) result.width;
        mVideoContainerHeight = (int) result.height;
        mRatioContainerWidth = photoView.getWidth();
        mRatioContainerHeight = photoView.getHeight();

        if (mShareVideo != null) {
            mShareVideo.setContainerRatio(x, y);
        }
    }


    public void playVideo() {
        if (mShareVideo != null) {
            mShareVideo.playVideo();
        }
    }

    public void stopVideo() {
        if (mShareVideo != null) {
            mShareVideo.stopVideo();
        }
    }

    @SuppressWarnings("unused")
    public boolean isVideoPlaying() {
        return mShareVideo != null && mShareVideo.isVideoPlaying();
    }

    public void setVideoPathIn(String path) {
        if (mShareVideo != null) {
            mShareVideo.setPathIn(path);
        }
    }

    public void stopMergeVideoAndView() {
        if (mShareVideo != null) {
            mShareVideo.stopMergeVideoAndView();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void setUnderBitmapToShareProvider(UnderBitmapToShareProvider imageProvider) {
        this.mImageProvider = imageProvider;
    }

    @SuppressWarnings("WeakerAccess")
    public void setOverBitmapToShareProvider(OverBitmapToShareProvider skinProvider) {
        this.mSkinProvider = skinProvider;
    }

    private final int DEFAULT_SIZE_VIDEO_GIF = 320;
    private final int HD_SIZE_VIDEO_GIF = 800;
    private final int DEFAULT_SIZE_IMAGE_GIF = 320;
    private final int HD_SIZE_IMAGE_GIF = 640;

    /**
     * Shared by all three producers, so these callbacks report progress and results for whichever
     * job is running.
     */
    private IShareCreator mIShareCreator = new IShareCreator() {
        @Override
        public void onStart() {
            if (asyncTaskListener != null) {
                // The listener reads the title and message from the "title" and "message" keys.
                Map<String, Object> extras = new HashMap<>();
                extras.put("title", context.getString(R.string.sharing_in_process));
                extras.put("message", context.getString(R.string.preparing_photo));
                asyncTaskListener.onPreExecute(extras);
            }
        }

        @Override
        public void onProcess(String text) {
            if (asyncTaskListener != null) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("message", text);
                asyncTaskListener.onProgress(extras);
            }
        }

        @Override
        public void onProcessStageStep(String stage) {

        }

        @Override
        public void onStop() {
            // Clearing the flag first lets a new share start even if the listener throws.
            extrasShare.setIsShareProcessing(false);
            if (asyncTaskListener != null) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("message", context.getString(R.string.share_on_stop));
                // A stop is reported to the listener through onError with the share_on_stop
                // message.
                asyncTaskListener.onError(extras);
            }
        }

        @Override
        public void onFailure(String text, Exception e) {
            extrasShare.setIsShareProcessing(false);
            if (asyncTaskListener != null) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("message", text);
                asyncTaskListener.onError(extras);
            }

            // The application context must implement AnalyticsCenterProvider. The exception is
            // logged only when a "fabric" analytics instance exists.
            AnalyticsCenter.Analytics analyticsFabric =
                    ((AnalyticsCenterProvider) mActivity.getApplicationContext())
                            .getAnalyticsCenter().getAnalytics("fabric");
            if (null != analyticsFabric) {
                analyticsFabric.logException(e);
            }
        }

        @Override
        public void onCreated(int shareType, String path) {
            // Type 0 output gets the current date and, if enabled, the last known location in EXIF
            if (shareType == 0) {
                ExifTool exifTool = new ExifTool(path);
                try {
                    ExifTool.Editor editor = exifTool.edit();
                    Date date = new Date();
                    editor.setDateTime(date);
                    // context is the application context, so this tests the application class
                    // itself. The location is written only when the settings allow it and a last
                    // known location exists.
                    if (context instanceof PhotoPlaceApplication && ((PhotoPlaceApplication) context)
                            .getSettings().isSaveLocation()) {
                        Location location = ((MyLocationManagerProvider)
                                context.getApplicationContext())
                                .getMyLocationManager().getLastKnowLocation();
                        if (location != null) {
                            editor.setLatLng(location.getLatitude(), location.getLongitude());
                        }
                    }
                    editor.apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file is registered in the media database before the listener and the fragment
            // hear of it.
            ExternalStorage.updateFileInDataBase(context, new File(path));
            extrasShare.setIsShareProcessing(false);
            if (asyncTaskListener != null) {
                asyncTaskListener.onPostExecute(null);
            }

            boolean isIntercepted = false;

            if (mFragment instanceof OnShareFileCreatedListener) {
                isIntercepted = ((OnShareFileCreatedListener) mFragment)
                        .onShareFileCreated(shareType, path);
            }

            if (!isIntercepted) {
                // Types other than 2 and 3, including 0, are not sent to the share sheet.
                switch (shareType) {
                    case 2:
                        share("image/*", path);
                        break;
                    case 3:
                        share("video/*", path);
                        break;
                }
            }
        }

    };
}
