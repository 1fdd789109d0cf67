/*
 * Checks that JsonLayoutInflater builds views from key/value attribute pairs. The first test
 * passes the type as one of the pairs and checks text, size, colour, gravity, padding, default
 * width, and that the parent gains no child. The second test passes the type to the Layout
 * constructor, then styles an existing TextView through the parser found by type, and expects
 * unknown types to be refused.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.app.value.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import kotlin.Pair;

/** Sticker views built from their JSON attributes, as StickerManager and the sticker pages do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonLayoutInflaterTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh, empty parent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void inflatesATextViewWithItsAttributesDetachedFromTheParent() {
        // Here "type" is one of the pairs. The second test passes the type separately.
        Layout layout = new Layout(List.of(
                new Pair<>("type", "TextView"),
                new Pair<>("text", "12:30"),
                new Pair<>("textSize", "20px"),
                new Pair<>("textColor", "#FF0000"),
                new Pair<>("gravity", "center_horizontal|bottom"),
                new Pair<>("padding", "4px"),
                new Pair<>("textProvider", "date")));

        TextView view = (TextView) new JsonLayoutInflater().inflate(context, layout, parent);

        assertEquals("12:30", view.getText().toString());
        // A "px" size is used as given, with no density scaling.
        assertEquals(20f, view.getTextSize(), 0.01f);
        assertEquals(Color.RED, view.getCurrentTextColor());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, view.getGravity());
        assertEquals(4, view.getPaddingLeft());
        // With no width attribute, the width falls back to WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().width);
        // The parent only shapes the layout params. The view comes back unattached.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void knowsImageViewsAndTheTextParserFromTheStartAndRefusesUnknownTypes() {
        JsonLayoutInflater inflater = new JsonLayoutInflater();
        // text and width are passed too, so inflating must not fail on them for an ImageView.
        ImageView image = (ImageView) inflater.inflate(context, new Layout("ImageView", List.of(
                new Pair<>("scaleType", "centerCrop"), new Pair<>("text", "x"), new Pair<>("width", "256"))), parent);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());

        // A sticker page styles its own recycled TextView with the registered parser.
        TextView recycled = new TextView(context);
        inflater.findParserByType("TextView").apply(List.of(new Pair<>("text", "Paris"), new Pair<>("textSize", "10dp")), recycled);
        assertEquals("Paris", recycled.getText().toString());
        // A "dp" size scales by density. At density 1.5, 10dp becomes 15 px.
        assertEquals(10 * context.getResources().getDisplayMetrics().density, recycled.getTextSize(), 0.01f);

        // No parser is registered for WebView, so inflate throws.
        assertThrows(IllegalArgumentException.class,
                () -> inflater.inflate(context, new Layout("WebView", List.of()), parent));
    }
}
