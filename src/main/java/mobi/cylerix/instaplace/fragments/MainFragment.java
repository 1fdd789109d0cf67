/*
 * Runs the app's main camera screen: a live CameraPreview with a square skin layer
 * (mLayoutForeground, driven by SkinsManager) between a top bar and two bottom bars, plus left and
 * right sliding drawers. onCreate registers the network and timer receivers, builds the models,
 * drawer fragments and NetworkController listener; onCreateView inflates one of three layouts;
 * onActivityCreated binds views, sizes the bars, creates the preview and picks a main menu
 * controller. A location or geocode result ends in onGeocodeCompleteImpl, which reloads the skin.
 * The bottom menu is swapped among take-picture, record-video, share-picture and share-video
 * controllers, whose actions reach mMainMenuListener. Sharing runs share() → shareAndroidIntent →
 * runPhotoProcessingAndShare → _runPhotoProcessingAndShare, and onBackPressed unwinds these states
 * in reverse.
 */
package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import mobi.cylerix.instaplace.activity.ActivityWhatNew;
import mobi.cylerix.instaplace.activity.GalleryListActivity;
import mobi.cylerix.instaplace.amazon.AmazonSettings;
import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.camera.AnimatedSkinProcessing;
import mobi.cylerix.instaplace.camera.CameraPreview;
import mobi.cylerix.instaplace.camera.PhotoProcessing;
import mobi.cylerix.instaplace.controllers.NetworkController;
import mobi.cylerix.instaplace.drawer.GoogleListFragment;
import mobi.cylerix.instaplace.drawer.LocateListFragment;
import mobi.cylerix.instaplace.drawer.MenuListFragment;
import mobi.cylerix.instaplace.drawer.MoreListFragment;
import mobi.cylerix.instaplace.gesture.PhotoGestureListener;
import mobi.cylerix.instaplace.interfaces.IMainMenuListener;
import mobi.cylerix.instaplace.interfaces.IOverlay;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.managers.OfflineActionManager;
import mobi.cylerix.instaplace.menu.AbstractMainMenuController;
import mobi.cylerix.instaplace.menu.RecordVideoMainMenuController;
import mobi.cylerix.instaplace.menu.SharePictureMainMenuController;
import mobi.cylerix.instaplace.menu.ShareVideoMainMenuController;
import mobi.cylerix.instaplace.menu.TakePictureMainMenuController;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.FacebookVenuesModel;
import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.model.GoogleVenuesModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.mp4parser.iso6709.ISO6709;
import mobi.cylerix.instaplace.other.AccessPro;
import mobi.cylerix.instaplace.other.LoadingStartScreen;
import mobi.cylerix.instaplace.other.RateMe;
import mobi.cylerix.instaplace.service.FacebookService;
import mobi.cylerix.instaplace.service.GPSLocationListener;
import mobi.cylerix.instaplace.service.HashtagService;
import mobi.cylerix.instaplace.service.NetworkService;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.share.ShareComparator;
import mobi.cylerix.instaplace.share.ShareLogicModel;
import mobi.cylerix.instaplace.share.ShareVideoAction;
import mobi.cylerix.instaplace.skin.AnimationSkin;
import mobi.cylerix.instaplace.skin.PageIndicator;
import mobi.cylerix.instaplace.skin.SkinBaseAnimated;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsFoursquareDataTask;
import mobi.cylerix.instaplace.skin.SkinsManager;
import mobi.cylerix.instaplace.skin_chooser.SkinsChooserGrid;
import mobi.cylerix.instaplace.sql.SQLManager;
import mobi.cylerix.instaplace.tasks.AbstractTask;
import mobi.cylerix.instaplace.tasks.DetectPictureSavedTask;
import mobi.cylerix.instaplace.utils.APIUtils;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.AnimationUtils;
import mobi.cylerix.instaplace.utils.BitmapUtils;
import mobi.cylerix.instaplace.utils.CameraHelper;
import mobi.cylerix.instaplace.utils.DialogUtils;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.HashTagsUtils;
import mobi.cylerix.instaplace.utils.MP4ParserUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.OfflineUtils;
import mobi.cylerix.instaplace.utils.ParseLanguage;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;
import mobi.cylerix.instaplace.utils.StorageUtils;
import mobi.cylerix.instaplace.utils.UriUtils;
import mobi.cylerix.instaplace.utils.ViewUtils;
import mobi.cylerix.instaplace.view.OfflineWidget;

import mobi.cylerix.share_chooser.ShareChooserActivity;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements View.OnClickListener so one onClick switch handles every bar, flash, filter, share
 * and menu button keyed by view id, and IReleaseable so release() can tear down receivers,
 * dialogs, drawer fragments, the camera and background work in one call.
 */
