/*
 * Drives the app from its start through the overlay catalog opened on the camera screen. Tapping
 * an overlay of the free set must close the catalog, move the camera's overlay pager and store the
 * choice. Tapping one of the premium set must keep the catalog open and add the subscription
 * dialog as its child. The helpers idle the main looper, give a list a fixed phone-sized layout,
 * and find the grid of the collection page that is resumed. The steps depend on order: the first
 * choice removes the catalog, so the button opens a new one, which must be looked up again.
 */
package mobi.cylerix.photoplace.features.overlaycatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.dialogs.skin_catalog_premium_dialog.SkinSetPremiumDialog;
import mobi.cylerix.photoplace.features.overlaycollection.OverlayCollectionFragment;
import mobi.cylerix.photoplace.fragments.CameraMiddlePanelFragment;
import mobi.cylerix.photoplace.helpers.PrivateSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing an overlay from the camera screen: the catalog's sets and overlays, and the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class OverlayChoiceTest {

    /**
     * Runs main-looper tasks posted up to two seconds ahead, so fragment transactions and delayed
     * work started by a click finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Measures and lays out at exactly 1080 by 1920 px. Without a layout pass the RecyclerView
     * binds no children, and findViewHolderForAdapterPosition would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * A ViewPager keeps neighbouring pages added, so isResumed is what separates the page on
     * screen from the others. If no page qualifies, the test fails with an AssertionError instead
     * of a NullPointerException.
     */
    private static RecyclerView grid(OverlayCatalogFragment catalog) {
        for (androidx.fragment.app.Fragment page : catalog.getChildFragmentManager().getFragments()) {
            if (page instanceof OverlayCollectionFragment && page.isResumed()) {
                RecyclerView grid = page.requireView().findViewById(R.id.recycler_view);
                layout(grid);
                return grid;
            }
        }
        throw new AssertionError("no overlay collection shown");
    }

    @Test
    public void anOverlayOfAFreeSetShowsOnTheCameraAndAPremiumOneAsksForTheSubscription() {
        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The current item of the camera middle panel's pager is the overlay the camera shows; it
        // starts at 0, and later choices are checked against it.
        ViewPager overlays = fm.findFragmentByTag(CameraMiddlePanelFragment.class.getName())
                .requireView().findViewById(R.id.view_pager);
        assertEquals(0, overlays.getCurrentItem());

        activity.findViewById(R.id.skin_catalog_button).performClick();
        idle();
        // The catalog fragment is registered under its class name as tag, so this lookup also
        // tells whether it is still shown.
        OverlayCatalogFragment catalog = (OverlayCatalogFragment) fm.findFragmentByTag(OverlayCatalogFragment.class.getName());
        assertNotNull(catalog);
        TabLayout tabs = catalog.requireView().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("basic", tabs.getTabAt(0).getText().toString());
        assertEquals("premium", tabs.getTabAt(1).getText().toString());
        // On the free set no fragment occupies the snack button container; the premium set is
        // expected to add one.
        assertNull(catalog.getChildFragmentManager().findFragmentById(R.id.snack_button_container));

        // The second overlay of the free set: the catalog closes and the camera shows it.
        grid(catalog).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertNull(fm.findFragmentByTag(OverlayCatalogFragment.class.getName()));
        assertEquals(1, overlays.getCurrentItem());
        // Adapter position 1 of the free set is expected to become camera item 1 and to be stored
        // as "basic_city".
        assertEquals("basic_city", new PrivateSettings().getSelectedSkin(activity));

        // The premium set, unpaid: the snack button offers the subscription and an overlay opens its dialog.
        activity.findViewById(R.id.skin_catalog_button).performClick();
        idle();
        // The first catalog was removed by the earlier choice, so the new instance is fetched
        // again; the old reference is detached and has no view.
        catalog = (OverlayCatalogFragment) fm.findFragmentByTag(OverlayCatalogFragment.class.getName());
        ViewPager sets = catalog.requireView().findViewById(R.id.view_pager);
        // Page 1 of the catalog's pager is the premium set, the second tab checked above.
        sets.setCurrentItem(1);
        idle();
        assertNotNull(catalog.getChildFragmentManager().findFragmentById(R.id.snack_button_container));
        grid(catalog).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // An unpaid premium overlay leaves the catalog added, puts the dialog in the catalog's
        // child manager, and leaves the camera on item 1 from the first choice.
        assertTrue(catalog.isAdded());
        assertNotNull(catalog.getChildFragmentManager().findFragmentByTag(SkinSetPremiumDialog.class.getName()));
        assertEquals(1, overlays.getCurrentItem());
    }
}
