package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.Random;

import mobi.cylerix.instaplace.activity.GalleryListActivity;
import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.interfaces.IMainMenuListener;
import mobi.cylerix.instaplace.other.AccessPro;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareAction;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.DialogUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.StorageUtils;

/**
 * Handles every main menu action: import, capture, sharing, camera switching and shuffling skins.
 */
class MainFragment$2 implements IMainMenuListener {
    final MainFragment mainFragment;

    MainFragment$2(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onMainMenuImportVideoFromGallery() {
        AnalyticsUtils.sendScreenStatistic("Gallery Memories");
        AnalyticsUtils.sendStatistic("User Tap", "Take video from gallery", "");
        // The picked video goes to the camera's recording path. That path is stored before the
        // picker starts, so it can still be found after the fragment is recreated.
        mainFragment.mVideoFromGalleryFile = mainFragment.mPreviewCamera.getRecordedVideoPath();

        StorageUtils.storeVideoGalleryFile(mainFragment.mVideoFromGalleryFile);

        Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        mIntent.setType("video/*");

        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mainFragment.mVideoFromGalleryFile));
        // Request code 3 marks a video import, compared with 1 for the system gallery and 6 for
        // the gallery list.
        mainFragment.startActivityForResult(mIntent, 3);
        mainFragment.mPhotoFromCamera = false;
    }

    @Override
    public void onMainMenuImportPictureFromGallery() {
        AnalyticsUtils.sendStatistic("User Tap", "Take photo from gallery", "");
        // The simple interface uses the system picker and writes to a new output file of type 3.
        // Other builds open the app's own gallery list.
        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            AnalyticsUtils.sendScreenStatistic("Gallery");
            mainFragment.mPhotoGalleryFile = PhotoUtils.getOutputMediaFile(3,
                    mainFragment.getApplicationContext());

            Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mIntent.setType("image/*");
            mIntent.putExtra("return-data", true);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mainFragment.mPhotoGalleryFile));
            // The file is stored and the picker started only if some activity can handle the
            // intent. Otherwise a toast says import is not supported.
            if (mIntent.resolveActivity(mainFragment.getApplicationContext().getPackageManager()) != null) {
                StorageUtils.storePhotoGalleryFile(mainFragment.mPhotoGalleryFile);
                mainFragment.startActivityForResult(mIntent, 1);
            } else {
                DialogUtils.showToast(mainFragment.getApplicationContext(),
                        ResourcesUtils.getString(R.string.gallery_import_not_supported));
            }
        } else {
            AnalyticsUtils.sendScreenStatistic("Gallery Memories");
            Intent intent = new Intent(mainFragment.getApplicationContext(), GalleryListActivity.class);
            mainFragment.startActivityForResult(intent, 6);
        }
        mainFragment.mPhotoFromCamera = false;
    }

    @Override
    public void onMainMenuLocate() {
        // Locate opens only while online, because the check shows its own warning and returns true
        // when offline.
        if (!NetworkUtils.ifIsOfflineShowWarningMessage()) {
            AnalyticsUtils.sendStatistic("User Tap", "Show fragment Locate", "");
            mainFragment.showLocate();
        }
    }

    @Override
    public void onMainMenuCameraSettings() {
        AnalyticsUtils.sendStatistic("User Tap", "Menu camera", "");

        // The visibility is set before the slide-up starts so the menu can be seen while
        // animating. Hiding is left to the animation listener.
        if (mainFragment.mIsMenuOff) {
            mainFragment.mCameraMenu.setVisibility(View.VISIBLE);
            mainFragment.mCameraMenu.startAnimation(mainFragment.mAnimationUp);
        } else {
            mainFragment.mCameraMenu.startAnimation(mainFragment.mAnimationDown);
        }

        // Toggles the flag after the animation is chosen, so the flag always names the state that
        // was just requested.
        mainFragment.mIsMenuOff = mainFragment.mIsMenuOff ? false : true;
    }

    @Override
    public void onMainMenuMore() {
        AnalyticsUtils.sendStatistic("User Tap", "Show fragment More skins", "");

        mainFragment.closeDrawerListenerEmpty();
        mainFragment.addFragment(R.id.menu_frame_two, mainFragment.mMore);
        mainFragment.mSlidingFragmentActivity.showSecondaryMenu();
    }

    @Override
    public void onMainMenuVideoRecord() {
        String recordingState = "onMainMenuVideoRecord " + mainFragment.mPreviewCamera.isStateVideoRecording() + " "
                + mainFragment.mPreviewCamera.isStateVideoPlaying();

        AnalyticsUtils.sendStatistic("User Tap", "Record video", "");

        // While recording, a tap is refused until the minimal duration has passed. This keeps
        // videos too short to share from being stopped.
        if (mainFragment.mPreviewCamera.isStateVideoRecording() && !mainFragment.mIsMinimalDurationVideoRecorded) {
            Toast.makeText(mainFragment.getApplicationContext(),
                    mainFragment.getString(R.string.video_is_too_short_for_share), Toast.LENGTH_SHORT).show();
        } else {
            // During playback videoRecord is skipped, yet the capture flags are still set.
            if (!mainFragment.mPreviewCamera.isStateVideoPlaying()) {
                mainFragment.mPreviewCamera.videoRecord();
            }

            mainFragment.mIsCameraOn = false;
            mainFragment.mPhotoFromCamera = true;
        }
    }

    @Override
    public void onMainMenuTakePhoto() {
        AnalyticsUtils.sendStatistic("From_photo", "Camera", "");
        AnalyticsUtils.sendStatistic("User Tap", "Take photo", "");

        mainFragment.buttonsOff();

        // Settings controls are hidden at once during capture rather than animated away.
        mainFragment.findViewById(R.id.btnSettings2).setVisibility(View.GONE);
        mainFragment.findViewById(R.id.listSettings).setVisibility(View.GONE);

        // The camera menu is closed only if it is open, so a closed menu is never animated down
        // again.
        if (!mainFragment.mIsMenuOff) {
            mainFragment.mCameraMenu.startAnimation(mainFragment.mAnimationDown);
            mainFragment.mIsMenuOff = mainFragment.mIsMenuOff ? false : true;
        }

        mainFragment.mIsCameraOn = false;
        mainFragment.mPhotoFromCamera = true;
        mainFragment.mPreviewCamera.takePictureProcess();
    }

    @Override
    public void onMainMenuShareVideo(View buttonView) {
        Constants.shareState shareMethod = mainFragment.getSkinShareState();

        // A skin limited to this app triggers the upgrade prompt only while online. Offline,
        // sharing goes ahead.
        if (NetworkUtils.isOnline() && shareMethod != null && shareMethod == Constants.shareState.ONLY_INSTAPLACE) {
            AccessPro.isFreeVersion(mainFragment, 3);
        } else {
            mainFragment.share(buttonView);
        }
    }

    @Override
    public void onMainMenuVideoAccept() {

        if (mainFragment.isVideoSupportedForSharing()) {
            mainFragment.mPreviewCamera.startVideoProcessing();
        }
    }

    @Override
    public void onMainMenuSharePhoto(View buttonView) {

        // The YouTube button is tagged for video only, so photo sharing through it stops at a
        // toast.
        if (buttonView.getTag() == Constants.shareAction.YOU_TUBE) {
            Toast.makeText(mainFragment.getApplicationContext(), R.string.photo_sharing_not_supported,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Constants.shareState shareMethod = mainFragment.getSkinShareState();

        // A disabled skin blocks sharing when the free version check returns true.
        if (shareMethod != null && shareMethod == Constants.shareState.DISABLED && AccessPro.isFreeVersion(mainFragment)) {
            return;
        }

        // These checks run in order: limited to this app, then Facebook unlock, then share. A true
        // result from the check with code 2 stops sharing.
        if (NetworkUtils.isOnline() && shareMethod != null && shareMethod == Constants.shareState.ONLY_INSTAPLACE) {
            AccessPro.isFreeVersion(mainFragment, 3);
        } else if (shareMethod != null && shareMethod == Constants.shareState.UNLOCK_FACEBOOK
                && AccessPro.isFreeVersion(mainFragment, 2)) {
            return;
        } else {
            mainFragment.share(buttonView);
        }
    }

    @Override
    public void onMainMenuShowShareBar() {
        Constants.shareState shareMethod = mainFragment.getSkinShareState();

        // The same lock checks as photo sharing decide whether the share slider may toggle, with
        // the disabled check coming last.
        if (NetworkUtils.isOnline() && shareMethod != null && shareMethod == Constants.shareState.ONLY_INSTAPLACE) {
            AccessPro.isFreeVersion(mainFragment, 3);
        } else if (shareMethod != null && shareMethod == Constants.shareState.UNLOCK_FACEBOOK
                && AccessPro.isFreeVersion(mainFragment, 2)) {
            return;
        } else if (shareMethod != null && shareMethod == Constants.shareState.DISABLED
                && AccessPro.isFreeVersion(mainFragment)) {
            return;
        } else {
            if (mainFragment.mIsShareSliderOff) {
                mainFragment.mSliderShare.setVisibility(View.VISIBLE);
                mainFragment.mSliderShare.startAnimation(mainFragment.mAnimationUp2);
            } else {
                mainFragment.mSliderShare.startAnimation(mainFragment.mAnimationDown2);
            }

            mainFragment.mIsShareSliderOff = mainFragment.mIsShareSliderOff ? false : true;
        }
    }

    @Override
    public void onMainMenuSwitchCameraVideo() {
        AnalyticsUtils.sendStatistic("User Tap", "Switch camera video", "");

        // Switching to video needs video to be available and is blocked in the free version.
        if (!mainFragment.mIsVideoAvaiable || AccessPro.isFreeVersion(mainFragment)) {
            return;
        }

        // The flash is reset before the mode changes, so the torch state does not carry over
        // between photo and video.
        mainFragment.mPreviewCamera.resetFlash(mainFragment.mBtnFlash2);

        mainFragment.mVideoScreen = mainFragment.mVideoScreen ? false : true;
        Animation animation = AnimationUtils.loadAnimation(mainFragment.getApplicationContext(),
                R.anim.fadein);

        if (mainFragment.mVideoScreen) {

            // Video mode needs torch support, so the flash button is hidden without it.
            if (!mainFragment.mPreviewCamera.hasSupportedTorch()) {
                mainFragment.findViewById(R.id.btnFlash2).setVisibility(View.GONE);
            }

            mainFragment.createRecordVideoMenuController();

            mainFragment.findViewById(R.id.btnRecord).startAnimation(animation);
            mainFragment.findViewById(R.id.btnSwitchCameraVideo).startAnimation(animation);

            mainFragment.mTextChooseSkin.setText(R.string.click_and_record_video);

            if (mainFragment.mPreviewCamera.hasFrontCamera()) {
                // The simple grid layout uses its own camera switch button instead of the second
                // switch button.
                if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                    mainFragment.findViewById(R.id.btnCameraSwitch).setVisibility(View.VISIBLE);
                    mainFragment.findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
                } else {
                    mainFragment.findViewById(R.id.btnSwitchCamera2).setVisibility(View.VISIBLE);
                }

            } else {
                mainFragment.findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
                mainFragment.findViewById(R.id.btnCameraSwitch).setVisibility(View.GONE);
            }
        } else {
            mainFragment.createTakePictureMenuController();
            mainFragment.findViewById(R.id.btnTakePhoto).startAnimation(animation);
            mainFragment.findViewById(R.id.btnSwitchCameraVideo).startAnimation(animation);

            mainFragment.mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);

            if (mainFragment.mPreviewCamera.isSwitchCameraAvailable()) {
                if (AmazonTestsUtils.isSimpleGridInterfaceVersion()) {
                    mainFragment.findViewById(R.id.btnSwitchCamera2).setVisibility(View.GONE);
                } else {
                    mainFragment.findViewById(R.id.btnSwitchCamera2).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onShuffleSkins() {
        AnalyticsUtils.sendStatistic("User Tap", "Shuffle", "");

        Random rand = new Random();
        int skinSet = mainFragment.mSkinsManager.getSkinSet();
        // The random range is the length of the current set. A set of 4 skins gives indexes 0 to
        // 3.
        int nextSkinSet = mainFragment.mSkinsManager.actualSet.length;
        int skin = mainFragment.mSkinsManager.getSkin();
        int nextSkin = rand.nextInt(nextSkinSet);

        // Rerolls until the skin differs from the current one. With a set of only one skin this
        // loop never ends.
        while (skin == nextSkin) {
            nextSkin = rand.nextInt(nextSkinSet);
        }

        // Stays in the same set and only changes the skin, then refreshes the indicator and
        // reloads.
        mainFragment.mSkinsManager.setSkinSetAndSkin(skinSet, nextSkin);
        mainFragment.mSkinsManager.updateIndicator();
        mainFragment.mSkinsManager.reloadSkin();
    }

    @Override
    public void onCameraSwitch() {
        AnalyticsUtils.sendStatistic("User Tap", "Switch Camera", "");
        mainFragment.mPreviewCamera.switchCamera();
    }
}
