/*
 * Tests the overlay catalog, built from three JSON sources: skins with their aspect-ratio
 * variants, skin sets with optional availability periods, and a structure file listing each set's
 * skins. Both repositories must be loaded before the catalog is constructed from them, and the
 * catalog's own structure file is loaded last. The tests cover the app's assets and small files
 * written to a temporary folder. They check favourites parsing, set ordering with purchases and
 * event periods, and picking a skin variant for a requested ratio.
 */
package mobi.cylerix.photoplace.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.fragments.skincatalog.a.DataA;
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB;
import mobi.cylerix.photoplace.fragments.skincatalog.data.FavoritesRepositoryImpl;
import mobi.cylerix.photoplace.overlays.data.Data;
import mobi.cylerix.photoplace.overlays.data.SkinDetails;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinCatalogRepositoryImpl;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinsRepositoryImpl;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinsSetsRepositoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The overlay catalog as MyApplication loads it from the assets, and the rules that order it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayCatalogTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so files written here do
     * not leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by loadAssets and the tests so a test can look up the skins and sets the catalog was
     * built from.
     */
    private final SkinsRepositoryImpl skins = new SkinsRepositoryImpl();
    private final SkinsSetsRepositoryImpl sets = new SkinsSetsRepositoryImpl();

    /**
     * The order matters: the catalog is given both repositories, so they are filled before it is
     * built, and its structure is read last.
     */
    private SkinCatalogRepositoryImpl loadAssets(Context context) {
        skins.loadFromAssets(context.getAssets(), "overlays/skins.json");
        sets.loadFromAssets(context.getAssets(), "overlays/skins_sets.json");
        SkinCatalogRepositoryImpl catalog = new SkinCatalogRepositoryImpl(
                new FavoritesRepositoryImpl(context, "favorites.json"), sets, skins);
        catalog.loadFromAssets(context.getAssets(), "overlays/struct.json");
        return catalog;
    }

    @Test
    public void anEmptyOrCutFavoritesFileGivesNoFavorites() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two bad inputs, an empty file and JSON cut off mid-array; each overwrites the previous
        // file before a new repository reads it.
        for (String saved : new String[]{"", "[\"a\","}) {
            try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "favorites.json"))) {
                out.write(saved);
            }
            assertEquals(0, new FavoritesRepositoryImpl(context, "favorites.json").count());
        }
    }

    @Test
    public void catalogFromAssetsOffersTheDefaultSetAndPutsLockedSetsLast() {
        Context context = RuntimeEnvironment.getApplication();
        SkinCatalogRepositoryImpl catalog = loadAssets(context);

        List<String> order = new ArrayList<>();
        // The empty list stands for no purchases; see the purchase case below, which passes a
        // set's sku.
        for (DataA a : catalog.getElementData(false, Collections.emptyList())) {
            order.add(a.getSkinSetId());
            for (DataB b : a.getElementDataB()) {
                // Every skin a set refers to must exist in the skins repository; the skin id is
                // the failure message.
                assertNotNull(b.getSkinId(), skins.find(b.getSkinId()));
            }
        }
        String defaultSetId = context.getString(R.string.default_skin_set_id);
        assertEquals(defaultSetId, order.get(0));
        assertEquals("premium", order.get(order.size() - 1));
        // Looks a skin id up in the base collection and gets back the id of the set that holds it.
        assertEquals("basic", catalog.findSkinSetIdContainsSkinIdInBaseCollection("basic_city"));
        // A purchase of the premium set's sku makes it available, so the file order stays.
        List<Data> bought = catalog.getAbstractStructure(false, Collections.singletonList("skin_set_premium"));
        assertEquals("basic", bought.get(0).getId());
    }

    @Test
    public void skinVariantIsTheNearestAspectRatio() {
        skins.loadFromAssets(RuntimeEnvironment.getApplication().getAssets(), "overlays/skins.json");
        SkinDetails place = skins.find("basic_place");
        // Three requests: 4:3 gets the square variant, while 9:16 and 3:4 both get the portrait
        // one.
        assertEquals("skin_place_square", place.request("4:3").getResourceName());
        assertEquals("skin_place_portrait", place.request("9:16").getResourceName());
        assertEquals("skin_place_portrait", place.request("3:4").getResourceName());
    }

    @Test
    public void eventSetsLeadAndExpiredOnesAreDropped() throws IOException {
        // Worked example: "event" is available from one minute before now to one minute after, so
        // it is current, while "over" ended 1 ms after the epoch.
        long now = System.currentTimeMillis();
        File setsFile = write("sets.json", "["
                + "{\"id\":\"plain\",\"displayName\":\"plain\"},"
                + "{\"id\":\"event\",\"displayName\":\"event\",\"availabilityPeriods\":[{\"fromDate\":" + (now - 60000) + ",\"toDate\":" + (now + 60000) + "}]},"
                + "{\"id\":\"over\",\"displayName\":\"over\",\"availabilityPeriods\":[{\"fromDate\":0,\"toDate\":1}]}]");
        File skinsFile = write("skins.json", "[{\"id\":\"s\",\"aspect_ratios\":[{\"id\":\"1:1\",\"resource_name\":\"r\"}]}]");
        // The structure lists plain, over, event; the catalog is expected to return event, then
        // plain, with over dropped.
        File structFile = write("struct.json", "["
                + "{\"id\":\"plain\",\"skins_ids\":[\"s\"]},"
                + "{\"id\":\"over\",\"skins_ids\":[\"s\"]},"
                + "{\"id\":\"event\",\"skins_ids\":[\"s\"]}]");
        // Sets and skins are read from their files before the catalog that uses them is
        // constructed.
        sets.loadFromFile(setsFile.getPath());
        skins.loadFromFile(skinsFile.getPath());
        SkinCatalogRepositoryImpl catalog = new SkinCatalogRepositoryImpl(
                new FavoritesRepositoryImpl(RuntimeEnvironment.getApplication(), "favorites.json"), sets, skins);
        catalog.loadFromFile(structFile.getPath());

        List<Data> structure = catalog.getAbstractStructure(false, Collections.emptyList());
        // Two entries remain because the expired set is removed.
        assertEquals(2, structure.size());
        assertEquals("event", structure.get(0).getId());
        assertEquals("plain", structure.get(1).getId());
        assertTrue(sets.find("over").isExpired());
        assertFalse(sets.find("plain").isEvent());
    }

    /**
     * newFile throws if the name already exists in the folder, so each name is written once per
     * test.
     */
    private File write(String name, String text) throws IOException {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }
}
