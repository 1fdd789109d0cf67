/*
 * End-to-end tests of the place overlays, run on a fixed 360x640dp xxhdpi screen so touch
 * coordinates and sizes are predictable. Each test starts the app or opens a gallery photo in the
 * editor, finds the middle panel fragment by its class-name tag, and reaches overlay pages through
 * the adapter of that panel's ViewPager. Touches go to the window's decor view in screen
 * coordinates taken from the pager, so they travel the same dispatch path as real input. The tests
 * check that the target is moved and rotated, that the labels and the text-editor round trip work,
 * and that the colour tool recolours the current page.
 */
package mobi.cylerix.photoplace.fragments;

import static mobi.cylerix.photoplace.fragments.stickers.StickersTest.event;
import static mobi.cylerix.photoplace.tools.share.ImportAndShareTest.idle;
import static mobi.cylerix.photoplace.tools.share.ImportAndShareTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.presentation.ui.dialogs.TextEditorDialogFragment;
import mobi.cylerix.photoplace.tools.share.ImportAndShareTest;
import mobi.cylerix.photoplace.viewpager.OverlayViewPagerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The overlay on the camera and in the editor: moved and turned by touch, its labels, the user's text and colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OverlayTest {

    /**
     * The panel fragment is tagged with its class name; requireView() throws if its view has not
     * been created yet.
     */
    private static ViewPager overlays(FragmentActivity activity, Class<?> panel) {
        return activity.getSupportFragmentManager().findFragmentByTag(panel.getName()).requireView().findViewById(R.id.view_pager);
    }

    /**
     * Asks the adapter for the page it built at that position instead of the pager's child order,
     * which need not match positions.
     */
    private static View page(ViewPager pager, int position) {
        return ((OverlayViewPagerAdapter) pager.getAdapter()).getView(position);
    }

    /** The middle of the overlays on the screen. */
    private static float[] middle(ViewPager pager) {
        // Screen coordinates are needed because the events are dispatched to the decor view, which
        // starts at the screen origin.
        int[] at = new int[2];
        pager.getLocationOnScreen(at);
        return new float[]{at[0] + pager.getWidth() / 2f, at[1] + pager.getHeight() / 2f};
    }

    @Test
    public void afterALongPressOneFingerMovesTheOverlayAndTwoFingersTurnIt() {
        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        View screen = activity.getWindow().getDecorView();
        ViewPager pager = overlays(activity, CameraMiddlePanelFragment.class);
        View target = page(pager, 0).findViewById(R.id.target);
        float[] p = middle(pager);
        // The finger goes down on the middle of the pager and the looper is idled so the work the
        // down posted runs before the finger moves.
        screen.dispatchTouchEvent(event(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, p));
        idle();
        long t = SystemClock.uptimeMillis();
        float x = p[0] + 60, y = p[1] + 40;
        screen.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[]{x, y}));
        // A move of (60, 40) from the down point should shift the target, which starts at (0, 0),
        // by the same amount, within a pixel.
        assertEquals(60f, target.getX(), 1f);
        assertEquals(40f, target.getY(), 1f);

        // The action word combines POINTER_DOWN with pointer index 1 shifted into its bits; the
        // second finger lands 100 px to the right of the first.
        screen.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{x, y}, new float[]{x + 100, y}));
        // The second finger moves to 45 degrees on a circle of radius 100 around the first, about
        // (x + 70.7, y + 70.7), so the line between the fingers turns from 0 to 45 degrees.
        screen.dispatchTouchEvent(event(t + 20, MotionEvent.ACTION_MOVE, new float[]{x, y},
                new float[]{(float) (x + 100 * Math.cos(Math.toRadians(45))), (float) (y + 100 * Math.sin(Math.toRadians(45)))}));
        assertEquals(45f, target.getRotation(), 0.5f);
    }

    @Test
    public void theOverlaysShowTheDateTheTimeOfDayAndTheTextTypedAfterATap() {
        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        ViewPager pager = overlays(activity, CameraMiddlePanelFragment.class);
        // Page 0's user-text label starts out with the app's placeholder string.
        TextView userText = page(pager, 0).findViewById(R.id.label_user_text);
        assertEquals(activity.getString(R.string.your_text), userText.getText().toString());
        String timeOfDay = ((TextView) page(pager, 1).findViewById(R.id.label_time_of_day)).getText().toString();
        // The label must be one of four time-of-day strings; the actual text is used as the
        // failure message.
        assertTrue(timeOfDay, List.of(activity.getString(R.string.morning), activity.getString(R.string.afternoon),
                activity.getString(R.string.evening), activity.getString(R.string.night)).contains(timeOfDay));

        float[] p = middle(pager);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, which opens the text editor
        // dialog, tagged with its class name.
        activity.getWindow().getDecorView().dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, p));
        activity.getWindow().getDecorView().dispatchTouchEvent(event(t + 50, MotionEvent.ACTION_UP, p));
        idle();
        DialogFragment editor = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TextEditorDialogFragment.class.getName());
        TextView field = editor.requireView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.your_text), field.getText().toString());
        field.setText("Sunny day");
        ((Toolbar) editor.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        idle();
        assertEquals("Sunny day", userText.getText().toString());

        // The free set's third overlay shows today's date.
        pager.setCurrentItem(2);
        idle();
        // The expected date is formatted with the default locale, so it matches whatever locale
        // the test runs under.
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(new Date()),
                ((TextView) page(pager, 2).findViewById(R.id.label_date)).getText().toString());
    }

    @Test
    public void theColourToolColoursTheLabels() throws Exception {
        // Starts from a gallery photo already open in the editor.
        FragmentActivity activity = ImportAndShareTest.openAGalleryPhotoInTheEditor();
        // The decor view gets a real size so the tool lists below have room to lay out their
        // items.
        layout(activity.getWindow().getDecorView(), 1080, 1920);
        activity.findViewById(R.id.edit).performClick();
        idle();
        RecyclerView tools = activity.findViewById(mobi.cylerix.appdal.R.id.recycler_view);
        // The list is laid out so findViewHolderForAdapterPosition can return holders; before
        // layout it returns null.
        layout(tools, 1080, 300);
        // The tools: reset, text, crop, ratio, background, colour, ...
        tools.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        RecyclerView colours = activity.findViewById(R.id.recyclerView);
        layout(colours, 1080, 300);
        // The third swatch is clicked, and its colour is read from the same palette index below.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        // The palette entry at index 2 is the colour expected on every label.
        int red = activity.getResources().getIntArray(R.array.basic_color_palette)[2];
        ViewPager pager = overlays(activity, EditorMiddlePanelFragment.class);
        // Only the page currently showing is checked.
        View overlay = page(pager, pager.getCurrentItem());
        for (int label : new int[]{R.id.label_street, R.id.label_city, R.id.label_user_text}) {
            assertEquals(red, ((TextView) overlay.findViewById(label)).getCurrentTextColor());
        }
    }
}
