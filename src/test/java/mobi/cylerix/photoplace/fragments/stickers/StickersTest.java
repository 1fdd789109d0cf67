package mobi.cylerix.photoplace.fragments.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
import org.robolectric.annotation.Config;

/** The sticker catalog as the app ships it in its assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickersTest {

    @Test
    public void catalogPagesComeFromTheAssetsWithImagesTextsAndEmoji() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmojiCatalogDataProviderImpl catalog = new EmojiCatalogDataProviderImpl(context);
        // The seasonal page leads: winter, occasional (with new year first), autumn, timestamps,
        // places, our images, emoji.
        assertEquals(7, catalog.getCount());
        for (int page = 0; page < catalog.getCount(); page++) {
            EmojiCatalogItemData data = catalog.getItem(page);
            assertTrue(data.getEmojiPageDataArray().length > 0);
            for (EmojiPageItemData item : data.getEmojiPageDataArray()) {
                if (item instanceof AssetImageItemData) {
                    context.getAssets().open(((AssetImageItemData) item).getPath()).close();
                }
            }
        }
        assertTrue(catalog.getItem(0).getEmojiPageDataArray()[0] instanceof AssetImageItemData);
        assertEquals("stickers/firework.png",
                ((AssetImageItemData) catalog.getItem(1).getEmojiPageDataArray()[0]).getPath());
        TextViewItemData time = (TextViewItemData) catalog.getItem(3).getEmojiPageDataArray()[0];
        assertEquals("date", time.getAttributes().get("textProvider"));
        EmojiCatalogItemData emoji = catalog.getItem(6);
        assertEquals(64, emoji.getSuggestedItemWidth());
        assertEquals("\uD83D\uDE00", ((UnicodeEmojiItemData) emoji.getEmojiPageDataArray()[0]).getUnicode().getValue());
    }
}
