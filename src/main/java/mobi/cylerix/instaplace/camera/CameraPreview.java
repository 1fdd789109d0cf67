/*
 * Shows the camera preview in a SurfaceView and drives three media paths on it: still capture
 * handed to a PhotoHandler, short video recording through MediaRecorder followed by an ffmpeg
 * crop-and-overlay encode, and looped playback of a recorded or gallery video through MediaPlayer.
 * A single mState value records which path is active, and most entry points check it or the
 * surface flags mIsSurfaceCreated and mIsSurfaceDestroyed before they touch the camera or the
 * holder. Recording starts in two steps: initSurfaceViewForMediaRecorder resizes the view and sets
 * STATE_VIDEO_RECORDING_SET_LAYOUT, and surfaceChanged starts the recorder only once the surface
 * reports that new size. The same view also hosts a photo crop mode, where an image shown through
 * PhotoViewAttacher can be zoomed and rotated with a seek bar before it is accepted. The camera,
 * recorder, player, ffmpeg controller and posted runnables are owned here and are released in
 * onPause, onBackPressed and release.
 */
package mobi.cylerix.instaplace.camera;

import air.byss.mobi.instaplacefree.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.maps.model.LatLng;
import com.netcompss.ffmpeg4android.FFmpegController;
import com.netcompss.ffmpeg4android.FFmpegControllerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.events.CameraFilterVisibilityEvent;
import mobi.cylerix.instaplace.events.CameraFlashVisibilityEvent;
import mobi.cylerix.instaplace.events.CropEnabledEvent;
import mobi.cylerix.instaplace.events.SurfaceChangedEvent;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IOverlay;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.BitmapUtils;
import mobi.cylerix.instaplace.utils.CameraHelper;
import mobi.cylerix.instaplace.utils.CheckMemory;
import mobi.cylerix.instaplace.utils.PNGEncoder;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

