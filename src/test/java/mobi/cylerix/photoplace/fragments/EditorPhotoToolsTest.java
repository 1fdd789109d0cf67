/*
 * Runs the editor on a phone-sized screen with native graphics, so bitmaps hold real pixels. Each
 * test builds a 400 × 300 photo in four coloured quarters, opens it through ImportAndShareTest's
 * gallery flow, and picks a tool from the toolbar's tools list. The opacity test moves the seek
 * bar and then cancels. The crop tests send synthetic touches to the window's decor view. One
 * finger must bring up the guideline. A two-finger spread and a one-finger drag zoom in on the red
 * quarter; after apply, the activity intent holds a JPEG that is decoded and sampled at five
 * points.
 */
package mobi.cylerix.photoplace.fragments;

import static org.junit.Assert.assertEquals;
import static mobi.cylerix.photoplace.tools.share.ImportAndShareTest.idle;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.tools.share.ImportAndShareTest;
import mobi.cylerix.photoplace.viewpager.api.BaseAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editor's opacity and crop tools on a gallery photo, from the program's start on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPhotoToolsTest {

    /**
     * The order sets the layout: quarter i goes to column i % 2 and row i / 2, so red is top left,
     * green top right, blue bottom left and yellow bottom right.
     */
    private static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** A 400 x 300 gallery photo in four coloured quarters (red, green / blue, yellow), opened in the editor. */
    private static FragmentActivity openPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUARTERS[i]);
            // For i = 3, left = 200, top = 150, right = 400 and bottom = 300: the yellow
            // bottom-right quarter.
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        return ImportAndShareTest.openAGalleryPhotoInTheEditor(bitmap);
    }

    /** The toolbar's Tools, then the tool of that name. */
    private static void openTool(FragmentActivity activity, int name) {
        Toolbar toolbar = activity.findViewById(air.byss.mobi.instaplacefree.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        idle();
        RecyclerView tools = activity.findViewById(mobi.cylerix.appdal.R.id.recycler_view);
        // Only list children that are laid out are scanned. Each one whose label matches the
        // tool's string is clicked, and a tool that is not on screen gets no click.
        for (int i = 0; i < tools.getChildCount(); i++) {
            View item = tools.getChildAt(i);
            if (((TextView) item.findViewById(R.id.text_view)).getText().toString().equals(activity.getString(name))) {
                item.performClick();
            }
        }
        idle();
    }

    @Test
    public void opacitysCancelRestoresTheOverlaysOpacityFromBefore() throws Exception {
        FragmentActivity activity = openPhoto();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The overlay is the view of the pager's current page, taken from its adapter; it must
        // start fully opaque.
        View overlay = ((BaseAdapter) pager.getAdapter()).getView(pager.getCurrentItem());
        assertEquals(1f, overlay.getAlpha(), 1e-6);

        openTool(activity, R.string.tool_type_opacity);
        ((SeekBar) activity.findViewById(R.id.opacity_seek_bar)).setProgress(40);
        assertEquals(0.4f, overlay.getAlpha(), 1e-6);
        // Cancel must restore the alpha from before the tool opened, 1, and not keep the previewed
        // 0.4.
        activity.findViewById(R.id.cancel_button).performClick();
        idle();
        assertEquals(1f, overlay.getAlpha(), 1e-6);
    }

    /**
     * Points are given relative to the photo. They are shifted by the photo's position in the
     * window because the event is dispatched to the decor view, which uses window coordinates.
     * Each pointer's id equals its index, so pointer 1 keeps its identity across down, move and
     * up. Both times are 0 and the x and y precision is 1.
     */
    private static void touch(View window, View photo, int action, float[]... points) {
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + points[i][0];
            coords[i].y = at[1] + points[i][1];
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aFingerOnThePhotoBringsUpTheCropGuideline() throws Exception {
        FragmentActivity activity = openPhoto();
        View window = activity.getWindow().getDecorView();
        View photo = activity.findViewById(R.id.editor_middle_panel_image_view);
        openTool(activity, R.string.tool_type_crop);

        // A single ACTION_DOWN in the middle of the photo, with no up. The window is laid out
        // again afterwards so the guideline gets real bounds, and a width above 0 shows that it
        // was laid out.
        touch(window, photo, MotionEvent.ACTION_DOWN, new float[]{photo.getWidth() / 2f, photo.getHeight() / 2f});
        ImportAndShareTest.layout(window, window.getWidth(), window.getHeight());
        View guideline = activity.findViewById(R.id.crop_guideline);
        assertEquals(View.VISIBLE, guideline.getVisibility());
        assertTrue(guideline.getWidth() > 0);
    }

    @Test
    public void aZoomedAndMovedPhotoCroppedKeepsThePartThatWasShown() throws Exception {
        FragmentActivity activity = openPhoto();
        View window = activity.getWindow().getDecorView();
        View photo = activity.findViewById(R.id.editor_middle_panel_image_view);
        openTool(activity, R.string.tool_type_crop);
        float w = photo.getWidth(), h = photo.getHeight();

        // Two fingers spread from 200 to 400 px apart about the middle: twice the size.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(window, photo, MotionEvent.ACTION_DOWN, new float[]{w / 2 - 100, h / 2});
        touch(window, photo, secondDown, new float[]{w / 2 - 100, h / 2}, new float[]{w / 2 + 100, h / 2});
        touch(window, photo, MotionEvent.ACTION_MOVE, new float[]{w / 2 - 200, h / 2}, new float[]{w / 2 + 200, h / 2});
        touch(window, photo, secondUp, new float[]{w / 2 - 200, h / 2}, new float[]{w / 2 + 200, h / 2});
        touch(window, photo, MotionEvent.ACTION_UP, new float[]{w / 2 - 200, h / 2});
        // One finger drags it half the view right and down: the red quarter fills the view.
        touch(window, photo, MotionEvent.ACTION_DOWN, new float[]{w / 4, h / 4});
        touch(window, photo, MotionEvent.ACTION_MOVE, new float[]{w * 3 / 4, h * 3 / 4});
        touch(window, photo, MotionEvent.ACTION_UP, new float[]{w * 3 / 4, h * 3 / 4});

        activity.findViewById(R.id.apply_button).performClick();
        idle();
        // Apply leaves the cropped image as JPEG bytes in the activity's intent, under a key taken
        // from a string resource.
        byte[] jpeg = activity.getIntent().getByteArrayExtra(activity.getString(R.string.cropped_bitmap_byte_array));
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Five samples, at 5% and 95% from each corner and at the centre, must all be red. The
        // wide bounds, above 200 red and below 60 green and blue, allow for JPEG compression, and
        // the failure message is the pixel in hex.
        for (float[] point : new float[][]{{0.05f, 0.05f}, {0.95f, 0.05f}, {0.5f, 0.5f}, {0.05f, 0.95f}, {0.95f, 0.95f}}) {
            int pixel = cropped.getPixel((int) (point[0] * cropped.getWidth()), (int) (point[1] * cropped.getHeight()));
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        }
    }
}
