/*
 * Builds overlay pages through OverlayViewPagerAdapter and checks what their labels and background
 * show. A page's data comes from an anonymous PageData whose bundle carries the background name
 * and any user data. instantiate() resolves each skin's 1:1 variant from skins.json to a layout
 * resource, gives the adapter its data and then its layouts, and creates the last page in a
 * detached FrameLayout. Labels are found by view class through a recursive walk of the page. The
 * tests cover address labels, rebinding with a typed place, and the fallback when there are no
 * places.
 */
package mobi.cylerix.photoplace.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import mobi.cylerix.commonandroid.tools.ViewTools;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.UiPlace;
import mobi.cylerix.photoplace.overlays.data.SkinDetails;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinsRepositoryImpl;
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.City;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.CityAndCountry;
import mobi.cylerix.photoplace.presentation.ui.customviews.components.single.Street;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Overlay pages as the camera and the editor show them: a skin's layout filled with the place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayPagesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getBundle() copies the given bundle before adding the background name, so the caller's
     * bundle is left unchanged.
     */
    private PageData page(String skinId, String backgroundName, Bundle bundle, List<UiPlace> places) {
        return new PageData() {
            @Override public String getClassName() { return null; }
            @Override public List<UiPlace> getPlaces() { return places; }
            @Override public String getBackgroundName() { return backgroundName; }
            @Override public String getSkinId() { return skinId; }
            @Override public Map<String, Object> getArguments() { return null; }
            @Override public Bundle getBundle() {
                Bundle result = new Bundle(bundle);
                result.putString("background_name", backgroundName);
                return result;
            }
        };
    }

    /**
     * Each skin id is mapped to the layout named by its 1:1 variant; getIdentifier returns 0 when
     * no layout has that name.
     */
    private View instantiate(OverlayViewPagerAdapter adapter, List<PageData> data, String... skinIds) {
        SkinsRepositoryImpl skins = new SkinsRepositoryImpl();
        skins.loadFromAssets(context.getAssets(), "overlays/skins.json");
        List<Integer> layouts = new ArrayList<>();
        for (String skinId : skinIds) {
            SkinDetails skin = skins.find(skinId);
            layouts.add(context.getResources().getIdentifier(skin.request("1:1").getResourceName(), "layout", context.getPackageName()));
        }
        // Data is set before the layouts are added, and the page created is the last one in the
        // data list.
        adapter.setData(data);
        adapter.addAll(layouts);
        return (View) adapter.instantiateItem(new FrameLayout(context), data.size() - 1);
    }

    /**
     * Returns the first matching view the walk reaches; get(0) throws when the page has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        List<View> found = new ArrayList<>();
        ViewTools.visitViewRecursively(root, view -> {
            if (type.isInstance(view)) found.add(view);
        });
        return type.cast(found.get(0));
    }

    @Test
    public void pageShowsTheStreetItsBackgroundAndTheUsersPlaceFirst() {
        OverlayViewPagerAdapter adapter = new OverlayViewPagerAdapter(context);
        // The three places have the types thoroughfare, feature and locality.
        List<UiPlace> places = Arrays.asList(new UiPlace("Main Street", "thoroughfare"),
                new UiPlace("Old Town", "feature"), new UiPlace("Kraków", "locality"));
        View view = instantiate(adapter,
                Collections.singletonList(page("basic_place", "solid", new Bundle(), places)), "basic_place");

        // The adapter keeps the view it instantiated, and getView returns that same object.
        assertSame(view, adapter.getView(0));
        // The page's layout is the 1:1 variant resolved above.
        assertEquals("skin_place_square", adapter.getItem(0).getEntryName());
        assertEquals("Main Street", find(view, Street.class).getText().toString());
        // With a street on the page, the city label shows the place's feature, not its locality.
        assertEquals("Old Town", find(view, City.class).getText().toString());
        ShapeView background = view.findViewById(R.id.background);
        assertEquals("solid", background.getSchema().getName());

        // A place the user typed wins over the address, once the page is bound again.
        Bundle typed = new Bundle();
        typed.putString(UserData.Companion.getKEY_PLACE(), "My beach");
        // New data with a typed place and another background; notifyInstantiatedItemList binds the
        // page that already exists rather than creating a new one.
        adapter.setData(Collections.singletonList(page("basic_place", "none", typed, places)));
        adapter.notifyInstantiatedItemList();
        assertEquals("My beach", find(view, Street.class).getText().toString());
        assertEquals("none", background.getSchema().getName());
    }

    @Test
    public void missingPlacesFallBackToADashAndTheDeviceCountry() {
        Locale before = Locale.getDefault();
        // The default locale is changed for the device-country fallback and restored in finally so
        // later tests see the original.
        Locale.setDefault(Locale.FRANCE);
        try {
            OverlayViewPagerAdapter adapter = new OverlayViewPagerAdapter(context);
            View view = instantiate(adapter,
                    Collections.singletonList(page("basic_city", "radial", new Bundle(), Collections.emptyList())), "basic_city");
            TextView label = find(view, CityAndCountry.class);
            // With no places the city part is a dash and the country comes from the default
            // locale's display country.
            assertEquals("-, " + Locale.FRANCE.getDisplayCountry(), label.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
