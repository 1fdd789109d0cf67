/*
 * Default camera implementation that holds the state every camera backend shares. It hands
 * recording to a Video helper and photo rotation to a Photo helper. Most interface methods are
 * empty or return null, false or -1, so a subclass overrides only what it supports. A subclass
 * must fill mResolutionsPhoto or mResolutionsVideo before it calls setRatiosPhotoMode or
 * setRatiosVideoMode. After that, getRatioModels returns the list that matches the video-mode flag
 * in Extras. switchCamera resets the active ratio in Extras and drops every cached model and ratio
 * list, so they are rebuilt for the new camera.
 */
package mobi.cylerix.camera.camera.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.camera.extras.Extras;
import mobi.cylerix.camera.interfaces.ICamera;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.PhotoModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.model.VideoModel;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.modes.FlashModes;
import mobi.cylerix.camera.tools.Orientation;

@SuppressWarnings("deprecation")
public class BaseCameraAPI implements ICamera {

    /**
     * Starts at -1 until a subclass assigns a display orientation.
     */
    protected int mDisplayOrientation = -1;
    protected boolean mIs1To1;

    protected ICameraEvents mICameraEvents;
    protected Context mContext;
    protected Extras mExtras;
    protected Orientation mOrientation;

    protected PhotoModel mPhotoModel;
    protected VideoModel mVideoModel;
    protected ResolutionsPhoto mResolutionsPhoto;
    protected ResolutionsVideo mResolutionsVideo;
    protected Photo mPhoto;
    protected Video mVideo;
    /**
     * Ratio lists built from the resolution tables. Each is null until its setRatios method runs,
     * and is set back to null by switchCamera.
     */
    private List<RatioModel> mRatiosPhotoMode;
    private List<RatioModel> mRatiosVideoMode;
    protected SurfaceOrientation mSurfaceOrientation;

    public BaseCameraAPI(Context context, ICameraEvents iCameraEvents, Extras extras) {
        mContext = context;
        mICameraEvents = iCameraEvents;
        mExtras = extras;
        // The helpers are created once per instance and kept across switchCamera, which clears
        // only models and ratio lists.
        mSurfaceOrientation = new SurfaceOrientation();
        mPhoto = new Photo();
        mVideo = new Video(context);
    }

    @Override
    public void stop() {
        // The base stop only stops video through the helper; it does nothing to any preview.
        stopVideo();
    }

    @Override
    public void setIs1To1(boolean is1To1) {
        mIs1To1 = is1To1;
    }

    @Override
    public boolean getIs1To1() {
        return mIs1To1;
    }