public class MainFragment extends Fragment implements View.OnClickListener,
        IReleaseable {

    /**
     * Values for viewShare: 0 installs the share-picture menu controller and 1 the share-video
     * one; onMediaPlayerStarted passes the literal 1.
     */
    public static final int SHARE_TYPE_PICTURE = 0;
    public static final int SHARE_TYPE_VIDEO = 1;

    /**
     * Milliseconds that setBackgroundColor hands to AnimationUtils.animateColor when a bar colour
     * change is animated rather than set at once.
     */
    private static final long BACKGROUND_COLOR_ANIMATION_DURATION = 1000;

    /**
     * Request codes for startActivityForResult; each is handled by a case of the onActivityResult
     * switch, and any other code goes to the superclass. REQUEST_PICK_IMAGE is also reused by
     * onActivityCreated to replay a launch intent that carries extras.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_API_19 = 2;
    private static final int REQUEST_PICK_VIDEO = 3;
    private static final int REQUEST_TRIM_VIDEO = 4;

    /**
     * onActivityResult handles this code with a bare break, so only mFacebookService, which
     * receives every result first, sees the data.
     */
    public static final int REQUEST_SHARE_TO_UNLOCK = 5;
    public static final int REQUEST_GALLERY_INSTA = 6;

    /**
     * Top bar; initLocationLayout sets its height to mActionBarHeight, and setVisibilityView hides
     * or shows its children while cropping.
     */
    public LinearLayout mActionBar;
    /**
     * Shared by recording (6 dp, recording drawable) and encoding or animated processing (12 dp,
     * processing drawable); the show methods act only while it is INVISIBLE, and hide sets its
     * height to 0 and makes it INVISIBLE again.
     */
    ProgressBar mMediaRecorderProgressBar;
    /**
     * Status text in the bottom bar; it is looked up at the end of initLocationLayout, so every
     * method that sets its text relies on onActivityCreated having reached that point.
     */
    public TextView mTextChooseSkin;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mRootView;
    public RelativeLayout mLayoutMain;
    private ImageView mBtnFlash;
    ImageView mBtnFlash2;
    // share
    public TextView mTextChooseYourSkin;
    /**
     * Created only by createTakePictureMenuController in the simplified grid interface; the grid
     * branches of onBackPressed, createSharePictureMenuController and onSkinChooserPressed depend
     * on it being set there first.
     */
    public SkinsChooserGrid mSkinsChooserGrid;
    // others
    ImageView mBtnMenu;
    private ImageView mBtnSettings2;
    private ImageView mBtnFriend;
    private ImageView mBtnFilter;
    private ImageView mBtnFilter2;
    private ImageView mPadlock;
    /**
     * Computed in initLocationLayout before the CameraPreview constructor reads it;
     * initLayoutFreeVersion recomputes it when an ad banner loads or fails and the ad listener
     * pushes the new value to the preview.
     */
    int mActionBarHeight;
    private LinearLayout mDownBar1;
    private LinearLayout mDownBar2;
    /**
     * Square holder of the skin views, sized screen width by screen width in initLocationLayout;
     * createOverlayImpl snapshots its drawing cache and PhotoProcessing draws from it.
     */
    public RelativeLayout mLayoutForeground;
    public PageIndicator mIndicator;
    /**
     * Camera menu slider; it is set VISIBLE before mAnimationUp starts and the end listener of
     * mAnimationDown sets it GONE, so it stays on screen while sliding out.
     */
    LinearLayout mCameraMenu;
    /**
     * The "2" pair animates mSliderShare and the other pair mCameraMenu; onActivityCreated loads
     * all four from anim_up and anim_down and attaches the listeners that set the final
     * visibility.
     */
    Animation mAnimationUp2;
    Animation mAnimationDown2;
    Animation mAnimationUp;
    Animation mAnimationDown;
    // share
    private LinearLayout mBtnShareMain;
    private LinearLayout mBtnShareFacebook;
    LinearLayout mBtnShareTwitter;
    private LinearLayout mBtnShareInstagram;
    private LinearLayout mBtnShareMMS;
    private LinearLayout mBtnShareGooglePlus;
    private LinearLayout mBtnShareWhatsApp;
    private LinearLayout mBtnShareSnapchat;
    private LinearLayout mBtnShareGallery;
    private LinearLayout mBtnShareFlickr;
    private LinearLayout mBtnShareMail;
    private LinearLayout mBtnShareFoursquare;
    private LinearLayout mBtnShareWeiboSina;
    private LinearLayout mBtnShareWeiboTc;
    LinearLayout mBtnShareYouTube;
    /**
     * Share-target slider; mIsShareSliderOff tracks whether it is hidden and must be flipped in
     * step with every start of mAnimationUp2 or mAnimationDown2.
     */
    LinearLayout mSliderShare;

    /**
     * Share targets whose apps are installed, each with its persisted counter; createShareList
     * always adds GALLERY and MAIN, so the list has at least two entries, which viewShare and
     * manageShare read by index 0 and 1 after sorting with ShareComparator.
     */
    private List<ShareLogicModel> mShareList;
    /**
     * Share button tapped while a video still has to be encoded; onMediaEncodingCompleted later
     * passes it to share() so the same target is used once the file is ready.
     */
    View mClickedShareProvider;

    /**
     * True while the camera menu is hidden; every toggle flips it and every path that closes the
     * menu checks it first so the down animation is not started twice.
     */
    Boolean mIsMenuOff = true;
    /**
     * False once a photo is taken or loaded, or a video plays; onResume resumes the camera only
     * while it is true, and viewCamera and viewRecording call mPreviewCamera.onResume only when it
     * was false before setting it back to true.
     */
    boolean mIsCameraOn = true;
    /**
     * True after a capture or recording from the camera, false after any gallery import; it is
     * passed to PhotoProcessing and ShareChooserActivity and decides whether viewShare sends the
     * "View Photo" screen statistic.
     */
    boolean mPhotoFromCamera = false;

    /**
     * Height in pixels of the loaded ad banner as last given to initLayoutFreeVersion, or 0 when
     * no banner is shown or loading failed.
     */
    public int mBannerSize = 0;
    private int mWidthScreen;
    private int mHeightScreen;
    /**
     * Display rotation read once in onCreate and handed to the CameraPreview built in
     * onActivityCreated.
     */
    private int mWindowRotation;
    /**
     * Set in onCreate and again in onDestroyView, so a recreated view runs the location request
     * and initSkin once more; onGeocodeCompleteImpl clears it on the first completed geocode and
     * does the one-time startup work.
     */
    private boolean mIsFirstStart;
    /**
     * Cleared in onCreate and each onResume and set when the GPS alert is shown, so that alert
     * appears at most once between resumes.
     */
    boolean mIsIgnoreFirstTimeRunningApp;

    boolean mIsShareSliderOff = true;

    /**
     * The hosting activity, cast in onActivityCreated; it supplies the sliding menu used by
     * addFragment, showLocate, closeDrawerListenerEmpty and setSkin.
     */
    SlidingFragmentActivity mSlidingFragmentActivity;

    // facebook
    public FacebookService mFacebookService;
    /**
     * Filled by FacebookService; its mMeAvatar bitmap is put on the friends button and it is also
     * handed to SkinsManager.
     */
    private FacebookFriendsContainer mFacebookFriendsContainer;
    private FacebookVenuesModel mFacebookVenuesModel;

    // model
    LocalizationModel mLocalizationModel;
    private FoursquareModel mFoursquareModel;
    private GoogleVenuesModel mGoogleVenuesModel;

    // fragments within sliding menu
    public MoreListFragment mMore;
    public MenuListFragment mMenu;
    public LocateListFragment mLocate;
    public GoogleListFragment mGoogleVenues;

    // camera and skins
    public CameraPreview mPreviewCamera;
    /**
     * Created by initSkin; several methods check for null, while onPause, onResume, onDestroy and
     * onBackPressed use it directly.
     */
    public SkinsManager mSkinsManager;

    /**
     * Polls until the camera picture is saved; runPhotoProcessingAndShare releases any previous
     * instance before creating a new one.
     */
    private DetectPictureSavedTask mDetectPictureSavedTask;

    // services
    private HashtagService mHashtagService;

    // sql
    public SQLManager mDatasource;

    // tool to predict shares
    private Constants.shareAction mShareTagLast;

    /**
     * Cleared below API 15, when CamcorderProfile has no 720p profile or throws, or when no camera
     * is present; while false the video settings button is hidden and the no-video take-picture
     * layout is used.
     */
    Boolean mIsVideoAvaiable = true;

    // photo
    public String mCurrentPhotoPath;
    /**
     * Final processed image written by PhotoProcessing; the Runnable posted from onResume deletes
     * it unless saving shared photos is allowed or the last target was the gallery, and then drops
     * the reference.
     */
    public File pictureFile2;
    /**
     * Target file for a picked or cropped photo; it is also stored through StorageUtils so
     * REQUEST_PICK_IMAGE and setPhotoFromGallery can fall back to it when the result carries no
     * data.
     */
    File mPhotoGalleryFile;

    // video
    Uri mShareVideoUri;
    /**
     * Output file for a video picked from the gallery; REQUEST_PICK_VIDEO and REQUEST_TRIM_VIDEO
     * fall back to it, or to its stored copy, when the result has no URI.
     */
    File mVideoFromGalleryFile;

    // gallery
    public boolean saveGallery = false;
    /**
     * Set when returning from a gallery picker; onResume consumes it and skips the
     * interface-version event for that resume.
     */
    private boolean isReturnFromGallery = false;

    /**
     * Bar colours applied by the set*BarBackground methods; onCreate loads the online pair and
     * onOfflineMode swaps in the offline pair or back.
     */
    private int mBackgroundOpaqueColor;

    private int mBackgroundTransparentColor;

    // dialogs
    AlertDialog mAlertDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Last-Modified header text read by detectWhatsNewPush on a worker thread; saved through
     * Settings.setWhatsNewHeader when the user opens the news so the same header no longer raises
     * the badge.
     */
    String mLastModifiedString;

    public SlidingFragmentActivity getSlidingFragmentActivity() {
        return mSlidingFragmentActivity;
    }

    // the overlays shown while locating and loading data; the location lookup ends them
    public LoadingStartScreen mLoadingStartScreen;

    /**
     * Shows the Facebook user's avatar, once loaded, on the friends button.
     */
    public void setFacebookAccountAvatar() {
        // mBtnFriend is null until onActivityCreated binds it, and the avatar may not be loaded
        // yet; in either case the button is left unchanged.
        if (mBtnFriend != null && mFacebookFriendsContainer.mMeAvatar != null) {
            mBtnFriend.setImageBitmap(mFacebookFriendsContainer.mMeAvatar);
        }
    }

    // video
    boolean mVideoScreen = false;
    /**
     * Encoding or processing state read by share(): started and not finished means a video is
     * still being produced, and a null mShareVideoUri with started false means processing has to
     * be started first.
     */
    boolean mIsVideoProccessingStarted = false;
    boolean mIsVideoProccessingFinished = false;
    /**
     * Set from onMediaPlayerVideoIsValid; isVideoSupportedForSharing reads only the duration flag.
     */
    boolean mIsValidVideoSize;
    boolean mIsValidVideoDuration;
    /**
     * Set by the recording progress and min-duration callbacks; onMainMenuVideoRecord refuses to
     * stop a recording until it is true.
     */
    boolean mIsMinimalDurationVideoRecorded;
    /**
     * Worker that writes the location box into an encoded video; release() interrupts it if it is
     * still referenced.
     */
    Thread mOnMediaEncodingCompletedThread;

    // animated skins
    AnimatedSkinProcessing mAnimatedSkinProcessing;

    // overlay
    private IOverlay mOverlay = new IOverlay() {

        @Override
        public Bitmap createOverlay(int width, int height) {
            return createOverlayImpl(width, height);
        }
    };

    /**
     * While true onBackPressed only resets the skin move flag and the simplified indicator and
     * returns true without navigating.
     */
    public boolean mWait = false;
    /**
     * Kept so release() can cancel the header check.
     */
    private AsyncTask<Void, Void, Boolean> mDetectWhatsNewPushASync;
    /**
     * Current bottom menu inside downBar1; the create*MenuController methods release the old one
     * before building a new one, and isSharePictureMainMenu and isShareVideoMainMenu test its
     * class to know which mode is active.
     */
    private AbstractMainMenuController mMainMenuController;

    /**
     * Handles every main menu action: import, capture, sharing, camera switching and shuffling skins. The methods
     * after the menu's own are no menu callbacks.
     */
    private IMainMenuListener mMainMenuListener = new IMainMenuListener() {
        @Override
        public void onMainMenuImportVideoFromGallery() {
            AnalyticsUtils.sendScreenStatistic("Gallery Memories");
            AnalyticsUtils.sendStatistic("User Tap", "Take video from gallery", "");
            // The preview's recorded-video path is reused as the pick target and stored so
            // REQUEST_PICK_VIDEO can fall back to it when the picker returns no URI.
            mVideoFromGalleryFile = mPreviewCamera.getRecordedVideoPath();

            StorageUtils.storeVideoGalleryFile(mVideoFromGalleryFile);

            Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            mIntent.setType("video/*");

            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideoFromGalleryFile));
            startActivityForResult(mIntent, REQUEST_PICK_VIDEO);
            mPhotoFromCamera = false;
        }

        @Override
        public void onMainMenuImportPictureFromGallery() {
            AnalyticsUtils.sendStatistic("User Tap", "Take photo from gallery", "");
            // The simplified interface uses the system image picker with this file as
            // EXTRA_OUTPUT; the full interface opens GalleryListActivity, whose result arrives as
            // REQUEST_GALLERY_INSTA.
            if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
                AnalyticsUtils.sendScreenStatistic("Gallery");
                mPhotoGalleryFile = PhotoUtils.getOutputMediaFile(Constants.IMG_CROP,
                        getApplicationContext());

                Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mIntent.setType("image/*");
                mIntent.putExtra("return-data", true);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoGalleryFile));
                // resolveActivity returns null when no installed app handles the pick intent, so a
                // toast is shown instead of startActivityForResult failing; the file is stored
                // only when the picker will actually start.
                if (mIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    StorageUtils.storePhotoGalleryFile(mPhotoGalleryFile);
                    startActivityForResult(mIntent, REQUEST_PICK_IMAGE);
                } else {
                    DialogUtils.showToast(getApplicationContext(),
                            ResourcesUtils.getString(R.string.gallery_import_not_supported));
                }
            } else {
                AnalyticsUtils.sendScreenStatistic("Gallery Memories");
                Intent intent = new Intent(getApplicationContext(), GalleryListActivity.class);
                startActivityForResult(intent, REQUEST_GALLERY_INSTA);
            }
            mPhotoFromCamera = false;
        }

        @Override
        public void onMainMenuLocate() {
            // The locate drawer opens only when this check returns false.
            if (!NetworkUtils.ifIsOfflineShowWarningMessage()) {
                AnalyticsUtils.sendStatistic("User Tap", "Show fragment Locate", "");
                showLocate();
            }
        }

        @Override
        public void onMainMenuCameraSettings() {
            AnalyticsUtils.sendStatistic("User Tap", "Menu camera", "");

            // Showing sets the menu visible before sliding it up; hiding only starts
            // mAnimationDown, whose end listener sets it GONE.
            if (mIsMenuOff) {
                mCameraMenu.setVisibility(View.VISIBLE);
                mCameraMenu.startAnimation(mAnimationUp);
            } else {
                mCameraMenu.startAnimation(mAnimationDown);
            }

            mIsMenuOff = mIsMenuOff ? false : true;
        }

        @Override
        public void onMainMenuMore() {
            AnalyticsUtils.sendStatistic("User Tap", "Show fragment More skins", "");

            // A no-op closed listener is installed before the secondary drawer is filled and
            // opened.
            closeDrawerListenerEmpty();
            addFragment(R.id.menu_frame_two, mMore);
            mSlidingFragmentActivity.showSecondaryMenu();
        }

        @Override
        public void onMainMenuVideoRecord() {
            String recordingState = "onMainMenuVideoRecord " + mPreviewCamera.isStateVideoRecording() + " "
                    + mPreviewCamera.isStateVideoPlaying();

            AnalyticsUtils.sendStatistic("User Tap", "Record video", "");

            // A tap during recording before the minimal duration only shows a toast; any other tap
            // calls videoRecord unless a clip is playing, and marks the camera off with the media
            // as camera-made.
            if (mPreviewCamera.isStateVideoRecording() && !mIsMinimalDurationVideoRecorded) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.video_is_too_short_for_share), Toast.LENGTH_SHORT).show();
            } else {
                if (!mPreviewCamera.isStateVideoPlaying()) {
                    mPreviewCamera.videoRecord();
                }

                mIsCameraOn = false;
                mPhotoFromCamera = true;
            }
        }

        @Override
        public void onMainMenuTakePhoto() {
            AnalyticsUtils.sendStatistic("From_photo", "Camera", "");
            AnalyticsUtils.sendStatistic("User Tap", "Take photo", "");

            // Buttons are disabled before the capture starts so a second tap cannot trigger
            // another capture; later flows re-enable them through buttonsOn.
            buttonsOff();

            findViewById(R.id.btnSettings2).setVisibility(View.GONE);
            findViewById(R.id.listSettings).setVisibility(View.GONE);

            // Closes the camera menu if it is open, flipping the flag in step with the animation.
            if (!mIsMenuOff) {
                mCameraMenu.startAnimation(mAnimationDown);
                mIsMenuOff = mIsMenuOff ? false : true;
            }

            mIsCameraOn = false;
            mPhotoFromCamera = true;
            mPreviewCamera.takePictureProcess();
        }

        @Override
        public void onMainMenuShareVideo(View buttonView) {
            Constants.shareState shareMethod = getSkinShareState();

            // An ONLY_INSTAPLACE skin while online leads to AccessPro.isFreeVersion with code 3
            // instead of sharing; offline, or with any other state, the video goes to share().
            if (NetworkUtils.isOnline() && shareMethod != null && shareMethod == Constants.shareState.ONLY_INSTAPLACE) {
                AccessPro.isFreeVersion(MainFragment.this, 3);
            } else {
                share(buttonView);
            }
        }

        @Override
        public void onMainMenuVideoAccept() {

            // Processing starts only when the last validity callback accepted the duration;
            // otherwise isVideoSupportedForSharing shows a toast.
            if (isVideoSupportedForSharing()) {
                mPreviewCamera.startVideoProcessing();
            }
        }

        @Override
        public void onMainMenuSharePhoto(View buttonView) {

            // A photo cannot be sent to the YOU_TUBE target, so that tag is rejected before any
            // lock check.
            if (buttonView.getTag() == Constants.shareAction.YOU_TUBE) {
                Toast.makeText(getApplicationContext(), R.string.photo_sharing_not_supported,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Constants.shareState shareMethod = getSkinShareState();

            // A DISABLED skin stops here when AccessPro.isFreeVersion reports true; the remaining
            // checks then route ONLY_INSTAPLACE online to code 3 and UNLOCK_FACEBOOK to code 2,
            // and everything else to share().
            if (shareMethod != null && shareMethod == Constants.shareState.DISABLED && AccessPro.isFreeVersion(MainFragment.this)) {
                return;
            }

            if (NetworkUtils.isOnline() && shareMethod != null && shareMethod == Constants.shareState.ONLY_INSTAPLACE) {
                AccessPro.isFreeVersion(MainFragment.this, 3);
            } else if (shareMethod != null && shareMethod == Constants.shareState.UNLOCK_FACEBOOK
                    && AccessPro.isFreeVersion(MainFragment.this, 2)) {
                return;
            } else {
                share(buttonView);
            }
        }

        @Override
        public void onMainMenuShowShareBar() {
            Constants.shareState shareMethod = getSkinShareState();

            // The same lock checks as for a photo share run before the slider is toggled, so a
            // locked skin never opens the share targets.
            if (NetworkUtils.isOnline() && shareMethod != null && shareMethod == Constants.shareState.ONLY_INSTAPLACE) {
                AccessPro.isFreeVersion(MainFragment.this, 3);
            } else if (shareMethod != null && shareMethod == Constants.shareState.UNLOCK_FACEBOOK
                    && AccessPro.isFreeVersion(MainFragment.this, 2)) {
                return;
            } else if (shareMethod != null && shareMethod == Constants.shareState.DISABLED
                    && AccessPro.isFreeVersion(MainFragment.this)) {
                return;
            } else {
                // Showing makes the slider visible before the up animation; hiding relies on the
                // end listener of mAnimationDown2 to set it GONE.
                if (mIsShareSliderOff) {
                    mSliderShare.setVisibility(View.VISIBLE);
                    mSliderShare.startAnimation(mAnimationUp2);
                } else {
                    mSliderShare.startAnimation(mAnimationDown2);
                }

                mIsShareSliderOff = mIsShareSliderOff ? false : true;
            }
        }

        @Override
        public void onMainMenuSwitchCameraVideo() {
            AnalyticsUtils.sendStatistic("User Tap", "Switch camera video", "");

            // Switching into video mode is refused when video is unavailable or when
            // AccessPro.isFreeVersion reports true.
            if (!mIsVideoAvaiable || AccessPro.isFreeVersion(MainFragment.this)) {
                return;
            }

            // The flash button is reset before switching because photo and video flash use
            // separate modes in changeFlash and changeFlashVideo.
            mPreviewCamera.resetFlash(mBtnFlash2);

            mVideoScreen = mVideoScreen ? false : true;
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fadein);

            if (mVideoScreen) {

                // Video mode uses the torch; without torch support the second flash button is
                // hidden.
                if (!mPreviewCamera.hasSupportedTorch()) {
                    findViewById(R.id.btnFlash2).setVisibility(View.GONE);
                }

                createRecordVideoMenuController();

                findViewById(R.id.btnRecord).startAnimation(animation);
                findViewById(R.id.btnSwitchCameraVideo).startAnimation(animation);

                mTextChooseSkin.setText(R.string.click_and_record_video);

                // With a front camera, the grid interface shows btnCameraSwitch in place of
                // btnSwitchCamera2; without one both switch buttons are hidden.
                if (mPreviewCamera.hasFrontCamera()) {
                    if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                        findViewById(R.id.btnCameraSwitch).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btnSwitchCamera2).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
                    findViewById(R.id.btnCameraSwitch).setVisibility(View.GONE);
                }
            } else {
                createTakePictureMenuController();
                findViewById(R.id.btnTakePhoto).startAnimation(animation);
                findViewById(R.id.btnSwitchCameraVideo).startAnimation(animation);

                mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);

                // Back in photo mode the second switch button reappears only outside the grid
                // interface.
                if (mPreviewCamera.isSwitchCameraAvailable()) {
                    if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                        findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btnSwitchCamera2).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onShuffleSkins() {
            AnalyticsUtils.sendStatistic("User Tap", "Shuffle", "");

            // Picks a random skin of the current set that differs from the current one by drawing
            // again on a repeat; with four skins and skin 2 current, nextInt(4) returning 2 is
            // discarded until 0, 1 or 3 comes up. The set itself is kept.
            Random rand = new Random();
            int skinSet = mSkinsManager.getSkinSet();
            int nextSkinSet = mSkinsManager.actualSet.length;
            int skin = mSkinsManager.getSkin();
            int nextSkin = rand.nextInt(nextSkinSet);

            while (skin == nextSkin) {
                nextSkin = rand.nextInt(nextSkinSet);
            }

            mSkinsManager.setSkinSetAndSkin(skinSet, nextSkin);
            mSkinsManager.updateIndicator();
            mSkinsManager.reloadSkin();
        }

        @Override
        public void onCameraSwitch() {
            AnalyticsUtils.sendStatistic("User Tap", "Switch Camera", "");
            mPreviewCamera.switchCamera();
        }

        public void onSharePictureSharePressed() {
            // Records the start of a share, installs the share-picture controller and closes the
            // share slider if it is open.
            AmazonTestsUtils.createAndRecordEvent("shareStarted");
            viewShare(SHARE_TYPE_PICTURE);
            if (!mIsShareSliderOff) {
                mSliderShare.startAnimation(mAnimationDown2);
                mIsShareSliderOff = !mIsShareSliderOff;
            }

            AnalyticsUtils.sendStatistic("User Tap", "Share Picture Menu", "");
        }

        public void onSharePictureDeletePressed() {
            // Deleting the shown photo reuses the back navigation, which removes the photo and
            // returns to the camera.
            onBackPressed();

            AnalyticsUtils.sendStatistic("User Tap", "Share Photo Delete", "");
        }

        public void onShareVideoSharePressed() {
            // Same as the picture variant but installs the share-video controller.
            viewShare(SHARE_TYPE_VIDEO);
            if (!mIsShareSliderOff) {
                mSliderShare.startAnimation(mAnimationDown2);
                mIsShareSliderOff = !mIsShareSliderOff;
            }

            AnalyticsUtils.sendStatistic("User Tap", "Share Video Menu", "");
        }

        public void onShareVideoDeletePressed() {
            onBackPressed();

            AnalyticsUtils.sendStatistic("User Tap", "Share Video Remove", "");
        }

        public void onMainMenuVideoRemove() {
        }

        public void onMainMenuVideoDurationTooBig() {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.not_valid_video_duration),
                    Toast.LENGTH_LONG).show();
        }

        public void onSwitchFilter() {
            mPreviewCamera.changeFilter();

            AnalyticsUtils.sendStatistic("User Tap", "Switch Filter", "");
        }

        public void onSkinChooserPressed() {
            // When the static flag is true the grid, divider and choose text are shown while the
            // skin layer, share button, gesture switch and indicator are hidden, and the flag is
            // cleared; when false the opposite views are shown and the flag is set. onBackPressed
            // reads the flag the same way.
            if (SkinsChooserGrid.mIsGridVisible) {
                mSkinsChooserGrid.getSkinsGrid().setVisibility(View.VISIBLE);
                mSkinsChooserGrid.getGridDivider().setVisibility(View.VISIBLE);
                mTextChooseYourSkin.setVisibility(View.VISIBLE);
                mIndicator.setVisibility(View.INVISIBLE);
                findViewById(R.id.switchGesture).setVisibility(View.INVISIBLE);
                mLayoutForeground.setVisibility(View.GONE);
                findViewById(R.id.btnSharePhoto).setVisibility(View.GONE);
                SkinsChooserGrid.mIsGridVisible = false;
            } else {
                mSkinsChooserGrid.getSkinsGrid().setVisibility(View.GONE);
                mSkinsChooserGrid.getGridDivider().setVisibility(View.GONE);
                mTextChooseYourSkin.setVisibility(View.GONE);
                mLayoutForeground.setVisibility(View.VISIBLE);
                findViewById(R.id.btnSharePhoto).setVisibility(View.VISIBLE);
                findViewById(R.id.switchGesture).setVisibility(View.VISIBLE);
                mIndicator.setVisibility(View.VISIBLE);
                mTextChooseYourSkin.setVisibility(View.GONE);
                SkinsChooserGrid.mIsGridVisible = true;
            }
        }
    };

    /**
     * Stays true in the simplified interface; in the full interface onResume clears it 500 ms
     * later, after which bar colours are set at once instead of animated.
     */
    private boolean mCanAnimateBackground = true;
    /**
     * Remember whether each bar was last made opaque or transparent, so onOfflineMode and leaving
     * crop can reapply the same choice with the current palette.
     */
    private boolean mIsOpaqueTopBackground = true;
    private boolean mIsOpaqueBottomBackground = true;
    /**
     * Whether the offline widget was visible when crop began, so it can be shown again when crop
     * ends.
     */
    private boolean mIsOfflineWidget = false;
    private OfflineWidget mOfflineWidget;
    /**
     * Drive the sliding images of the loading banner; hideLoadingMessage cancels and clears them,
     * and showLoadingMessage rebuilds them when null.
     */
    private ViewPropertyAnimator mLoadingAnimator;
    private ViewPropertyAnimator mLoadingAnimator2;
    /**
     * -1 means not yet recorded; showLoadingMessage stores the first image's initial X once.
     */
    private float mLoadingAnimatorStartX = -1;
    /**
     * Callbacks from CameraPreview for recording, encoding, playback and overlay processing; each
     * updates the video flags, the progress bar, the status text and which buttons are enabled.
     */
    private CameraPreview.MediaRecorderListener mMediaRecorderListener = new CameraPreview.MediaRecorderListener() {

        @Override
        public void onMediaEncodingStarted() {
            // Encoding now runs: the flags mark it unfinished, the skin's move flag is set, and
            // only the share controls stay usable.
            mIsVideoProccessingStarted = true;
            mIsVideoProccessingFinished = false;

            mSkinsManager.mIsMoveSkin = true;

            buttonsOnlyShare();
        }

        @Override
        public void onMediaEncodingProgress(int maxProgress, int iProgress, String text) {
            // The bar is switched to the processing look on the first progress update.
            if (mMediaRecorderProgressBar != null) {
                showMediaRecorderProcessingProgressBar();

                mMediaRecorderProgressBar.setMax(maxProgress);
                mMediaRecorderProgressBar.setProgress(iProgress);
            }

            // Replaces the :PROGRESS token in the string resource with the current value, so a
            // progress of 42 puts 42 in the text.
            mTextChooseSkin.setText(getString(R.string.media_encoding_progress).replaceAll(":PROGRESS", String.valueOf(iProgress)));
        }

        @Override
        public void onMediaEncodingCompleted(final Uri uri, final String dir, final String original, final String encoded) {
            // writes the location box off the UI thread, then shares on the main thread
            Runnable onMediaEncodingCompletedRunnable = new Runnable() {
                public void run() {
                    try {
                        MP4ParserUtils.addXyzBox(dir, original, encoded, PhotoUtils.getOutputMediaFile(Constants.IMG_VIDEO, getApplicationContext()), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), 0.0);
                    } catch (Exception localException1) {
                    }

                    // Views may only be touched on the main thread, so the flag updates and the
                    // share are posted to a Handler on the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        public void run() {
                            mIsVideoProccessingStarted = true;
                            mIsVideoProccessingFinished = true;
                            mTextChooseSkin.setText(R.string.its_time_to_share);
                            mShareVideoUri = uri;
                            // share() now finds the URI set and processing finished, so it goes
                            // straight to the intent step for the target remembered before
                            // encoding.
                            share(mClickedShareProvider);
                            hideMediaRecorderProgressBar();
                        }
                    });
                }
            };
            mOnMediaEncodingCompletedThread = new Thread(onMediaEncodingCompletedRunnable);
            mOnMediaEncodingCompletedThread.start();
        }

        @Override
        public void onMediaEncodingError(final String message) {
            mIsVideoProccessingStarted = true;
            mIsVideoProccessingFinished = true;

            mTextChooseSkin.setText(R.string.media_encoding_error);
            hideMediaRecorderProgressBar();

            if (message != null) {
                // Keeps at most the last 2048 characters for the statistic: a 3000-character
                // message starts at index 952, and a 100-character one gives -1948, clamped to 0.
                int beginIndex = message.length() - 2048;
                if (beginIndex < 0) {
                    beginIndex = 0;
                }
                AnalyticsUtils.sendStatistic("ERROR", "onMediaEncodingError", message.substring(beginIndex, message.length()));
            }
        }

        @Override
        public void onMediaPlayerStarted() {
            // Playback replaces the live preview, so the camera is released and flagged off, which
            // stops onResume from reopening it, and the share-video menu is installed.
            mIsCameraOn = false;

            mPreviewCamera.releaseCamera();
            mTextChooseSkin.setText(R.string.choose_skin_and_share_video);
            hideMediaRecorderProgressBar();
            viewShare(1);
        }

        @Override
        public void onMediaPlayerVideoIsValid(boolean isValidVideoSize, boolean isValidVideoDuration) {

            // Stores both results and re-enables the buttons; only the duration flag later blocks
            // sharing.
            mIsValidVideoSize = isValidVideoSize;
            mIsValidVideoDuration = isValidVideoDuration;

            buttonsOn();
        }

        @Override
        public void onMediaRecordingStarted() {
            // A new recording invalidates any earlier result: flags reset, the old URI is dropped
            // and the status text cleared.
            mIsVideoProccessingStarted = false;
            mIsVideoProccessingFinished = false;

            mIsMinimalDurationVideoRecorded = false;

            mShareVideoUri = null;
            mTextChooseSkin.setText("");

            // Button sounds are muted and most buttons disabled while recording; the preview also
            // gets the current coordinates, and switching cameras is blocked by removing the click
            // listeners.
            buttonsDisableSound();

            buttonsForRecord();

            mPreviewCamera.setLatLng(getLatLng());
            disableSwitchCameraButton();
        }

        @Override
        public void onMediaRecordingProgress(int maxProgress, int iProgress, String text, boolean isMinimalDuration) {
            String debugStr = text + " " + isMinimalDuration;

            mIsMinimalDurationVideoRecorded = isMinimalDuration;

            if (mMediaRecorderProgressBar != null) {
                showMediaRecorderRecordingProgressBar();

                mMediaRecorderProgressBar.setMax(maxProgress);
                mMediaRecorderProgressBar.setProgress(iProgress);
            }

            mTextChooseSkin.setText(text);
        }

        @Override
        public void onMediaRecordingStopped() {
            // Restores the state before recording: flash and filter shown, flash reset, settings
            // list closed, sounds, buttons and camera switching back on.
            hideMediaRecorderProgressBar();
            setCameraFlashVisibility(View.VISIBLE);
            setCameraFilterVisibility(View.VISIBLE);

            mPreviewCamera.resetFlash(mBtnFlash2);

            View btnSettings2View = findViewById(R.id.btnSettings2);
            btnSettings2View.setVisibility(View.GONE);

            View listSettingsView = findViewById(R.id.listSettings);
            listSettingsView.setVisibility(View.GONE);

            buttonsEnableSound();
            buttonsOn();

            enableSwitchCameraButton();
        }

        @Override
        public void onMediaRecordingError() {
            // Goes back to the record view and tells the user recording failed.
            viewRecording();
            Toast.makeText(getApplicationContext(), R.string.media_recording_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onMediaRecordingMinDurationReached() {
            // Marks the clip long enough to be stopped and shares the flash button again.
            mIsMinimalDurationVideoRecorded = true;
            setCameraFlashVisibility(View.VISIBLE);
        }

        @Override
        public void onMediaRecordingProgress(int progress) {
            // This overload with a single value re-enables the switch listeners, shows the
            // recording bar and hides the filter buttons.
            enableSwitchCameraButton();
            showMediaRecorderRecordingProgressBar();
            setCameraFilterVisibility(View.INVISIBLE);
        }

        @Override
        public void onVideoProcessingStarted() {
            mIsVideoProccessingStarted = true;
            mIsVideoProccessingFinished = false;
        }

        @Override
        public void onVideoProcessingFinished(File lastFileOverlay) {
            // The processed overlay file becomes the share URI.
            mIsVideoProccessingFinished = true;

            mShareVideoUri = Uri.fromFile(lastFileOverlay);
            hideMediaRecorderProgressBar();
        }

        @Override
        public void onVideoProcessingError() {
            // Marks processing finished without setting a URI, and hides the bar.
            mIsVideoProccessingFinished = true;
            hideMediaRecorderProgressBar();
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; each network change event is checked
     * against NetworkUtils.isOnline.
     */
    private BroadcastReceiver mNetworkChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChange(NetworkUtils.isOnline());
        }
    };

    /**
     * Registered in onCreate for the timer tick event.
     */
    private BroadcastReceiver mTimerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimerTickEvent();
        }
    };

    /**
     * One receiver for nine app events, told apart by their action strings;
     * registerBroadcastReceivers registers it in onResume and onPause and release unregister it.
     * Missing extras fall back to the defaults shown, for example 0 for the surface bounds.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("mobi.cylerix.instaplace.events.SurfaceChangedEvent.EVENT_SURFACE_CHANGED")) {
                setBarBackgroundColor(intent.getIntExtra("left", 0), intent.getIntExtra("top", 0),
                        intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
            } else if (action.equals("mobi.cylerix.instaplace.events.CameraFilterVisibilityEvent.EVENT_VISIBLE")) {
                setCameraFilterVisibility(intent.getIntExtra("visibility", View.VISIBLE));
            } else if (action.equals("mobi.cylerix.instaplace.events.CameraFlashVisibilityEvent.EVENT_VISIBLE")) {
                setCameraFlashVisibility(intent.getIntExtra("visibility", View.VISIBLE));
            } else if (action.equals("mobi.cylerix.instaplace.events.OfflineModeEvent.EVENT_OFFLINE_MODE")) {
                onOfflineMode(intent.getBooleanExtra("offline_mode", false));
            } else if (action.equals("mobi.cylerix.instaplace.events.RefreshModelEvent.EVENT_REFRESH")) {
                onRefreshModel(intent.getBooleanExtra("use_last_location", false));
            } else if (action.equals("mobi.cylerix.instaplace.events.GoogleVenuesDetailsEvent.EVENT_DETAILS")) {
                onGetGoogleVenuesDetails(intent.getStringExtra("reference"));
            } else if (action.equals("mobi.cylerix.instaplace.events.AddPhotoEvent.EVENT_ADD")) {
                onAddPhoto(intent.getBooleanExtra("is_gallery_camera", false),
                        intent.getBooleanExtra("is_offline_mode_on", false));
            } else if (action.equals("mobi.cylerix.instaplace.events.CropEnabledEvent.EVENT_CROP")) {
                onCropEnabledEvent(intent.getBooleanExtra("is_enabled", false));
            } else if (action.equals("mobi.cylerix.instaplace.events.UnlockFacebookEvent.UNLOCK_SKIN")) {
                onUnlockSkinEvent();
            }
        }
    };

    final void onTimerTickEvent() {
        // Ticks before initSkin are ignored; afterwards each tick refreshes the skin's timestamp
        // and redraws its text.
        if (mSkinsManager != null) {
            mSkinsManager.refreshTimestamp();
            mSkinsManager.reloadSkinText();
        }
    }

    final void onUnlockSkinEvent() {
        // Unlocks the current skin in memory and persists the unlock under "name_skin_" plus the
        // skin name, so a skin named X is stored as name_skin_X, then refreshes the padlock.
        SkinsBase skinsBase = mSkinsManager.getActualSkin();
        skinsBase.mBlockSkin = Constants.shareState.ENABLED;
        String key = "name_skin_" + skinsBase.getSkinName();
        Settings.unlockSkin(key);
        mSkinsManager.refreshPadLock();
    }

    final void onCropEnabledEvent(boolean isEnabled) {
        // Entering crop paints both bars in the crop colour, hides the bar children and the
        // offline widget, remembering whether it was visible; leaving crop reapplies the
        // remembered opacity and restores the widget.
        if (isEnabled) {
            enableBackgroundColorForCrop();
            hideViewForCrop();
            mIsOfflineWidget = mOfflineWidget != null
                    && mOfflineWidget.getVisibility() == View.VISIBLE;
            if (mIsOfflineWidget) {
                mOfflineWidget.setVisibility(View.INVISIBLE);
            }
        } else {
            disableBackgroundColorForCrop();
            showViewForCrop();
            if (mIsOfflineWidget && mOfflineWidget != null) {
                mOfflineWidget.setVisibility(View.VISIBLE);
            }
        }
        // The indicator rule below applies only to the simplified interface: hidden in the grid
        // variant, visible otherwise.
        if (!AmazonTestsUtils.isSimpleInterfaceVersion()) {
            return;
        }

        if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
            mSkinsManager.setIndicatorVisibility(View.INVISIBLE);
        } else {
            mSkinsManager.setIndicatorVisibility(View.VISIBLE);
        }
    }

    final void onOfflineMode(boolean offlineModeOn) {
        // Offline shows the widget, switches to the offline palette and shows a cancelable dialog
        // after 500 ms; online switches back to the online palette, dismisses any alert and hides
        // the widget.
        if (offlineModeOn) {
            showOfflineWidget();

            // analytics
            AnalyticsUtils.sendScreenStatistic("View Camera Offline");

            mBackgroundOpaqueColor = getResources().getColor(
                    R.color.offline_nodata_background_opaque_color);
            mBackgroundTransparentColor = getResources().getColor(
                    R.color.offline_nodata_background_transparent_color);

            showAlertDialog(
                    ResourcesUtils.getString(R.string.offline_mode_no_data_title),
                    ResourcesUtils
                            .getString(R.string.offline_mode_no_data_message),
                    ResourcesUtils
                            .getString(R.string.offline_mode_no_data_accept),
                    null, 500, true);

        } else {
            mBackgroundOpaqueColor = getResources().getColor(
                    R.color.online_background_opaque_color);
            mBackgroundTransparentColor = getResources().getColor(
                    R.color.online_background_transparent_color);

            releaseAlertDialog();
            hideOfflineWidget();
        }
        // animate top background color
        if (mIsOpaqueTopBackground) {
            setColorOpaqueTopBarBackground();
        } else {
            setColorTransparentTopBarBackground();
        }
        // animate bottom background color
        if (mIsOpaqueBottomBackground) {
            setColorOpaqueBottomBarBackground();
        } else {
            setColorTransparentBottomBarBackground();
        }
    }

    final void onAddPhoto(boolean isGalleryCamera, boolean isOfflineModeOn) {
        // Online, with both flags set, the stored gallery picture's location is imported; offline,
        // only the Pro version with offline mode enabled reaches the dialog below, and every other
        // case returns silently.
        if (NetworkUtils.isOnline() && isGalleryCamera && isOfflineModeOn) {
            onImportFromGallery(true);
            return;
        }
        // importing a photo is not allowed in offline mode
        if (!Settings.isVersionPro() || !Settings.isOfflineModeEnabled()
                || NetworkUtils.isOnline()) {
            return;
        }

        // analytics
        AnalyticsUtils.sendStatistic("Offline", "no_offline_weather_add_photo",
                "");

        showAlertDialog(
                ResourcesUtils.getString(R.string.add_photo_offline_mode_title),
                ResourcesUtils
                        .getString(R.string.add_photo_offline_mode_message),
                ResourcesUtils
                        .getString(R.string.add_photo_offline_mode_accept),
                null, 500, true);
    }

    /**
     * Derives a place and date from imported media and reloads skin data for them: EXIF
     * coordinates for pictures, the ISO 6709 location string for videos, then the media store
     * latitude and longitude columns; with none found it requests the device location and stops.
     */
    private void onImportFromGallery(boolean isPicture) {
        // Returns on API levels below 10 without importing anything.
        if (android.os.Build.VERSION.SDK_INT < 10) {
            return;
        }

        // The URI was stored by the import path before this runs; with no stored URI or no path
        // there is nothing to read.
        final Uri uri = isPicture ? StorageUtils.getStoredPhotoGalleryUri()
                : StorageUtils.getStoredVideoGalleryUri();
        if (uri == null) {
            return;
        }

        final String path = uri.getPath();
        if (path == null) {
            return;
        }

        LatLng latLng = null;
        boolean latLngInitialized = false;

        Date dateImported = null;
        if (isPicture) {
            float[] latLongFloats = null;
            try {
                latLongFloats = new float[] { 0, 0 };
                // getLatLong leaves the array at 0, 0 when the EXIF data has no position, and any
                // failure while reading or parsing the date clears the date but keeps whatever
                // coordinates were filled.
                ExifInterface exif = new ExifInterface(path);
                exif.getLatLong(latLongFloats);

                String dateTimeString = exif
                        .getAttribute(ExifInterface.TAG_DATETIME);
                if (dateTimeString != null) {
                    // EXIF DateTime uses colons in the date part, hence this pattern rather than a
                    // dash-separated one.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy:MM:dd HH:mm:ss");
                    dateImported = formatter.parse(dateTimeString);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                dateImported = null;
            }

            // Either coordinate being exactly 0 counts as missing, so a point on the equator or
            // the prime meridian falls through to the media store.
            if (latLongFloats != null && latLongFloats.length == 2
                    && latLongFloats[0] != 0 && latLongFloats[1] != 0) {
                latLng = new LatLng(latLongFloats[0], latLongFloats[1]);
                latLngInitialized = true;
            }
        } else {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String location = null;
            try {
                retriever.setDataSource(path);
                location = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            } catch (Exception exception) {

            }
            // close retriever (its release declares an IOException from API 29 on).
            try {
                retriever.release();
            } catch (IOException exception) {
            }

            if (location != null) {
                boolean isException = false;

                ISO6709 iso6709 = null;
                try {
                    iso6709 = new ISO6709(location);
                    latLng = new LatLng(iso6709.getLatitude(),
                            iso6709.getLongitude());
                } catch (Exception exception) {
                    isException = true;
                }

                // Only a location string that parsed without error counts as found.
                if (iso6709 != null && !isException) {
                    latLngInitialized = true;
                }
            }
        }

        if (!latLngInitialized) {
            // Fallback for both media types: the media store columns come back as strings and are
            // parsed to doubles; a parse failure leaves no location.
            final String latitudeValue = UriUtils.getFromMediaStore(
                    getApplicationContext(), uri,
                    MediaStore.Images.ImageColumns.LATITUDE);
            final String longitudeValue = UriUtils.getFromMediaStore(
                    getApplicationContext(), uri,
                    MediaStore.Images.ImageColumns.LONGITUDE);

            if (latitudeValue != null && longitudeValue != null) {
                try {
                    latLng = new LatLng(Double.parseDouble(latitudeValue),
                            Double.parseDouble(longitudeValue));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    latLng = null;
                }
            }
        }

        // Without a location the import stops, asking for the device location only when
        // NetworkController has none.
        if (latLng == null) {
            if (!NetworkController.hasLocation()) {
                NetworkController.getLocation();
            }
            return;
        }

        // The date comes from EXIF when parsed, else from the media store DATE_TAKEN milliseconds,
        // else from the file's last-modified time.
        final Calendar calendar = Calendar.getInstance();
        if (dateImported != null) {
            calendar.setTime(dateImported);
        } else {
            final String dateString = UriUtils.getFromMediaStore(
                    getApplicationContext(), uri,
                    MediaStore.Images.ImageColumns.DATE_TAKEN);
            long dateMS = 0;
            if (dateString != null) {
                dateMS = Long.parseLong(dateString);
            } else {
                final File file = new File(path);
                dateMS = file.lastModified();
            }
            calendar.setTimeInMillis(dateMS);
        }

        Location location = new Location("gps");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        // Before initSkin the date goes to ModelFacade, which initSkin reads and then clears.
        if (mSkinsManager != null) {
            mSkinsManager.setTodayDate(calendar.getTime());
        } else {
            ModelFacade.setTodayDate(calendar.getTime());
        }

        // just cache once
        if (!Settings.isLocationChangedDuringImport()
                && ModelFacade.getLocalizationModel().hasResults()) {
            ModelFacade.cacheLocalizationModel();
        }
        // update location
        ModelFacade.getLocalizationModel().setLatitude(latLng.latitude);
        ModelFacade.getLocalizationModel().setLongitude(latLng.longitude);

        // GPS updates are turned off so the device location does not replace the imported place;
        // onBackPressed turns them back on.
        NetworkController.setIsGPSEnabled(false);

        NetworkController.getGeocodeFromLocation(location);

        // Marks the model as import-driven; onLocationComplete then skips its own Foursquare fetch
        // and onBackPressed restores the cached model.
        Settings.setLocationOrWeatherChangedDuringImport(true);

        if (isPicture) {
            AnalyticsUtils.sendStatistic("History", "gallery_import_picture_use_history", 
                    location.getLatitude() + "_" +location.getLongitude());
        } else {
            AnalyticsUtils.sendStatistic("History", "gallery_import_video_use_history", 
                    location.getLatitude() + "_" + location.getLongitude());
        }

        // Fetches Foursquare data for the imported coordinates into the skins.
        executeFoursquareDataToSkinsService(location.getLatitude(),
                location.getLongitude(), mSkinsManager);
    }

    /**
     * Shows a one-button alert after delayMillis on the calling thread's looper; if an alert is
     * already showing, title and message are appended to its message and it becomes cancelable
     * instead of a second dialog appearing.
     */
    private void showAlertDialog(final String title,
                                 final String message,
                                 final String positiveLabel,
                                 final DialogInterface.OnClickListener listener,
                                 long delayMillis,
                                 final boolean cancelable) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null
                        && mAlertDialog.isShowing()) {
                    String text = "";
                    text += title + "\n";
                    text += message + "\n";
                    mAlertDialog.setCancelable(true);
                    mAlertDialog.setMessage(text);
                    return;
                }

                mAlertDialog = DialogUtils.createAlertDialog(getActivity(),
                        title, message,
                        positiveLabel,
                        listener, R.style.CustomDialogThemeRate,
                        cancelable);
                mAlertDialog.show();
            }
        }, delayMillis);
    }

    /**
     * Two-button variant used for the GPS alert; it skips the dialog while the fragment is being
     * removed, only swaps the message of an alert that is already showing, and otherwise dismisses
     * the old one and builds a new one when attached.
     */
    final void showGpsAlertDialog(final String title,
                                  final String message,
                                  final String positiveLabel,
                                  final DialogInterface.OnClickListener positiveListener,
                                  final String negativeLabel,
                                  final DialogInterface.OnClickListener negativeListener,
                                  long delayMillis,
                                  final boolean cancelable) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isRemoving()) {
                    return;
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.setMessage(message);
                    return;
                }
                releaseAlertDialog();

                if (getActivity() != null) {
                    mAlertDialog = DialogUtils.createAlertDialog(getActivity(),
                            title,
                            message,
                            positiveLabel,
                            positiveListener,
                            negativeLabel,
                            negativeListener,
                            R.style.CustomDialogThemeRate,
                            cancelable);
                    mAlertDialog.show();
                }
            }
        }, delayMillis);

    }

    /**
     * Dismisses and drops the shared alert so the next show call creates a fresh dialog.
     */
    final void releaseAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    final void onGetGoogleVenuesDetails(String reference) {
        // Stores the place reference before asking for details; the answer arrives in
        // onGetDetailsForPlaceComplete, which reloads the skin or shows a timeout toast.
        ModelFacade.getLocalizationModel().setGoogleReference(reference);
        NetworkController.getDetailsForPlace(reference);
    }

    final void onRefreshModel(boolean useLastLocation) {
        // Offline only shows a toast; online dismisses any alert, then geocodes the model's
        // current coordinates under a "passive" provider label or asks for a new device location.
        if (!NetworkUtils.isOnline()) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.check_your_internet_connection),
                    Toast.LENGTH_LONG).show();
        } else {
            releaseAlertDialog();
            if (useLastLocation) {
                LocalizationModel localizationModel = ModelFacade.getLocalizationModel();
                Location location = new Location("passive");
                location.setLatitude(localizationModel.getLatitude());
                location.setLongitude(localizationModel.getLongitude());
                NetworkController.getGeocodeFromLocation(location);
            } else {
                NetworkController.getLocation();
            }
        }
    }

    private void showOfflineWidget() {
        // The widget is looked up on first use, and touching it refreshes using the last location.
        if (mOfflineWidget == null) {
            mOfflineWidget = (OfflineWidget) findViewById(R.id.offlineWidget);
            mOfflineWidget.setViewListener(new OfflineWidget.IViewListener() {

                @Override
                public void onTouchDown(View view) {
                    onRefreshModel(true);
                }
            });

        }
        mOfflineWidget.show();
    }

    private void hideOfflineWidget() {
        if (mOfflineWidget != null) {
            mOfflineWidget.hide();
        }
    }

    final void onNetworkChange(boolean connected) {
        if (!connected) {
            return;
        }

        // back online: refresh the model if it is older than an hour
        final LocalizationModel localizationModel = ModelFacade
                .getLocalizationModel();
        final long createdAt = localizationModel.getCreatedAt();
        // A model that was never created reports -1; otherwise 3,600,000 ms is the limit, so a
        // model 90 minutes old (5,400,000 ms) is refreshed and one 30 minutes old is kept.
        if (createdAt == -1 || System.currentTimeMillis() - createdAt > 3600000) {
            onRefreshModel(false);
        }

        // Stored offline actions exist only in the Pro version with offline mode enabled.
        if (!Settings.isVersionPro() || !Settings.isOfflineModeEnabled()) {
            return;
        }

        final Context context = getApplicationContext();
        if (context != null) {
            // back online: run the actions stored while offline
            OfflineActionManager.execute(context);
        }
    }

    /**
     * Slides the loading banner from above its own height to 0 in 500 ms, or just shows it when
     * the animation helper returns false, sets the text, and starts the image loop only when no
     * loop is running.
     */
    final void showLoadingMessage(String message) {
        View view = findViewById(R.id.loading_data_container_clipping);
        if (view != null) {
            view.measure(0, 0);

            if (!AnimationUtils.animateMoveLayersY(view, 500,
                    -view.getMeasuredHeight(), 0)) {
                view.setVisibility(View.VISIBLE);
            }
        }

        TextView textView = (TextView) view
                .findViewById(R.id.loading_data_text);
        if (textView != null) {
            textView.setText(message);
        }

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.loading_data_image);
        final ImageView imageView2 = (ImageView) view
                .findViewById(R.id.loading_data_image2);

        if (mLoadingAnimatorStartX == -1) {
            // Records the first image's starting X the first time this runs.
            mLoadingAnimatorStartX = imageView.getX();
        }

        if (mLoadingAnimator == null) {
            mLoadingAnimator = imageView.animate();
            mLoadingAnimator2 = imageView2.animate();
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
            mLoadingAnimator2.setInterpolator(new LinearInterpolator());
            mLoadingAnimator.setDuration(600);
            mLoadingAnimator2.setDuration(600);
            // Every end of the first animator restarts both, which turns the pair into an endless
            // loop until hideLoadingMessage removes this listener.
            mLoadingAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (imageView != null) {
                        animateLoading(imageView, imageView2);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            animateLoading(imageView, imageView2);
        }
    }

    /**
     * Moves both images by 1.5 times the second image's width over 600 ms: with a 100 px image the
     * first goes from 0 to 150 and the second from -150 to 0.
     */
    final void animateLoading(View view, View view2) {
        float width = view2.getWidth() * 1.5f;
        view.setX(0);
        view2.setX(-width);
        mLoadingAnimator.x(width);
        mLoadingAnimator2.x(0);
    }

    private void hideLoadingMessage() {
        View view = findViewById(R.id.loading_data_container_clipping);
        if (view != null) {
            // Slides the banner back up by its measured height, or hides it when the animation
            // helper returns false.
            if (!AnimationUtils.animateMoveLayersY(view, 500, 0,
                    -view.getMeasuredHeight())) {
                view.setVisibility(View.GONE);
            }

            view.findViewById(R.id.loading_data_image);
            if (mLoadingAnimator != null) {
                // The listener is removed before cancel because cancelling an Animator also
                // delivers onAnimationEnd, which would otherwise restart the loop.
                mLoadingAnimator.setListener(null);
                mLoadingAnimator.cancel();
                mLoadingAnimator = null;
            }
            if (mLoadingAnimator2 != null) {
                mLoadingAnimator2.cancel();
                mLoadingAnimator2 = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the first-start work in onActivityCreated and
        // onGeocodeCompleteImpl runs for this instance.
        mIsFirstStart = true;

        StorageUtils.storeFirstAppLaunch(AmazonSettings.IS_FIRST_APP_LAUNCH);

        super.onCreate(savedInstanceState);

        mIsIgnoreFirstTimeRunningApp = false;

        // These two receivers live from onCreate on, unlike mBroadcastReceiver, which follows
        // onResume and onPause.
        BroadcastManager
                .registerReceiver(
                        mNetworkChangeBroadcastReceiver,
                        new IntentFilter(
                                "mobi.cylerix.instaplace.events.NetworkChangeEvent.EVENT_NETWORK_CHANGE"));
        BroadcastManager
                .registerReceiver(mTimerBroadcastReceiver, new IntentFilter(
                        "mobi.cylerix.instaplace.events.TimerEvent.EVENT_TICK"));

        mBackgroundOpaqueColor = getResources().getColor(
                R.color.online_background_opaque_color);
        mBackgroundTransparentColor = getResources().getColor(
                R.color.online_background_transparent_color);

        // get the current rotation of the screen
        mWindowRotation = ((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        mWidthScreen = ScreenUtils.width();
        mHeightScreen = ScreenUtils.height();

        // Shows an internet warning and a GPS-off notice through NetworkService before any data
        // loads.
        final NetworkService networkService = new NetworkService(getActivity());

        // return warning if no internet
        networkService.showDialogInternet();
        // return info if gps is turn OFF
        networkService.showDialogGps();

        getHashtag();

        ParseLanguage.init(getApplicationContext());

        // model
        mLocalizationModel = ModelFacade.getLocalizationModel();
        mFoursquareModel = ModelFacade.getFoursquareModel();
        mFacebookVenuesModel = ModelFacade.getFacebookVenuesModel();
        mGoogleVenuesModel = ModelFacade.getGoogleVenuesModel();

        // friends
        mFacebookFriendsContainer = new FacebookFriendsContainer();
        // facebook
        mFacebookService = new FacebookService(this, savedInstanceState,
                mFacebookFriendsContainer);

        // menu fragments
        mLocate = new LocateListFragment();
        mLocate.initializeWith(MainFragment.this, mFacebookService,
                mFacebookVenuesModel, mLocalizationModel, mFoursquareModel);

        mMore = new MoreListFragment();
        mMore.initializeWith(MainFragment.this);

        mMenu = new MenuListFragment();
        mMenu.initializeWith(MainFragment.this);

        mGoogleVenues = new GoogleListFragment();
        mGoogleVenues.initializeWith(MainFragment.this, mGoogleVenuesModel);

        // Network and location callbacks, which drive the loading messages, the GPS alert and skin reloading.
        NetworkController
                .setListener(new NetworkController.NetworkListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLocationStarted() {
                        // Buttons come back on and the banner reports the GPS search.
                        buttonsOn();
                        showLoadingMessage(getString(R.string.looking_for_gps_signal));
                    }

                    @Override
                    public void onLocationRefresh() {
                    }

                    @Override
                    public void onLocationComplete(boolean isTimeoutOccured, boolean hasLocation) {
                        // Ignored once detached. With a location, the banner says please wait and
                        // Foursquare data is fetched unless an import has replaced the location;
                        // without one, the GPS alert is shown once per resume.
                        if (getActivity() != null) {
                            if (hasLocation) {
                                showLoadingMessage(getString(R.string.please_wait));
                                if (!Settings.isLocationChangedDuringImport()) {
                                    executeFoursquareDataToSkinsService(getLatLng().latitude,
                                            getLatLng().longitude, mSkinsManager);
                                }
                            } else {
                                buttonsOn();
                                if (!mIsIgnoreFirstTimeRunningApp) {
                                    mIsIgnoreFirstTimeRunningApp = true;
                                    showGpsAlertDialog(ResourcesUtils.getString(R.string.gps_alert),
                                            ResourcesUtils.getString(R.string.error_geolocation_timeout),
                                            ResourcesUtils.getString(R.string.settings),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opening the location settings is guarded because a
                                                    // device may have no activity for that action.
                                                    try {
                                                        Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                        startActivity(mIntent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            },
                                            ResourcesUtils.getString(R.string.ignore),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The banner reappears only when loadLastLocation
                                                    // started a geocode.
                                                    if (loadLastLocation()) {
                                                        showLoadingMessage(getString(R.string.please_wait));
                                                    }
                                                }
                                            },
                                            0, false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onGeocodeStarted() {
                    }

                    @Override
                    public void onGeocodeComplete(boolean isComplete) {
                        // The queue flag of GPSLocationListener is cleared after each successful
                        // geocode.
                        onGeocodeCompleteImpl(isComplete);
                        if (isComplete) {
                            GPSLocationListener.setIsInQueue(false);
                        }
                    }

                    @Override
                    public void onGetDetailsForPlaceComplete(boolean hasVenue) {
                        // A found venue reloads the skin to show it; otherwise a timeout toast is
                        // shown.
                        if (hasVenue) {
                            if (mSkinsManager != null) {
                                mSkinsManager.reloadSkin();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    ResourcesUtils.getString(R.string.error_google_venues_timeout), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

        // sql
        mDatasource = new SQLManager(getApplicationContext());
        // Starts the background check of the page URL stored in Settings.
        detectWhatsNewPush(Settings.getWhatNewPage());

        NetworkController.initFastLoadDataOnStart();

        // One-time dialog: shown while the stored flag is false, then the flag is stored as true.
        if (!StorageUtils.getShowTurboDialog()) {
            DialogUtils.createAlertDialog(getActivity(),
                    "App of the Day",
                    "You have now all InstaWeatherPro features, thanks to App of the Day",
                    ResourcesUtils.getString(R.string.ok),
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    R.style.CustomDialogThemeRate,
                    true).show();
            StorageUtils.storeShowTurboDialog(true);
        }

    }

    /**
     * Returns true only when a geocode was started: a saved location at exactly (0, 0) is treated
     * as absent, OfflineUtils supplies the last known one next, and with neither a fresh device
     * location is requested instead.
     */
    final boolean loadLastLocation() {
        Location lastLocation = Settings.getLastLatLng();
        if (lastLocation != null) {
            if (lastLocation.getLongitude() == 0 && lastLocation.getLatitude() == 0) {
                lastLocation = null;
            }
        }

        if (lastLocation == null) {
            lastLocation = OfflineUtils.getLastKnownLocation();
        }

        // geocode the last known location, otherwise ask for the current one
        boolean dataInitialized = false;
        if (lastLocation != null) {
            NetworkController.getGeocodeFromLocation(lastLocation);

            dataInitialized = true;
        } else {
            NetworkController.getLocation();
        }

        return dataInitialized;
    }

    /**
     * Always re-enables the buttons. On the first successful geocode it reloads the skin, hides
     * the banner, checks the Facebook session, runs stored offline actions for Pro offline mode
     * and starts the timer model; later successes only hide the banner and reload the skin.
     */
    final void onGeocodeCompleteImpl(boolean isComplete) {
        buttonsOn();

        if (isComplete) {
            if (mSkinsManager == null) {
                GPSLocationListener.setIsInQueue(false);
            }

            if (mIsFirstStart) {
                mIsFirstStart = false;

                mSkinsManager.reloadSkin();

                hideLoadingMessage();

                // facebook
                mFacebookService.checkCreateSessionOpen();

                if (Settings.isVersionPro() && Settings.isOfflineModeEnabled()) {
                    OfflineActionManager.execute(getApplicationContext());
                }

                ModelFacade.getTimerModel().start();
            } else if (mSkinsManager != null) {
                hideLoadingMessage();
                mSkinsManager.reloadSkin();
            }
        }
    }

    /**
     * True only for ACTION_SEND with a Uri in EXTRA_STREAM; any other intent, or a null one, is
     * not treated as a share.
     */
    private boolean hasAndroidShareIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            return false;
        }

        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            return false;
        }

        return true;
    }

    /**
     * Same checks as hasAndroidShareIntent, returning the stream Uri or null.
     */
    private Uri getAndroidShareMenuUri(Intent intent) {
        if (intent == null) {
            return null;
        }

        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            return null;
        }

        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            return null;
        }

        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // The layout depends on the interface version: simplified grid, simplified, or full; the
        // root is kept for findViewById.
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                mRootView = (ViewGroup) inflater.inflate(
                        R.layout.main_fragment_simplified_grid, container, false);
            } else {
                mRootView = (ViewGroup) inflater.inflate(
                        R.layout.main_fragment_simplified, container, false);
            }
        } else {
            mRootView = (ViewGroup) inflater.inflate(R.layout.main_fragment, container, false);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before setRetainInstance(true) at the end of this method: false on first creation,
        // true when views are rebuilt for a retained instance, which decides whether a fresh
        // take-picture menu or the previous kind of menu is built.
        boolean retainInstance = getRetainInstance();

        mSlidingFragmentActivity = (SlidingFragmentActivity) getActivity();

        if (Build.VERSION.SDK_INT >= 16) {
            // Hidden from API 16 on.
            findViewById(R.id.textMagic).setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT < 15) {
            mIsVideoAvaiable = false;
        } else {
            try {
                // hasProfile can throw on some devices; that is treated as no video.
                mIsVideoAvaiable = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P);
            } catch (Exception e) {
                e.printStackTrace();
                mIsVideoAvaiable = false;
            }
        }

        if (!isCameraAvailable()) {
            mIsVideoAvaiable = false;
        }

        findViewById(R.id.btnTakePhoto).setSoundEffectsEnabled(false);

        // check if device have camera
        mBtnSettings2 = (ImageView) findViewById(R.id.btnSettings2);
        if (!isCameraAvailable()) {
            mBtnSettings2.setVisibility(View.GONE);
        } else {
            mBtnSettings2.setOnClickListener(this);
        }

        findViewById(R.id.sharePageFacebook).setOnClickListener(this);

        mBtnMenu = (ImageView) findViewById(R.id.btnMenu);
        mBtnMenu.setOnClickListener(this);

        mBtnFriend = (ImageView) findViewById(R.id.btnFriends);
        mBtnFriend.setOnClickListener(this);

        mActionBar = (LinearLayout) findViewById(R.id.actionBar);
        mDownBar1 = (LinearLayout) findViewById(R.id.downBar1);
        mDownBar2 = (LinearLayout) findViewById(R.id.downBar2);
        mLayoutForeground = (RelativeLayout) findViewById(R.id.layoutForeground);
        mIndicator = (PageIndicator) findViewById(R.id.indicator);
        mLayoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

        mCameraMenu = (LinearLayout) findViewById(R.id.slider);
        mCameraMenu.setVisibility(View.GONE);
        mAnimationUp = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_up);
        mAnimationDown = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_down);
        // The camera menu is hidden only when its down animation ends.
        mAnimationDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mCameraMenu.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        // share
        mSliderShare = (LinearLayout) findViewById(R.id.sliderShare);
        mSliderShare.setVisibility(View.GONE);
        mAnimationUp2 = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_up);
        mAnimationUp2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mSliderShare.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // When the slider starts opening, an installed YouTube app's button is hidden for
            // photos and shown for videos, and an installed Twitter app's button is shown for
            // photos and hidden for videos.
            public void onAnimationStart(Animation animation) {
                if (isSharePictureMainMenu()) {
                    if (ShareUtils.hasYouTubeApp(getApplicationContext())) {
                        mBtnShareYouTube.setVisibility(View.GONE);
                    }

                    if (ShareUtils.hasTwitterApp(getApplicationContext())) {
                        mBtnShareTwitter.setVisibility(View.VISIBLE);
                    }
                } else if (isShareVideoMainMenu()) {

                    if (ShareUtils.hasYouTubeApp(getApplicationContext())) {
                        mBtnShareYouTube.setVisibility(View.VISIBLE);
                    }
                    if (ShareUtils.hasTwitterApp(getApplicationContext())) {
                        mBtnShareTwitter.setVisibility(View.GONE);
                    }
                }
            }
        });

        mAnimationDown2 = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_down);
        mAnimationDown2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mSliderShare.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        mMediaRecorderProgressBar = (ProgressBar) findViewById(R.id.mediaRecorderProgressBar);

        // The share buttons and share list are set up before initLocationLayout sizes the bars and
        // before any share controller reads mShareList.
        initShare();

        // Must run before the CameraPreview is created, because it computes mActionBarHeight,
        // which the constructor receives.
        initLocationLayout();

        mSlidingFragmentActivity.setBehindContentView(R.layout.menu_frame);
        SlidingMenu slidingMenu = mSlidingFragmentActivity.getSlidingMenu();
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindScrollScale(0.0f);
        // Both drawers are enabled, content swipes are off so only buttons open them, and
        // menu_frame_two is the secondary drawer.
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
        slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);

        findViewById(R.id.btnSettings2).setOnClickListener(this);

        // camera
        if (mPreviewCamera != null) {
            mPreviewCamera.release();
        }
        mPreviewCamera = new CameraPreview(this, getApplicationContext(),
                mActionBarHeight, mOverlay);

        mPreviewCamera.setWindowRotation(mWindowRotation);
        mPreviewCamera.setMediaRecorderListener(mMediaRecorderListener);

        ((FrameLayout) findViewById(R.id.camera_preview))
                .addView(mPreviewCamera);

        findViewById(R.id.listSettings).setVisibility(View.GONE);

        if (!mIsVideoAvaiable) {
            findViewById(R.id.btnSettings2).setVisibility(View.GONE);
        }

        // Switch buttons are wired only when switching is possible, otherwise hidden.
        if (mPreviewCamera.isSwitchCameraAvailable()) {
            findViewById(R.id.btnSwitchCamera).setOnClickListener(this);
            findViewById(R.id.btnSwitchCamera2).setOnClickListener(this);
        } else {
            findViewById(R.id.btnSwitchCamera).setVisibility(View.GONE);
            findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
        }

        mBtnFlash = (ImageView) findViewById(R.id.btnFlash);
        mBtnFlash.setOnClickListener(this);

        mBtnFlash2 = (ImageView) findViewById(R.id.btnFlash2);
        mBtnFlash2.setOnClickListener(this);

        mBtnFilter = (ImageView) findViewById(R.id.btnFilter);
        mBtnFilter.setOnClickListener(this);

        mBtnFilter2 = (ImageView) findViewById(R.id.btnFilter2);
        mBtnFilter2.setOnClickListener(this);

        // The rate prompt and a fresh take-picture menu happen only on first creation; a rebuild
        // restores the previous menu kind.
        if (!retainInstance) {
            // do on start only
            new RateMe().checkRate(getActivity());

            createTakePictureMenuController();
        } else {
            createMenuControllerAfterDeviceChange();
        }

        mLoadingStartScreen = new LoadingStartScreen(this, getResources(), mWidthScreen);

        mPadlock = (ImageView) findViewById(R.id.padlock);
        mPadlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ONLY_INSTAPLACE prompts with code 3 in every version.
                final Constants.shareState shareState = getSkinShareState();
                if (shareState == Constants.shareState.ONLY_INSTAPLACE) {
                    AccessPro.isFreeVersion(MainFragment.this, 3);
                } else if (Settings.isVersionFree()) {

                    // In the free version a skin unlocked through Facebook prompts with code 2, a Pro skin
                    // with code 1, and any other skin opens the market page. The paid version does nothing
                    // here.
                    if (shareState == Constants.shareState.UNLOCK_FACEBOOK) {
                        AccessPro.isFreeVersion(MainFragment.this, 2);
                    } else if (shareState == Constants.shareState.DISABLED) {
                        AccessPro.isFreeVersion(MainFragment.this, 1);
                    } else {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setData(Uri.parse("market://details?id=air.byss.mobi.instaplace"));
                        startActivity(mIntent);
                    }
                }
            }
        });

        System.gc();

        // check if we have widget share intent
        Intent intent = getActivity().getIntent();

        boolean hasWidgetShareIntent = hasWidgetShareIntent(intent);
        boolean hasAndroidShareIntent = hasAndroidShareIntent(intent);
        // On first start the device location is requested only when no share intent supplies an
        // image; both share paths set the photo themselves.
        if (mIsFirstStart) {
            if (!hasAndroidShareIntent && !hasWidgetShareIntent) {
                NetworkController.getLocation();
            }

            initSkin();
        }

        // An Android share takes precedence over a widget share when both checks match.
        if (hasAndroidShareIntent) {
            handleAndroidShare(getAndroidShareMenuUri(intent));
        } else if (hasWidgetShareIntent) {
            handleWidgetShare(intent);
        }

        setRetainInstance(true);

        Intent i = getActivity().getIntent();
        // A launch intent with any extras is replayed as a successful REQUEST_PICK_IMAGE result,
        // so its data URI goes through the image-pick path.
        if (i.getExtras() != null) {
            onActivityResult(REQUEST_PICK_IMAGE, Activity.RESULT_OK, i);
        }
    }

    /**
     * Opens a photo shared from a widget with the widget's place, skin set and skin: it caches the
     * current model once, loads and rotates the picture, marks it saved, overrides the model and
     * runs the geocode-complete path before selecting the skin.
     */
    private void handleWidgetShare(Intent intent) {
        AnalyticsUtils.sendStatistic("User Tap", "WidgetShare", "");

        final LocalizationModel localizationModel = intent.getParcelableExtra("widget_localization");
        final Uri widgetUri = intent.getParcelableExtra("widget_picture_uri");
        final int widgetSkinSetId = intent.getIntExtra("widget_skin_set_id", 0);
        final int widgetSkinId = intent.getIntExtra("widget_skin_id", 0);
        final String widgetType = intent.getStringExtra("widget_type");
        // just cache once
        if (!Settings.isLocationChangedDuringImport()
                && ModelFacade.getLocalizationModel().hasResults()) {
            ModelFacade.cacheLocalizationModel();
        }
        // The picture is decoded no larger than BitmapUtils.getMaxBitmapSize; a failed decode
        // shows an error and falls back to a normal location request.
        final Bitmap bitmap = BitmapUtils.getBitmapFromUri(getActivity()
                .getContentResolver(), widgetUri,
                BitmapUtils.getMaxBitmapSize());

        if (bitmap == null) {
            DialogUtils.showToast(getApplicationContext(),
                    ResourcesUtils.getString(R.string.generic_error_message));

            NetworkController.getLocation();
            return;
        }
        // Read rotation from EXIF and rotate image
        int rotateImage = PhotoUtils.rotationForImage(
                getApplicationContext(), widgetUri);
        Matrix matrix = new Matrix();
        Bitmap rotatedBitmap = bitmap;
        if (rotateImage != 0) {
            matrix.preRotate(rotateImage);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        if (rotatedBitmap == null) {
            DialogUtils.showToast(getApplicationContext(),
                    ResourcesUtils.getString(R.string.generic_error_message));
            return;
        }
        StorageUtils.storePhotoGalleryUri(widgetUri);

        mCurrentPhotoPath = UriUtils.getFromMediaStore(
                getApplicationContext(), widgetUri,
                MediaStore.Images.Media.DATA);

        setPhotoFromGallery(rotatedBitmap, false);

        // The image is already on disk, so the static flags let runPhotoProcessingAndShare skip
        // waiting for a camera save.
        CameraPreview.IS_PICTURE_SAVE_COMPLETE = true;
        CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = false;

        NetworkController.setIsGPSEnabled(false);
        Settings.setLocationOrWeatherChangedDuringImport(true);
        
        // directly override cached data from share
        ModelFacade.getLocalizationModel().initializeWithModel(localizationModel);
        Settings.setLastSkinSet(widgetSkinSetId);

        // Treats the widget's model as a finished geocode, which on first start reloads the skin
        // and starts the timer.
        onGeocodeCompleteImpl(true);

        if (mMore != null) {
            mMore.setSelectedItemBySkinSet(widgetSkinSetId);
        }
        if (mSkinsManager != null) {
            mSkinsManager.setSkinSetAndSkin(widgetSkinSetId, widgetSkinId);
            mSkinsManager.reloadSkin();
        }
        AnalyticsUtils.sendStatistic(getApplicationContext(), "widget", "click_share_from", widgetType);
    }

    /**
     * Stores the shared image's URI and opens it like a picked image; a null URI is ignored.
     */
    private void handleAndroidShare(Uri uri) {
        if (uri != null) {
            AnalyticsUtils.sendStatistic("User Tap", "Import picture using AndroidShareMenu", "");

            // store image from Android share Menu
            StorageUtils.storePhotoGalleryUri(uri);
            handleRequestPickImage(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the network controller, camera, Facebook service and skins, submits recorded
        // events and stops listening to app events until onResume registers again.
        NetworkController.onPause();

        mPreviewCamera.onPause();
        mFacebookService.onPause();

        mSkinsManager.onPause();

        // submit all amazon statistics on pause
        AmazonTestsUtils.submitAmazonEvents();

        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        mIsIgnoreFirstTimeRunningApp = false;

        super.onResume();

        NetworkController.onResume();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Runs after the current message, deleting the processed image unless saving
                // shared photos is allowed or the last target was the gallery; the reference is
                // dropped either way.
                if (pictureFile2 != null && !Settings.canSaveSharePhoto() && !saveGallery) {
                    pictureFile2.delete();
                }

                pictureFile2 = null;
            }
        });

        // In the full interface bar colours may animate only during the first 500 ms after a
        // resume.
        if (!AmazonTestsUtils.isSimpleInterfaceVersion()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanAnimateBackground = false;
                }
            }, 500);
        }

        mPreviewCamera.restartMediaPlayerIfNeeded();

        mDatasource.open();

        mFacebookService.onResume();

        mSkinsManager.onResume();

        // The camera resumes only while no photo or video is on screen; with randomized skins a
        // random skin of the current set is shown.
        if (mIsCameraOn) {
            mPreviewCamera.onResume();

            AnalyticsUtils.sendScreenStatistic("View Camera");

            if (AmazonTestsUtils.isRandomizeSkin()) {
                mSkinsManager
                        .setSkinSetAndSkin(mSkinsManager.getSkinSet(), new Random()
                                .nextInt(mSkinsManager.actualSet.length));
                mSkinsManager.reloadSkin();
            }
        } else {
            AnalyticsUtils.sendScreenStatistic("View Photo");

        }
        registerBroadcastReceivers();

        // A return from a gallery picker consumes the flag and records no event; otherwise the
        // interface event is recorded when the start screen is not shown and the menu button has
        // no news tag.
        if (isReturnFromGallery) {
            // no interface event when coming back from the gallery
            isReturnFromGallery = false;
        } else if (!AmazonTestsUtils.isStartScreenShown()) {
            if (mBtnMenu.getTag() == null) {
                AmazonTestsUtils.createAndRecordEvent("interfaceVersion");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        mPreviewCamera.onStop();

    }

    /**
     * Returns true when the back press was handled here and false when the activity should handle
     * it. In the simplified non-grid interface the labelled break only restores the indicator; in
     * the grid interface a set grid flag shows the grid and returns at once, otherwise the grid is
     * hidden and navigation continues.
     */
    public boolean onBackPressed() {
        boolean returnBackHandle = true;
        mSkinsManager.mIsMoveSkin = false;
        skin_chooser_grid:
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            mSkinsManager.setIndicatorVisibility(View.VISIBLE);

            if (!AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                break skin_chooser_grid;
            }

            mSkinsManager.setIndicatorVisibility(View.INVISIBLE);

            if (SkinsChooserGrid.mIsGridVisible) {
                findViewById(R.id.btnSharePhoto).setVisibility(View.GONE);
                mLayoutForeground.setVisibility(View.GONE);
                mSkinsChooserGrid.getSkinsGrid().setVisibility(View.VISIBLE);
                mSkinsChooserGrid.getGridDivider().setVisibility(View.VISIBLE);
                findViewById(R.id.switchGesture).setVisibility(View.INVISIBLE);
                mIndicator.setVisibility(View.INVISIBLE);
                mTextChooseYourSkin.setVisibility(View.VISIBLE);
                SkinsChooserGrid.mIsGridVisible = false;
                return true;
            }
            mSkinsChooserGrid.getSkinsGrid().setVisibility(View.GONE);
            mSkinsChooserGrid.getGridDivider().setVisibility(View.GONE);
            mTextChooseYourSkin.setVisibility(View.GONE);
        }

        // While mWait is set nothing below runs and the press counts as handled.
        if (!mWait) {
            saveGallery = false;
            // With a gallery photo shown, back first hides a crop showcase, then leaves crop
            // gesture mode, and only then removes the photo and returns to the camera.
            if (mPreviewCamera.isGallery) {
                ShowcaseView mShowcaseViewCrop = mPreviewCamera.getShowcaseViewCrop();
                if (mShowcaseViewCrop != null) {
                    mShowcaseViewCrop.hide();
                    mPreviewCamera.setShowcaseViewCrop(null);
                } else if (!mPreviewCamera.mIsGestureSkin) {
                    mPreviewCamera.changeGesture();
                } else {
                    mPreviewCamera.isGallery = false;
                    mPreviewCamera.removePhoto();

                    // Leaving the photo re-enables GPS, forces a refresh, and undoes an import's
                    // place and date from the cached model before asking for the device location.
                    NetworkController.setIsGPSEnabled(true);
                    NetworkController.forceRefresh();

                    if (Settings.isLocationChangedDuringImport()) {
                        Settings.setLocationOrWeatherChangedDuringImport(false);
                        if (mSkinsManager != null) {
                            mSkinsManager.setTodayDate(null);
                        }
                        if (ModelFacade.hasCachedLocalizationModel()) {
                            ModelFacade.restoreCachedLocalizationModel();
                            if (mSkinsManager != null) {
                                mSkinsManager.reloadSkin();
                            }
                        }
                        NetworkController.getLocation();
                    }

                    viewCamera();
                    if (!mIsShareSliderOff) {
                        mSliderShare.startAnimation(mAnimationDown2);
                        mIsShareSliderOff = !mIsShareSliderOff ? true : false;
                    }
                    buttonsOn();

                    // With randomized skins the camera comes back on the configured set with a
                    // random skin, or a shuffled skin when that set is already active.
                    if (AmazonTestsUtils.isRandomizeSkin()) {
                        int skinSetId = AmazonTestsUtils.getSkinSetId();
                        if (mSkinsManager.getSkinSet() != skinSetId) {
                            mSkinsManager.setSkinSetAndSkin(skinSetId, new Random()
                                    .nextInt(mSkinsManager.actualSet.length));
                            mSkinsManager.reloadSkin();
                        } else {
                            mMainMenuListener.onShuffleSkins();
                        }
                    }
                }

            } else if (mPreviewCamera.isStateVideoRecording()) {
                // Recording in progress: the stop callback restores the controls, then 50 ms later
                // the record view returns and the clip is deleted.
                mShareVideoUri = null;

                // go to camera
                if (mMediaRecorderListener != null) {
                    mMediaRecorderListener.onMediaRecordingStopped();
                }

                mPreviewCamera.onBackPressed();
                buttonsEnableSound();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewRecording();
                        buttonsOn();
                        mPreviewCamera.deleteVideo();
                    }
                }, 50);
            }
            // go to record/camera menu
            else if (mShareVideoUri == null && !mPreviewCamera.isStateVideoPlaying()) {
                if (mPreviewCamera.isVideoProccessingStarted() && !mPreviewCamera.isVideoProccessingFinished()) {
                    mPreviewCamera.onBackPressed();
                    mSkinsManager.mIsMoveSkin = false;
                    viewRecording();
                    if (!mIsShareSliderOff) {
                        mSliderShare.startAnimation(mAnimationDown2);
                        mIsShareSliderOff = !mIsShareSliderOff ? true : false;
                    }

                    buttonsOn();
                } else {
                    returnBackHandle = false;
                }
            } else {
                // go to camera
                if (Settings.isLocationChangedDuringImport()) {
                    NetworkController.setIsGPSEnabled(true);
                    Settings.setLocationOrWeatherChangedDuringImport(false);
                    if (mSkinsManager != null) {
                        mSkinsManager.setTodayDate(null);
                    }
                    if (ModelFacade.hasCachedLocalizationModel()) {
                        ModelFacade.restoreCachedLocalizationModel();
                        if (mSkinsManager != null) {
                            mSkinsManager.reloadSkinText();
                        }
                    } else {
                        NetworkController.getLocation();
                    }
                }
                mShareVideoUri = null;
                mPreviewCamera.onBackPressed();
                mSkinsManager.mIsMoveSkin = false;
                viewRecording();
                if (!mIsShareSliderOff) {
                    mSliderShare.startAnimation(mAnimationDown2);
                    mIsShareSliderOff = !mIsShareSliderOff ? true : false;
                }

                mPreviewCamera.deleteVideo();
                buttonsOn();
            }

        }
        return returnBackHandle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets FacebookService save its state, and stores a marker entry before the superclass
        // saves the rest.
        mFacebookService.onSaveInstanceState(outState);

        // for retaining instance
        outState.putInt("Retained", 1);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Makes the next onActivityCreated repeat the location request and skin setup for the new
        // views.
        mIsFirstStart = true;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the network receiver is unregistered here; the event receiver was already removed
        // in onPause.
        BroadcastManager.unregisterReceiver(mNetworkChangeBroadcastReceiver);

        mFacebookService.onDestroy();

        mSkinsManager.onDestroy();
        AnimationSkin.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FacebookService sees every result before the request code is examined.
        mFacebookService.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                isReturnFromGallery = true;

                // A picked URI is used directly; with no URI the stored crop file is used if it
                // exists. Content whose media store MIME type contains "video" is refused.
                if (resultCode == Activity.RESULT_OK) {
                    Uri pickedUri = data != null ? data.getData() : null;
                    if (pickedUri != null || (mPhotoGalleryFile != null && mPhotoGalleryFile.exists())) {
                        if (pickedUri == null) {
                            setPhotoFromGallery();
                        } else {
                            String mimeType = UriUtils.getFromMediaStore(
                                    getApplicationContext(), pickedUri,
                                    MediaStore.Video.Media.MIME_TYPE);
                            // A missing MIME type becomes the empty string so the contains check
                            // is never made on null.
                            mimeType = mimeType == null ? "" : mimeType;
                            if (mimeType.contains("video")) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.image_format_not_supported),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                handleRequestPickImage(pickedUri);
                            }
                        }
                    }
                }
                break;
            case REQUEST_CROP_API_19:
                if (resultCode == Activity.RESULT_OK) {
                    // The fragment is paused first; without a URI the stored crop file is used,
                    // otherwise the bitmap is read from the URI and shown as original. A failed
                    // read is only logged.
                    onPause();
                    try {

                        Uri pickedUri = data.getData();

                        if (pickedUri == null) {
                            setPhotoFromGallery();
                        } else {
                            File file = new File(pickedUri.toString());

                            mCurrentPhotoPath = file.getAbsolutePath();

                            Bitmap bmFromUri = MediaStore.Images.Media.getBitmap(
                                    getActivity().getContentResolver(), data.getData());
                            setPhotoFromGallery(bmFromUri, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case REQUEST_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // Without a returned URI the pick target file is used, restored from storage
                    // when needed; the video flags and URI are reset before loading.
                    Uri pickedVideoUri = data != null ? data.getData() : null;
                    if (pickedVideoUri == null) {
                        if (mVideoFromGalleryFile == null) {
                            mVideoFromGalleryFile = StorageUtils
                                    .getStoredVideoGalleryFile();
                        }
                        pickedVideoUri = Uri.fromFile(mVideoFromGalleryFile);
                    }

                    mIsVideoProccessingStarted = false;
                    mIsVideoProccessingFinished = false;
                    mShareVideoUri = null;

                    String mimeType = UriUtils.getFromMediaStore(
                            getApplicationContext(), pickedVideoUri,
                            MediaStore.Video.Media.MIME_TYPE);
                    mimeType = mimeType == null ? "" : mimeType;
                    // Only exactly video/mp4 is accepted, so video/3gpp or a missing type is
                    // refused with a toast.
                    if (!mimeType.equals("video/mp4")) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.video_format_not_supported),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A resolved file path replaces the content URI when one is found; the
                    // location is imported only when the preview loaded the video.
                    String path = UriUtils.getVideoFilePathFromUri(
                            getApplicationContext(), pickedVideoUri);
                    if (path != null) {
                        pickedVideoUri = Uri.parse(path);
                    }
                    mPreviewCamera.setLatLng(getLatLng());
                    if (mPreviewCamera.loadVideo(pickedVideoUri)) {
                        StorageUtils.storeVideoGalleryUri(pickedVideoUri);
                        onImportFromGallery(false);
                    }
                }
                break;
            case REQUEST_TRIM_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // A trimmed video is loaded after a pause and resume cycle, with the same
                    // fallback file as for a picked video.
                    onPause();
                    onResume();
                    Uri pickedVideoUri = data != null ? data.getData() : null;
                    if (pickedVideoUri == null) {
                        if (mVideoFromGalleryFile == null) {
                            mVideoFromGalleryFile = StorageUtils
                                    .getStoredVideoGalleryFile();
                        }
                        pickedVideoUri = Uri.fromFile(mVideoFromGalleryFile);
                    }

                    mPreviewCamera.onResume();
                    mPreviewCamera.loadVideo(pickedVideoUri);
                }
                break;
            // share to unlock
            case REQUEST_SHARE_TO_UNLOCK:
                break;
            case REQUEST_GALLERY_INSTA:
                isReturnFromGallery = true;

                if (resultCode == Activity.RESULT_OK) {
                    // extract metadata
                    String filePath = data.getStringExtra("filePath");
                    int setID = data.getIntExtra("setID", -1);
                    int skinID = data.getIntExtra("skinID", -1);
                    long epochTimestamp = data.getLongExtra("time", -1);
                    boolean isOriginal = true;
                    int photoFromGallery = data.getIntExtra("photoFrom", 1);
                    // 1. take photo 2. from gallery
                    if (photoFromGallery == 2) {
                        if (epochTimestamp != -1 && mSkinsManager != null) {
                            mSkinsManager.setTodayDate(new Date(epochTimestamp));
                        }
                        if (setID != -1 || skinID != -1) {
                            isOriginal = false;
                            // update skin
                            NetworkController.setIsGPSEnabled(false);
                            Settings.setLocationOrWeatherChangedDuringImport(true);
                            if (mSkinsManager != null) {
                                mMore.setSelectedItem(setID);
                                mSkinsManager.setSkinSetAndSkin(setID, skinID);
                                mSkinsManager.reloadSkin();
                                mIndicator.invalidate();
                            }
                        }
                    }

                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Uri pickedUri = data.getData();
                    Bitmap bmFromUri = BitmapUtils.getBitmapFromUri(
                            getActivity().getContentResolver(), pickedUri,
                            BitmapUtils.getMaxBitmapSize());

                    // Read rotation from EXIF and rotate image
                    int rotateImage = PhotoUtils.rotationForImage(
                            getApplicationContext(), pickedUri);
                    Matrix matrix = new Matrix();
                    Bitmap rotatedBitmap = bmFromUri;
                    if (rotateImage != 0) {
                        matrix.preRotate(rotateImage);
                        rotatedBitmap = Bitmap.createBitmap(bmFromUri, 0, 0,
                                bmFromUri.getWidth(), bmFromUri.getHeight(),
                                matrix, true);
                    }

                    if (rotatedBitmap == null) {
                        DialogUtils.showToast(getApplicationContext(),
                                ResourcesUtils
                                        .getString(R.string.generic_error_message));
                        return;
                    }
                    // A fresh crop target is stored together with the picked URI so later steps
                    // can fall back to them.
                    mPhotoGalleryFile = PhotoUtils.getOutputMediaFile(Constants.IMG_CROP, getApplicationContext());
                    StorageUtils.storePhotoGalleryFile(mPhotoGalleryFile);
                    StorageUtils.storePhotoGalleryUri(pickedUri);

                    setPhotoFromGallery(rotatedBitmap, isOriginal);

                    if (pickedUri.toString().contains("content://")) {
                        mCurrentPhotoPath = UriUtils.getFromMediaStore(
                                getApplicationContext(), pickedUri,
                                MediaStore.Images.Media.DATA);
                    } else {
                        String filename = pickedUri.toString().replaceAll(
                                "file:///", "");
                        File f = new File(filename);
                        mCurrentPhotoPath = f.getAbsolutePath();
                    }

                    // The gallery image already exists, so no camera save has to be awaited before
                    // sharing.
                    CameraPreview.IS_PICTURE_SAVE_COMPLETE = true;
                    CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = false;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Shared by the picker and the Android share menu: decodes at most the max bitmap size,
     * applies the EXIF rotation, stores the URI, reads the media store path and shows the photo as
     * original; a failed decode or rotation only shows an error toast.
     */
    private void handleRequestPickImage(Uri uri) {
        final Bitmap bitmap = BitmapUtils.getBitmapFromUri(getActivity()
                .getContentResolver(), uri, BitmapUtils.getMaxBitmapSize());

        if (bitmap == null) {
            DialogUtils.showToast(getApplicationContext(),
                    ResourcesUtils.getString(R.string.generic_error_message));
            return;
        }
        // Read rotation from EXIF and rotate image
        int rotateImage = PhotoUtils.rotationForImage(getApplicationContext(),
                uri);
        Matrix matrix = new Matrix();
        Bitmap rotatedBitmap = bitmap;
        if (rotateImage != 0) {
            matrix.preRotate(rotateImage);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        if (rotatedBitmap == null) {
            DialogUtils.showToast(getApplicationContext(),
                    ResourcesUtils.getString(R.string.generic_error_message));
            return;
        }

        StorageUtils.storePhotoGalleryUri(uri);

        mCurrentPhotoPath = UriUtils.getFromMediaStore(getApplicationContext(),
                uri, MediaStore.Images.Media.DATA);

        setPhotoFromGallery(rotatedBitmap, true);

        CameraPreview.IS_PICTURE_SAVE_COMPLETE = true;
        CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = false;
    }

    /**
     * Handles every button registered with this as listener, keyed by view id.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        View mainMenu;
        switch (view.getId()) {
            case R.id.btnSettings2:
                mainMenu = findViewById(R.id.listSettings);
                // Measured first so the pivot sits on the list's right edge and scaleX grows and
                // shrinks from there.
                mainMenu.measure(0, 0);
                mainMenu.setPivotX(mainMenu.getMeasuredWidth());

                if (mainMenu.getVisibility() != View.VISIBLE) {
                    mainMenu.setVisibility(View.VISIBLE);

                    ObjectAnimator animator = ObjectAnimator
                            .ofPropertyValuesHolder(
                                    mainMenu,
                                    PropertyValuesHolder.ofFloat("alpha",
                                            mainMenu.getAlpha(), 1),
                                    PropertyValuesHolder.ofFloat("scaleX",
                                            mainMenu.getScaleX(), 1));
                    animator.setDuration(250);
                    animator.start();
                } else {
                    ObjectAnimator animator = ObjectAnimator
                            .ofPropertyValuesHolder(
                                    mainMenu,
                                    PropertyValuesHolder.ofFloat("alpha",
                                            mainMenu.getAlpha(), 0),
                                    PropertyValuesHolder.ofFloat("scaleX",
                                            mainMenu.getScaleX(), 0));
                    animator.setDuration(250);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        // After hiding, alpha and scale go back to 1 so the view is at full size
                        // whenever it is next made visible.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            View mainMenu = findViewById(R.id.listSettings);
                            mainMenu.setVisibility(View.GONE);
                            mainMenu.setAlpha(1);
                            mainMenu.setScaleX(1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    });
                    animator.start();
                }
                break;
            case R.id.btnFilter2:
            case R.id.btnFilter:
                AnalyticsUtils.sendStatistic("User Tap", "Filter Camera", "");
                mPreviewCamera.changeFilter();
                break;
            case R.id.btnSwitchCamera2:
            case R.id.btnSwitchCamera:
                AnalyticsUtils.sendStatistic("User Tap", "Switch Camera", "");
                mPreviewCamera.switchCamera();
                break;
            case R.id.btnFlash2:
                AnalyticsUtils.sendStatistic("User Tap", "Flash Camera", "");
                // The second flash button drives torch mode in video and flash mode for photos.
                if (mVideoScreen) {
                    mPreviewCamera.changeFlashVideo(mBtnFlash2);
                } else {
                    mPreviewCamera.changeFlash(mBtnFlash2);
                }

                break;
            case R.id.sharePageFacebook:

                if (!NetworkUtils.ifIsOfflineShowWarningMessage()) {
                    sharePageFacebook();
                }
                break;
            case R.id.btnFlash:
                AnalyticsUtils.sendStatistic("User Tap", "Flash Camera", "");
                mPreviewCamera.changeFlash(mBtnFlash);
                break;
            case R.id.btnShareFacebook:
            case R.id.btnShareTwitter:
            case R.id.btnShareInstagram:
            case R.id.btnShareMMS:
            case R.id.btnShareGooglePlus:
            case R.id.btnShareWhatsApp:
            case R.id.btnShareSnapchat:
            case R.id.btnShareGallery:
            case R.id.btnShareFlickr:
            case R.id.btnShareMail:
            case R.id.btnShareFoursquare:
            case R.id.btnShareWeiboSina:
            case R.id.btnShareWeiboTc:
            case R.id.btnShareYouTube:
            case R.id.btnShareMain:
                // A null state, from a missing skin manager or skin, shares nothing;
                // ONLY_INSTAPLACE online prompts with code 3, and UNLOCK_FACEBOOK stops when
                // AccessPro.isFreeVersion with code 2 reports true.
                Constants.shareState shareState = this.getSkinShareState();
                // a disabled skin can be shared only outside the free version
                if (shareState != null
                        && (shareState != Constants.shareState.DISABLED
                        || !AccessPro.isFreeVersion(this, 1))) {
                    if (NetworkUtils.isOnline()
                            && shareState == Constants.shareState.ONLY_INSTAPLACE) {
                        AccessPro.isFreeVersion(this, 3);
                        break;
                    }
                    if (shareState == Constants.shareState.UNLOCK_FACEBOOK
                            && AccessPro.isFreeVersion(this, 2)) {
                        // share to unlock displayed
                        break;
                    }
                    share(view);
                }
                break;
            case R.id.btnMenu:
                // The tag holds the drawable id of the news badge, compared as text; in the
                // simplified interface the button only opens the news, saving the header and
                // clearing the badge, and does nothing otherwise.
                if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
                    if (mBtnMenu.getTag() != null
                            && mBtnMenu.getTag().toString()
                            .equals(String.valueOf(R.drawable.button_whats_new_simplified))) {
                        Settings.setWhatsNewHeader(mLastModifiedString);
                        mBtnMenu.setTag(R.drawable.button_menu);
                        mBtnMenu.setImageResource(0);

                        AnalyticsUtils.sendStatistic("User Tap",
                                "What's New!", "");

                        final Intent intent = new Intent(getApplicationContext(), ActivityWhatNew.class);
                        this.startActivity(intent);
                    }
                    break;
                }
                // In the full interface the badge opens the news and resets the icon; without it
                // the main drawer is filled and opened.
                if (mBtnMenu.getTag() != null
                        && mBtnMenu.getTag().toString()
                        .equals(String.valueOf(R.drawable.button_menu_news))) {
                    Settings.setWhatsNewHeader(mLastModifiedString);
                    mBtnMenu.setTag(R.drawable.button_menu);
                    mBtnMenu.setImageResource(R.drawable.button_menu);

                    AnalyticsUtils.sendStatistic("User Tap",
                            "What's New!", "");

                    final Intent intent = new Intent(getApplicationContext(), ActivityWhatNew.class);
                    this.startActivity(intent);
                } else {
                    AnalyticsUtils.sendStatistic("User Tap",
                            "Show fragment Menu", "");

                    closeDrawerListenerEmpty();
                    addFragment(R.id.menu_frame,
                            mMenu);
                    mSlidingFragmentActivity.showMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a text share aimed at the Facebook app when its package is installed; if no activity
     * resolves, a plain ACTION_SEND without a target package is started, and a toast follows
     * either way.
     */
    private void sharePageFacebook() {
        AnalyticsUtils.sendStatistic("User Tap",
                "Share Facebook Page", "");

        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        try {
            getActivity().getPackageManager().getPackageInfo(
                    "com.facebook.katana", 0);
            facebookIntent.setPackage("com.facebook.katana");
        } catch (PackageManager.NameNotFoundException e) {
        }
        facebookIntent.setType("text/plain");
        facebookIntent.putExtra(Intent.EXTRA_TEXT,
                "http://photoapp.example/  \n"
                        + getString(R.string.made_with_instaplace_app));
        facebookIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.photo_made_by_instaplace));
        // Check if the Facebook app IS installed and can receive the
        // message.
        if (facebookIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(facebookIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "http://photoapp.example/  \n"
                            + getString(R.string.made_with_instaplace_app));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.photo_made_by_instaplace));
            startActivity(intent);
        }
        Toast.makeText(
                getApplicationContext(),
                getString(R.string.share_page_facebook_instaplace),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Looks views up in the root saved by onCreateView.
     */
    public View findViewById(int id) {
        if (mRootView == null) {
            getView().findViewById(id);
        }

        return mRootView.findViewById(id);
    }

    /**
     * Null while detached; callers that may run then check the result.
     */
    final Context getApplicationContext() {
        return getActivity() == null ? null : getActivity()
                .getApplicationContext();
    }

    /**
     * Chooses bar colours from the preview surface bounds: the top bar is opaque when the surface
     * starts below 0. With a 1920 px screen and bottom bars of 300 and 250, topDown is 1370; a
     * surface ending at 1080 or 1500 makes the bottom bar opaque, and one ending at 1370 or 1920
     * leaves it transparent.
     */
    final void setBarBackgroundColor(int left, int top, int width, int height) {
        int bottom = top + height;
        int linearLayout1Top = ((LinearLayout) findViewById(R.id.downBar1))
                .getLayoutParams().height;
        int linearLayout2Top = ((LinearLayout) findViewById(R.id.downBar2))
                .getLayoutParams().height;
        int topDown = mHeightScreen - linearLayout1Top - linearLayout2Top;
        if (top > 0) {
            setColorOpaqueTopBarBackground();
        } else {
            setColorTransparentTopBarBackground();
        }
        if (bottom < topDown) {
            setColorOpaqueBottomBarBackground();
        } else if (bottom > topDown && bottom < mHeightScreen) {
            setColorOpaqueBottomBarBackground();
        } else {
            setColorTransparentBottomBarBackground();
        }

    }

    /**
     * Animates from the view's current ColorDrawable colour when allowed and on API 11+, otherwise
     * sets the colour at once. A result of -1 from getColor means unknown, so opaque white, which
     * is also -1 as an int, is set without animation.
     */
    private void setBackgroundColor(final View view, int backgroundColor) {
        if (mCanAnimateBackground) {
            int fromColor = getColor(view);
            if (fromColor == -1 || !APIUtils.hasAPI_11()) {
                view.setBackgroundColor(backgroundColor);
            } else {
                AnimationUtils.animateColor(BACKGROUND_COLOR_ANIMATION_DURATION,
                        fromColor, backgroundColor,
                        new AnimationUtils.IAnimationColorListener() {
                            @Override
                            public void onAnimationColorEnd(int color) {
                                view.setBackgroundColor(color);
                            }
                        });
            }
        } else {
            view.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Each setter records the opacity flag before painting, so later palette changes can repeat
     * the choice.
     */
    private void setColorOpaqueBottomBarBackground() {
        mIsOpaqueBottomBackground = true;
        setBackgroundColor(findViewById(R.id.bottomColorBackground),
                mBackgroundOpaqueColor);
    }

    /**
     * These colour overloads keep the flag true but leave the stored palette untouched; crop uses
     * them.
     */
    private void setColorOpaqueBottomBarBackground(int color) {
        mIsOpaqueBottomBackground = true;
        setBackgroundColor(findViewById(R.id.bottomColorBackground), color);
    }

    private void setColorTransparentBottomBarBackground() {
        mIsOpaqueBottomBackground = false;
        setBackgroundColor(findViewById(R.id.bottomColorBackground),
                mBackgroundTransparentColor);
    }

    private void setColorOpaqueTopBarBackground() {
        mIsOpaqueTopBackground = true;
        setBackgroundColor(findViewById(R.id.actionBar), mBackgroundOpaqueColor);
    }

    private void setColorOpaqueTopBarBackground(int color) {
        mIsOpaqueTopBackground = true;
        setBackgroundColor(findViewById(R.id.actionBar), color);
    }

    /**
     * Crop paints both bars in one opaque crop colour.
     */
    private void enableBackgroundColorForCrop() {
        int cropBackgroundColor = ResourcesUtils.getColor(R.color.crop_background_opaque_color);
        setColorOpaqueTopBarBackground(cropBackgroundColor);
        setColorOpaqueBottomBarBackground(cropBackgroundColor);
    }

    private void disableBackgroundColorForCrop() {
        // animate top background color
        if (mIsOpaqueTopBackground) {
            setColorOpaqueTopBarBackground();
        } else {
            setColorTransparentTopBarBackground();
        }
        // animate bottom background color
        if (mIsOpaqueBottomBackground) {
            setColorOpaqueBottomBarBackground();
        } else {
            setColorTransparentBottomBarBackground();
        }
    }

    private void setColorTransparentTopBarBackground() {
        mIsOpaqueTopBackground = false;
        setBackgroundColor(findViewById(R.id.actionBar),
                mBackgroundTransparentColor);
    }

    /**
     * Returns -1 on API 10 and below, or when the background is not a plain colour.
     */
    private int getColor(View view) {
        Drawable background = view.getBackground();
        if (Build.VERSION.SDK_INT <= 10) {
            return -1;
        }

        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return -1;
    }

    private void hideViewForCrop() {
        setVisibilityView(View.INVISIBLE);
    }

    private void showViewForCrop() {
        setVisibilityView(View.VISIBLE);
    }

    /**
     * Applies one visibility to every child of the three bars, except the status text unless
     * APK_VERSION is 1; hiding also closes an open share slider, and the Facebook page button is
     * always GONE in the simplified interface.
     */
    private void setVisibilityView(int visibility) {
        int childCount = mActionBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mActionBar.getChildAt(i).setVisibility(visibility);
        }
        childCount = mDownBar1.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mDownBar1.getChildAt(i).setVisibility(visibility);
        }
        childCount = mDownBar2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mDownBar2.getChildAt(i);
            if (childView == mTextChooseSkin && Settings.APK_VERSION != 1) {
                continue;
            }
            childView.setVisibility(visibility);
        }
        if (visibility == View.INVISIBLE && !mIsShareSliderOff) {
            mSliderShare.startAnimation(mAnimationDown2);
            mIsShareSliderOff = mIsShareSliderOff ? false : true;
        }

        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            findViewById(R.id.sharePageFacebook).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sharePageFacebook).setVisibility(visibility);
        }
    }

    private ImageView getMostlyMenuShare() {
        return (ImageView) findViewById(R.id.btnMostlyShare);
    }

    private ImageView getLastMenuShare() {
        return (ImageView) findViewById(R.id.btnLastShare);
    }

    /**
     * Builds a new LatLng from the localization model each call.
     */
    final LatLng getLatLng() {
        return new LatLng(mLocalizationModel.getLatitude(),
                mLocalizationModel.getLongitude());
    }

    /**
     * Switching is enabled or disabled by attaching or removing the click listeners, and only when
     * the device can switch cameras.
     */
    final void enableSwitchCameraButton() {
        if (mPreviewCamera.isSwitchCameraAvailable()) {
            findViewById(R.id.btnSwitchCamera).setOnClickListener(this);
            findViewById(R.id.btnSwitchCamera2).setOnClickListener(this);
        }
    }

    final void disableSwitchCameraButton() {
        if (mPreviewCamera.isSwitchCameraAvailable()) {
            findViewById(R.id.btnSwitchCamera).setOnClickListener(null);
            findViewById(R.id.btnSwitchCamera2).setOnClickListener(null);
        }
    }

    /**
     * set photo from the stored gallery file
     */
    private void setPhotoFromGallery() {
        findViewById(R.id.btnSettings2).setVisibility(View.GONE);
        findViewById(R.id.listSettings).setVisibility(View.GONE);
        if (mPhotoGalleryFile == null) {
            mPhotoGalleryFile = StorageUtils.getStoredPhotoGalleryFile();
        }
        PhotoUtils.addToGallery(getApplicationContext(), mPhotoGalleryFile);
        final String path = mPhotoGalleryFile.getAbsolutePath();
        mCurrentPhotoPath = path;

        if (!mIsMenuOff) {
            mCameraMenu.startAnimation(mAnimationDown);
            mIsMenuOff = !mIsMenuOff;
        }

        AnalyticsUtils.sendStatistic("From_photo", "GalleryListActivity", "");

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap image = BitmapFactory.decodeFile(mPhotoGalleryFile.getAbsolutePath(), bfo);

        mPreviewCamera.addPhoto(image, true, true);

        viewShare(SHARE_TYPE_PICTURE);
        mIsCameraOn = false;
    }

    /**
     * set photo from the given bitmap
     */
    private void setPhotoFromGallery(Bitmap bitmap, boolean isOriginal) {
        findViewById(R.id.btnSettings2).setVisibility(View.GONE);
        findViewById(R.id.listSettings).setVisibility(View.GONE);

        if (!mIsMenuOff) {
            mCameraMenu.startAnimation(mAnimationDown);
            mIsMenuOff = !mIsMenuOff;
        }

        AnalyticsUtils.sendStatistic("From_photo", "GalleryListActivity", "");

        mPreviewCamera.addPhoto(bitmap, true, isOriginal);

        viewShare(SHARE_TYPE_PICTURE);
        mIsCameraOn = false;
    }

    public void setVisibilityPadLock(boolean flag) {
        if (flag) {
            mPadlock.setVisibility(View.VISIBLE);
        } else {
            mPadlock.setVisibility(View.GONE);
        }
    }

    /**
     * ENABLED and any other state leave the current image.
     */
    public void setImagePadlock(Constants.shareState image) {
        switch (image) {
            case ONLY_INSTAPLACE:
                mPadlock.setImageResource(R.drawable.skin_lock_instaplace);
                break;
            case UNLOCK_FACEBOOK:
                mPadlock.setImageResource(R.drawable.skin_share_to_unlock);
                break;
            case DISABLED:
                mPadlock.setImageResource(R.drawable.skin_lock);
                break;
            default:
                break;

        }
    }

    /**
     * Returns to the photo camera: clears the video URI, sets the settings buttons, restores the
     * menu for the current mode, resumes the preview when it was off and sets the status text; the
     * second text block decides the text that stays.
     */
    public void viewCamera() {
        mShareVideoUri = null;

        if (mIsVideoAvaiable) {
            if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
                findViewById(R.id.btnSettings2).setVisibility(View.GONE);
                findViewById(R.id.listSettings).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btnSettings2).setVisibility(View.VISIBLE);
                findViewById(R.id.listSettings).setVisibility(View.VISIBLE);
            }
            if (mVideoScreen) {
                createRecordVideoMenuController();
            } else {
                createTakePictureMenuController();
            }
        } else {
            createTakePictureMenuController();
            if (Settings.isVersionFree()) {
                mTextChooseSkin.setText("");
            } else {
                mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);
            }
        }
        if (Settings.isVersionFree()) {
            if (AmazonTestsUtils.isBottomAdsShown()) {
                mTextChooseSkin.setText("");
            } else {
                mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);
            }
        } else {
            mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);
        }

        if (!mIsCameraOn) {
            mPreviewCamera.onResume();
        }
        mIsCameraOn = true;

        AnalyticsUtils.sendScreenStatistic("View Camera");
    }

    /**
     * @param type
     *            video or photo
     */
    public void viewShare(int type) {
        if (type == SHARE_TYPE_PICTURE) {
            createSharePictureMenuController();
        } else if (type == SHARE_TYPE_VIDEO) {
            createShareVideoMenuController();
        }

        if (!AmazonTestsUtils.isSimpleInterfaceVersion()) {
            final ImageView mostlyMenuShare = getMostlyMenuShare();
            mostlyMenuShare.setImageResource(mShareList.get(0).mResource);
            mostlyMenuShare.setTag(mShareList.get(0).mTag);

            final ImageView lastMenuShare = getLastMenuShare();
            lastMenuShare.setImageResource(mShareList.get(1).mResource);
            lastMenuShare.setTag(mShareList.get(1).mTag);

            manageShare();
        }

        if (Settings.isVersionFree()) {
            if (AmazonTestsUtils.isBottomAdsShown()) {
                mTextChooseSkin.setText("");
            } else {
                mTextChooseSkin.setText(R.string.its_time_to_share);
            }
        } else {
            mTextChooseSkin.setText(R.string.its_time_to_share);
        }

        if (mPhotoFromCamera) {
            AnalyticsUtils.sendScreenStatistic("View Photo");
        }
    }

    /**
     * Returns to video recording: when video is available the progress bar is hidden, the settings
     * buttons shown and the record menu installed; the preview resumes when it was off.
     */
    public void viewRecording() {
        mShareVideoUri = null;

        if (mIsVideoAvaiable) {
            hideMediaRecorderProgressBar();
            findViewById(R.id.btnSettings2).setVisibility(View.VISIBLE);
            findViewById(R.id.listSettings).setVisibility(View.VISIBLE);
            createRecordVideoMenuController();
        }

        if (!mIsCameraOn) {
            mPreviewCamera.onResume();
        }
        mIsCameraOn = true;

        if (Settings.isVersionFree()) {
            mTextChooseSkin.setText("");
        } else {
            mTextChooseSkin.setText(R.string.click_and_record_video);
        }

        AnalyticsUtils.sendScreenStatistic("View Photo");
    }

    /**
     * Gatekeeper for every share: it stops during a gesture, while detached, for animated skin
     * sets 12 or 13 in video mode, and while online without location results; offline Pro mode
     * queues the picture instead. Videos may first need processing; pictures disable the buttons,
     * then the counter and shortcuts are updated and the share proceeds.
     */
    final void share(View view) {
        if (PhotoGestureListener.isTouch()) {
            return;
        }
        final Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            return;
        }

        // animated collages can't be shared as video
        if (isShareVideoMainMenu() && (12 == mSkinsManager.controlMain ||
                13 == mSkinsManager.controlMain)) {
            Toast.makeText(getApplicationContext(), R.string.animation_video_mode_not_supported,
                    Toast.LENGTH_SHORT).show();
            return;

        }

        // wait for data for location services
        if (NetworkUtils.isOnline() && !ModelFacade.getLocalizationModel().hasResults()) {
            DialogUtils.showToast(applicationContext,
                    applicationContext.getString(R.string.wait_a_moment_im_checkin_weather_for_you));
            return;
        }

        boolean availableInOfflineMode = false;
        // Without a manager or current skin nothing can be shared.
        if (mSkinsManager != null && mSkinsManager.getActualSkin() != null) {
            availableInOfflineMode = mSkinsManager.getActualSkin().isAvailableInOfflineMode();
        } else {
            Toast.makeText(applicationContext, R.string.generic_error_message, Toast.LENGTH_LONG).show();
            return;
        }

        // Offline Pro mode with offline enabled: videos are refused, and a picture is queued only
        // when its skin works offline and crop data is available; this branch always returns.
        if (Settings.isVersionPro() && Settings.isOfflineModeEnabled()
                && !NetworkUtils.isOnline()) {
            if (isShareVideoMainMenu()) {
                // video can't be shared without internet connection
                Toast.makeText(applicationContext, R.string.try_to_share_offline_no_data,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // allow to share photo in offline mode with skins available offline
            if (isSharePictureMainMenu()) {
                if (!availableInOfflineMode) {
                    Toast.makeText(applicationContext, R.string.skin_not_available_in_offline_mode,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                JSONArray matrixJSON = null;
                JSONArray rectJSON = null;

                float scale = 1f;
                if (mPreviewCamera != null) {
                    final Matrix matrix = mPreviewCamera.getCropMatrix();
                    final RectF rect = mPreviewCamera.getCropRect();
                    scale = mPreviewCamera.getCropScale();
                    if (matrix != null && rect != null) {
                        // Matrix.getValues fills nine floats row by row, so an identity crop
                        // matrix is stored as 1,0,0,0,1,0,0,0,1, and the rect as left, top, right,
                        // bottom.
                        float[] f = new float[9];
                        matrix.getValues(f);
                        try {
                            matrixJSON = new JSONArray();
                            matrixJSON.put(f[0]);
                            matrixJSON.put(f[1]);
                            matrixJSON.put(f[2]);
                            matrixJSON.put(f[3]);
                            matrixJSON.put(f[4]);
                            matrixJSON.put(f[5]);
                            matrixJSON.put(f[6]);
                            matrixJSON.put(f[7]);
                            matrixJSON.put(f[8]);

                            rectJSON = new JSONArray();
                            rectJSON.put(rect.left);
                            rectJSON.put(rect.top);
                            rectJSON.put(rect.right);
                            rectJSON.put(rect.bottom);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                // crop action isn't stored when the crop data is missing
                if (matrixJSON == null || rectJSON == null) {
                    return;
                }

                if (mCurrentPhotoPath != null) {
                    final String facebookAction = Constants.getShareAction(
                            (Constants.shareAction) view.getTag());
                    AnalyticsUtils.sendStatistic("Offline", "no_offline_weather_share", facebookAction);

                    // The queued action keeps the photo path, coordinates, skin set, skin, skin
                    // orientation, share action, crop JSON and scale so it can be replayed later.
                    OfflineUtils
                            .addOfflinePictureAction(
                                    mCurrentPhotoPath,
                                    ModelFacade.getLocalizationModel().getLatitude(),
                                    ModelFacade.getLocalizationModel().getLongitude(),
                                    mSkinsManager.getSkinSet(),
                                    mSkinsManager.getSkin(),
                                    mSkinsManager.isSkinUp(),
                                    facebookAction,
                                    matrixJSON.toString(), rectJSON.toString(), scale);

                    showAlertDialog(
                            ResourcesUtils.getString(R.string.share_photo_offline_mode_title),
                            ResourcesUtils.getString(R.string.share_photo_offline_mode_message),
                            ResourcesUtils.getString(R.string.share_photo_offline_mode_accept),
                            null, 500, true);

                } else {
                    DialogUtils.showToast(getApplicationContext(),
                            getString(R.string.generic_error_message));
                    return;
                }
                return;
            }
        }

        // video share
        if (isShareVideoMainMenu()) {
            if (!isVideoSupportedForSharing()) {
                return;
            }

            // video wasn't processed yet
            if (mShareVideoUri == null && !mIsVideoProccessingStarted) {
                mIsVideoProccessingStarted = true;
                mMainMenuListener.onMainMenuVideoAccept();

                this.mClickedShareProvider = view;
                return;
            }
            // video is still processing
            if (mIsVideoProccessingStarted && !mIsVideoProccessingFinished) {
                this.mClickedShareProvider = view;
                Toast.makeText(applicationContext, getString(R.string.wait_encoding_not_finished),
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // Photo shares disable the buttons; the processing callbacks turn them back on.
            buttonsOff();
        }

        // share via intent
        AnalyticsUtils.sendStatistic("User Tap", "Share", AnalyticsUtils.getShareSource());
        AnalyticsUtils.sendScreenStatistic("View Share");

        AnalyticsUtils.sendScreenStatistic("View Photo");

        AmazonTestsUtils.createAndRecordEvent("shareCompleted");

        mShareTagLast = (Constants.shareAction) view.getTag();

        // A gallery share keeps the processed file after resume.
        if (mShareTagLast.equals(Constants.shareAction.GALLERY)) {
            saveGallery = true;
        } else {
            saveGallery = false;
        }

        // Only the first entry with the matching tag is counted.
        for (final ShareLogicModel share : mShareList) {
            if (share.mTag.equals(mShareTagLast)) {
                share.mCounter.increment();
                break;
            }
        }

        // Continues after the slider closes, then re-sorts the shortcuts with the new counter.
        shareAndroidIntent(mShareTagLast);
        manageShare();
    }

    /**
     * Snapshots the skin layer at high drawing-cache quality, scales it to the requested size,
     * draws the logo on it and turns the cache off again.
     */
    final Bitmap createOverlayImpl(int width, int height) {
        mLayoutForeground.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mLayoutForeground.setDrawingCacheEnabled(true);
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(mLayoutForeground.getDrawingCache(),
                width, height, true);
        final Canvas canvas = new Canvas(scaledBitmap);
        PhotoUtils.addLogoOverlay(getApplicationContext(),
                ResourcesUtils.getResources(),
                mSkinsManager, canvas, width, width);
        mLayoutForeground.setDrawingCacheEnabled(false);
        return scaledBitmap;
    }

    /**
     * Closes the share slider when the current skin is ONLY_INSTAPLACE, or when it is DISABLED
     * with APK_VERSION 2 and the slider is open.
     */
    public void closeShareLayout() {
        if (mSkinsManager == null) {
            return;
        }
        final SkinsBase skinBase = mSkinsManager.getActualSkin();
        if (skinBase == null) {
            return;
        }

        final Constants.shareState shareState = skinBase.mBlockSkin;

        if ((!mIsShareSliderOff && 2 == Settings.APK_VERSION
                && shareState == Constants.shareState.DISABLED)
                || shareState == Constants.shareState.ONLY_INSTAPLACE) {
            mSliderShare.startAnimation(mAnimationDown2);
            mIsShareSliderOff = !mIsShareSliderOff;
        }
    }

    /**
     * Replaces the drawer's closed listener with one that does nothing.
     */
    public void closeDrawerListenerEmpty() {
        SlidingMenu.OnClosedListener listener = new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        };

        mSlidingFragmentActivity.getSlidingMenu().setOnClosedListener(listener);
    }

    /**
     * Adds the grid's choose-skin caption at the bottom of the main layout; its bottom margin is
     * 27.5% of the screen width, 297 px on a 1080 px screen, and it starts GONE.
     */
    private void addChooseSkinText() {
        mTextChooseYourSkin = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) (mWidthScreen * 0.275f);
        mTextChooseYourSkin.setGravity(Gravity.CENTER);
        mTextChooseYourSkin.setLayoutParams(layoutParams);
        mTextChooseYourSkin.setText("CHOOSE YOUR SKIN");
        mTextChooseYourSkin.setTextSize(28);
        mTextChooseYourSkin.setVisibility(View.GONE);
        mTextChooseYourSkin.setTextColor(getResources().getColor(R.color.white));
        mTextChooseYourSkin.setTypeface(FontUtils.getDinProCondBlackTypeface(getApplicationContext()));
        mLayoutMain.addView(mTextChooseYourSkin);
    }

    /**
     * With the slider open, it is animated down and the share continues when the animation ends;
     * with it closed, the share continues at once.
     */
    private void shareAndroidIntent(final Constants.shareAction shareTagLast) {
        if (!mIsShareSliderOff) {
            mIsShareSliderOff = true;
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.anim_down);
            if (animation != null) {
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSliderShare.setVisibility(View.GONE);
                        runPhotoProcessingAndShare(shareTagLast);
                    }
                };
                animation.setAnimationListener(listener);
                mSliderShare.startAnimation(animation);
            }
        } else {
            runPhotoProcessingAndShare(shareTagLast);
        }
    }

    /**
     * Runs the share only once the picture is saved: videos are marked saved, a saved picture
     * continues at once, and otherwise a parallel task waits behind a progress dialog and
     * continues 50 ms after reporting success.
     */
    final void runPhotoProcessingAndShare(
            final Constants.shareAction shareTagLast) {
        if (mDetectPictureSavedTask != null) {
            mDetectPictureSavedTask.release();
            mDetectPictureSavedTask = null;
        }

        // video shares don't wait for a saved picture
        if (isShareVideoMainMenu()) {
            CameraPreview.IS_PICTURE_SAVE_COMPLETE = true;
            CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = false;
        }

        if (CameraPreview.IS_PICTURE_SAVE_COMPLETE) {
            _runPhotoProcessingAndShare(shareTagLast);

        } else {
            // async task detects when we can process picture
            mDetectPictureSavedTask = new DetectPictureSavedTask();
            // A progress dialog is shown while the task waits; it is hidden before sharing continues, so the
            // share step never runs with the wait dialog still on screen.
            mDetectPictureSavedTask.setOnTaskListenerListener(new AbstractTask.onTaskListener<Boolean>() {

                public void onBackground() {
                }

                @Override
                public void onComplete(Boolean isSaved) {
                    hideProgressDialog();
                    if (Boolean.TRUE.equals(isSaved)) {
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                _runPhotoProcessingAndShare(shareTagLast);
                            }
                        };
                        new Handler().postDelayed(runnable, 50);
                    } else {
                        DialogUtils.showToast(getApplicationContext(),
                                getString(R.string.generic_error_message));
                    }
                }

                public void onException(Exception paramException) {
                    hideProgressDialog();
                }

                public void onStart() {
                    showProgressDialog(getString(R.string.app_name), getString(R.string.please_wait));
                }
            });
            mDetectPictureSavedTask.runInParallel();
        }
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one is shown.
     */
    final void showProgressDialog(String title, String message) {
        hideProgressDialog();
        mProgressDialog = DialogUtils.createProgressDialog(getActivity(), title,
                message,
                R.style.CustomDialogThemeRate);
        mProgressDialog.show();
    }

    final void hideProgressDialog() {
        // Dismissing a dialog whose window is already gone can throw, so failures are only logged.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds hashtags for picture shares, then either runs AnimatedSkinProcessing when the last
     * skin set is 12 or 13 and the skin is animated, or writes the final image through
     * PhotoProcessing; video shares go to ShareVideoAction.
     */
    final void _runPhotoProcessingAndShare(
            final Constants.shareAction shareTagLast) {
        // generate hash tags
        if (isSharePictureMainMenu()) {
            final boolean isSkinAnimated = mSkinsManager.getActualSkin() instanceof SkinBaseAnimated;
            HashTagsUtils.getHashtags(getActivity(), shareTagLast,
                    mLocalizationModel, isSkinAnimated,
                    new HashTagsUtils.HashTagListener() {
                        public void postExecute(String hashTags) {
                            // The hashtags and the photo path are both checked; any failure turns the
                            // buttons back on so the UI isn't left locked.
                            if (hashTags != null
                                    && mCurrentPhotoPath != null) {
                                if ((Settings.getLastSkinSet() == 12) || (Settings.getLastSkinSet() == 13)) {
                                    if ((mSkinsManager.getActualSkin() instanceof SkinBaseAnimated)) {
                                        SkinBaseAnimated localSkinBaseAnimated = (SkinBaseAnimated) mSkinsManager.getActualSkin();
                                        mAnimatedSkinProcessing = new AnimatedSkinProcessing();
                                        mAnimatedSkinProcessing.setListenerAnimatedProcessing(new AnimatedSkinProcessing.ListenerAnimatedProcessing() {
                                            public void onProcessingEnd() {
                                                if (mSkinsManager != null) {
                                                    mSkinsManager.setProcessingAnimated(false);
                                                }
                                                hideMediaRecorderProgressBar();
                                            }

                                            public void onProcessingStart() {
                                                mSkinsManager.setProcessingAnimated(true);
                                            }

                                            public void onProcessingUpdate(int value, int value2) {
                                                showMediaRecorderProcessingProgressBar();
                                                if (mMediaRecorderProgressBar != null) {
                                                    mMediaRecorderProgressBar.setMax(value);
                                                    mMediaRecorderProgressBar.setProgress(value2);
                                                }
                                            }
                                        });
                                        mAnimatedSkinProcessing.start(getActivity(), mPreviewCamera.mAttacher, localSkinBaseAnimated, mCurrentPhotoPath, shareTagLast, hashTags);
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();
                                    }
                                    // Buttons return once animated processing has been started,
                                    // unless the fragment is detached.
                                    if (getApplicationContext() == null) {
                                        return;
                                    }
                                    buttonsOn();
                                } else {
                                    // The processed image goes to a new IMG_FINAL file, which
                                    // onResume later deletes or keeps.
                                    pictureFile2 = PhotoUtils.getOutputMediaFile(Constants.IMG_FINAL, getApplicationContext());
                                    new PhotoProcessing(getActivity(), mSkinsManager, mPreviewCamera.mAttacher, mLayoutForeground, shareTagLast, mCurrentPhotoPath, pictureFile2, hashTags, new PhotoProcessing.PhotoProcessinglistener() {
                                        public void onPhotoProcessingError(int value) {
                                            Context localContext = getApplicationContext();
                                            if (localContext != null) {
                                                System.gc();
                                                Toast.makeText(localContext, value, Toast.LENGTH_SHORT).show();
                                                buttonsOn();
                                                // Turns off the foreground layout's drawing cache to free its bitmap
                                                // after a failure.
                                                mLayoutForeground.setDrawingCacheEnabled(false);
                                            }
                                        }

                                        public void onPostExecute() {
                                            Context localContext = getApplicationContext();
                                            if (localContext != null) {
                                                buttonsOn();
                                                // The processed file is added to the gallery in the
                                                // simplified interface, when saving shares is
                                                // allowed, or for a gallery share.
                                                if (AmazonTestsUtils.isSimpleInterfaceVersion() || Settings.canSaveSharePhoto() || saveGallery) {
                                                    PhotoUtils.addToGallery(localContext, pictureFile2);
                                                }
                                            }
                                        }
                                    }, mPhotoFromCamera);
                                }
                                // Whichever processing started, the slider is hidden and
                                // closeShareLayout applies the skin lock rule.
                                mSliderShare.setVisibility(View.GONE);
                                closeShareLayout();
                            } else {
                                DialogUtils.showToast(getApplicationContext(),
                                        getString(R.string.generic_error_message));

                                enableSwitchCameraButton();
                                buttonsOn();

                                mLayoutForeground.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else if (isShareVideoMainMenu()) {
            mSliderShare.setVisibility(View.GONE);
            new ShareVideoAction(MainFragment.this, shareTagLast, mShareVideoUri)
                    .hashtags(mLocalizationModel);
        }
    }

    public void showLocate() {
        // Loads venues and sets the drawer listener before the locate fragment is added and the
        // left drawer opened.
        mLocate.loadVenues();
        mLocate.closeDrawerListener();
        addFragment(R.id.menu_frame, mLocate);
        mSlidingFragmentActivity.showMenu();
    }

    /**
     * Checks in the background whether the Last-Modified header of the page at the url s differs from the one
     * saved, and if so marks the menu button as having news.
     */
    public void detectWhatsNewPush(final String s) {
        // Kept in a field so release() can cancel it, and run on the thread pool executor so it
        // does not wait behind serial AsyncTasks.
        mDetectWhatsNewPushASync = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // try to load the url
                    HttpClient client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(s);

                    HttpResponse response = client.execute(request);

                    Header headerLastModified = response.getFirstHeader("Last-Modified");

                    // A response without a Last-Modified header throws here; the catch block below turns
                    // that into false. Written on the worker thread and read later on the UI thread when
                    // the menu button is tapped.
                    mLastModifiedString = headerLastModified.toString();

                    String oldWhatsNewHeader = Settings.getWhatsNewHeader();

                    if (isCancelled()) {
                        return false;
                    }
                    // A differing header or an empty stored header counts as news.
                    if (!mLastModifiedString.equals(oldWhatsNewHeader) || oldWhatsNewHeader.equals("")) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The tag stores the badge's drawable id so onClick can recognise it; nothing
                // changes without a result or once detached.
                if (result && getActivity() != null) {
                    if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
                        mBtnMenu.setTag(R.drawable.button_whats_new_simplified);
                        mBtnMenu
                                .setImageResource(R.drawable.button_whats_new_simplified);
                    } else {
                        mBtnMenu.setTag(R.drawable.button_menu_news);
                        mBtnMenu
                                .setImageResource(R.drawable.button_menu_news);
                    }
                }
            }
        };
        mDetectWhatsNewPushASync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Disables the menu and the three top buttons while leaving the share buttons as they are.
     */
    public void buttonsOnlyShare() {
        if (mMainMenuController != null) {
            mMainMenuController.setClickable(false);
        }
        mBtnMenu.setEnabled(false);
        mBtnFriend.setEnabled(false);
        mBtnSettings2.setEnabled(false);
    }

    /**
     * Disables the menu, the three top buttons and all fifteen share buttons.
     */
    public void buttonsOff() {
        if (mMainMenuController != null) {
            mMainMenuController.setClickable(false);
        }

        mBtnMenu.setEnabled(false);
        mBtnFriend.setEnabled(false);
        mBtnSettings2.setEnabled(false);
        mBtnShareMain.setEnabled(false);
        mBtnShareFacebook.setEnabled(false);
        mBtnShareMail.setEnabled(false);
        mBtnShareMMS.setEnabled(false);
        mBtnShareGooglePlus.setEnabled(false);
        mBtnShareGallery.setEnabled(false);
        mBtnShareInstagram.setEnabled(false);
        mBtnShareFoursquare.setEnabled(false);
        mBtnShareWhatsApp.setEnabled(false);
        mBtnShareSnapchat.setEnabled(false);
        mBtnShareTwitter.setEnabled(false);
        mBtnShareFlickr.setEnabled(false);
        mBtnShareWeiboSina.setEnabled(false);
        mBtnShareWeiboTc.setEnabled(false);
        mBtnShareYouTube.setEnabled(false);
    }

    /**
     * Enables everything buttonsOff disables, plus the Facebook page button.
     */
    public void buttonsOn() {
        if (mMainMenuController != null) {
            mMainMenuController.setClickable(true);
        }

        mBtnMenu.setEnabled(true);
        mBtnFriend.setEnabled(true);
        mBtnSettings2.setEnabled(true);
        mBtnShareMain.setEnabled(true);
        mBtnShareFacebook.setEnabled(true);
        mBtnShareMail.setEnabled(true);
        mBtnShareMMS.setEnabled(true);
        mBtnShareGooglePlus.setEnabled(true);
        mBtnShareGallery.setEnabled(true);
        mBtnShareInstagram.setEnabled(true);
        mBtnShareFoursquare.setEnabled(true);
        mBtnShareWhatsApp.setEnabled(true);
        mBtnShareSnapchat.setEnabled(true);
        mBtnShareTwitter.setEnabled(true);
        mBtnShareFlickr.setEnabled(true);
        mBtnShareWeiboSina.setEnabled(true);
        mBtnShareWeiboTc.setEnabled(true);
        mBtnShareYouTube.setEnabled(true);
        findViewById(R.id.sharePageFacebook).setEnabled(true);
    }

    /**
     * Recording state: the menu, menu and friend buttons, every share button except Snapchat, and
     * the Facebook page button are disabled, while the settings button keeps its state.
     */
    public void buttonsForRecord() {
        if (mMainMenuController != null) {
            mMainMenuController.setClickable(false);
        }

        mBtnMenu.setEnabled(false);
        mBtnFriend.setEnabled(false);
        mBtnShareMain.setEnabled(false);
        mBtnShareFacebook.setEnabled(false);
        mBtnShareMail.setEnabled(false);
        mBtnShareMMS.setEnabled(false);
        mBtnShareGooglePlus.setEnabled(false);
        mBtnShareGallery.setEnabled(false);
        mBtnShareInstagram.setEnabled(false);
        mBtnShareFoursquare.setEnabled(false);
        mBtnShareWhatsApp.setEnabled(false);
        mBtnShareSnapchat.setEnabled(true);
        mBtnShareTwitter.setEnabled(false);
        mBtnShareFlickr.setEnabled(false);
        mBtnShareWeiboSina.setEnabled(false);
        mBtnShareWeiboTc.setEnabled(false);
        mBtnShareYouTube.setEnabled(false);
        findViewById(R.id.sharePageFacebook).setEnabled(false);
    }

    /**
     * The existence of btnSwitchCameraVideo marks a layout that also has the locate, more and
     * gallery buttons.
     */
    public void buttonsEnableSound() {
        mBtnSettings2.setSoundEffectsEnabled(true);
        mBtnFlash2.setSoundEffectsEnabled(true);
        mBtnFilter2.setSoundEffectsEnabled(true);
        findViewById(R.id.btnSwitchCamera2).setSoundEffectsEnabled(true);
        if (findViewById(R.id.btnSwitchCameraVideo) != null) {
            findViewById(R.id.btnLocate).setSoundEffectsEnabled(true);
            findViewById(R.id.btnMore).setSoundEffectsEnabled(true);
            findViewById(R.id.btnSwitchCameraVideo).setSoundEffectsEnabled(true);
            findViewById(R.id.btnGallery).setSoundEffectsEnabled(true);
        }
    }

    public void buttonsDisableSound() {
        mBtnSettings2.setSoundEffectsEnabled(false);
        mBtnFlash2.setSoundEffectsEnabled(false);
        mBtnFilter2.setSoundEffectsEnabled(false);
        findViewById(R.id.btnSwitchCamera2).setSoundEffectsEnabled(false);
        if (findViewById(R.id.btnSwitchCameraVideo) != null) {
            findViewById(R.id.btnLocate).setSoundEffectsEnabled(false);
            findViewById(R.id.btnMore).setSoundEffectsEnabled(false);
            findViewById(R.id.btnSwitchCameraVideo).setSoundEffectsEnabled(false);
            findViewById(R.id.btnGallery).setSoundEffectsEnabled(false);
        }
    }

    /**
     * Both the top and bottom variants of each button change together.
     */
    final void setCameraFilterVisibility(int showHide) {
        mBtnFilter.setVisibility(showHide);
        mBtnFilter2.setVisibility(showHide);
    }

    final void setCameraFlashVisibility(int showHide) {
        mBtnFlash.setVisibility(showHide);
        mBtnFlash2.setVisibility(showHide);
    }

    /**
     * Ignored before initSkin or for negative ids; otherwise closes the drawer, selects the set in
     * the More list, reloads the skin, applies non-empty custom text and refreshes the timestamp.
     */
    public void setSkin(int skinSet, int skin, String skinCustomText) {
        if (mSkinsManager == null
                || skinSet < 0
                || skin < 0) {
            return;
        }

        if (mSlidingFragmentActivity != null) {
            mSlidingFragmentActivity.showContent();
        }
        if (mMore != null) {
            mMore.setSelectedItem(skinSet);
        }
        mSkinsManager.setSkinSetAndSkin(skinSet, skin);
        final SkinsBase skinBase = mSkinsManager.reloadSkin();
        if (skinBase != null
                && skinCustomText != null
                && !skinCustomText.equals("")) {
            skinBase.setCustomText(skinCustomText);
            mSkinsManager.reloadSkinText();
        }
        mSkinsManager.refreshTimestamp();
    }

    public boolean isPhotoFromCamera() {
        return mPhotoFromCamera;
    }

    /**
     * Only the duration result is checked, with a toast when it is invalid.
     */
    final boolean isVideoSupportedForSharing() {
        boolean isSupported = true;
        if (!mIsValidVideoDuration) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.not_valid_video_duration),
                    Toast.LENGTH_LONG).show();
            isSupported = false;
        }
        return isSupported;
    }

    /**
     * Builds SkinsManager with the pending date from ModelFacade and then clears that date, sets
     * up the indicator and touch handling, installs the gesture listener on the skin layer,
     * enables the buttons and starts skin movement.
     */
    public void initSkin() {
        final Date dateToday = ModelFacade.getTodayDate();
        mSkinsManager = new SkinsManager(this, ResourcesUtils.getResources(),
                mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen,
                mIndicator, mFacebookFriendsContainer, dateToday);

        if (dateToday != null) {
            ModelFacade.setTodayDate(null);
        }

        mIndicator.init(mSkinsManager, mWidthScreen);

        mSkinsManager.initTouchSkins();

        mSkinsManager.initSkin();

        // set gestures
        mLayoutForeground.setOnTouchListener(new PhotoGestureListener (
                MainFragment.this, mWidthScreen));

        mIndicator.invalidate();

        buttonsOn();

        mSkinsManager.moveStart();

    }

    /**
     * Formats the day of the year, which starts at 0, then a space and the year.
     */
    private String currentDate() {
        Time now = new Time();
        now.setToNow();

        return now.yearDay + " " + now.year;
    }

    /**
     * Stores today as yearDay and year, split at the last space; the stored value is replaced when
     * the year differs or the stored day is earlier, so a stored day 45 is replaced on day 46 of
     * the same year.
     */
    private void getHashtag() {
        Time now = new Time();
        now.setToNow();
        String today = now.yearDay + " " + now.year;
        if (Settings.getHashtagDate().equals("")) {
            Settings.setHashtagDate(today);
        } else {
            int yearDay = Integer.valueOf(Settings.getHashtagDate().substring(0,
                    Settings.getHashtagDate().lastIndexOf(" ")));
            int year = Integer.valueOf(Settings.getHashtagDate().substring(
                    Settings.getHashtagDate().lastIndexOf(" ") + 1));
            if (year != now.year) {
                Settings.setHashtagDate(today);
            } else if (yearDay < now.yearDay) {
                Settings.setHashtagDate(today);
            }
        }

    }

    /**
     * Binds the fifteen share buttons, tags each with its share action for share() and
     * onMainMenuSharePhoto, and sends their clicks to onClick.
     */
    private void initShare() {
        mBtnShareMain = (LinearLayout) findViewById(R.id.btnShareMain);
        mBtnShareFacebook = (LinearLayout) findViewById(R.id.btnShareFacebook);
        mBtnShareMail = (LinearLayout) findViewById(R.id.btnShareMail);
        mBtnShareMMS = (LinearLayout) findViewById(R.id.btnShareMMS);
        mBtnShareGooglePlus = (LinearLayout) findViewById(R.id.btnShareGooglePlus);
        mBtnShareGallery = (LinearLayout) findViewById(R.id.btnShareGallery);
        mBtnShareInstagram = (LinearLayout) findViewById(R.id.btnShareInstagram);
        mBtnShareFoursquare = (LinearLayout) findViewById(R.id.btnShareFoursquare);
        mBtnShareWhatsApp = (LinearLayout) findViewById(R.id.btnShareWhatsApp);
        mBtnShareSnapchat = (LinearLayout) findViewById(R.id.btnShareSnapchat);
        mBtnShareTwitter = (LinearLayout) findViewById(R.id.btnShareTwitter);
        mBtnShareFlickr = (LinearLayout) findViewById(R.id.btnShareFlickr);
        mBtnShareWeiboSina = (LinearLayout) findViewById(R.id.btnShareWeiboSina);
        mBtnShareWeiboTc = (LinearLayout) findViewById(R.id.btnShareWeiboTc);
        mBtnShareYouTube = (LinearLayout) findViewById(R.id.btnShareYouTube);

        mBtnShareMain.setTag(Constants.shareAction.MAIN);
        mBtnShareFacebook.setTag(Constants.shareAction.FACEBOOK);
        mBtnShareMail.setTag(Constants.shareAction.MAIL);
        mBtnShareMMS.setTag(Constants.shareAction.MMS);
        mBtnShareGooglePlus.setTag(Constants.shareAction.GOOGLE_PLUS);
        mBtnShareGallery.setTag(Constants.shareAction.GALLERY);
        mBtnShareInstagram.setTag(Constants.shareAction.INSTAGRAM);
        mBtnShareFoursquare.setTag(Constants.shareAction.FOURSQUARE);
        mBtnShareWhatsApp.setTag(Constants.shareAction.WHATSAPP);
        mBtnShareSnapchat.setTag(Constants.shareAction.SNAPCHAT);
        mBtnShareTwitter.setTag(Constants.shareAction.TWITTER);
        mBtnShareFlickr.setTag(Constants.shareAction.FLICKR);
        mBtnShareWeiboSina.setTag(Constants.shareAction.WEIBO_SINA);
        mBtnShareWeiboTc.setTag(Constants.shareAction.WEIBO_TC);
        mBtnShareYouTube.setTag(Constants.shareAction.YOU_TUBE);

        mBtnShareMain.setOnClickListener(this);
        mBtnShareFacebook.setOnClickListener(this);
        mBtnShareMail.setOnClickListener(this);
        mBtnShareMMS.setOnClickListener(this);
        mBtnShareGooglePlus.setOnClickListener(this);
        mBtnShareGallery.setOnClickListener(this);
        mBtnShareInstagram.setOnClickListener(this);
        mBtnShareFoursquare.setOnClickListener(this);
        mBtnShareWhatsApp.setOnClickListener(this);
        mBtnShareSnapchat.setOnClickListener(this);
        mBtnShareTwitter.setOnClickListener(this);
        mBtnShareFlickr.setOnClickListener(this);
        mBtnShareWeiboSina.setOnClickListener(this);
        mBtnShareWeiboTc.setOnClickListener(this);
        mBtnShareYouTube.setOnClickListener(this);

        createShareList();
    }

    /**
     * Lists installed share targets with their stored counters and hides the buttons of missing
     * apps; MMS also counts when Google Talk is present, mail accepts Gmail or any mail app,
     * Snapchat is always hidden and unlisted, and GALLERY and MAIN are always listed.
     */
    private void createShareList() {
        mShareList = new ArrayList<ShareLogicModel>();
        if (ShareUtils.hasFacebookApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.FACEBOOK,
                    R.drawable.share_facebook_icon, Settings
                    .getShareCounterFacebook()));
        } else {
            mBtnShareFacebook.setVisibility(View.GONE);
        }

        if (ShareUtils.hasTwitterApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.TWITTER,
                    R.drawable.share_twitter_icon, Settings
                    .getShareCounterTwitter()));
        } else {
            mBtnShareTwitter.setVisibility(View.GONE);
        }

        if (ShareUtils.hasInstagramApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.INSTAGRAM,
                    R.drawable.share_instagram_icon, Settings
                    .getShareCounterInstagram()));
        } else {
            mBtnShareInstagram.setVisibility(View.GONE);
        }

        if (ShareUtils.hasMMSApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.MMS,
                    R.drawable.share_sms_icon, Settings.getShareCounterMMS()));
        } else {
            if (ShareUtils.hasGoogleTalkApp(getApplicationContext())) {
                mShareList.add(new ShareLogicModel(Constants.shareAction.MMS,
                        R.drawable.share_sms_icon, Settings
                        .getShareCounterMMS()));
            } else {
                mBtnShareMMS.setVisibility(View.GONE);
            }
        }
        if (ShareUtils.hasGooglePlusApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.GOOGLE_PLUS,
                    R.drawable.share_gplus_icon, Settings
                    .getShareCounterGooglePlus()));
        } else {
            mBtnShareGooglePlus.setVisibility(View.GONE);
        }
        if (ShareUtils.hasWhatsAppApp(getApplicationContext())) {
            mShareList
                    .add(new ShareLogicModel(Constants.shareAction.WHATSAPP,
                            R.drawable.share_whatsapp, Settings
                            .getShareCounterWhatsApp()));
        } else {
            mBtnShareWhatsApp.setVisibility(View.GONE);
        }
        mBtnShareSnapchat.setVisibility(View.GONE);
        mShareList.add(new ShareLogicModel(Constants.shareAction.GALLERY,
                R.drawable.share_gallery_icon, Settings
                .getShareCounterGallery()));
        if (ShareUtils.hasFlickrApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.FLICKR,
                    R.drawable.share_flickr_icon, Settings
                    .getShareCounterFlickr()));
        } else {
            mBtnShareFlickr.setVisibility(View.GONE);
        }

        if (ShareUtils.hasGMailApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.MAIL,
                    R.drawable.share_mail_icon, Settings.getShareCounterMail()));
        } else {
            if (ShareUtils.hasMailApp(getApplicationContext())) {
                mShareList.add(new ShareLogicModel(Constants.shareAction.MAIL,
                        R.drawable.share_mail_icon, Settings
                        .getShareCounterMail()));
            } else {
                mBtnShareMail.setVisibility(View.GONE);
            }
        }
        if (ShareUtils.hasFoursquareApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.FOURSQUARE,
                    R.drawable.share_foursquare, Settings
                    .getShareCounterFoursquare()));
        } else {
            mBtnShareFoursquare.setVisibility(View.GONE);
        }
        if (ShareUtils.hasWeiboSinaApp(getApplicationContext())) {
            mShareList
                    .add(new ShareLogicModel(Constants.shareAction.WEIBO_SINA,
                            R.drawable.share_weibo_icon, Settings
                            .getShareCounterWeiboSina()));
        } else {
            mBtnShareWeiboSina.setVisibility(View.GONE);
        }
        if (ShareUtils.hasWeiboTcApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.WEIBO_TC,
                    R.drawable.share_tcweibo_icon, Settings
                    .getShareCounterWeiboTc()));
        } else {
            mBtnShareWeiboTc.setVisibility(View.GONE);
        }
        if (ShareUtils.hasYouTubeApp(getApplicationContext())) {
            mShareList.add(new ShareLogicModel(Constants.shareAction.YOU_TUBE,
                    R.drawable.share_youtube_icon, Settings
                    .getShareCounterYouTube()));
        } else {
            mBtnShareYouTube.setVisibility(View.GONE);
        }
        mShareList.add(new ShareLogicModel(Constants.shareAction.MAIN,
                R.drawable.share_more_icon, Settings.getShareCounterMain()));
    }

    /**
     * Sorts the targets by ShareComparator; the first becomes the most-used shortcut, and the
     * second shortcut shows the last used target when it differs from the first, otherwise the
     * second entry. Failures are only logged.
     */
    private void manageShare() {
        try {
            final ImageView mostlyMenuShare = getMostlyMenuShare();
            final ImageView lastMenuShare = getLastMenuShare();
            Collections.sort(mShareList, new ShareComparator());
            mostlyMenuShare.setImageResource(mShareList.get(0).mResource);
            mostlyMenuShare.setTag(mShareList.get(0).mTag);

            if (mShareTagLast != null
                    && !mShareList.get(0).mTag.equals(mShareTagLast)) {
                for (int i = 1, size = mShareList.size(); i < size; i++) {
                    if (mShareList.get(i).mTag.equals(mShareTagLast)) {
                        lastMenuShare.setImageResource(mShareList.get(i).mResource);
                        lastMenuShare.setTag(mShareList.get(i).mTag);
                    }
                }
            } else {
                lastMenuShare.setImageResource(mShareList.get(1).mResource);
                lastMenuShare.setTag(mShareList.get(1).mTag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the skin layer as a square of screen width and splits the rest between the bars: on
     * 1080×1920 the margin is 960-540=420, giving downBar1 (int)(420×0.76)=319, the action bar
     * 260+2=262, and downBar2 and both sliders 260.
     */
    private void initLocationLayout() {
        FrameLayout.LayoutParams layoutParams = null;
        RelativeLayout.LayoutParams relativeLayoutParams = null;

        if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
            relativeLayoutParams = (RelativeLayout.LayoutParams) mLayoutForeground
                    .getLayoutParams();
            relativeLayoutParams.width = mWidthScreen;
            relativeLayoutParams.height = mWidthScreen;
        } else {
            layoutParams = (FrameLayout.LayoutParams) mLayoutForeground
                    .getLayoutParams();
            layoutParams.width = mWidthScreen;
            layoutParams.height = mWidthScreen;
        }

        RelativeLayout.LayoutParams barLayoutParams = (RelativeLayout.LayoutParams) mDownBar1
                .getLayoutParams();
        // -1 is MATCH_PARENT.
        barLayoutParams.width = -1;
        barLayoutParams.height = (int) (((mHeightScreen / 2) - mWidthScreen / 2)
                * 0.38 * 2.0);
        mDownBar1.setLayoutParams(barLayoutParams);

        mActionBarHeight = (int)
                (((mHeightScreen / 2) - mWidthScreen / 2) * 0.31 * 2.0) + 2;

        barLayoutParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
        barLayoutParams.width = -1;
        barLayoutParams.height = mActionBarHeight;
        mActionBar.setLayoutParams(barLayoutParams);

        barLayoutParams = (RelativeLayout.LayoutParams) mDownBar2.getLayoutParams();
        barLayoutParams.width = -1;
        barLayoutParams.height = (int) (((mHeightScreen / 2) - mWidthScreen / 2)
                * 0.31 * 2.0);
        mDownBar2.setLayoutParams(barLayoutParams);

        if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
            mLayoutForeground.setLayoutParams(relativeLayoutParams);
        } else {
            mLayoutForeground.setLayoutParams(layoutParams);
        }
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) mCameraMenu.getLayoutParams();
        menuLayoutParams.width = -1;
        menuLayoutParams.height = (int) (((mHeightScreen / 2) - mWidthScreen / 2)
                * 0.31 * 2.0);
        mCameraMenu.setLayoutParams(menuLayoutParams);
        mCameraMenu.setMinimumWidth(mWidthScreen);
        mSliderShare.setLayoutParams(menuLayoutParams);
        mSliderShare.setMinimumWidth(mWidthScreen);

        final AdView adsBanner = (AdView) findViewById(R.id.adView);

        // Ads load only for APK_VERSION 2 with bottom ads shown; a failure hides the banner,
        // restores full-size bars and retries 5 s later, and a load shrinks the bars around the
        // measured banner.
        if (Settings.APK_VERSION == 2 && AmazonTestsUtils.isBottomAdsShown()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adsBanner.loadAd(adRequest);
            adsBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    adsBanner.setVisibility(View.GONE);

                    // switch to full size
                    initLayoutFreeVersion(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            AdRequest request = new AdRequest.Builder()
                                    .build();
                            adsBanner.loadAd(request);
                        }
                    }, 5000L);
                }

                @Override
                public void onAdLoaded() {
                    adsBanner.setVisibility(View.VISIBLE);
                    adsBanner.measure(0, 0);
                    initLayoutFreeVersion(adsBanner.getMeasuredHeight());
                    mPreviewCamera.setActionBarHeight(mActionBarHeight);

                    if (Settings.APK_VERSION == 2) {
                        mTextChooseSkin.setText("");
                    } else {
                        mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);
                    }
                }
            });
        } else {
            adsBanner.setVisibility(View.GONE);
        }

        mTextChooseSkin = (TextView) findViewById(R.id.textChooseSkin);
        mTextChooseSkin.setTypeface(FontUtils.getFFDinProLightTypeface(getApplicationContext()));

    }

    /**
     * Shrinks the bars around a banner: with a margin of 420 and a 150 px banner the action bar
     * becomes 260-22+2=240 and downBar2 260-127=133, together freeing 149 px; a banner of 0
     * restores the full sizes.
     */
    void initLayoutFreeVersion(int bannerSize) {
        mBannerSize = bannerSize;
        mActionBarHeight = (int)
                (((mHeightScreen / 2) - mWidthScreen / 2) * 0.31 * 2.0)
                - (bannerSize * 15 / 100)
                + 2;

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
        relativeLayoutParams.width = -1;
        relativeLayoutParams.height = mActionBarHeight;
        mActionBar.setLayoutParams(relativeLayoutParams);

        relativeLayoutParams = (RelativeLayout.LayoutParams) mDownBar2.getLayoutParams();
        relativeLayoutParams.width = -1;
        relativeLayoutParams.height = (int) (((mHeightScreen / 2) - mWidthScreen / 2)
                * 0.31 * 2.0)
                - (bannerSize * 85 / 100);
        mDownBar2.setLayoutParams(relativeLayoutParams);

        mCameraMenu.setMinimumWidth(mWidthScreen);
        if (AmazonTestsUtils.isBottomAdsShown()) {
            mTextChooseSkin.setVisibility(View.INVISIBLE);
        } else {
            mTextChooseSkin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while the bar is INVISIBLE, applying the recording drawable at 6 dp before showing
     * it.
     */
    final void showMediaRecorderRecordingProgressBar() {
        ProgressBar progressBar = mMediaRecorderProgressBar;
        if (progressBar != null && progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setProgressDrawable(ResourcesUtils.getResources().getDrawable(
                    R.drawable.media_recorder_recording_progress_bar));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar
                    .getLayoutParams();
            lp.height = ViewUtils.toDIP(ResourcesUtils.getResources()
                    .getDisplayMetrics(), 6);
            progressBar.setLayoutParams(lp);

            progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same as the recording variant but with the processing drawable at 12 dp.
     */
    final void showMediaRecorderProcessingProgressBar() {
        ProgressBar progressBar = mMediaRecorderProgressBar;
        if (progressBar != null && progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setProgressDrawable(ResourcesUtils.getResources().getDrawable(
                    R.drawable.media_recorder_processing_progress_bar));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar
                    .getLayoutParams();
            lp.height = ViewUtils.toDIP(ResourcesUtils.getResources()
                    .getDisplayMetrics(), 12);
            progressBar.setLayoutParams(lp);

            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the bar to height 0 and makes it INVISIBLE, which lets the show methods style it
     * again next time.
     */
    final void hideMediaRecorderProgressBar() {
        ProgressBar progressBar = mMediaRecorderProgressBar;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar
                    .getLayoutParams();
            lp.height = 0;
            progressBar.setLayoutParams(lp);

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One receiver, registered once for each of the nine event actions; onPause and release remove
     * it with a single unregister call.
     */
    private void registerBroadcastReceivers() {
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.SurfaceChangedEvent.EVENT_SURFACE_CHANGED"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.CameraFilterVisibilityEvent.EVENT_VISIBLE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.CameraFlashVisibilityEvent.EVENT_VISIBLE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.OfflineModeEvent.EVENT_OFFLINE_MODE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.RefreshModelEvent.EVENT_REFRESH"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.GoogleVenuesDetailsEvent.EVENT_DETAILS"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.AddPhotoEvent.EVENT_ADD"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.CropEnabledEvent.EVENT_CROP"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(
                "mobi.cylerix.instaplace.events.UnlockFacebookEvent.UNLOCK_SKIN"));
    }

    private void unregisterBroadcastReceivers() {
        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The bottom bar that holds every main menu controller's layout.
     */
    private ViewGroup getMainMenuContainer() {
        return (ViewGroup) findViewById(R.id.downBar1);
    }

    /**
     * Rebuilds the same kind of menu after a view rebuild; with none yet, the take-picture menu is
     * built.
     */
    private void createMenuControllerAfterDeviceChange() {
        if (mMainMenuController == null
                || mMainMenuController instanceof TakePictureMainMenuController) {
            createTakePictureMenuController();
        } else if (mMainMenuController instanceof RecordVideoMainMenuController) {
            createRecordVideoMenuController();
        } else if (mMainMenuController instanceof SharePictureMainMenuController) {
            createSharePictureMenuController();
        } else if (mMainMenuController instanceof ShareVideoMainMenuController) {
            createShareVideoMenuController();
        }
    }

    /**
     * Releases the old menu, picks the layout for the interface and camera state (no camera, with
     * video, or without video), and in the grid interface also creates the skin grid, hides the
     * skin layer and indicator and adds the caption.
     */
    final void createTakePictureMenuController() {
        if (mMainMenuController != null) {
            mMainMenuController.release();
            mMainMenuController = null;
        }

        final int noCameraLayoutRes;
        final int takePictureLayoutRes;
        final int takePictureLayoutWithoutVideoRes;
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                noCameraLayoutRes = R.layout.main_menu_no_camera_simplified_grid;
                takePictureLayoutRes = R.layout.main_menu_take_picture_simplified_grid;
                takePictureLayoutWithoutVideoRes = R.layout.main_menu_take_picture_no_video_simplified_grid;
                mSkinsChooserGrid = new SkinsChooserGrid(this);

                /* set visibility of buttons */
                mLayoutForeground.setVisibility(View.INVISIBLE);
                mIndicator.setVisibility(View.INVISIBLE);

                /* Add choose skin text */
                addChooseSkinText();
            } else {
                noCameraLayoutRes = R.layout.main_menu_no_camera_simplified;
                takePictureLayoutRes = R.layout.main_menu_take_picture_simplified;
                takePictureLayoutWithoutVideoRes = R.layout.main_menu_take_picture_no_video_simplified;

            }
        } else {
            noCameraLayoutRes = R.layout.main_menu_no_camera;
            takePictureLayoutRes = R.layout.main_menu_take_picture;
            takePictureLayoutWithoutVideoRes = R.layout.main_menu_take_picture_no_video;
        }

        // check camera
        if (!isCameraAvailable()) {
            mMainMenuController = new TakePictureMainMenuController(
                    getApplicationContext(), getMainMenuContainer(),
                    noCameraLayoutRes,
                    mMainMenuListener);
        } else {
            mMainMenuController = new TakePictureMainMenuController(
                    getApplicationContext(), getMainMenuContainer(),
                    mIsVideoAvaiable ? takePictureLayoutRes : takePictureLayoutWithoutVideoRes,
                    mMainMenuListener);
        }
    }

    /**
     * Record-video menu, with the same layout in every interface.
     */
    final void createRecordVideoMenuController() {
        if (mMainMenuController != null) {
            mMainMenuController.release();
            mMainMenuController = null;
        }
        mMainMenuController = new RecordVideoMainMenuController(
                getApplicationContext(), getMainMenuContainer(),
                R.layout.main_menu_record_video,
                mMainMenuListener);
    }

    /**
     * The grid variant shows the skin grid and caption, which assumes the take-picture menu
     * created the grid first; simplified interfaces also wire the share and delete buttons and
     * hide the indicator.
     */
    private void createSharePictureMenuController() {
        if (mMainMenuController != null) {
            mMainMenuController.release();
            mMainMenuController = null;
        }

        final int layoutRes;
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                layoutRes = R.layout.main_menu_share_picture_simplified_grid;

                mSkinsChooserGrid.getSkinsGrid().setVisibility(View.VISIBLE);
                mSkinsChooserGrid.getGridDivider().setVisibility(View.VISIBLE);
                mTextChooseYourSkin.setVisibility(View.VISIBLE);
            } else {
                layoutRes = R.layout.main_menu_share_picture_simplified;
            }
        } else {
            layoutRes = R.layout.main_menu_share_picture;
        }
        mMainMenuController = new SharePictureMainMenuController(
                getApplicationContext(), getMainMenuContainer(),
                layoutRes,
                mMainMenuListener);
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            setButtonsOnClickListeners();

            mSkinsManager.setIndicatorVisibility(View.INVISIBLE);

            if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                findViewById(R.id.btnSharePhoto).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void createShareVideoMenuController() {
        if (mMainMenuController != null) {
            mMainMenuController.release();
            mMainMenuController = null;
        }
        mMainMenuController = new ShareVideoMainMenuController(
                getApplicationContext(), getMainMenuContainer(),
                R.layout.main_menu_share_video,
                mMainMenuListener);
    }

    /**
     * False when no menu controller exists.
     */
    final boolean isSharePictureMainMenu() {
        return mMainMenuController != null ? mMainMenuController instanceof SharePictureMainMenuController
                : false;
    }

    final boolean isShareVideoMainMenu() {
        return mMainMenuController != null ? mMainMenuController instanceof ShareVideoMainMenuController
                : false;
    }

    /**
     * True when either a back or a front camera is present.
     */
    private boolean isCameraAvailable() {
        final Context context = getApplicationContext();
        return CameraHelper.isCameraPresent(context)
                || CameraHelper.isFrontCameraPresent(context);
    }

    /**
     * Starts a new task per call with latitude, longitude and the skin manager as its arguments.
     */
    final void executeFoursquareDataToSkinsService(double latitude,
                                                   double longitude,
                                                   SkinsManager skinsManager) {
        new SkinsFoursquareDataTask().execute(latitude, longitude, skinsManager);
    }

    /**
     * Simplified interface buttons: share runs onShareView, and delete asks for confirmation after
     * 100 ms; confirming deletes the processed file, passes its URI to addToGallery and goes back.
     */
    private void setButtonsOnClickListeners() {
        final TextView btnShareView = (TextView) findViewById(R.id.btnSharePhoto);
        btnShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareView();
            }
        });

        final TextView btnDeleteFromView = (TextView) findViewById(R.id.btnDeletePhoto);
        btnDeleteFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (pictureFile2 != null && pictureFile2.exists()) {
                                Uri localUri = Uri.fromFile(pictureFile2);
                                pictureFile2.delete();
                                PhotoUtils.addToGallery(getApplicationContext(), localUri);
                                pictureFile2 = null;
                            }
                            onBackPressed();
                        } catch (Exception localException) {
                            localException.printStackTrace();
                        }
                    }
                };

                showDeletePhotoFromViewDialog(
                        ResourcesUtils.getString(R.string.delete_view_photo_title),
                        ResourcesUtils.getString(R.string.delete_view_photo_message),
                        ResourcesUtils.getString(R.string.delete_view_photo_accept_btn),
                        listener,
                        ResourcesUtils.getString(R.string.delete_view_photo_negative_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, 100, false);
            }
        });
    }

    /**
     * Writes the processed image to a new IMG_FINAL file, then opens ShareChooserActivity with
     * hashtags, the image URI, the camera flag and the skin name; errors show a toast and
     * re-enable the buttons.
     */
    final void onShareView() {
        pictureFile2 = PhotoUtils.getOutputMediaFile(Constants.IMG_FINAL, getApplicationContext());

        new PhotoProcessing(getActivity(), mSkinsManager,
                mPreviewCamera.mAttacher, mLayoutForeground,
                mCurrentPhotoPath, pictureFile2,
                new PhotoProcessing.PhotoProcessinglistener() {
                    public void onPhotoProcessingError(int i) {
                        Context localContext = getApplicationContext();
                        if (localContext != null) {
                            System.gc();
                            Toast.makeText(localContext, i, Toast.LENGTH_SHORT).show();
                            // make buttons on
                            buttonsOn();

                            mLayoutForeground.setDrawingCacheEnabled(false);
                        }
                    }

                    public void onPostExecute() {
                        Context localContext = getApplicationContext();
                        if (localContext != null) {
                            // make buttons on
                            buttonsOn();

                            if (AmazonTestsUtils.isSimpleInterfaceVersion() || Settings.canSaveSharePhoto() || saveGallery) {
                                PhotoUtils.addToGallery(localContext, pictureFile2);
                            }

                            Intent localIntent = new Intent(getActivity(), ShareChooserActivity.class);
                            localIntent.putExtra("hashtag", HashTagsUtils.getHashtags(getActivity(), ModelFacade.getLocalizationModel(), false));
                            localIntent.setDataAndType(Uri.fromFile(pictureFile2), "image/*");
                            localIntent.putExtra("mPhotoFromCamera", mPhotoFromCamera);
                            localIntent.putExtra("mSkinName", mSkinsManager.getActualSkin().getSkinName());
                            startActivity(localIntent);
                        }
                    }
                },
                mPhotoFromCamera);
    }

    /**
     * Unregisters events, dismisses the alert, removes attached drawer fragments in one
     * transaction, then releases the camera, network controller, header check, encoding thread,
     * drawer helpers, skins, services and animated processing.
     */
    @Override
    public void release() {
        final FragmentActivity activity = getActivity();
        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
        releaseAlertDialog();
        if (activity != null) {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            if (mMenu != null && mMenu.isAdded()) {
                ft.remove(mMenu);
            }

            if (mLocate != null && mLocate.isAdded()) {
                ft.remove(mLocate);
            }

            if (mMore != null && mMore.isAdded()) {
                ft.remove(mMore);
            }
            if (mGoogleVenues != null && mGoogleVenues.isAdded()) {
                ft.remove(mGoogleVenues);
            }
            ft.commit();
        }

        if (mPreviewCamera != null) {
            mPreviewCamera.release();
        }
        NetworkController.release();

        if (mDetectWhatsNewPushASync != null) {
            mDetectWhatsNewPushASync.cancel(true);
        }

        // Interrupts the encoding thread only when it is not already interrupted.
        if (mOnMediaEncodingCompletedThread != null
                && !mOnMediaEncodingCompletedThread.isInterrupted()) {
            mOnMediaEncodingCompletedThread.interrupt();
        }

        if (mLocate != null) {
            mLocate.release();
        }

        if (mGoogleVenues != null) {
            mGoogleVenues.release();
        }

        if (mSkinsManager != null) {
            mSkinsManager.release();
        }
        if (mHashtagService != null) {
            mHashtagService.release();
        }
        // facebook
        if (mFacebookService != null) {
            mFacebookService.release();
        }
        if (mAnimatedSkinProcessing != null) {
            mAnimatedSkinProcessing.release();
        }
    }

    /**
     * Skips when detached, finishing or removing; pending transactions run first so
     * findFragmentById sees the current fragment. An empty container gets the fragment if it is
     * not added elsewhere, a different one is replaced, and the commit tolerates a saved state.
     */
    public void addFragment(int res, Fragment fragment) {
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || isDetached() || isRemoving()) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment mainFragment = fm.findFragmentById(res);

        if (mainFragment == null) {
            if (!fragment.isAdded()) {
                ft.add(res, fragment);
            }
        } else {
            if (mainFragment != fragment) {
                ft.remove(mainFragment);
                ft.add(res, fragment);
            }
        }
        ft.commitAllowingStateLoss();

        // Set sliding fragment activity settings
        SlidingMenu slidingMenu = mSlidingFragmentActivity.getSlidingMenu();
        slidingMenu.setSlidingEnabled(true);
    }

    /**
     * Null when the skin manager or current skin is missing; callers compare the result against
     * null.
     */
    final Constants.shareState getSkinShareState() {
        Constants.shareState state = null;

        if (mSkinsManager != null) {
            final SkinsBase skinsBase = mSkinsManager.getActualSkin();
            if (skinsBase != null) {

                state = skinsBase.mBlockSkin;

            }
        }

        return state;
    }

    /**
     * Entry points for intents that arrive while the fragment exists, using the same handlers as
     * on creation.
     */
    public void onNewIntentAndroidShare(Uri imgUri) {
        handleAndroidShare(imgUri);
    }

    public void onNewIntentWidgetShare(Intent intent) {
        handleWidgetShare(intent);
    }

    /**
     * A widget share is recognised only by the action string "widget_share".
     */
    public static boolean hasWidgetShareIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        if (action == null) {
            return false;
        }

        return action.equals("widget_share");
    }

    /**
     * Builds a new dialog after the delay each time; it is not kept in mAlertDialog, so
     * releaseAlertDialog does not dismiss it.
     */
    final void showDeletePhotoFromViewDialog(final String title, final String message,
                                             final String positiveButton, final DialogInterface.OnClickListener listener,
                                             final String negativeButton, final DialogInterface.OnClickListener negativeListener,
                                             long delay, final boolean cancelable) {
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity(), R.style.CustomDialogThemeRate);
                // Add the buttons
                builder.setCancelable(cancelable);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(positiveButton, listener);
                builder.setNegativeButton(negativeButton, negativeListener);
                AlertDialog dialog = builder.create();

                dialog.show();
            }
        }, delay);

    }

}
