package mobi.cylerix.photoplace.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import mobi.cylerix.photoplace.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline end to end: the program's class reads its keys and default through R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateSettingsTest {
    @Test
    public void selectedSkinSetFallsBackToTheDefaultFromResourcesUntilOneIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        PrivateSettings settings = new PrivateSettings();
        assertEquals(context.getString(R.string.default_skin_set_id), settings.getSelectedSkinSetId(context));
        settings.saveSelectedSkinSetId(context, "city");
        assertEquals("city", settings.getSelectedSkinSetId(context));
    }
}