    @Override
    public boolean isVideoMode() {
        return false;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    @Override
    public void setVideoMode(boolean isVideoMode) {
    }

    @Override
    public boolean isRecording() {
        return mVideo.isRecording();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void makePhoto() {
    }

    @Override
    public void setVideoPath(String videoPath) {
        mVideo.setOutputPath(videoPath);
    }

    @Override
    public void startVideo() {
        mVideo.start();
    }

    @Override
    public void stopVideo() {
        mVideo.stop();
    }

    @Override
    public void switchCamera() {
        // Only the active mode's stored ratio is reset. For example, in video mode it becomes 9:16
        // and the stored photo ratio stays as it was.
        if (mExtras.getIsVideoMode()) {
            mExtras.setRatioXVideo(ResolutionsVideo.DEFAULT_RATIO_X);
            mExtras.setRatioYVideo(ResolutionsVideo.DEFAULT_RATIO_Y);
        } else {
            mExtras.setRatioX(ResolutionsPhoto.DEFAULT_RATIO_X);
            mExtras.setRatioY(ResolutionsPhoto.DEFAULT_RATIO_Y);
        }
        // After these fields are cleared, getRatioModels returns null until a subclass rebuilds
        // the resolutions and calls setRatiosPhotoMode or setRatiosVideoMode again.
        mPhotoModel = null;
        mVideoModel = null;
        mResolutionsPhoto = null;
        mResolutionsVideo = null;
        mRatiosPhotoMode = null;
        mRatiosVideoMode = null;
    }

    @Override
    public void switchCamera(CameraModes.Direction direction) {
        // The direction is ignored here; both overloads run the same reset.
        switchCamera();
    }

    @Override
    public void setLocation(float lat, float lon) {
        mVideo.setLocation(lat, lon);
    }

    @Override
    public ScaleType getScaleType() {
        return null;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {

    }

    @Override
    public void changeFlashMode() {
    }

    public int getFacing() {
        return -1;
    }

    @Override
    public List<FlashModes> getFlashModes(CameraModes.Direction direction) {
        return null;
    }

    @Override
    public void setFlashMode(FlashModes flashModes) {
    }

    @Override
    public void onDeviceOrientation(int orientation) {
    }

    @Override
    public void setFocus(float x, float y, ResolutionModel resolutionModel) {
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {

    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void start() {

    }

    /**
     * Requires mResolutionsPhoto to be non-null. It builds one RatioModel per photo model, in the
     * same sorted order, with no deduplication, and casts each ratio part to int.
     */
    protected void setRatiosPhotoMode() {
        mRatiosPhotoMode = new ArrayList<>();
        for (PhotoModel ph : mResolutionsPhoto.get()) {
            RatioModel rm = new RatioModel();
            rm.set((int) ph.getRatioX(), (int) ph.getRatioY());
            mRatiosPhotoMode.add(rm);
        }
    }

    /**
     * Same as the photo version, but reads mResolutionsVideo, which must be non-null.
     */
    protected void setRatiosVideoMode() {
        mRatiosVideoMode = new ArrayList<>();
        for (VideoModel vm : mResolutionsVideo.get()) {
            RatioModel rm = new RatioModel();
            rm.set((int) vm.getRatioX(), (int) vm.getRatioY());
            mRatiosVideoMode.add(rm);
        }
    }

    /**
     * Picks the list from the mode flag in Extras at call time, so switching modes without
     * rebuilding can return the other list as null.
     */
    public List<RatioModel> getRatioModels() {
        return mExtras.getIsVideoMode() ? mRatiosVideoMode : mRatiosPhotoMode;
    }

    @Override
    public void setRatio(int ratioX, int ratioY) {
    }

    @Override
    public List<RatioModel> getRatios() {
        return null;
    }

    /**
     * Forwards to the Photo helper, which stores the adjusted degree through
     * PhotoVideoOrientation.setDegree.
     */
    protected void setPhotoDegree(boolean isFront, int displayOrientation, int orientationEventsOrientation, int surfaceOrientation) {
        mPhoto.setDegree(isFront, displayOrientation, orientationEventsOrientation, surfaceOrientation);
    }

    protected void setVideoDegree(boolean isFront, int displayOrientation, int orientationEventsOrientation, int surfaceOrientation) {
        mVideo.setDegree(isFront, displayOrientation, orientationEventsOrientation, surfaceOrientation);
    }

    /**
     * Falls back to the default model when no model is selected. In this class both getters return
     * null, so a subclass must supply one. Source and model are given to the helper before the
     * addVideoParameters hook receives its MediaRecorder.
     */
    protected void setVideoParameters(int videoSource) {
        VideoModel videoModel = getVideoModel();
        if (videoModel == null) {
            videoModel = getVideoModelDefault();
        }
        mVideo.setVideoSource(videoSource);
        mVideo.setVideoModel(videoModel);
        addVideoParameters(mVideo.getMediaRecorder());
    }

    /**
     * This public overload is empty here and separate from the protected one that takes a video
     * source.
     */
    public void setVideoParameters() {

    }

    public VideoModel getVideoModelDefault() {
        return null;
    }

    protected void addVideoParameters(MediaRecorder mr) {

    }

    public PhotoModel getPhotoModel() {
        return null;
    }

    public PhotoModel getPhotoModelDefault() {
        return null;
    }

    public VideoModel getVideoModel() {
        return null;
    }

    /**
     * Reads the current resources configuration, so a square or undefined configuration counts as
     * not portrait.
     */
    public boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Empty hooks for subclasses that set up modes, camera direction and resolution tables.
     */
    protected void initModes() {

    }

    protected void initDirection() {

    }

    protected void initResolutions() {

    }
}
