/*
 * A FrameLayout that shows the camera and implements ICamera by forwarding most calls to a
 * CameraController. The controller is created only in set(), so set() must run before any method
 * that reaches mCameraController; start() is the only forwarding method that checks for a missing
 * controller. An Orientation helper is enabled while the view is attached and passes device
 * orientation to the controller. MeasureViewTool rewrites the measure specs so the view's size
 * follows the preview's aspect ratio and the chosen ScaleType, and calls that change the preview
 * shape first set the parent to wrap content.
 */
package mobi.cylerix.camera.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import mobi.cylerix.camera.R;
import mobi.cylerix.camera.controllers.CameraController;
import mobi.cylerix.camera.interfaces.ICamera;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.BasePhotoVideoModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.modes.FlashModes;
import mobi.cylerix.camera.tools.IOrientation;
import mobi.cylerix.camera.tools.Orientation;

public class CameraView extends FrameLayout implements ICamera {
    private CameraController mCameraController;
    private Orientation mOrientation;
    private MeasureViewTool mMeasureViewTool;
    /**
     * Kept alongside MeasureViewTool's own copy so getScaleType can answer; both are updated
     * together from XML and from setScaleType.
     */
    private ScaleType mScaleType = ScaleType.DOWN;

    /**
     * Forwards device orientation to the controller, so the controller must exist by the time the
     * view is attached and orientation events start.
     */
    private IOrientation mIOrientation = new IOrientation() {
        @Override
        public void onDeviceOrientation(int orientation) {
            mCameraController.onDeviceOrientation(orientation);
        }
    };

    public CameraView(Context context) {
        super(context);
        create(context, null, 0, 0);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context, attrs, 0, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create(context, attrs, defStyleAttr, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        create(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared by every constructor: the measuring helper is built before the XML attributes are
     * read, because handleStyledAttributes passes the scale type into it; the TypedArray is
     * recycled once read.
     */
    private void create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mMeasureViewTool = new MeasureViewTool();
        mOrientation = new Orientation(context, mIOrientation);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraView, defStyleAttr, defStyleRes);
        handleStyledAttributes(typedArray);
        typedArray.recycle();
    }

    private void handleStyledAttributes(TypedArray typedArray) {
        // The XML scaleType is stored as an enum ordinal that defaults to DOWN; an ordinal outside
        // ScaleType's range makes the values() array lookup throw ArrayIndexOutOfBoundsException.
        int scaleOrdinal = typedArray.getInt(R.styleable.CameraView_CameraView_scaleType, ScaleType.DOWN.ordinal());
        ScaleType scaleType = ScaleType.values()[scaleOrdinal];
        mScaleType = scaleType;
        mMeasureViewTool.setScaleType(scaleType);
    }

    /**
     * Creates the controller with this view as its ICamera host and the caller's event listener;
     * calling it again replaces the previous controller.
     */
    public void set(Context context, Intent intent, ICameraEvents ICameraEvents) {
        mCameraController = new CameraController(context, intent, this, ICameraEvents);
    }

    public void setWindowAnimation(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses a crossfade instead of the default rotation animation when the activity's window
        // rotates; the attributes only take effect once they are set back on the window.
        layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        window.setAttributes(layoutParams);
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public RatioModel getStartRatio() {
        return mCameraController.getStartRatio();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode() is true in the layout editor preview, where the orientation helper is not
        // started.
        if (!isInEditMode()) {
            mOrientation.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops orientation listening while the view leaves the window, pairing the enable in
        // onAttachedToWindow.
        if (!isInEditMode()) {
            mOrientation.disable();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void start() {
        if (mCameraController != null) {
            mCameraController.start();
        }
    }

    @Override
    public boolean isStarted() {
        return mCameraController.isStarted();
    }

    @Override
    public void stop() {
        mCameraController.stop();
    }

    @Override
    public void onDeviceOrientation(int orientation) {
        mCameraController.onDeviceOrientation(orientation);
    }

    @Override
    public void switchCamera() {
        // The parent is switched to wrap content before the controller changes camera, so its
        // params are already WRAP_CONTENT when this view is next measured; the view must have a
        // ViewGroup parent.
        setWrapContent((ViewGroup) getParent());
        mCameraController.switchCamera();
    }

    @Override
    public void switchCamera(CameraModes.Direction side) {
        mCameraController.switchCamera(side);
    }

    @Override
    public void setRatio(int ratioX, int ratioY) {
        // Same parent wrap-content step as switchCamera, since a new ratio changes the measured
        // size.
        setWrapContent((ViewGroup) getParent());
        mCameraController.setRatio(ratioX, ratioY);
    }

    @Override
    public List<RatioModel> getRatios() {
        return mCameraController.getRatios();
    }

    @Override
    public void setIs1To1(boolean yes) {
        mCameraController.setIs1To1(yes);
    }

    @Override
    public boolean getIs1To1() {
        return mCameraController.getIs1To1();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        mMeasureViewTool.setScaleType(scaleType);
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setFlashMode(FlashModes flashModes) {
        mCameraController.setFlashMode(flashModes);
    }

    @Override
    public void changeFlashMode() {
        mCameraController.changeFlashMode();
    }

    @Override
    public void setFocus(float x, float y, ResolutionModel resolutionModel) {
        mCameraController.setFocus(x, y, resolutionModel);
    }

    @Override
    public void setVideoMode(boolean yes) {
        // As in switchCamera, the parent is set to wrap content before the mode change.
        setWrapContent((ViewGroup) getParent());
        mCameraController.setVideoMode(yes);
    }

    @Override
    public boolean isRecording() {
        return mCameraController.isRecording();
    }

    @Override
    public boolean isVideoMode() {
        return mCameraController.isVideoMode();
    }

    @Override
    public void makePhoto() {
        mCameraController.makePhoto();
    }

    @Override
    public void startVideo() {
        mCameraController.startVideo();
    }

    @Override
    public void stopVideo() {
        mCameraController.stopVideo();
    }

    @Override
    public void setVideoPath(String path) {
        mCameraController.setVideoPath(path);
    }

    @Override
    public List<FlashModes> getFlashModes(CameraModes.Direction side) {
        return null;
    }

    @Override
    public void setLocation(float lat, float lng) {
        mCameraController.setLocation(lat, lng);
    }

    public boolean isPortrait() {
        return mCameraController.isPortrait();
    }

    public BasePhotoVideoModel getVideoModelDefault() {
        return mCameraController.getVideoModelDefault();
    }

    @Override
    protected void onMeasure(int left, int top) {
        // The two arguments are the width and height measure specs. When preview sizes are known
        // they are replaced by EXACTLY specs fitted to the preview; otherwise they pass through
        // unchanged.
        mMeasureViewTool.setOnMeasure(left, top);
        super.onMeasure(mMeasureViewTool.getWidth(), mMeasureViewTool.getHeight());
    }

    public void setPreviewSizes(int width, int height) {
        // The controller's portrait flag decides whether MeasureViewTool swaps width and height;
        // the change takes effect on the next measure pass, which this method does not request.
        mMeasureViewTool.setPreviewSizes(width, height, mCameraController.isPortrait());
    }

    public void setWrapContent(View v) {
        // Changes the params object in place without calling setLayoutParams, so no layout is
        // requested here; v must already have layout params.
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getFacing() {
        return mCameraController.getFacing();
    }
}
