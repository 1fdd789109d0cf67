/*
 * Tests photo capture from the camera page to the editor. A shadow Camera answers takePicture with
 * a JPEG made by the test. The program is started with its permissions granted, the shutter is
 * clicked, and the test polls until the activity's intent holds the saved path and the editor view
 * shows a bitmap. The second test checks that ImageTransformations cuts a square from the centre
 * of a landscape bitmap, drawn with native graphics.
 */
package mobi.cylerix.photoplace.fragments;

import static mobi.cylerix.photoplace.tools.share.ImportAndShareTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.Surface;
import androidx.fragment.app.FragmentActivity;
import com.github.chrisbanes.photoview.PhotoView;
import java.io.ByteArrayOutputStream;
import mobi.cylerix.camera.CameraViewTest;
import mobi.cylerix.cameraGL.main.model.ImageTransformations;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.presentation.ui.activities.MyPermissionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Taking a photo: the camera page's shutter, from the program's start on a phone, opens the editor with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = CameraPhotoTest.JpegCamera.class)
public class CameraPhotoTest {

    /** The device's camera: a picture taken hands back the JPEG that the test made. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow; the test sets it before pressing the
         * shutter.
         */
        static byte[] jpeg;
        @RealObject private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback is called, and it is called at once; the shutter and raw
            // callbacks never run.
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    @Test
    public void theShutterTakesAPhotoThatTheEditorOpensWith() throws Exception {
        // A back-facing camera is registered before the program starts, so the camera page has one
        // to open.
        CameraViewTest.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 0);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 is lossy, so the red that comes back is only close to pure red; the
        // check below allows for that.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        JpegCamera.jpeg = out.toByteArray();
        // Granting the start permissions up front keeps a permission request from blocking the
        // camera page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START);

        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        activity.findViewById(R.id.capture_button).performClick();
        String path = null;
        Bitmap shown = null;
        // Polls up to 50 times at 100 ms, about five seconds. The sleep lets work on other threads
        // progress, and idle() runs what it posts to the main looper.
        for (int step = 0; step < 50 && (path == null || shown == null); step++) {
            Thread.sleep(100);
            idle();
            path = activity.getIntent().getStringExtra(activity.getString(R.string.image_path));
            PhotoView preview = activity.findViewById(R.id.editor_middle_panel_image_view);
            if (preview != null && preview.getDrawable() instanceof BitmapDrawable) {
                shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            }
        }

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(EditorMiddlePanelFragment.class.getName()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The file decodes at the original 400 × 300, so the photo is saved at full size.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The hex pixel is the failure message; the thresholds allow for JPEG colour drift.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    @Config(application = android.app.Application.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSquarePhotoIsCutFromTheMiddleOfALandscapePicture() {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red band spans x from 50 to 350, the middle 300 columns, with 50 blue columns on
        // each side.
        new Canvas(picture).drawRect(50, 0, 350, 300, red);
        RatioData square = new RatioData();
        square.set(1, 1);

        // A 1:1 crop of 400 × 300 keeps 300 columns starting at (400 − 300) / 2 = 50. Output
        // columns 0 and 299 therefore come from source columns 50 and 349, both red; an off-centre
        // cut would put blue at one edge.
        Bitmap photo = new ImageTransformations(square, false, 0).getBitmap(picture, false, Surface.ROTATION_0, 0);

        assertEquals(300, photo.getWidth());
        assertEquals(300, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(0, 150));
        assertEquals(Color.RED, photo.getPixel(299, 150));
    }
}
