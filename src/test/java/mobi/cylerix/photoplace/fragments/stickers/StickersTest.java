/*
 * Checks the sticker feature under Robolectric on a simulated 360x640dp xxhdpi phone. One test
 * reads the catalog provider straight from the application's assets. The others start the app,
 * open the catalog with a button through `placeFirstSticker`, pick the first item of a page and
 * inspect the camera middle panel's sticker layer. Gestures are built by `event` and dispatched to
 * that layer, which must move, rotate and remove a sticker as a finger would. After each click or
 * page change `idle` runs the main looper so that fragment transactions commit before anything is
 * looked up.
 */
package mobi.cylerix.photoplace.fragments.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.time.Duration;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.fragments.CameraMiddlePanelFragment;
import mobi.cylerix.photoplace.fragments.stickers.catalog.StickerCatalogFragment;
import mobi.cylerix.photoplace.fragments.stickers.page.StickerPageFragment;
import android.content.Context;
import mobi.cylerix.photoplace.fragments.stickers.catalog.EmojiCatalogItemData;
import mobi.cylerix.photoplace.fragments.stickers.data.AssetImageItemData;
import mobi.cylerix.photoplace.fragments.stickers.data.TextViewItemData;
import mobi.cylerix.photoplace.fragments.stickers.data.UnicodeEmojiItemData;
import mobi.cylerix.photoplace.fragments.stickers.impl.EmojiCatalogDataProviderImpl;
import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stickers: the catalog as the app ships it in its assets, and two stickers placed on the camera screen of a phone,
 * one of them moved, turned and removed. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StickersTest {

    @Test
    public void catalogPagesComeFromTheAssetsWithImagesTextsAndEmoji() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is built on the application context alone, so the catalog loads without any
        // activity or view.
        EmojiCatalogDataProviderImpl catalog = new EmojiCatalogDataProviderImpl(context);
        // The seasonal page leads: winter, occasional (with new year first), autumn, timestamps,
        // places, our images, emoji.
        assertEquals(7, catalog.getCount());
        // Every page must hold at least one item, and every asset image on it must open; a missing
        // file makes open throw an IOException, which fails the test through its throws clause.
        for (int page = 0; page < catalog.getCount(); page++) {
            EmojiCatalogItemData data = catalog.getItem(page);
            assertTrue(data.getEmojiPageDataArray().length > 0);
            for (EmojiPageItemData item : data.getEmojiPageDataArray()) {
                if (item instanceof AssetImageItemData) {
                    // Opening and closing at once proves only that the path exists, without
                    // leaving a stream open.
                    context.getAssets().open(((AssetImageItemData) item).getPath()).close();
                }
            }
        }
        assertTrue(catalog.getItem(0).getEmojiPageDataArray()[0] instanceof AssetImageItemData);
        assertEquals("stickers/firework.png",
                ((AssetImageItemData) catalog.getItem(1).getEmojiPageDataArray()[0]).getPath());
        // The cast is part of the check: a different item type first on page 3 ends the test with
        // a ClassCastException.
        TextViewItemData time = (TextViewItemData) catalog.getItem(3).getEmojiPageDataArray()[0];
        assertEquals("date", time.getAttributes().get("textProvider"));
        // Index 6 is the last of the seven pages.
        EmojiCatalogItemData emoji = catalog.getItem(6);
        assertEquals(64, emoji.getSuggestedItemWidth());
        // The same two UTF-16 units are expected as the placed TextView's text in
        // anEmojiIsPlacedAsItsText, which ties this catalog entry to what appears on screen.
        assertEquals("\uD83D\uDE00", ((UnicodeEmojiItemData) emoji.getEmojiPageDataArray()[0]).getUnicode().getValue());
    }

    /**
     * Advances the paused main looper's clock by two seconds, running every task posted or delayed
     * up to then, such as fragment transactions and short animations.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Builds a finger event with one pointer per {x, y} pair, and each pointer id equals its array
     * index, so pointer 0 stays the same finger from event to event. For POINTER_DOWN and
     * POINTER_UP the caller folds the pointer index into the action itself. Down time is fixed at
     * 0 and t is the event time, so t should grow within one gesture.
     */
    public static MotionEvent event(long t, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags, all left neutral.
        return MotionEvent.obtain(0, t, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float centreX(View view) {
        // getX includes the view's translation, so the centre follows a sticker moved by
        // translation as well as by layout.
        return view.getX() + view.getWidth() / 2f;
    }

    private static float centreY(View view) {
        return view.getY() + view.getHeight() / 2f;
    }

    /** Opens the sticker catalog with the given button and picks the first sticker of the given page. */
    private static void placeFirstSticker(FragmentActivity activity, int button, int pageNumber) {
        // The click adds the catalog fragment to the template container, and idle lets that
        // transaction run before the fragment is looked up.
        activity.findViewById(button).performClick();
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        StickerCatalogFragment catalog = (StickerCatalogFragment) fm.findFragmentById(R.id.template_item_container);
        assertNotNull(catalog);
        ((ViewPager) catalog.requireView().findViewById(R.id.view_pager)).setCurrentItem(pageNumber, false);
        // setCurrentItem without smooth scrolling jumps straight to the page, and idle lets the
        // pager create the page's fragment.
        idle();
        RecyclerView page = null;
        // The pager keeps neighbouring pages alive too, so the page is matched by its position; if
        // none matches, page stays null and measure throws a NullPointerException.
        for (Fragment fragment : catalog.getChildFragmentManager().getFragments()) {
            if (fragment instanceof StickerPageFragment && ((StickerPageFragment) fragment).getPosition() == pageNumber) {
                page = fragment.requireView().findViewById(R.id.recycler_view);
            }
        }
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for an item not laid out; 320 by 400 px
        // leaves room for the first item.
        page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 320, 400);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertNull(fm.findFragmentById(R.id.template_item_container));
    }

    @Test
    public void twoStickersArePlacedInTheMiddleOneIsMovedTurnedAndDroppedOnTheTrash() {
        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        // Both buttons pick the first item of page 0, so two stickers of the same kind end up on
        // the layer, the second one on top.
        placeFirstSticker(activity, R.id.sticker_button, 0);
        placeFirstSticker(activity, R.id.add_button, 0);
        FragmentManager fm = activity.getSupportFragmentManager();

        ViewGroup layer = fm.findFragmentByTag(CameraMiddlePanelFragment.class.getName()).requireView().findViewById(R.id.sticker_layer);
        View trash = layer.findViewById(R.id.trash);
        // The layer's last two children are taken as the two stickers in placement order, the
        // newest last.
        View first = layer.getChildAt(layer.getChildCount() - 2);
        View sticker = layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(sticker instanceof ImageView);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(layer.getWidth() / 2f, centreX(sticker), 1f);
        assertEquals(layer.getHeight() / 2f, centreY(sticker), 1f);

        // One finger drags it 40 px right and 30 px down.
        float x = centreX(sticker), y = centreY(sticker);
        // Event times 0, 10 and 20 keep the gesture in order, and the sticker's centre must follow
        // the finger one to one.
        layer.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, new float[]{x, y}));
        layer.dispatchTouchEvent(event(10, MotionEvent.ACTION_MOVE, new float[]{x + 40, y + 30}));
        layer.dispatchTouchEvent(event(20, MotionEvent.ACTION_UP, new float[]{x + 40, y + 30}));
        assertEquals(x + 40, centreX(sticker), 1f);
        assertEquals(y + 30, centreY(sticker), 1f);

        // Two fingers turn it by 45 degrees, then by 44 more: 89 is shown as the right angle.
        x = centreX(sticker);
        y = centreY(sticker);
        layer.dispatchTouchEvent(event(30, MotionEvent.ACTION_DOWN, new float[]{x, y}));
        // The second finger lands 50 px to the right of the first, which sets the zero angle for
        // the turn.
        layer.dispatchTouchEvent(event(31, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{x, y}, new float[]{x + 50, y}));
        // The second finger moves on a 50 px circle around the first. Because y grows downwards, a
        // positive angle turns clockwise, the same sense as View rotation, so 45 degrees of finger
        // angle must become 45 degrees of rotation.
        layer.dispatchTouchEvent(event(40, MotionEvent.ACTION_MOVE, new float[]{x, y},
                new float[]{(float) (x + 50 * Math.cos(Math.toRadians(45))), (float) (y + 50 * Math.sin(Math.toRadians(45)))}));
        assertEquals(45f, sticker.getRotation(), 0.5f);
        layer.dispatchTouchEvent(event(50, MotionEvent.ACTION_MOVE, new float[]{x, y},
                new float[]{(float) (x + 50 * Math.cos(Math.toRadians(89))), (float) (y + 50 * Math.sin(Math.toRadians(89)))}));
        // The tolerance of 0.01 excludes 89, so the layer has to turn the sticker to exactly 90.
        assertEquals(90f, sticker.getRotation(), 0.01f);
        // The lifted second finger is reported at x, y + 50, where it stands at 90 degrees.
        layer.dispatchTouchEvent(event(60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{x, y}, new float[]{x, y + 50}));
        layer.dispatchTouchEvent(event(70, MotionEvent.ACTION_UP, new float[]{x, y}));

        // Dragged with its centre onto the trash, it is removed.
        x = centreX(sticker);
        y = centreY(sticker);
        // The trash's pivot point, in layer coordinates, is the spot the dragged centre is sent
        // to.
        float tx = trash.getX() + trash.getPivotX(), ty = trash.getY() + trash.getPivotY();
        layer.dispatchTouchEvent(event(80, MotionEvent.ACTION_DOWN, new float[]{x, y}));
        // No ACTION_UP follows: the sticker must already be gone while the finger is still moving.
        layer.dispatchTouchEvent(event(90, MotionEvent.ACTION_MOVE, new float[]{tx, ty}));
        assertNull(sticker.getParent());
        // The other one stays where it was placed.
        assertEquals(2, layer.getChildCount());
        assertEquals(layer, first.getParent());
        assertEquals(layer.getWidth() / 2f, centreX(first), 1f);
    }

    @Test
    public void anEmojiIsPlacedAsItsText() {
        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        // Page 6 is the emoji page, whose first item must be placed as a TextView rather than an
        // image.
        placeFirstSticker(activity, R.id.sticker_button, 6);

        ViewGroup layer = activity.getSupportFragmentManager().findFragmentByTag(CameraMiddlePanelFragment.class.getName())
                .requireView().findViewById(R.id.sticker_layer);
        View sticker = layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(sticker instanceof TextView);
        assertEquals("\uD83D\uDE00", ((TextView) sticker).getText().toString());
    }
}
