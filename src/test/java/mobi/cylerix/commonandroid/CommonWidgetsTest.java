/*
 * Checks four shared widgets under Robolectric with native graphics, so text layouts get real
 * heights: the auto-resizing label, the listener that reports changes across a whole view tree,
 * the frame sized by a width-to-height ratio, and the switch preference that can look disabled.
 * Each test builds its views on the plain Application context and drives them by measure, layout,
 * clicks or the main looper. The two static helpers serve the label test: it first lays the view
 * out, then works out independently what would fit.
 */
package mobi.cylerix.commonandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Application;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.commonandroid.listeners.HierarchyTreeChangeListener;
import mobi.cylerix.commonandroid.preference.MySwitchPreference;
import mobi.cylerix.commonandroid.widget.AutoResizeTextView;
import mobi.cylerix.commonandroid.widget.newaspectratio.AspectRatioFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The views and listeners of commonandroid that the overlay pages, the editor and the settings use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonWidgetsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Measures with EXACTLY specs and then lays out at the origin, as a parent would. This gives
     * the view a fixed box of width by height pixels to fit its content into.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Works out independently whether the view's text fits a box at a given size. The size goes on
     * a copied paint so the view's own paint keeps its value. A StaticLayout wrapped to the width,
     * with the view's line spacing and font padding, must be no taller than the height.
     */
    private static boolean fits(TextView view, float size, int width, int height) {
        android.text.TextPaint paint = new android.text.TextPaint(view.getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(view.getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
        return layout.getHeight() <= height;
    }

    @Test
    public void labelTextShrinksToTheLargestSizeThatFitsAndHoldsWhileMeasuringIsOff() {
        AutoResizeTextView label = new AutoResizeTextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100f);
        label.setText("Somewhere over the old town square");
        layOut(label, 300, 60);

        // After layout the label has already chosen its size. It fits at that size but not at one
        // pixel more, so the size is within a pixel of the largest that fits 300 by 60.
        float size = label.getTextSize();
        assertTrue(size < 100f);
        assertTrue(fits(label, size, 300, 60));
        assertFalse(fits(label, size + 1, 300, 60));

        // With measuring off, new text keeps the old size. Turning measuring back on resizes at
        // once, without another layout. The size grows for the short word but never passes the 100
        // px the label started with.
        label.setMeasureTextSizeEnabled(false);
        label.setText("Home");
        assertEquals(size, label.getTextSize(), 0f);
        label.setMeasureTextSizeEnabled(true);
        assertTrue(label.getTextSize() > size);
        assertTrue(label.getTextSize() <= 100f);
    }

    @Test
    public void treeListenerReportsNestedViewsAddedAndRemovedAnywhereBelow() {
        // Each event is recorded as + or - with the child's tag, so the list shows both which view
        // changed and the order.
        List<String> events = new ArrayList<>();
        FrameLayout root = new FrameLayout(context);
        // The listener is set on the root only, yet it has to pass on its callbacks and follow
        // every group added below the root.
        root.setOnHierarchyChangeListener(new HierarchyTreeChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                events.add("+" + child.getTag());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                events.add("-" + child.getTag());
            }
        }));
        LinearLayout page = new LinearLayout(context);
        page.setTag("page");
        TextView city = new TextView(context);
        city.setTag("city");
        page.addView(city);

        // Adding page, which already holds city, reports page and then city. Street is added to
        // page only after page joined the tree, so it is reported only if the listener reached
        // page.
        root.addView(page);
        TextView street = new TextView(context);
        street.setTag("street");
        page.addView(street);
        // Removing page reports its children first, in child order, and page last.
        root.removeView(page);

        assertEquals(List.of("+page", "+city", "+street", "-city", "-street", "-page"), events);
    }

    @Test
    public void ratioFrameTakesItsShapeFromTheRatioAndAnimatesToANewOne() {
        // The ratio is given as an attribute string, just as layout XML would supply it.
        AspectRatioFrameLayout frame = new AspectRatioFrameLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(mobi.cylerix.commonandroid.R.attr.dimensionRatio, "16:9").build());
        // Both sides are AT_MOST 1600. The width takes all 1600 and the height follows from the
        // ratio: 1600 × 9 / 16 = 900.
        int spec = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST);
        frame.measure(spec, spec);
        assertEquals(1600, frame.getMeasuredWidth());
        assertEquals(900, frame.getMeasuredHeight());

        // Idling for 200 ms runs the 100 ms animation to its end. A ratio of 1 then gives a
        // square, so the height equals the 1600 width.
        Animator animator = frame.animateTo(1f);
        animator.setDuration(100);
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, frame.getDimensionRatioValue(), 0f);
        frame.measure(spec, spec);
        assertEquals(1600, frame.getMeasuredHeight());
    }

    @Test
    public void premiumSwitchShownDisabledTellsItsListenerInsteadOfToggling() {
        // Created without attributes, the switch starts unchecked.
        MySwitchPreference preference = new MySwitchPreference(context);
        List<String> clicks = new ArrayList<>();
        // While the switch looks disabled, a click goes to the listener and leaves the checked
        // state unchanged.
        preference.setEnabledAppearance(false);
        preference.setDisabledAppearanceClickListener(() -> clicks.add("premium"));
        preference.performClick();
        assertEquals(List.of("premium"), clicks);
        assertFalse(preference.isChecked());

        // At bind the row's views follow the appearance, and the helper shows the container.
        LinearLayout row = new LinearLayout(context);
        // The row is built by hand: a text view plus the container carrying the id the helper
        // looks up.
        TextView title = new TextView(context);
        FrameLayout container = new FrameLayout(context);
        container.setId(mobi.cylerix.commonandroid.R.id.under_layout_container);
        row.addView(title);
        row.addView(container);
        preference.getHelper().setUnderLayoutContainerVisibility(true);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertFalse(title.isEnabled());
        assertEquals(View.VISIBLE, container.getVisibility());

        // Back in the normal look, a click toggles the switch and the listener is not called
        // again, so clicks stays at one.
        preference.setEnabledAppearance(true);
        preference.getHelper().setUnderLayoutContainerVisibility(false);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertTrue(title.isEnabled());
        assertEquals(View.GONE, container.getVisibility());
        preference.performClick();
        assertTrue(preference.isChecked());
        assertEquals(1, clicks.size());
    }
}
