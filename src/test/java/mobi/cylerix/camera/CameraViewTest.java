/*
 * Starts a CameraView inside a Robolectric activity with shadow cameras registered per test. It
 * checks the listener events, the transformation reported with each photo, video recording,
 * measured sizes and resolution choice. Each test registers its cameras with addCamera before
 * startCameraView, since starting the view looks for them. The listener records direction and
 * ratio names ahead of the start event, so event order is asserted exactly. The last test drives
 * CameraResolutionsAPI1 and ResolutionsPhoto directly from a camera's parameters.
 */
package mobi.cylerix.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.cylerix.camera.camera.API1.CameraResolutionsAPI1;
import mobi.cylerix.camera.camera.base.ResolutionsPhoto;
import mobi.cylerix.camera.interfaces.ICameraEvents;
import mobi.cylerix.camera.model.PhotoModel;
import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.model.TransformationModel;
import mobi.cylerix.camera.modes.CameraModes;
import mobi.cylerix.camera.views.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera screen's photo job through camera.views.CameraView, CameraController and CameraAPI1 on
 * Robolectric's shadow camera (pictures 320x240, 640x480, 800x600; previews 320x240, 640x480).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraViewTest {
    private final List<String> mEvents = new ArrayList<>();
    private TransformationModel mTransformation;
    private byte[] mPhoto;

    /**
     * Photo data and its transformation are stored rather than logged, so tests read them once
     * makePhoto returns; flash and video-mode callbacks record nothing.
     */
    private final ICameraEvents mListener = new ICameraEvents() {
        @Override public void onStart() { mEvents.add("start"); }
        @Override public void onStartRecording() { mEvents.add("recording"); }
        @Override public void onStopRecording() { mEvents.add("stopped"); }
        @Override public void onPhotoTaken(byte[] data, TransformationModel transform) { mPhoto = data; mTransformation = transform; }
        @Override public void onCameraError() { mEvents.add("error"); }
        @Override public void onChangeFlashMode(CameraModes.Flash flashMode) { }
        @Override public void onSetDirection(CameraModes.Direction direction) { mEvents.add(direction.name()); }
        @Override public void onSetVideoMode(boolean isVideo) { }
        @Override public void onSetRatio(RatioModel ratio) { mEvents.add(ratio.getRatioName()); }
    };

    /** A camera of the device, with its 480p video profile. */
    public static void addCamera(int id, int facing, int orientation) {
        // Facing and sensor orientation are what the photo's transformation reports back as
        // isFront and its degree.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        // Each camera gets a 480p CamcorderProfile under the same id as well as its info.
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
    }

    private CameraView startCameraView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        CameraView cameraView = new CameraView(activity);
        parent.addView(cameraView);
        activity.setContentView(parent);
        // set hands over the activity, an empty Intent and the listener; start then opens a camera
        // and reports through that listener.
        cameraView.set(activity, new Intent(), mListener);
        cameraView.start();
        return cameraView;
    }

    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void backCameraStartsAtItsPortraitRatioAndTakesAPhotoTurnedByItsSensor() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraView cameraView = startCameraView();

        assertTrue(cameraView.isStarted());
        // Direction and ratio are reported before start, in that order; 3:4 is the portrait form
        // of the 4:3 sizes the shadow offers.
        assertEquals(Arrays.asList("Back", "3:4", "start"), mEvents);
        assertEquals("3:4", cameraView.getStartRatio().getRatioName());

        cameraView.makePhoto();

        assertNotNull(mPhoto);
        // The degree equals the sensor orientation of 90 passed to addCamera.
        assertEquals(90, mTransformation.getDegree());
        assertFalse(mTransformation.isFront());
        assertFalse(mTransformation.is1To1());
    }

    @Test
    public void videoModeRecordsThroughTheCameraUntilStopped() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraView cameraView = startCameraView();
        // After this clear, the events asserted below come only from switching to video and
        // recording.
        mEvents.clear();

        cameraView.setVideoMode(true);
        cameraView.setVideoPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4").getPath());
        cameraView.startVideo();

        assertTrue(cameraView.isVideoMode());
        assertTrue(cameraView.isRecording());
        // Back, 3:4 and start appear again after the clear, so the switch to video sets the camera
        // up once more before recording starts.
        assertEquals(Arrays.asList("Back", "3:4", "start", "recording"), mEvents);

        cameraView.stopVideo();
        assertFalse(cameraView.isRecording());
        assertEquals("stopped", mEvents.get(mEvents.size() - 1));
    }

    @Test
    public void viewTakesThePreviewRatioInsideTheSpaceItIsGiven() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraView cameraView = startCameraView();

        // the 640x480 preview stands as 480x640: width first, 1080 x 4/3
        measure(cameraView, 1080, 1920);
        assertEquals(1080, cameraView.getMeasuredWidth());
        // For the 480x640 portrait preview, 1080 * 640 / 480 = 1440, which fits in 1920.
        assertEquals(1440, cameraView.getMeasuredHeight());

        // too short for that: the height is filled and the width follows
        measure(cameraView, 1080, 1300);
        // 1440 exceeds 1300, so the height is kept and the width is 1300 * 480 / 640 = 975.
        assertEquals(975, cameraView.getMeasuredWidth());
        assertEquals(1300, cameraView.getMeasuredHeight());

        // scaled up, the preview covers the space and overflows it
        cameraView.setScaleType(ScaleType.UP);
        measure(cameraView, 1080, 1300);
        // Scaled up, the width of 1080 is kept and the height of 1440 exceeds the 1300 offered.
        assertEquals(1080, cameraView.getMeasuredWidth());
        assertEquals(1440, cameraView.getMeasuredHeight());
    }

    @Test
    public void backRequestFallsBackToTheOnlyFrontCameraWhosePhotosAreMirrored() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        CameraView cameraView = startCameraView();
        // the shadow writes the display rotation into the camera's info; a sensor keeps its own
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);

        // The first event names the camera actually used, the front one.
        assertEquals("Front", mEvents.get(0));
        cameraView.makePhoto();

        assertTrue(mTransformation.isFront());
        // The degree is the front sensor's 270, restored by the second addCamera after the shadow
        // rewrote the info.
        assertEquals(270, mTransformation.getDegree());
    }

    @Test
    public void noCameraGivesAnErrorAndNothingStarts() {
        CameraView cameraView = startCameraView();

        assertFalse(cameraView.isStarted());
        assertTrue(mEvents.contains("error"));
        assertFalse(mEvents.contains("start"));
    }

    @Test
    public void eachRatioKeepsItsLargestPictureWithAPreviewOfTheSameRatio() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        // The camera is opened only to obtain a Parameters object; its sizes are overridden
        // through raw keys before it is released.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("picture-size-values", "640x480,4000x3000,1280x720,1920x1080,2000x2000");
        parameters.set("preview-size-values", "320x240,1280x720,640x480");
        camera.release();

        CameraResolutionsAPI1 resolutions = new CameraResolutionsAPI1(parameters);
        // Pictures are grouped by ratio. At 4:3, 4000x3000 beats 640x480 and pairs with the
        // 640x480 preview over 320x240. At 16:9, 1920x1080 beats 1280x720 and takes the 1280x720
        // preview. 2000x2000 is dropped for lack of a square preview.
        ResolutionsPhoto photos = new ResolutionsPhoto(resolutions.getRatiosPicture(), resolutions.getRatioPreview());

        // portrait sizes, largest first; the square picture has no preview of its ratio
        List<String> chosen = new ArrayList<>();
        for (PhotoModel model : photos.get()) {
            chosen.add(model.getRatioName() + " " + model.getWidth() + "x" + model.getHeight()
                    + " preview " + model.getPreview().getWidth() + "x" + model.getPreview().getHeight());
        }
        // Sizes are reported in portrait order, with width and height swapped from the landscape
        // values set above.
        assertEquals(Arrays.asList("3:4 3000x4000 preview 480x640", "9:16 1080x1920 preview 720x1280"), chosen);
        assertEquals(3000, photos.getDefault().getWidth());
        // get(9, 16) looks a ratio up by its portrait numbers.
        assertEquals(1080, photos.get(9, 16).getWidth());
        // an unknown ratio gets the default 3:4
        assertArrayEquals(new int[]{3000, 4000}, new int[]{photos.get(1, 1).getWidth(), photos.get(1, 1).getHeight()});
    }
}
