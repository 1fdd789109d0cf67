/*
 * Drives two editor tools under Robolectric: the aspect-ratio panel, shown as a fragment in a
 * minimal host activity, and the drag-and-snap behaviour of SnapseedTransform on a plain view.
 * Each test registers itself on the default EventBus before the activity is built, collects every
 * event posted, and reads back the newest event of a wanted type through last(). The ratio test
 * adds the panel to the back stack, lays out its list so the rows exist, clicks them, and checks
 * what the bus carried. The overlay test feeds synthetic MotionEvents straight into the transform
 * and reads the target's x and y.
 */
package mobi.cylerix.photoplace.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.example.backstackpressedmanager.api.AbstractActivity;
import java.util.ArrayList;
import java.util.List;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.fragments.aspect_ratio_selector.AspectRatioAdapter;
import mobi.cylerix.photoplace.fragments.aspect_ratio_selector.AspectRatioSelectorFragment;
import mobi.cylerix.photoplace.tools.snapseed.PercentGuideline;
import mobi.cylerix.photoplace.tools.snapseed.SnapseedTransform;
import mobi.cylerix.photoplace.viewpager.AspectRatio;
import mobi.cylerix.photoplace.viewpager.Config;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's tools: the ratio panel as the editor opens it, and the overlay's move. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class EditorToolsTest {

    /**
     * Host with a single FrameLayout whose id is the container the panel expects, so fragments
     * added by show() are placed in it.
     */
    public static class HostActivity extends AbstractActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat-based activity is created
            // under an AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.bottom_container);
            setContentView(root);
        }
    }

    /**
     * Every event posted on the default bus while this test is registered, kept in posting order
     * so last() can search from the end.
     */
    private final List<Object> events = new ArrayList<>();
    private HostActivity activity;

    /**
     * Subscribing to Object makes this method receive events of every type posted on the bus.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registration comes before the activity is built, so events posted while it is created
        // are also recorded.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without unregistering, earlier test instances would
        // keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adding to the back stack is what lets the panel's cancel button pop it, leaving the
     * container empty.
     */
    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.bottom_container, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
        // commit() is asynchronous; idling the main looper runs the transaction before the test
        // looks up views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratioPanelOffersFiveRatiosAndCancelGivesBackTheOpeningOne() {
        AspectRatio opening = new AspectRatio("4:3", 4f / 3f);
        show(AspectRatioSelectorFragment.newInstance(opening));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Exact measure and layout make the RecyclerView create its item views as children;
        // without them getChildCount() would be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        }
        // Portrait: each ratio is named by its inverse, so 9:16 is read as "16:9".
        assertEquals(List.of("Cinema", "Landscape", "Square", "Portrait", "Story"), labels);

        // Child 2 is the third label, "Square", so the click event should carry the 1:1 ratio.
        list.getChildAt(2).performClick();
        AspectRatioAdapter.OnItemClickEvent click = last(AspectRatioAdapter.OnItemClickEvent.class);
        assertEquals("1:1", click.getItemModel().getAspectRatio().getDimensionRatio());

        activity.findViewById(R.id.cancel_button).performClick();
        // Idling lets the back-stack pop and the cancel event run before the fragment manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(opening.getDimensionRatio(),
                last(AspectRatioSelectorFragment.OnClickCancelButton.class).getLastAspectRatio().getDimensionRatio());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_container));
    }

    @Test
    public void overlayFollowsTheDragStaysInsideAndSnapsToAGuideline() {
        FrameLayout parent = new FrameLayout(activity);
        View target = new View(activity);
        parent.addView(target, new FrameLayout.LayoutParams(200, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1000);

        SnapseedTransform transform = new SnapseedTransform(activity);
        transform.setTarget(target);
        // The advanced configuration is loaded before any touch so the drag runs with those
        // settings.
        transform.loadArguments(Config.ADVANCED_ON.getBundle());

        long t = SystemClock.uptimeMillis();
        // Worked example: down at (100, 50), then move to (200, 80), is a shift of (100, 30); the
        // target starts at (0, 0), so it lands at (100, 30).
        touch(transform, t, MotionEvent.ACTION_DOWN, 100, 50);
        touch(transform, t + 1000, MotionEvent.ACTION_MOVE, 200, 80);
        assertEquals(100f, target.getX(), 0.01f);
        assertEquals(30f, target.getY(), 0.01f);
        // Far past the right edge: the centre stops on the edge, so x is 1000 - 200 / 2.
        touch(transform, t + 2000, MotionEvent.ACTION_MOVE, 5000, 80);
        assertEquals(900f, target.getX(), 0.01f);
        // The up event ends the first drag, so the next down starts a fresh one.
        touch(transform, t + 3000, MotionEvent.ACTION_UP, 5000, 80);

        // With snapping on, a slow drag that brings the centre onto the middle line locks it there.
        Bundle snapping = new Bundle(Config.ADVANCED_ON.getBundle());
        snapping.putBoolean(SnapseedTransform.KEY_VERTICAL_SNAP_ENABLED, true);
        transform.loadArguments(snapping);
        transform.addVerticalGuideline(new PercentGuideline("middle", 0.5f));
        // The first drag left x at 900, so it is reset before the snapping drag.
        target.setX(0f);
        touch(transform, t + 4000, MotionEvent.ACTION_DOWN, 100, 50);
        // The move of 400 puts x at 400 and the centre at 400 + 200 / 2 = 500, which is 0.5 of the
        // 1000-wide parent, the middle guideline.
        touch(transform, t + 9000, MotionEvent.ACTION_MOVE, 500, 50);
        assertEquals(400f, target.getX(), 0.01f);
        // One more pixel would make x 401 without snapping; staying at 400 shows the lock holds.
        touch(transform, t + 14000, MotionEvent.ACTION_MOVE, 501, 50);
        assertEquals(400f, target.getX(), 0.01f);
    }

    /**
     * Down time and event time are both set to the given time, and the event is recycled once the
     * transform has handled it.
     */
    private static void touch(SnapseedTransform transform, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        transform.onTouch(transform.getTarget(), event);
        event.recycle();
    }

    /**
     * Searches from the newest event backwards, so a repeated event type yields its latest
     * instance; the error lists all recorded events when none match.
     */
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events);
    }
}