/**
 * The view is its own SurfaceHolder callback, so the surface flags below are updated before any
 * camera, recorder or player call that needs the holder.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, IReleaseable {

    /**
     * Recording is capped at 15000 ms, and the progress timer ticks every 20 ms, so a full take is
     * 750 ticks. The minimum-duration callback fires once 3000 ms of ticks have passed.
     */
    private static final int MEDIA_RECORDER_MAX_DURATION = 15000;
    private static final int MEDIA_RECORDER_MIN_DURATION = 3000;
    private static final int MEDIA_RECORDER_TIMER_PERIOD = 20;
    /**
     * These rotation strings are compared with the source video's METADATA_KEY_VIDEO_ROTATION
     * value to choose the ffmpeg transpose steps.
     */
    private static final String VIDEO_ROTATION_0 = "0";
    private static final String VIDEO_ROTATION_90 = "90";
    private static final String VIDEO_ROTATION_180 = "180";
    private static final String VIDEO_ROTATION_270 = "270";

    /**
     * Static flags shared with the capture path. takePicture clears both just before each capture,
     * and nothing else in this class sets them.
     */
    public static boolean IS_PICTURE_SAVE_COMPLETE = false;
    public static boolean IS_PICTURE_SAVED_WITH_ERRORS = false;
    /**
     * Side of the square output in pixels. It is used for the overlay bitmap, the ffmpeg scale and
     * crop, and the front-camera scaling test; createNotificationBigPicture uses the same 720 as a
     * literal.
     */
    public static final int CROP_WIDTH = 720;
    public static final int CROP_HEIGHT = 720;
    /**
     * Values of mState. initVideo only sets up a recording layout from STATE_IDLE, and
     * STATE_VIDEO_RECORDING_SET_LAYOUT is what makes surfaceChanged start the recorder.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_IMAGE_CAPTURE = 1;
    public static final int STATE_VIDEO_RECORDING = 2;
    public static final int STATE_VIDEO_PLAYING = 3;
    public static final int STATE_VIDEO_RECORDING_SET_LAYOUT = 4;

    /**
     * Bounds last applied by setLayoutSize. That method compares against them to skip redundant
     * layouts, onLayout reuses them on old API levels, and surfaceChanged reports them in
     * SurfaceChangedEvent.
     */
    private int mLayoutLeft;
    private int mLayoutTop;
    private int mLayoutRight;
    private int mLayoutBottom;
    private int mLayoutWidth;
    private int mLayoutHeight;
    int mState;
    private LatLng mLatLng;
    private SurfaceHolder mHolder;
    Camera mCamera;
    /**
     * mIsSurfaceCreated is never cleared once it is set, so the pair gives three cases: never
     * created (false, false), live (true, false) and destroyed after creation (true, true).
     */
    boolean mIsSurfaceCreated = false;
    boolean mIsSurfaceDestroyed = false;
    /**
     * Index of the camera in use. switchCamera cycles it, and it is passed to camera open,
     * CamcorderProfile and getCameraInfo.
     */
    int mCurrentCameraId = 0;
    /**
     * Index into the supported color effects list, where -1 means no filter has been chosen; in
     * that case initMediaRecorder leaves the effect untouched. setUpCamera resets it to -1 on
     * every camera setup.
     */
    private int mCurrentFilter = -1;
    /**
     * changeFilter skips any effect whose name is contained in one of these strings.
     */
    private String[] mProhibitedFilter = { "blackboard", "whiteboard", "negative", "sketch", "neon", "emboss" };
    /**
     * Flash state counter. changeFlash cycles it modulo 3 and changeFlashVideo modulo 2, and
     * setUpCamera and initMediaRecorder reapply it to a newly configured camera.
     */
    private int mControlFlash = 0;
    ImageView mImagePhoto;
    ImageView mCameraSwitch;
    ImageView mGestureSwitch;
    private Toast mToastFilter;
    public int viewTop = 0;
    MediaRecorder mMediaRecorder;
    /**
     * True between the start and stop branches of videoRecord. The timer triggers a stop only
     * while this is still set.
     */
    boolean mIsInRecordingState = false;
    private Timer mMediaRecorderTimer;
    /**
     * Milliseconds counted by the recording timer; each tick adds 20 on the handler's thread.
     */
    int mMediaRecorderTimerProgress;
    Handler mMediaRecorderTimerHandler;
    /**
     * Ensures onMediaRecordingMinDurationReached is sent only once per recording.
     */
    boolean mIsMediaRecorderTimerCompleted = false;
    String mRecordedVideoPath;
    private boolean mIsVideoFromGallery = false;
    private boolean mIsVideoFromMediaRecorder = false;
    /**
     * Set for front-camera recordings whose profile frame is smaller than 720 in either dimension.
     * It adds an upscale step ahead of the ffmpeg crop.
     */
    boolean mIsVideoScalingNeeded = false;
    public PhotoViewAttacher mAttacher;
    SeekBar mSeekBarRotate;
    MainFragment mFragment;
    private PhotoHandler mPhotoHandler;
    private int mWindowRotation;
    /**
     * True once takePicture has handed the JPEG callback to the camera, so that onPause keeps the
     * camera open for the capture. It is reset from outside through setIsTakePictureStarted.
     */
    private boolean mIsTakePictureStarted = false;
    /**
     * True in the normal mode and false while the photo crop mode is active (rotation seek bar,
     * accept button and crop texts shown). switchCamera also uses it to decide what to restart.
     */
    public boolean mIsGestureSkin = true;
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            // a non-null callback makes the camera play the shutter sound
        }
    };
    FFmpegController mFFmpegController;
    int mActionBarHeight;
    long mTime;
    private IOverlay mOverlay;
    private Bitmap mNotificationBigPicture;
    private TextView mTextViewCropTitle;
    private TextView mTextViewCropText;
    private ImageView mBtnAcceptCrop;
    /**
     * Horizontal pixel offset of the 720-wide crop inside the recorded frame. It is computed in
     * initSurfaceViewForMediaRecorder and inserted as the x value of the ffmpeg crop filter.
     */
    int mCropPosition;
    private CameraHelper mCameraHelper;
    /**
     * True while a captured or loaded image is shown. It makes setUpCamera and surfaceChanged skip
     * restarting the preview under it.
     */
    public boolean isGallery = false;
    CameraPreview.MediaRecorderListener mMediaRecorderListener;
    /**
     * Rotation string read from the video's metadata, defaulting to 90 when the retriever returns
     * none or fails.
     */
    private String mMetadataKeyVideoRotation;
    int mVideoWidth;
    int mVideoHeight;
    public int viewWidth;
    public int viewHeight;
    ShowcaseView mShowcaseViewCrop;
    MediaPlayer mMediaPlayer;
    /**
     * Kept so releaseThreads can interrupt them. Only mInitMediaPlayer is started as a thread; the
     * other three are posted to a Handler as Runnables and run on the looper of the thread that
     * posted them.
     */
    Thread mInitVideoThread;
    Thread mOnResumeThread;
    Thread mSwitchCameraThread;
    Thread mInitMediaPlayer;
    /**
     * Set by switchCamera to ignore further switch requests; nothing in this class clears it.
     */
    boolean mBlockSwitchCamera = false;

    /**
     * Minimal constructor that leaves the holder, helper and views unset, so only the
     * four-argument constructor yields a working preview.
     */
    public CameraPreview(Context context) {
        super(context);
    }

    /**
     * Views are looked up through the fragment's activity, so the fragment must already be
     * attached. If a view is missing, setting its listener throws a NullPointerException. The crop
     * accept button and the two crop texts are created here and added to the fragment's main
     * layout, all of them initially invisible.
     */
    public CameraPreview(MainFragment fragment, Context context, int actionBarHeight, IOverlay overlay) {
        super(context);

        mFragment = fragment;
        mActionBarHeight = actionBarHeight;
        mOverlay = overlay;

        mCameraHelper = new CameraHelper(getContext());

        mHolder = getHolder();
        mHolder.addCallback(this);
        // The setType call only matters on old API levels, which need push buffers for a camera
        // preview; newer levels set this up themselves. The surface is opaque because the camera,
        // recorder and player fill it entirely.
        mHolder.setFormat(PixelFormat.OPAQUE);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // One toast is reused by changeFilter, so repeated filter changes replace its text instead
        // of stacking new toasts.
        mToastFilter = Toast.makeText(context, "", Toast.LENGTH_LONG);

        mImagePhoto = (ImageView) getActivity().findViewById(R.id.photo);

        // The simple-interface variant uses the second switch button, and its grid variant hides
        // that button.
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            mCameraSwitch = (ImageView) getActivity().findViewById(R.id.btnSwitchCamera2);

            if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                mCameraSwitch.setVisibility(View.GONE);
            } else {
                mCameraSwitch.setVisibility(View.VISIBLE);
            }
        }

        // The attacher handles zoom, pan and rotation of the image in mImagePhoto, and
        // getCropMatrix, getCropRect and getCropScale read their values from it.
        mAttacher = new PhotoViewAttacher(mImagePhoto);
        mAttacher.setScaleType(ScaleType.CENTER_CROP);

        mGestureSwitch = (ImageView) getActivity().findViewById(R.id.switchGesture);
        mGestureSwitch.setVisibility(View.INVISIBLE);
        mGestureSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGesture();
            }
        });

        mSeekBarRotate = (SeekBar) getActivity().findViewById(R.id.seekbarRotate);
        mSeekBarRotate.setVisibility(View.INVISIBLE);
        mSeekBarRotate.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The rotation is the progress minus 46, so the reset value 46 used by addPhoto
                // and removePhoto means no rotation; for example, progress 56 gives +10.
                mAttacher.setRotationBy((seekBar.getProgress() - 46));
                mAttacher.invalidate();
            }
        });

        // crop accept button
        mBtnAcceptCrop = new ImageView(context);
        mBtnAcceptCrop.setImageResource(R.drawable.crop_accept);
        mBtnAcceptCrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // отключение режима кадрирования
                setActiveGesture(true);
            }
        });

        // Margins scale with the screen width; on a 1080-pixel-wide screen they come to 29, 54 and
        // 205 pixels after the int truncation.
        int cropMargin = (int) (0.0275f * getScreenWidth());
        int paddingCropText = (int) (0.05f * getScreenWidth());
        int paddingCropTextBottom = (int) (0.19f * getScreenWidth());

        RelativeLayout layoutMain = mFragment.mLayoutMain;

        RelativeLayout.LayoutParams paramsTmp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsTmp.setMargins(0, cropMargin, cropMargin, 0);
        mBtnAcceptCrop.setLayoutParams(paramsTmp);
        mBtnAcceptCrop.setVisibility(View.INVISIBLE);
        layoutMain.addView(mBtnAcceptCrop);
        // ------------------------------------------------------------------------
        mTextViewCropTitle = new TextView(context);
        paramsTmp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTmp.setMargins(paddingCropText, paddingCropText, 0, 0);
        mTextViewCropTitle.setLayoutParams(paramsTmp);
        mTextViewCropTitle.setText(R.string.interface_crop_title);
        mTextViewCropTitle.setTextSize(22f);
        mTextViewCropTitle.setVisibility(View.INVISIBLE);
        layoutMain.addView(mTextViewCropTitle);
        // ------------------------------------------------------------------------
        mTextViewCropText = new TextView(context);
        paramsTmp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTmp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsTmp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsTmp.setMargins(0, 0, 0, paddingCropTextBottom);
        mTextViewCropText.setGravity(Gravity.CENTER);
        mTextViewCropText.setLayoutParams(paramsTmp);
        mTextViewCropText.setText(R.string.interface_crop_text);
        mTextViewCropText.setTextSize(22f);
        mTextViewCropText.setVisibility(View.INVISIBLE);
        // Half-transparent white: alpha 0x80 over full white.
        mTextViewCropText.setTextColor(0x80FFFFFF);
        mTextViewCropText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
        layoutMain.addView(mTextViewCropText);
        // ------------------------------------------------------------------------

        setState(CameraPreview.STATE_IDLE);
    }

    /**
     * Returns null once release has cleared mFragment, or when the fragment is not attached to an
     * activity.
     */
    final FragmentActivity getActivity() {
        return mFragment == null ? null : mFragment.getActivity();
    }

    public void setWindowRotation(int rotation) {
        mWindowRotation = rotation;
    }

    /**
     * Fixed 90-degree rotation for the portrait UI. It sets the display orientation in both setup
     * paths and is added to the recorder's orientation hint.
     */
    private int getCameraOrientation() {
        return 90;
    }

    public void setLatLng(LatLng latLng) {
        mLatLng = latLng;
    }

    public void setMediaRecorderListener(MediaRecorderListener listner) {
        mMediaRecorderListener = listner;
    }

    /**
     * Releases the ffmpeg controller only when no encode has started, so an encode already running
     * keeps going after the screen stops. onBackPressed and release handle the running case.
     */
    public void onStop() {
        if (mFFmpegController != null && !mFFmpegController.isProccessingStarted()) {
            mFFmpegController.release();
            mFFmpegController = null;
        }
    }

    /**
     * Releases any open camera immediately, then posts the reopen to a Handler on the calling
     * thread's looper. The Thread object is used only as a Runnable, so restartCamera runs on that
     * looper after the current message rather than on a new thread. Failures are printed and
     * swallowed, which leaves mCamera null.
     */
    public void onResume() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        Handler handler = new Handler();
        mOnResumeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    restartCamera();
                    restartMediaPlayerIfNeeded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        handler.postDelayed(mOnResumeThread, 0);
    }

    /**
     * Opens mCurrentCameraId again and configures it. If the open fails, getCameraInstance returns
     * null and setup is skipped.
     */
    private void restartCamera() {
        if (mCamera != null) {
            releaseCamera();
        }
        mCamera = getCameraInstance(mCurrentCameraId);
        if (mCamera != null) {
            setUpCamera(mCurrentCameraId);
        }
    }

    /**
     * Acts only during playback. A live surface resumes the paused player. A surface destroyed
     * after creation needs a new player bound to the new surface. A surface that was never created
     * is left alone.
     */
    public void restartMediaPlayerIfNeeded() {
        if (mState == STATE_VIDEO_PLAYING && mMediaPlayer != null) {
            if (mIsSurfaceCreated && !mIsSurfaceDestroyed) {
                mMediaPlayer.start();
            } else {
                if (mIsSurfaceCreated && mIsSurfaceDestroyed) {
                    initMediaPlayer(Uri.parse(mRecordedVideoPath));
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // old devices ignore the layout params, so the stored bounds are applied directly
        if (Build.VERSION.SDK_INT <= 10 && changed) {
            String debug = "onLayout" + mLayoutLeft + "x" + mLayoutTop + "x" + mLayoutRight + "x" + mLayoutBottom;
            layout(mLayoutLeft, mLayoutTop, mLayoutRight, mLayoutBottom);
        }
    }

    /**
     * Stores new bounds and applies them only when at least one of them changed. API 10 and below
     * call onLayout directly, which lays the view out at the stored bounds. Newer levels rewrite
     * the FrameLayout params, so the parent must be a FrameLayout or the cast throws. With animate
     * set, the view is hidden and shown around the change. Example: (1080, 1440, 0, 0) gives right
     * 1080 and bottom 1440.
     */
    final void setLayoutSize(int w, int h, int left, int top, boolean animate) {
        String debug = "setLayoutSize() " + w + "x" + h;
        if (mLayoutLeft != left || mLayoutTop != top || mLayoutWidth != w || mLayoutHeight != h) {
            mLayoutLeft = left;
            mLayoutTop = top;
            mLayoutRight = mLayoutLeft + w;
            mLayoutBottom = mLayoutTop + h;
            mLayoutWidth = w;
            mLayoutHeight = h;

            if (Build.VERSION.SDK_INT <= 10) {
                postInvalidate();
                onLayout(true, mLayoutLeft, mLayoutTop, mLayoutRight, mLayoutBottom);
            } else {
                if (animate) {
                    setVisibility(View.GONE);
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.width = w;
                params.height = h;
                params.leftMargin = left;
                params.topMargin = top;
                setLayoutParams(params);

                if (animate) {
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Configures the freshly opened mCamera, which must be non-null. It sets JPEG at quality 100,
     * continuous-picture focus when offered, and picture and preview sizes from the helpers below,
     * then lays out a 4:3 portrait view at the top. It broadcasts whether the filter and flash
     * controls should appear and reapplies the stored flash state. Finally it restarts the
     * preview, unless an image is shown or the holder has no surface.
     */
    public void setUpCamera(int cameraID) {
        Camera.Parameters parameters = mCamera.getParameters();

        // The recording hint is cleared for still capture; initMediaRecorder turns it on again for
        // video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parameters.setRecordingHint(false);
        }

        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        Size size = getBestPictureSize(parameters);
        if (size != null) {
            String debug = "Choice picture size " + size.width + " " + size.height;
            parameters.setPictureSize(size.width, size.height);
        }

        size = getBestPreviewSize(getScreenWidth(), getScreenHeight(), parameters);
        if (size != null) {
            String debug = "Preview: " + size.width + "x" + size.height;
            parameters.setPreviewSize(size.width, size.height);
        }

        // Portrait 3:4 view: the height is the width times four thirds, done as a shift left by 2
        // followed by integer division by 3. For example, 1080 wide gives 1440 high.
        viewHeight = (getScreenWidth() << 2) / 3;
        viewWidth = getScreenWidth();
        viewTop = 0;

        mCamera.setDisplayOrientation(getCameraOrientation());
        // A raw key/value pair passed to the driver in addition to the display orientation set
        // above.
        parameters.set("orientation", "portrait");
        setCameraParameters(parameters);
        setLayoutSize(viewWidth, viewHeight, 0, viewTop, true);
        mCurrentFilter = -1;

        // The filter control is shown only when at least two color effects are supported, because
        // changeFilter needs another effect to move to.
        if (parameters.getSupportedColorEffects() != null && parameters.getSupportedColorEffects().size() >= 2) {
            BroadcastManager.sendBroadcast(new CameraFilterVisibilityEvent(VISIBLE));
        } else {
            BroadcastManager.sendBroadcast(new CameraFilterVisibilityEvent(GONE));
        }

        // The flash control needs the system flash feature and all three of off, auto and on,
        // because these are the three states that changeFlash cycles through.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) &&
                parameters.getSupportedFlashModes() != null &&
                parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF) &&
                parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO) &&
                parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {

            BroadcastManager.sendBroadcast(new CameraFlashVisibilityEvent(VISIBLE));
            switch (mControlFlash) {
            case Constants.CAMERA_FLASH_OFF:
                flashCameraOff();
                break;
            case Constants.CAMERA_FLASH_ON:
                flashCameraOn();
                break;
            case Constants.CAMERA_FLASH_AUTO:
                flashCameraAuto();
                break;
            }
        } else {
            BroadcastManager.sendBroadcast(new CameraFlashVisibilityEvent(GONE));
        }

        mCamera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {

            }
        });

        // While an image is displayed, the surface is left without a camera preview.
        if (mHolder == null || mHolder.getSurface() == null || isGallery) {
            return;
        }
        refreshCameraPreview();
    }

    /**
     * Runs only on a live surface. The preview is stopped before setPreviewDisplay so the holder
     * can be rebound, and then restarted. Any exception is swallowed, for example from a camera
     * that was already released, and the preview stays stopped.
     */
    private void refreshCameraPreview() {
        if (!mIsSurfaceCreated || mIsSurfaceDestroyed) {
            return;
        } else {
            try {
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.startPreview();
                }
            } catch (Exception e) {
                String debug = "Error setting camera preview: " + e.getMessage();
            }
        }
    }

    /**
     * Picks a 4:3 picture size within the device memory tier. If the last entry is narrower than
     * the one before it, the list is taken as descending and walked from the end, smallest first;
     * otherwise it is walked from the start. A size counts as 4:3 when width/4 equals height/3 in
     * integer division: 1600x1200 passes (400 = 400), 1920x1080 does not (480 vs 360). If no stop
     * condition fires, the last candidate is returned.
     */
    private Camera.Size getBestPictureSize(Camera.Parameters parameters) {
        final int deviceMemory = CheckMemory.showMemory(getContext());

        List<Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null) {
            return null;
        }
        int pictureSizesCount = sizes.size();
        // A single size is used whatever its ratio. Lists with two or more entries go on to
        // compare their last two widths.
        if (pictureSizesCount == 1) {
            return sizes.get(0);
        }

        // The starting candidate is the first entry visited, so it is returned as is when no entry
        // is 4:3.
        Camera.Size size = null;
        if (sizes.get(pictureSizesCount - 1).width < sizes.get(pictureSizesCount - 2).width) {
            size = sizes.get(pictureSizesCount - 1);
            for (int i = pictureSizesCount - 1; i >= 0; i--) {
                Camera.Size tempSize = sizes.get(i);
                if (tempSize.width / 4 == tempSize.height / 3) {
                    size = tempSize;
                }

                // Stops on a size taller than 800 at or below RAM_LIMIT_ZERO, taller than 1200 at
                // or below RAM_LIMIT_LOW, or taller than 2000 at or below RAM_LIMIT_MEDIUM, or
                // when the candidate is at least 2560 high. The candidate is updated before this
                // test, so a 4:3 size that crosses the limit is itself the one returned.
                if ((tempSize.height > 800 && deviceMemory <= Constants.RAM_LIMIT_ZERO) ||
                        (tempSize.height > 1200 && deviceMemory <= Constants.RAM_LIMIT_LOW) ||
                        (tempSize.height > 2000 && deviceMemory <= Constants.RAM_LIMIT_MEDIUM) || size.height >= 2560) {
                    return size;
                }
            }
        } else {
            size = sizes.get(0);
            for (int i = 1; i < pictureSizesCount; i++) {
                Camera.Size tempSize = sizes.get(i);
                if (tempSize.width / 4 == tempSize.height / 3) {
                    size = tempSize;
                }

                if ((tempSize.height > 800 && deviceMemory <= Constants.RAM_LIMIT_ZERO) ||
                        (tempSize.height > 1200 && deviceMemory <= Constants.RAM_LIMIT_LOW) ||
                        (tempSize.height > 2000 && deviceMemory <= Constants.RAM_LIMIT_MEDIUM) || size.height >= 2560) {
                    return size;
                }
            }
        }
        return size;
    }

    /**
     * Returns the largest 4:3 preview size that fits within w by h; if none fits, it keeps the
     * largest size overall. Example with w 1080 and h 1920: 1440x1080 is 4:3 but wider than 1080,
     * so 960x720 (240 = 240, and it fits) is chosen. Null or empty lists give null, and a single
     * size is returned unchecked.
     */
    private Camera.Size getBestPreviewSize(final int w, final int h, Camera.Parameters parameters) {
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size result = null;
        int previewSizesCount = sizes.size();
        if (previewSizesCount == 1) {
            return sizes.get(0);
        }

        // Orders by area, largest first. Sizes with equal areas keep their relative order, because
        // Collections.sort is stable.
        Collections.sort(sizes, new Comparator<Camera.Size>() {

            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                int square1 = s1.width * s1.height;
                int square2 = s2.width * s2.height;
                if (square1 < square2) {
                    return 1;
                } else if (square1 > square2) {
                    return -1;
                }
                return 0;
            }
        });

        result = sizes.get(0);
        Camera.Size cameraSize;
        String debug;
        for (int i = 0; i < previewSizesCount; i++) {
            cameraSize = sizes.get(i);

            debug = cameraSize.width + "x" + cameraSize.height;
            if (cameraSize.width / 4 == cameraSize.height / 3) {
                if (cameraSize.width <= w && cameraSize.height <= h) {
                    result = cameraSize;
                    break;
                }
            }
        }

        debug = "BestSize PreviewSize: " + result.width + "x" + result.height;

        return result;
    }

    /**
     * Returns null instead of throwing when the helper cannot open the camera. restartCamera,
     * initSurfaceViewForMediaRecorder and initMediaRecorder all check for that null.
     */
    final Camera getCameraInstance(int cameraId) {
        Camera camera = null;
        try {
            camera = mCameraHelper.openCamera(cameraId);
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return camera; // returns null if camera is unavailable
    }

    /**
     * Clears the preview callback before releasing and then nulls the field, so a second call does
     * nothing.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Stops recording first: the timer, then the recorder, which also relocks the camera. Only
     * then is the camera released, unless a still capture is in flight and its callback still
     * needs the camera. A playing video is paused rather than released, so
     * restartMediaPlayerIfNeeded can resume it.
     */
    public void onPause() {
        stopMediaRecorderTimer();
        releaseMediaRecorder();
        if (!mIsTakePictureStarted) {
            releaseCamera();
        }

        if (mState == STATE_VIDEO_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Pauses, advances the camera id cyclically (with two cameras: 0, 1, 0), then posts the
     * reopen. When mIsGestureSkin is true it goes through onResume; otherwise it releases the
     * camera and rebuilds the recording layout. Once entered, mBlockSwitchCamera stays set, so
     * later calls return at once.
     */
    public void switchCamera() {
        if (!mBlockSwitchCamera) {
            mBlockSwitchCamera = true;
            onPause();

            // A camera count of zero falls back to id 0 rather than taking a modulo by zero.
            if (mCameraHelper.getNumberOfCameras() > 0) {
                mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            } else {
                mCurrentCameraId = 0;
            }

            Handler handler = new Handler();
            mSwitchCameraThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mIsGestureSkin) {
                            onResume();
                        } else {
                            releaseCamera();
                            initSurfaceViewForMediaRecorder();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            handler.postDelayed(mSwitchCameraThread, 0);
        }
    }

    /**
     * Moves mCurrentFilter to the next supported color effect that is not on the prohibited list,
     * wrapping at the end, and applies it. Starting from -1 the index is first set to 0, so the
     * first call lands on index 1 or later.
     */
    public void changeFilter() {
        if (mCamera != null) {
            final Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedColorEffects() != null) {
                if (mCurrentFilter == -1) {
                    mCurrentFilter = 0;
                }

                int countProhibitedFilter = mProhibitedFilter.length;
                List<String> filters = parameters.getSupportedColorEffects();
                int countFilters = filters.size();
                int count;
                // skip the filters from the prohibited list
                do {
                    // count reaches the length of the prohibited list only when no prohibited
                    // string contains the effect name. A match breaks out early with a smaller
                    // count, and the loop advances again. Example with effects none, mono,
                    // negative and the index at 1: the next step tries negative, which matches,
                    // and then moves on to index 3 mod 3 = 0, none.
                    mCurrentFilter = ++mCurrentFilter % countFilters;
                    count = 0;
                    for (int i = 0; i < countProhibitedFilter; i++) {
                        if (!mProhibitedFilter[i].contains(filters.get(mCurrentFilter))) {
                            count++;
                        } else {
                            break;
                        }
                    }
                } while (count != countProhibitedFilter);

                parameters.setColorEffect(filters.get(mCurrentFilter));
                // setCameraParameters returns true when the camera accepted the parameters, so the
                // toast with the effect name appears only after a successful change.
                boolean isExceptionCatched = setCameraParameters(parameters);
                if (isExceptionCatched) {
                    mToastFilter.setText(filters.get(mCurrentFilter));
                    mToastFilter.show();
                }

            }
        }
    }

    /**
     * Returns false instead of throwing when the driver rejects a value, so callers can carry on
     * with the previous parameters.
     */
    private boolean setCameraParameters(Camera.Parameters parameters) {
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Advances mControlFlash modulo 3 and applies the matching mode and icon; starting from 0,
     * successive calls step to 1, 2, then back to 0. Without an open camera nothing happens, and
     * the counter and icon stay unchanged.
     */
    public void changeFlash(ImageView ib) {
        if (mCamera != null) {
            mControlFlash = ++mControlFlash % 3;
            switch (mControlFlash) {
            case Constants.CAMERA_FLASH_OFF:
                ib.setImageResource(R.drawable.button_flash_off);
                flashCameraOff();
                break;
            case Constants.CAMERA_FLASH_ON:
                ib.setImageResource(R.drawable.button_flash_on);
                flashCameraOn();
                break;
            case Constants.CAMERA_FLASH_AUTO:
                ib.setImageResource(R.drawable.button_flash_auto);
                flashCameraAuto();
                break;
            }
        }
    }

    /**
     * Two-state video variant. It cycles modulo 2 and uses torch for the on state, which keeps the
     * light on for the whole recording. A value of 2 left by changeFlash becomes (2 + 1) % 2 = 1
     * on the next call.
     */
    public void changeFlashVideo(ImageView ib) {
        if (mCamera != null) {
            mControlFlash = ++mControlFlash % 2;
            switch (mControlFlash) {
            case Constants.CAMERA_FLASH_OFF:
                ib.setImageResource(R.drawable.button_flash_off);
                flashCameraOff();
                break;
            case Constants.CAMERA_FLASH_ON:
                ib.setImageResource(R.drawable.button_flash_on);
                flashCameraTorch();
                break;
            }
        }
    }

    public void flashCameraAuto() {
        setFlashCamera(Camera.Parameters.FLASH_MODE_AUTO);
    }

    public void flashCameraOn() {
        setFlashCamera(Camera.Parameters.FLASH_MODE_ON);
    }

    public void flashCameraOff() {
        setFlashCamera(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void flashCameraTorch() {
        setFlashCamera(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Reads fresh parameters so only the flash mode changes. A null camera or a rejected mode is
     * caught and printed.
     */
    private void setFlashCamera(String mode) {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            setCameraParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the counter and the icon even when there is no camera, but touches the camera only
     * when one is open.
     */
    public void resetFlash(ImageView ib) {
        mControlFlash = 0;
        ib.setImageResource(R.drawable.button_flash_off);
        if (mCamera != null) {
            flashCameraOff();
        }
    }

    /**
     * Ignored when no camera is open. The state is set before the capture so the rest of the app
     * sees STATE_IMAGE_CAPTURE while the JPEG is pending.
     */
    public void takePictureProcess() {
        if (mCamera != null) {
            setState(STATE_IMAGE_CAPTURE);
            takePicture();
        }
    }

    /**
     * Builds a PhotoHandler from the camera id, window rotation, action bar height and view
     * height. It then logs camera and surface details to Crashlytics inside a catch-all, so a
     * logging failure cannot stop the capture, and captures only if the holder still has a
     * surface. The non-null shutter callback gives the shutter sound, and the PhotoHandler is
     * passed as the JPEG callback.
     */
    private void takePicture() {
        System.gc();

        mPhotoHandler = new PhotoHandler(mFragment, mCurrentCameraId, mWindowRotation, mActionBarHeight, viewHeight);
        try {
            Crashlytics.log(Log.INFO, "Screen", ScreenUtils.width() + "x" + ScreenUtils.height());
            Crashlytics.log(Log.INFO, "SurfaceView Size", mLayoutWidth + "x" + mLayoutHeight);

            Crashlytics.log(Log.INFO, "SurfaceHolder is null", String.valueOf(mHolder == null));
            Crashlytics.log(Log.INFO, "mIsSurfaceCreated", String.valueOf(mIsSurfaceCreated));
            Crashlytics.log(Log.INFO, "mIsSurfaceDestroyed", String.valueOf(mIsSurfaceDestroyed));

            if (mHolder != null) {
                Crashlytics.log(Log.INFO, "SurfaceView is null", String.valueOf(mHolder.getSurface() == null));
            }

            Crashlytics.log(Log.INFO, "mCamera is null", " " + (mCamera == null));
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                // flatten yields semicolon-separated key=value pairs, and only the supported
                // picture and preview size lists are logged.
                String[] stringInfo = parameters.flatten().split(Pattern.quote(";"));
                int length = stringInfo.length;
                for (int i = 0; i < length; i++) {
                    if (stringInfo[i].contains("picture-size-values")) {
                        Crashlytics.log(Log.INFO, "picture-size-values", stringInfo[i]);
                    } else if (stringInfo[i].contains("preview-size-values")) {
                        Crashlytics.log(Log.INFO, "preview-size-values", stringInfo[i]);
                    }
                }
                Crashlytics.log(Log.INFO, "Camera.getFlashMode()", parameters.getFlashMode());
                if (parameters.getPictureSize() != null) {
                    Crashlytics.log(Log.INFO, "Camera.getPictureSize()",
                            parameters.getPictureSize().width + "x" + parameters.getPictureSize().height);
                } else {
                    Crashlytics.log(Log.INFO, "parameters.getPictureSize()", "null");
                }
                if (parameters.getPreviewSize() != null) {
                    Crashlytics.log(Log.INFO, "Camera.getPreviewSize()",
                            parameters.getPreviewSize().width + "x" + parameters.getPreviewSize().height);
                } else {
                    Crashlytics.log(Log.INFO, "parameters.getPreviewSize()", "null");
                }
            } else {
                Crashlytics.log(Log.INFO, "Camera.Parameters", "null");
            }

            if (mHolder != null && mHolder.getSurface() != null) {
                Crashlytics.log(Log.INFO, "SurfaceView.isValid()", String.valueOf(mHolder.getSurface().isValid()));
            } else {
                Crashlytics.log(Log.INFO, "mHolder or SurfaceView.getSurface()", "null");
            }

            if (mHolder != null && mHolder.getSurfaceFrame() != null) {
                Crashlytics.log(Log.INFO, "SurfaceView.getSurfaceFrame()", mHolder.getSurfaceFrame().flattenToString());
            } else {
                Crashlytics.log(Log.INFO, "SurfaceView.getSurfaceFrame()", "null");
            }

        } catch (Exception e) {

        }

        if (mHolder != null && mHolder.getSurface() != null) {
            // Marks an image as shown, so surfaceChanged and setUpCamera stop restarting the
            // preview. The capture flag keeps onPause from releasing the camera before the
            // callback runs.
            isGallery = true;

            mIsTakePictureStarted = true;
            String debug = "takePicture(): " + System.currentTimeMillis();
            IS_PICTURE_SAVE_COMPLETE = false;
            IS_PICTURE_SAVED_WITH_ERRORS = false;
            mCamera.takePicture(shutterCallback, null, mPhotoHandler);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.take_picture_error), Toast.LENGTH_SHORT)
                    .show();
            AnalyticsUtils.sendStatistic("ERROR", "Take Picture", "mHolder or mHolder.getSurface() is null");
        }
    }

    /**
     * Recovery after a failed capture: it shows the message, re-enables the fragment's buttons,
     * restores the preview bounds and clears isGallery so the preview may restart.
     */
    public void errorTakePicture(int stringID) {
        Toast.makeText(getContext(), stringID, Toast.LENGTH_SHORT).show();
        mFragment.buttonsOn();
        showSurfaceView();
        mFragment.mWait = false;
        isGallery = false;
    }

    /**
     * Reapplies the stored preview size and top position without the hide/show step.
     */
    public void showSurfaceView() {
        setLayoutSize(viewWidth, viewHeight, 0, viewTop, false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mIsSurfaceCreated = true;
        mIsSurfaceDestroyed = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // mIsSurfaceCreated is left true here, so the flag pair can tell a destroyed surface from
        // one that was never created.
        mIsSurfaceCreated = true;
        mIsSurfaceDestroyed = true;
    }

    /**
     * Does nothing while an image is shown or when no surface exists. Otherwise it rebinds the
     * preview and announces the current bounds. If a recording layout is pending and the surface
     * already has that layout's size, it starts the recorder; a change to any other size leaves
     * the state pending for the next callback.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        String debug = "surfaceChanged " + w + "x" + h;
        debug = "surfaceChanged " + w + "x" + h;
        if (isGallery) {
            invalidate();
        }

        if (mHolder == null || mHolder.getSurface() == null || isGallery) {
            return;
        }
        refreshCameraPreview();
        BroadcastManager.sendBroadcast(new SurfaceChangedEvent(mLayoutLeft, mLayoutTop, mLayoutWidth, mLayoutHeight));
        if (mState == STATE_VIDEO_RECORDING_SET_LAYOUT && mLayoutWidth == w && mLayoutHeight == h) {
            initMediaRecorder();
        }
    }

    /**
     * Shows a bitmap in the photo view for cropping. When either side is below
     * BitmapUtils.getMaxBitmapSize, the bitmap is scaled so its longer side equals that maximum;
     * with 2048, for example, 1000x800 becomes 2048x1638. The original is then recycled, so the
     * caller must not use its reference afterwards. The attacher gets the size before scaling.
     * After 100 ms, zoom is unlocked and either crop mode (preview hidden, seek bar at 46) or
     * normal mode is entered.
     */
    public void addPhoto(Bitmap bitmap, boolean isZoomable, boolean isSetGesture) {
        isGallery = true;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // scale the source bitmap to the maximum bitmap size
        int mSize = BitmapUtils.getMaxBitmapSize();
        if (mSize > w || mSize > h) {
            int scaledW;
            int scaledH;
            if (w > h) {
                scaledH = h * mSize / w;
                scaledW = mSize;
            } else {
                scaledW = w * mSize / h;
                scaledH = mSize;
            }
            // Square inputs take the else branch and scale both sides to the maximum. When the
            // longer side already equals the maximum, this width test skips the copy.
            if (scaledW != w) {
                Bitmap tmp = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
                bitmap.recycle();
                bitmap = tmp;
            }
        }

        final Bitmap finalBitmap = bitmap;
        final int tH = h;
        final int tW = w;

        // View updates go through the main looper, so addPhoto may be called from a background
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                mImagePhoto.setImageBitmap(finalBitmap);
                mImagePhoto.invalidate();
                //set bitmap size to PhotoViewAttacher
                mAttacher.setDrawableSize(tW, tH);
                if (AmazonTestsUtils.isSimpleInterfaceVersion() && !AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                    mCameraSwitch.setVisibility(View.GONE);
                    mFragment.mSkinsManager.setIndicatorVisibility(View.GONE);
                }
            }
        });

        //run after 100 msec
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //allow to interact with bitmap
                mAttacher.setZoomStop(false);
                if (isZoomable) {
                    mAttacher.zoomToFillCropArea(true);
                }

                if (isSetGesture) {
                    setVisibility(INVISIBLE);
                    mSeekBarRotate.setVisibility(VISIBLE);
                    mSeekBarRotate.setProgress(46);
                    setActiveGesture(false);
                } else {
                    setActiveGesture(true);
                }
            }
        }, 100);

    }

    public void changeGesture() {
        setActiveGesture(!mIsGestureSkin);
    }

    /**
     * true restores normal mode: the seek bar is disabled, zoom is unlocked, the crop widgets are
     * hidden and CropEnabledEvent(false) is sent. false enters crop mode with the reverse of each
     * step. In the simple-interface variant, the camera switch and the skin indicator are hidden
     * in both modes.
     */
    public void setActiveGesture(boolean isActiveGesture) {
        mIsGestureSkin = isActiveGesture;
        if (mIsGestureSkin) {
            mSeekBarRotate.setEnabled(false);
            mAttacher.setZoomStop(false);
            BroadcastManager.sendBroadcast(new CropEnabledEvent(false));
            mBtnAcceptCrop.setVisibility(View.INVISIBLE);
            mGestureSwitch.setVisibility(View.GONE);
            mTextViewCropTitle.setVisibility(View.INVISIBLE);
            mTextViewCropText.setVisibility(View.GONE);
        } else {
            mSeekBarRotate.setEnabled(true);
            mAttacher.setZoomStop(true);
            BroadcastManager.sendBroadcast(new CropEnabledEvent(true));
            mBtnAcceptCrop.setVisibility(View.VISIBLE);
            mGestureSwitch.setVisibility(View.INVISIBLE);
            mTextViewCropTitle.setVisibility(View.VISIBLE);
            mTextViewCropText.setVisibility(View.VISIBLE);
        }
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            mCameraSwitch.setVisibility(View.INVISIBLE);
            mFragment.mSkinsManager.setIndicatorVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns from a shown image to the live preview: it leaves crop mode, clears the bitmap,
     * resets the rotation to 46 and hides the image and the seek bar.
     */
    public void removePhoto() {
        setActiveGesture(true);
        mImagePhoto.setImageBitmap(null);
        mAttacher.update();
        setVisibility(View.VISIBLE);
        mSeekBarRotate.setVisibility(View.INVISIBLE);
        mSeekBarRotate.setProgress(46);
        mGestureSwitch.setVisibility(View.INVISIBLE);
        mImagePhoto.setVisibility(View.INVISIBLE);
        if (AmazonTestsUtils.isSimpleInterfaceVersion() && !AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
            mCameraSwitch.setVisibility(View.VISIBLE);
            mFragment.mSkinsManager.setIndicatorVisibility(View.VISIBLE);
        }
    }

    /**
     * stop throws when called before any data was recorded, or when the recorder never started.
     * That exception is ignored so reset and release still run. The camera is locked afterwards to
     * take it back from the recorder, which initMediaRecorder had unlocked.
     */
    public void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {

            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder = null;
        }

        if (mCamera != null) {
            mCamera.lock();
        }
    }

    /**
     * Toggles recording. Stopping releases the recorder and camera, notifies the listener and
     * starts looped playback of the file just written. Starting notifies first, frees the camera
     * and posts initVideo, which reopens the camera for the recording layout; the recorder itself
     * starts later, from surfaceChanged. The max-duration info callback and the timer stop
     * recording through this same method.
     */
    public void videoRecord() {
        if (mIsInRecordingState) {
            mIsInRecordingState = false;
            releaseMediaRecorder();
            releaseCamera();

            if (mMediaRecorderListener != null) {
                mMediaRecorderListener.onMediaRecordingStopped();
            }

            Uri uri = null;
            try {
                uri = Uri.parse(mRecordedVideoPath);
            } catch (Exception e) {

            }
            // A null path makes Uri.parse throw, which leaves uri null and reports an error
            // instead of starting playback.
            if (uri != null) {
                initMediaPlayer(uri);
            } else if (mMediaRecorderListener != null) {
                mMediaRecorderListener.onMediaRecordingError();
            }
        } else {
            if (mMediaRecorderListener != null) {
                mMediaRecorderListener.onMediaRecordingStarted();
            }
            releaseCamera();
            initVideo();
            // Set right after posting, so the flag is already true when initVideo's runnable runs.
            mIsInRecordingState = true;
        }
    }

    /**
     * Writes the overlay bitmap as a PNG to a new media file, which ffmpeg uses as its second
     * input. On models whose name contains SM-N910 the bundled PNGEncoder is used instead of
     * Bitmap.compress, where the quality value 90 has no effect for PNG. Write errors are printed
     * and the file is still returned.
     */
    private File createFileOverlay(Bitmap bitmap) {
        File file = PhotoUtils.getOutputMediaFile(Constants.IMG_SKIN, getContext());

        try {
            FileOutputStream out = new FileOutputStream(file);
            if (Build.MODEL.contains("SM-N910")) {
                PNGEncoder encoder = new PNGEncoder(bitmap, true);
                out.write(encoder.pngEncode());
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Builds the notification image. It takes a 720x720 square from the video frame starting at
     * the action bar height, draws the overlay on it, and then cuts a centered strip three
     * notification-icon heights tall. Example: with a 192-pixel icon height the strip is 576 high
     * and starts at (720 - 576) >> 1 = 72. The overlay is recycled here, after createFileOverlay
     * has saved it. Any failure, including a null frame, is caught by the caller.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap createNotificationBigPicture(Bitmap overlay, Bitmap picture) {
        picture = Bitmap.createBitmap(picture, 0, getActionBarHeight(), 720, 720);
        Canvas canvas = new Canvas(picture);
        canvas.drawBitmap(overlay, 0, 0, null);
        overlay.recycle();

        int bigPictureHeight = ResourcesUtils.getResources()
                .getDimensionPixelSize(android.R.dimen.notification_large_icon_height) * 3;
        return Bitmap.createBitmap(picture, 0, ((720 - bigPictureHeight) >> 1), 720, bigPictureHeight);
    }

    /**
     * Defaults to 90 when the metadata holds no rotation.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private String getMetadataKeyVideoRotation(MediaMetadataRetriever retriever) {
        String result = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return (result == null ? VIDEO_ROTATION_90 : result);
    }

    // MediaMetadataRetriever.release declares IOException since API 29; nothing here depends on it.
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the last recorded or loaded video into a 720x720 clip with the overlay on top. It
     * saves the overlay PNG, reads the source rotation and a frame for the notification, replaces
     * any earlier controller, and runs one ffmpeg command whose task events are forwarded to
     * mMediaRecorderListener. mRecordedVideoPath, mCropPosition and the source flags must already
     * have been set by initMediaRecorder or loadVideo.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void startVideoProcessing() {
        Bitmap overlay = mOverlay.createOverlay(CROP_WIDTH, CROP_HEIGHT);
        File fileOverlay = createFileOverlay(overlay);
        // Only a null file from getOutputMediaFile stops processing at this point.
        if (fileOverlay == null) {
            return;
        }

        // Any previous notification picture is recycled before a new one is made.
        if (mNotificationBigPicture != null) {
            mNotificationBigPicture.recycle();
            mNotificationBigPicture = null;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(mRecordedVideoPath);
            mMetadataKeyVideoRotation = getMetadataKeyVideoRotation(retriever);

            // getFrameAtTime takes microseconds, so 2000 is 2 ms into the clip.
            bitmap = retriever.getFrameAtTime(2000);
        } catch (Exception e) {
            // If the source cannot be read, the rotation falls back to 90 and the frame stays
            // null, so no notification picture is made.
            mMetadataKeyVideoRotation = VIDEO_ROTATION_90;
        }
        releaseRetriever(retriever);

        try {
            mNotificationBigPicture = createNotificationBigPicture(overlay, bitmap);
        } catch (Exception e) {
            mNotificationBigPicture = null;
        }

        String debug = "mMetadataKeyVideoRotation: " + mMetadataKeyVideoRotation;

        // Any earlier controller is released so that only one encode is owned at a time.
        releaseFFmpeg();
        mFFmpegController = new FFmpegController("mobi.cylerix.instaplacefree.FFMpegService", getContext());

        mFFmpegController.setIsNotificationEnabled(true);
        mFFmpegController.setNotificationIcon(R.drawable.ic_launcher);
        mFFmpegController.setNotificationTitle(
                ResourcesUtils.getString(R.string.media_encoding_notification_title_instaplace));
        mFFmpegController.setNotificationText(ResourcesUtils.getString(R.string.media_encoding_notification_text));
        mFFmpegController.setNotificationTextError(
                ResourcesUtils.getString(R.string.media_encoding_notification_text_error));
        mFFmpegController.setNotificationTextFinished(
                ResourcesUtils.getString(R.string.media_encoding_notification_text_finished));
        mFFmpegController.addNotificationActionView(R.drawable.av_play_over_video,
                ResourcesUtils.getString(R.string.play_video));
        mFFmpegController.addNotificationActionShare(R.drawable.social_share,
                ResourcesUtils.getString(R.string.share_video));
        mFFmpegController.setNotificationBigPicture(mNotificationBigPicture);

        final File finalFileOverlay = fileOverlay;
        mFFmpegController.setFFmpegTaskListener(new FFmpegControllerListener() {
            @Override
            public void onTaskStarted() {
                if (mMediaRecorderListener != null) {
                    mMediaRecorderListener.onVideoProcessingStarted();
                }
            }

            @Override
            public void onTaskFinished() {
                if (mMediaRecorderListener != null) {
                    mMediaRecorderListener.onVideoProcessingFinished(finalFileOverlay);
                }
            }

            @Override
            public void onTaskError() {
                if (mMediaRecorderListener != null) {
                    mMediaRecorderListener.onVideoProcessingError();
                }
            }
        });

        // The timestamped name makes each encode write a new file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        String mSavedVideoName = "instaplace_vid_" + currentDateandTime + ".mp4";

        String transposePart1 = "";
        String scalePart = "";
        String transposePart2 = "";
        // Maps the metadata rotation to transpose steps. dir=1 turns 90° clockwise, dir=2 turns
        // 90° counterclockwise, and 180 uses two clockwise turns; 0 and any other value add no
        // step.
        if (mMetadataKeyVideoRotation.equals(VIDEO_ROTATION_0)) {
            transposePart1 = "";
        } else if (mMetadataKeyVideoRotation.equals(VIDEO_ROTATION_90)) {
            transposePart1 = "[a]transpose=dir=1[a];";
        } else if (mMetadataKeyVideoRotation.equals(VIDEO_ROTATION_180)) {
            transposePart1 = "[a]transpose=dir=1[a];[a]transpose=dir=1[a];";
        } else if (mMetadataKeyVideoRotation.equals(VIDEO_ROTATION_270)) {
            transposePart1 = "[a]transpose=dir=2[a];";
        }

        // Scales front-camera frames smaller than 720 up, keeping the aspect ratio, until both
        // sides are at least 720, so the 720x720 crop fits.
        if (mIsVideoScalingNeeded) {
            scalePart = "scale=" + CROP_WIDTH + ":" + CROP_HEIGHT
                    + ":force_original_aspect_ratio=increase[a];[a]";
        }
        // A front-camera recording made here gets its own chain: dir=0 (counterclockwise plus
        // vertical flip), then two clockwise turns. Gallery videos and back-camera recordings use
        // the chain derived from the metadata.
        if (!mIsVideoFromGallery && mIsVideoFromMediaRecorder && isFrontCamera()) {
            transposePart2 = "[a]transpose=dir=0[a];[a]transpose=dir=1[a];[a]transpose=dir=1[a];";
        } else {
            transposePart2 = transposePart1;
        }

        // Arguments are separated by '|'. The filter graph scales when needed, crops 720x720 at x
        // = mCropPosition, y = 0, applies the transposes and overlays the PNG input. The output is
        // MPEG-4 video at quality 5 and 30 fps with the audio copied, cut to 15 s. Example for a
        // back camera, rotation 90 and offset 216:
        // crop=720:720:216:0[a];[a]transpose=dir=1[a];[a]overlay. The output is written as
        // %PATH%%OUTPUT%, and the folder and file name are set on the controller.
        String cmd = "ffmpeg|-y|-i|" + mRecordedVideoPath
                + "|-i|" + fileOverlay.getAbsolutePath() +
                "|-strict|-2|-codec:v|mpeg4|-q:v|5|-codec:a|copy|-r|30|-metadata|" +
                "comment='@ExampleCamApp'|-metadata|author='InstaPlace'|-metadata|copyright='http://vendor.example/'|"
                +
                "-filter_complex|" + scalePart + "crop=" + CROP_WIDTH + ":" + CROP_HEIGHT
                + ":" + mCropPosition + ":0[a];" + transposePart2 + "[a]overlay|-t|"
                + (MEDIA_RECORDER_MAX_DURATION / 1000) + "|%PATH%%OUTPUT%";

        // Output goes to a fixed subfolder of the public Pictures directory.
        mFFmpegController.setWorkingFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/InstaPlace/");
        mFFmpegController.setFileOutput(mSavedVideoName);

        mFFmpegController.addCommand(cmd);
        mFFmpegController.runCommand();

    }

    private void releaseFFmpeg() {
        if (mFFmpegController != null) {
            mFFmpegController.release();
            mFFmpegController = null;
        }
    }

    public boolean isVideoProccessingStarted() {
        return (mFFmpegController == null ? false : mFFmpegController.isProccessingStarted());
    }

    public boolean isVideoProccessingFinished() {
        return (mFFmpegController == null ? false : mFFmpegController.isProccessingFinished());
    }

    /**
     * Posts the setup to a Handler on the calling thread's looper. Only STATE_IDLE leads to
     * initSurfaceViewForMediaRecorder, so a call while playing or while a layout is pending does
     * nothing.
     */
    public void initVideo() {
        Handler initVideoHandler = new Handler();
        mInitVideoThread = new Thread(new Runnable() {
            public void run() {
                switch (getState()) {
                case STATE_IDLE:
                    initSurfaceViewForMediaRecorder();
                    break;
                case STATE_VIDEO_PLAYING:
                    break;
                case STATE_VIDEO_RECORDING_SET_LAYOUT:
                    break;
                }
            }
        });

        initVideoHandler.postDelayed(mInitVideoThread, 0);
    }

    /**
     * Delegates to PhotoUtils for the video file; initMediaRecorder stores the resulting path in
     * mRecordedVideoPath, which later steps reuse.
     */
    public File getRecordedVideoPath() {
        return PhotoUtils.getOutputMediaFile(Constants.IMG_VIDEO, getContext());
    }

    final int getScreenWidth() {
        return ScreenUtils.width();
    }

    final int getScreenHeight() {
        return ScreenUtils.height();
    }

    final int getActionBarHeight() {
        return mActionBarHeight;
    }

    /**
     * Width over height as a float; for example, 1080/1920 = 0.5625.
     */
    private float getScreenProportion() {
        return (float) getScreenWidth() / getScreenHeight();
    }

    /**
     * Chooses the preview size for recording. The camcorder profile's frame size is used when the
     * camera offers it as a preview size; otherwise the first offered size from 960x720, 800x480,
     * 720x480, 640x480 and 320x240 is used. If none of them matches, the rect stays at 0x0.
     */
    @TargetApi(9)
    private Rect getPreferredPreviewSizeForVideo() {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;

        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        Camera.Parameters cameraParameters = mCamera.getParameters();

        CamcorderProfile profile = getCamcorderProfile();
        int videoFrameWidthFromCamcorderProfile = profile.videoFrameWidth;
        int videoFrameHeightFromCamcorderProfile = profile.videoFrameHeight;

        if (hasPreviewSize(cameraParameters, videoFrameWidthFromCamcorderProfile, videoFrameHeightFromCamcorderProfile)) {
            rect.right = videoFrameWidthFromCamcorderProfile;
            rect.bottom = videoFrameHeightFromCamcorderProfile;
        } else if (hasPreviewSize(cameraParameters, 960, 720)) {
            rect.right = 960;
            rect.bottom = 720;
        } else if (hasPreviewSize(cameraParameters, 800, 480)) {
            rect.right = 800;
            rect.bottom = 480;
        } else if (hasPreviewSize(cameraParameters, 720, 480)) {
            rect.right = 720;
            rect.bottom = 480;
        } else if (hasPreviewSize(cameraParameters, 640, 480)) {
            rect.right = 640;
            rect.bottom = 480;
        } else if (hasPreviewSize(cameraParameters, 320, 240)) {
            rect.right = 320;
            rect.bottom = 240;
        }

        return rect;
    }

    /**
     * Checks for an exact width and height match among the supported preview sizes.
     */
    private boolean hasPreviewSize(Camera.Parameters parameters, int w, int h) {
        boolean res = false;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        int supportedPreviewSizesCount = supportedPreviewSizes.size();
        for (int i = 0; i < supportedPreviewSizesCount; i++) {
            Camera.Size preview = supportedPreviewSizes.get(i);
            if (preview.width == w && preview.height == h) {
                res = true;
                break;
            }
        }

        return res;
    }

    private void logSupportedPreviewSizes(Camera.Parameters parameters) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        int supportedPreviewSizesCount = supportedPreviewSizes.size();
        for (int i = 0; i < supportedPreviewSizesCount; i++) {
            Camera.Size preview = supportedPreviewSizes.get(i);
            String debug = "getSupportedPreviewSizes(): " + preview.width + "x" + preview.height;
        }
    }

    /** Tells the listener that recording failed and returns to the idle state. */
    private void onRecordingError() {
        if (mMediaRecorderListener != null) {
            mMediaRecorderListener.onMediaRecordingError();
        }
        setStateIDLE();
        mIsInRecordingState = false;
    }

    /**
     * First step of recording: it marks the layout as pending, opens the camera if needed, and
     * sizes the view to the full screen width at the video preview's aspect ratio, centered
     * vertically. surfaceChanged then starts the recorder once the surface has that size. If the
     * camera cannot be opened, an error is reported and the state returns to idle.
     */
    @TargetApi(11)
    public void initSurfaceViewForMediaRecorder() {
        setState(CameraPreview.STATE_VIDEO_RECORDING_SET_LAYOUT);

        if (mCamera == null) {
            mCamera = getCameraInstance(mCurrentCameraId);
        }
        if (mCamera == null) {
            onRecordingError();
            return;
        }

        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        String debug = "Screen size " + screenWidth + "x" + screenHeight + " "
                + getScreenProportion();

        debug = "CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P ): "
                + CamcorderProfile.hasProfile(mCurrentCameraId, CamcorderProfile.QUALITY_720P);
        debug = "CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P ): "
                + CamcorderProfile.hasProfile(mCurrentCameraId, CamcorderProfile.QUALITY_1080P);
        debug = "CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH ): "
                + CamcorderProfile.hasProfile(mCurrentCameraId, CamcorderProfile.QUALITY_HIGH);

        Camera.Parameters cameraParameters = mCamera.getParameters();
        logSupportedPreviewSizes(cameraParameters);

        Rect rect = getPreferredPreviewSizeForVideo();
        int previewWidth = rect.width();
        int previewHeight = rect.height();

        // Example: a 1280x720 preview gives 0.5625, so a 1080-wide screen gets a 1920-high view.
        // Its top is (1920 - 1920) >> 1 = 0 on a 1920-high screen, or (1776 - 1920) >> 1 = -72 on
        // a 1776-high screen.
        float proportion = (float) previewHeight / previewWidth;

        debug = previewWidth + "x" + previewHeight + " " + proportion;

        int layoutWidth = screenWidth;
        int layoutHeight = (int) (layoutWidth / proportion);
        int layoutLeft = 0;
        int layoutTop = (screenHeight - layoutHeight) >> 1;

        setLayoutSize(layoutWidth, layoutHeight, layoutLeft, layoutTop, true);

        // horizontal offset of the square crop inside the recorded frame
        CamcorderProfile profile = getCamcorderProfile();
        float layoutProportion = (float) previewHeight / layoutWidth;
        // The visible square starts below the action bar, and its distance from the view top is
        // converted to recorded-frame pixels. Example with top -72, a 1280x720 preview and width
        // 1080: 72 * 720 / 1080 = 48, plus a 168 action bar gives 216, and a 1280-wide profile
        // keeps 216 * 1280 / 1280 = 216. A view that starts below the screen top gets offset 0.
        if (layoutTop < 0) {
            int cropTop = (int) (-layoutTop * layoutProportion) + getActionBarHeight();
            mCropPosition = cropTop * profile.videoFrameWidth / previewWidth;
        } else if (layoutTop == 0) {
            int cropTop = getActionBarHeight();
            mCropPosition = cropTop * profile.videoFrameWidth / previewWidth;
        } else {
            mCropPosition = 0;
        }

        debug = String.valueOf(mCropPosition) + " " + layoutProportion + " offsetY " + layoutTop;
    }

    /**
     * The front camera gets 720p when that profile exists, otherwise QUALITY_HIGH. The back camera
     * gets the 720p profile of the default camera through the overload without an id.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private CamcorderProfile getCamcorderProfile() {
        CamcorderProfile result = null;
        if (isFrontCamera()) {
            if (CamcorderProfile.hasProfile(mCurrentCameraId, CamcorderProfile.QUALITY_720P)) {
                result = CamcorderProfile.get(mCurrentCameraId, CamcorderProfile.QUALITY_720P);
            } else {
                result = CamcorderProfile.get(mCurrentCameraId, CamcorderProfile.QUALITY_HIGH);
            }
        } else {
            result = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        }

        return result;
    }

    /**
     * Second step of recording, called from surfaceChanged. It configures the camera for video
     * (recording hint, preview size, continuous-video focus, current filter, flash off or torch)
     * and then hands it to a new MediaRecorder. The call order follows MediaRecorder's rules:
     * unlock before setCamera, sources before setProfile, and output, preview and limits before
     * prepare and start. A failure in prepare or start releases everything and reports an error.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initMediaRecorder() {
        mIsVideoScalingNeeded = false;
        mIsVideoFromGallery = false;
        mIsVideoFromMediaRecorder = true;

        setState(CameraPreview.STATE_VIDEO_RECORDING);

        if (mCamera == null) {
            mCamera = getCameraInstance(mCurrentCameraId);
        }

        if (mCamera != null) {
            try {
                // The preview is stopped before the preview size changes and the camera is handed
                // to the recorder.
                mCamera.stopPreview();
            } catch (Exception e) {

            }
        }

        if (mCamera == null) {
            onRecordingError();
            return;
        }

        String debug = "mCurrentCameraId: " + mCurrentCameraId;

        Camera.Parameters cameraParameters = mCamera.getParameters();

        Rect rect = getPreferredPreviewSizeForVideo();
        int previewWidth = rect.width();
        int previewHeight = rect.height();

        cameraParameters.setRecordingHint(true);
        cameraParameters.setPreviewSize(previewWidth, previewHeight);

        if (mCamera.getParameters().getSupportedFocusModes() != null && mCamera.getParameters()
                .getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        if (cameraParameters.getSupportedColorEffects() != null && mCurrentFilter != -1) {
            cameraParameters.setColorEffect(cameraParameters.getSupportedColorEffects().get(mCurrentFilter));
        }

        setCameraParameters(cameraParameters);

        //Настройка вспышки
        switch (mControlFlash) {
        case Constants.CAMERA_FLASH_OFF:
            flashCameraOff();
            break;
        case Constants.CAMERA_FLASH_ON:
            flashCameraTorch();
            break;
        }

        CamcorderProfile profile = getCamcorderProfile();
        if (isFrontCamera()) {
            // Only front cameras are checked. For example, a 640x480 front profile turns scaling
            // on, and a 1280x720 one does not.
            mIsVideoScalingNeeded =
                    profile.videoFrameWidth < CROP_WIDTH || profile.videoFrameHeight < CROP_HEIGHT;
        }

        debug = profile.videoFrameWidth + "x" + profile.videoFrameHeight + " mIsVideoScalingNeeded: "
                + mIsVideoScalingNeeded;

        mCamera.setDisplayOrientation(getCameraOrientation());
        // Unlocking lets MediaRecorder take the camera; releaseMediaRecorder locks it again.
        mCamera.unlock();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);

        // If the camcorder microphone source cannot be set, the error is printed and setup
        // continues.
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setProfile(profile);

        // The hint is 90 for the back camera and 180 + 90 = 270 for the front camera.
        mMediaRecorder.setOrientationHint(
                (isFrontCamera() ? 180 : 0) + getCameraOrientation());

        mRecordedVideoPath = getRecordedVideoPath().toString();

        mMediaRecorder.setOutputFile(mRecordedVideoPath);
        mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
        mMediaRecorder.setMaxDuration(MEDIA_RECORDER_MAX_DURATION);

        if (mLatLng != null) {
            mMediaRecorder.setLocation((float) mLatLng.latitude, (float) mLatLng.longitude);
        }

        // Reaching the 15 s limit stops recording through videoRecord, the same path as a user
        // stop.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    videoRecord();
                }
            }
        });

        boolean isError = false;
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        }

        // On success the progress timer starts. On failure the recorder and then the camera are
        // released before the listener hears of the error.
        if (!isError) {
            initMediaRecorderTimer();
        } else {
            releaseMediaRecorder();
            releaseCamera();
            onRecordingError();
        }
    }

    /**
     * Deletes the raw recording unless the settings keep originals. In that case the file is
     * passed to the media scanner so the gallery lists it.
     */
    public void deleteVideo() {
        if (!Settings.canSaveOriginalVideo()) {
            File file = new File(mRecordedVideoPath);
            file.delete();
        } else {
            //make the kept original video visible in the gallery
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(mRecordedVideoPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            if (getContext() != null) {
                getContext().sendBroadcast(mediaScanIntent);
            }
        }
    }

    /**
     * Prepares a gallery video for processing: it marks the source as gallery input, stores the
     * URI string as the source path, reads the rotation and starts looped playback. If the
     * retriever cannot open the source, the flags are cleared, a toast is shown and the method
     * returns false; otherwise it returns true.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public boolean loadVideo(Uri uri) {
        boolean result = true;
        mIsVideoScalingNeeded = false;
        mIsVideoFromGallery = true;
        mIsVideoFromMediaRecorder = false;

        mRecordedVideoPath = uri.toString();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mRecordedVideoPath);
        } catch (Exception e) {
            mIsVideoScalingNeeded = false;
            mIsVideoFromGallery = false;
            mIsVideoFromMediaRecorder = false;
            releaseRetriever(retriever);

            Toast.makeText(getContext(), ResourcesUtils.getString(R.string.can_not_load_video), Toast.LENGTH_LONG).show();

            return false;
        }
        mMetadataKeyVideoRotation = getMetadataKeyVideoRotation(retriever);
        releaseRetriever(retriever);

        String debug = "loadVideo() mMetadataKeyVideoRotation: " + mMetadataKeyVideoRotation;

        initMediaPlayer(uri);

        return result;
    }

    /**
     * Replaces any player with a new looping one on this view's holder, releasing the camera
     * first. With a live surface the player is created immediately. Otherwise a started thread
     * polls every 100 ms, for up to 2000 ms, for a live surface and then creates the player
     * anyway. STATE_VIDEO_PLAYING is set only when MediaPlayer.create returns a player.
     */
    final void initMediaPlayer(Uri uri) {
        releaseCamera();
        releaseMediaPlayer();

        String debug = mIsSurfaceCreated + " " + mIsSurfaceDestroyed + " " + System.currentTimeMillis();
        // True when the surface was never created or has been destroyed.
        if ((mIsSurfaceCreated && mIsSurfaceDestroyed) || !mIsSurfaceCreated) {

            final long mStartTime = System.currentTimeMillis();
            Handler handler = new Handler();
            mInitMediaPlayer = new Thread(new Runnable() {
                @Override
                public void run() {
                    while ((!mIsSurfaceCreated || mIsSurfaceDestroyed)
                            && System.currentTimeMillis() - mStartTime < 2000) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {

                        }
                    }

                    try {
                        mMediaPlayer = MediaPlayer.create(getContext(), uri, mHolder);
                        if (mMediaPlayer != null) {
                            setState(STATE_VIDEO_PLAYING);

                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // On error or completion, the player is rebuilt from the same
                                    // URI through initMediaPlayer, which releases the current
                                    // player first.
                                    initMediaPlayer(uri);
                                    return false;
                                }
                            });
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    initMediaPlayer(uri);
                                }
                            });
                            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                @Override
                                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                    mVideoWidth = width;
                                    mVideoHeight = height;
                                }
                            });
                            mMediaPlayer.setLooping(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            mInitMediaPlayer.start();
        } else {
            mMediaPlayer = MediaPlayer.create(getContext(), uri, mHolder);
            if (mMediaPlayer != null) {
                setState(STATE_VIDEO_PLAYING);

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        initMediaPlayer(uri);
                        return false;
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        initMediaPlayer(uri);
                    }
                });
                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mVideoWidth = width;
                        mVideoHeight = height;
                    }
                });
                mMediaPlayer.setLooping(true);
            }
        }
    }

    /**
     * On API 9 and above, asks CameraInfo which way the current id faces; older levels treat id 1
     * as the front camera.
     */
    private boolean isFrontCamera() {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= 9) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(mCurrentCameraId, cameraInfo);

            result = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            result = (mCurrentCameraId == 1);
        }

        return result;
    }

    /**
     * Listeners are detached first, so the error and completion callbacks no longer call
     * initMediaPlayer for this player. The player is then stopped if playing, reset and released.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Restarts the progress timer from zero. java.util.Timer runs on its own thread, so each 20 ms
     * tick is posted to mMediaRecorderTimerHandler, created on the calling thread, where the
     * counting happens. The listener receives the progress in thousandths of 15 s. At 3000 ms the
     * value is 200 and the minimum callback fires once; at 15000 ms it is 1000, the timer stops
     * and recording stops if still active. These checks run only when a listener is set.
     */
    private void initMediaRecorderTimer() {
        stopMediaRecorderTimer();

        mMediaRecorderTimerProgress = 0;

        if (mMediaRecorderTimerHandler == null) {
            mMediaRecorderTimerHandler = new Handler();
        }

        mIsMediaRecorderTimerCompleted = false;

        mMediaRecorderTimer = new Timer();
        mMediaRecorderTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mMediaRecorderTimerHandler.post(new Runnable() {
                    public void run() {
                        // Каждый вызов проверяется время съемки и обновляется показатель
                        mMediaRecorderTimerProgress += MEDIA_RECORDER_TIMER_PERIOD;

                        int value = (int) ((mMediaRecorderTimerProgress / (float) MEDIA_RECORDER_MAX_DURATION)
                                * 1000);

                        if (mMediaRecorderListener != null) {
                            mMediaRecorderListener.onMediaRecordingProgress(value);
                            if (mMediaRecorderTimerProgress >= MEDIA_RECORDER_MIN_DURATION
                                    && !mIsMediaRecorderTimerCompleted) {
                                mIsMediaRecorderTimerCompleted = true;
                                mMediaRecorderListener.onMediaRecordingMinDurationReached();
                            }

                            if (mMediaRecorderTimerProgress >= MEDIA_RECORDER_MAX_DURATION) {
                                stopMediaRecorderTimer();
                                if (mIsInRecordingState) {
                                    videoRecord();
                                }
                            }
                        }
                    }
                });
            }
        }, 0, MEDIA_RECORDER_TIMER_PERIOD);
    }

    /**
     * cancel stops further ticks and purge drops the cancelled tasks. Runnables already posted to
     * the handler can still run once after this.
     */
    final void stopMediaRecorderTimer() {
        if (mMediaRecorderTimer != null) {
            mMediaRecorderTimer.cancel();
            mMediaRecorderTimer.purge();
            mMediaRecorderTimer = null;
        }
    }

    private void setState(int state) {
        mState = state;
    }

    /**
     * Leaves playback or recording and returns to idle. Playback releases the player before
     * onPause; recording clears mIsInRecordingState so a later videoRecord call starts a new
     * recording instead of stopping. A running, unfinished ffmpeg encode is cancelled by releasing
     * its controller.
     */
    public void onBackPressed() {
        if (mState == STATE_VIDEO_PLAYING) {
            releaseMediaPlayer();
            onPause();
            setStateIDLE();
        }

        if (mState == STATE_VIDEO_RECORDING) {
            mIsInRecordingState = false;
            onPause();
            setStateIDLE();
        }

        if (mFFmpegController != null &&
                mFFmpegController.isProccessingStarted() && !mFFmpegController.isProccessingFinished()) {
            mFFmpegController.release();
            mFFmpegController = null;
        }
    }

    /**
     * True only when a camera is open and its supported flash modes include torch.
     */
    public boolean hasSupportedTorch() {
        return (mCamera != null && mCamera.getParameters().getSupportedFlashModes() != null &&
                mCamera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    public void setIsTakePictureStarted(boolean isTakePictureStarted) {
        mIsTakePictureStarted = isTakePictureStarted;
    }

    //Getters and setters
    public void setStateIDLE() {
        mState = STATE_IDLE;
    }

    public int getState() {
        return mState;
    }

    public boolean isStateVideoPlaying() {
        return (mState == STATE_VIDEO_PLAYING);
    }

    public boolean isStateVideoRecording() {
        return (mState == STATE_VIDEO_RECORDING);
    }

    public int getCurrentCameraId() {
        return mCurrentCameraId;
    }

    /**
     * Switching needs both a front camera and a back camera.
     */
    public boolean isSwitchCameraAvailable() {
        return mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera();
    }

    @TargetApi(11)
    public boolean hasFrontCamera720PSupport() {
        if (!mCameraHelper.hasFrontCamera()) {
            return false;
        }

        return CamcorderProfile.hasProfile(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_720P);
    }

    public boolean hasFrontCamera() {
        return mCameraHelper.hasFrontCamera();
    }

    /**
     * Tears down in order: the photo handler, the recorder (which relocks the camera), the player,
     * the camera and ffmpeg. It then drops the fragment and holder references, so getActivity
     * returns null afterwards. Interrupting the kept threads comes last.
     */
    @Override
    public void release() {
        if (mPhotoHandler != null) {
            mPhotoHandler.release();
            mPhotoHandler = null;
        }

        releaseMediaRecorder();
        releaseMediaPlayer();
        releaseCamera();
        releaseFFmpeg();

        mFragment = null;
        mHolder = null;

        if (mNotificationBigPicture != null) {
            mNotificationBigPicture.recycle();
            mNotificationBigPicture = null;
        }

        releaseThreads();
    }

    /**
     * Only mInitMediaPlayer was started as a thread; the other three were posted to a Handler as
     * Runnables.
     */
    private void releaseThreads() {
        if (mOnResumeThread != null && !mOnResumeThread.isInterrupted()) {
            mOnResumeThread.interrupt();
        }

        if (mSwitchCameraThread != null && !mSwitchCameraThread.isInterrupted()) {
            mSwitchCameraThread.interrupt();
        }

        if (mInitVideoThread != null && !mInitVideoThread.isInterrupted()) {
            mInitVideoThread.interrupt();
        }

        if (mInitMediaPlayer != null && !mInitMediaPlayer.isInterrupted()) {
            mInitMediaPlayer.interrupt();
        }
    }

    /**
     * Moves the view so its top equals the new action bar height, keeping its size and left edge.
     */
    public void setActionBarHeight(int actionBarHeight) {
        mActionBarHeight = actionBarHeight;
        if (mLayoutTop != mActionBarHeight) {
            setLayoutSize(mLayoutWidth, mLayoutHeight, mLayoutLeft, mActionBarHeight, false);
        }
    }

    public ShowcaseView getShowcaseViewCrop() {
        return mShowcaseViewCrop;
    }

    public void setShowcaseViewCrop(ShowcaseView showcaseView) {
        mShowcaseViewCrop = showcaseView;
    }

    /**
     * The crop getters fall back to null, or to a scale of 1, when no attacher exists.
     */
    public Matrix getCropMatrix() {
        return (mAttacher != null ? mAttacher.getDisplayMatrix() : null);
    }

    public RectF getCropRect() {
        return (mAttacher != null ? mAttacher.getDisplayRect() : null);
    }

    public float getCropScale() {
        return (mAttacher != null ? mAttacher.getScale() : 1f);
    }

    /**
     * Callbacks for recording and encoding. This class calls onMediaRecordingStarted,
     * onMediaRecordingStopped, onMediaRecordingError and onMediaRecordingMinDurationReached, the
     * one-argument onMediaRecordingProgress with values 0 to 1000, and the three onVideoProcessing
     * methods.
     */
    public interface MediaRecorderListener {
        void onMediaRecordingStarted();

        void onMediaRecordingStopped();

        void onMediaRecordingError();

        void onMediaRecordingMinDurationReached();

        void onMediaRecordingProgress(int progress);

        void onVideoProcessingStarted();

        /**
         * Receives the overlay PNG file that was used for the finished encode.
         */
        void onVideoProcessingFinished(File lastFileOverlay);

        void onVideoProcessingError();

        void onMediaRecordingProgress(int max, int position, String time, boolean isMinimumReached);

        void onMediaPlayerStarted();

        void onMediaPlayerVideoIsValid(boolean isHighQuality, boolean isLengthSuit);

        void onMediaEncodingStarted();

        void onMediaEncodingProgress(int max, int position, String time);

        void onMediaEncodingCompleted(Uri pathUri,
                                      String ffmpegWorkingFolder,
                                      String videoPath,
                                      String videoWithScalePath);

        void onMediaEncodingError(String errorLog);
    }

}
