/*
 * Layer between the base permission activity and the screens that drives start-up permissions
 * (location, then camera), the video mode toggle, and storage access for gallery, share and photo
 * features. Location is requested with its quit flag set, and once granted the camera is checked
 * or requested. The camera start/stop flags are cleared while a storage or video prompt is pending
 * and set again around onPause. mPermissionFor records which feature asked for storage, so the
 * storage grant hooks notify the matching registered listener. Video mode is persisted through
 * IntentHelper, and the record-audio grant hook switches it on.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import mobi.cylerix.photoplace.helpers.IntentHelper;
import mobi.cylerix.photoplace.presentation.ui.listeners.IPermissionGallery;
import mobi.cylerix.photoplace.presentation.ui.listeners.IPermissionMiniGallery;
import mobi.cylerix.photoplace.presentation.ui.listeners.IPermissionPhoto;
import mobi.cylerix.photoplace.presentation.ui.listeners.IPermissionShare;
import mobi.cylerix.photoplace.presentation.ui.listeners.IPermissionVideo;

public class PermissionsTemplate extends PermissionsActivity
{
    public PermissionsTemplate()
    {

    }

    /**
     * Values for mPermissionFor. Read requests use the first three; write requests use share and
     * photo.
     */
    public final int
        PERMISSION_MINI_GALLERY = 0,
        PERMISSION_GALLERY = 1,
        PERMISSION_SHARE = 2,
        PERMISSION_PHOTO = 3;

    /**
     * Start false and stop true initially. They are forced false while a storage or video prompt
     * is pending, and isCameraStart/isCameraStop expose them only on API 23+ with camera granted.
     */
    private boolean
        mIsCameraStart = false,
        mIsCameraStop = true,
        mIsVideoEnabled;

    private int
        mPermissionFor;

    private IPermissionVideo
        mIVideo;

    private IPermissionGallery
        mIPermissionGallery;

    private IPermissionMiniGallery
        mIPermissionMiniGallery;

    private IPermissionShare
        mIPermissionShare;

    private IPermissionPhoto
        mIPermissionPhoto;

    public void IPermissionVideo(final IPermissionVideo listener)
    {
        mIVideo = listener;
    }

    public void IPermissionGallery(final IPermissionGallery listener)
    {
        mIPermissionGallery = listener;
    }

    public void IPermissionMiniGallery(final IPermissionMiniGallery listener)
    {
        mIPermissionMiniGallery = listener;
    }

    public void IPermissionShare(final IPermissionShare listener)
    {
        mIPermissionShare = listener;
    }

    public void IPermissionPhoto(final IPermissionPhoto listener)
    {
        mIPermissionPhoto = listener;
    }

    protected void checkPermissionsOnStart()
    {
        this.checkPermissionLocation();
    }

    /**
     * Once location is granted, for example on resuming after the system prompt, any leftover
     * denial dialog is closed.
     */
    protected void checkPermissionsOnResume()
    {
        if(this.isPermissionLocation())
            this.closeOpenedDialog();
    }

    /**
     * If the pause came from a permission prompt and camera is granted, both flags become true.
     * The pause flag is then cleared, so the next ordinary pause takes the else branch, which sets
     * only start.
     */
    protected void checkPermissionsOnPause()
    {
        if(this.isRequestPermissionPause())
        {
            if(this.isPermissionCamera())
            {
                mIsCameraStart = true;
                mIsCameraStop = true;
            }

            this.unsetIsRequestPermissionPause();
        }
        else if(this.isPermissionCamera())
            mIsCameraStart = true;
    }

    /**
     * The quit flag makes a denial of the two-permission location request show the Ok/Cancel
     * re-ask dialog, where Cancel finishes the activity.
     */
    private void checkPermissionLocation()
    {
        if(this.isPermissionLocation())
            this.initCameraProcess();
        else
        {
            this.setIsLocationDialogQuit(true);
            this.requestLocationPermissions();
        }
    }

    @Override
    protected void onPermissionGrantedLocation()
    {
        this.initCameraProcess();
    }

    /**
     * Calls the grant hook directly when camera is already granted, so onPermissionGrantedCamera
     * runs on both paths.
     */
    private void initCameraProcess()
    {
        if(this.isPermissionCamera())
            this.onPermissionGrantedCamera();
        else
            this.requestCameraPermissions();
    }

    @Override
    public void onPermissionGrantedCamera()
    {
        mIsCameraStart = true;
    }

    /**
     * Also reached when a video request is granted, because the base class matches the video
     * result to the record-audio template first. Video mode is forced on, but it is persisted and
     * announced only when a video listener is registered.
     */
    @Override
    public void onPermissionGrantedRecordAudio()
    {
        mIsCameraStop = mIsVideoEnabled = true;

        if(mIVideo != null)
        {
            IntentHelper.setCameraMode(this, true);
            IntentHelper.setEditorMode(this, true);

            mIVideo.onEnabled();
        }
    }


    /**
     * Without all three video permissions the mode is not flipped. The request is made, the
     * current mode is written back unchanged, and the switch to video happens later in
     * onPermissionGrantedRecordAudio.
     */
    public void switchVideoMode()
    {
        if(this.isAndroid6orLater())
        {
            if(!this.isPermissionVideoCamera())
            {
                mIsCameraStart = mIsCameraStop = false;
                this.requestVideoCameraPermissions();
            }
            else
                mIsVideoEnabled = !mIsVideoEnabled;
        }
        else
            mIsVideoEnabled = !mIsVideoEnabled;

        IntentHelper.setCameraMode(this, mIsVideoEnabled);
        IntentHelper.setEditorMode(this, mIsVideoEnabled);
    }

    public boolean isVideoMode()
    {
        // Re-read from IntentHelper on each call so the cached flag follows the stored mode.
        mIsVideoEnabled = IntentHelper.isCameraVideoMode(this);
        return mIsVideoEnabled;
    }

    public boolean isCameraPermission()
    {
        return this.isAndroid6orLater() ? this.isPermissionCamera() : true;
    }

    public boolean isCameraStart()
    {
        return this.isAndroid6orLater() ?
            this.isPermissionCamera() ? mIsCameraStart : false : true;
    }

    public boolean isCameraStop()
    {
        return this.isAndroid6orLater() ?
            this.isPermissionCamera() ? mIsCameraStop : false : true;
    }

    public boolean isExternalStorageReadPermission()
    {
        return this.isAndroid6orLater() ? this.isPermissionReadExternalStorage() : true;
    }

    public boolean isExternalStorageWritePermission()
    {
        return this.isAndroid6orLater() ? this.isPermissionWriteExternalStorage() : true;
    }

    public void setExternalStoragePermissionMiniGallery()
    {
        this.setExternalStorageReadMode(PERMISSION_MINI_GALLERY);
    }

    public void setExternalStoragePermissionGallery()
    {
        this.setExternalStorageReadMode(PERMISSION_GALLERY);
    }

    public void setExternalStoragePermissionShare()
    {
        this.setExternalStorageReadMode(PERMISSION_SHARE);
    }

    public void setExternalStoragePermissionWriteShare()
    {
        this.setExternalStorageWriteMode(PERMISSION_SHARE);
    }

    public void setExternalStoragePermissionPhoto()
    {
        this.setExternalStorageWriteMode(PERMISSION_PHOTO);
    }

    /**
     * Does nothing below API 23, so no hook fires there; isExternalStorageReadPermission already
     * reports true on those versions.
     */
    private void setExternalStorageReadMode(final int who)
    {
        if(this.isAndroid6orLater())
        {
            mPermissionFor = who;
            mIsCameraStart = mIsCameraStop = false;
            this.requestExternalStorageReadPermissions();
        }
    }

    private void setExternalStorageWriteMode(final int who)
    {
        if(this.isAndroid6orLater())
        {
            mPermissionFor = who;
            mIsCameraStart = mIsCameraStop = false;
            this.requestExternalStorageWritePermissions();
        }
    }

    /**
     * Reached through the base class's single-permission path because the read request carries one
     * permission. PERMISSION_PHOTO has no read case and is ignored here.
     */
    @Override
    protected void onPermissionGrantedReadExternalStorage()
    {
        switch(mPermissionFor)
        {
            case PERMISSION_MINI_GALLERY:
                if(mIPermissionMiniGallery != null)
                    mIPermissionMiniGallery.onEnabled();
                break;
            case PERMISSION_GALLERY:
                if(mIPermissionGallery != null)
                    mIPermissionGallery.onEnabled();
                break;
            case PERMISSION_SHARE:
                if(mIPermissionShare != null)
                    mIPermissionShare.onEnabled();
                break;
        }
    }

    /**
     * Reached the same way for the single write request. Gallery values have no write case and are
     * ignored here.
     */
    @Override
    protected void onPermissionGrantedWriteExternalStorage()
    {
        switch(mPermissionFor)
        {
            case PERMISSION_SHARE:
                if(mIPermissionShare != null)
                    mIPermissionShare.onEnabled();
                break;
            case PERMISSION_PHOTO:
                if(mIPermissionPhoto != null)
                    mIPermissionPhoto.onEnabled();
                break;
        }
    }
}
