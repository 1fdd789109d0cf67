package mobi.cylerix.photoplace.analytics.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import mobi.cylerix.photoplace.config.RemoteConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Remote config as the splash uses it: the defaults answer, and observers hear when a fetch ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigFirebaseAdapterTest {

    @Test
    public void defaultsAnswerAndObserversHearTheEndOfAFetch() {
        RemoteConfig remoteConfig = new RemoteConfigFirebaseAdapter();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("premium_dialog_frequency_cap_no_more_than_one_per_x_second", 300);
        defaults.put("premium_dialog_close_button_visibility", "invisible");
        defaults.put("show_premium_dialog_before_sharing", false);
        remoteConfig.setDefaults(defaults);
        int[] fetched = {0};
        RemoteConfig.Observer observer = () -> fetched[0]++;
        remoteConfig.getObserverList().add(observer);

        remoteConfig.fetch();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fetched[0]);
        assertEquals(300L, remoteConfig.getLong("premium_dialog_frequency_cap_no_more_than_one_per_x_second"));
        assertEquals("invisible", remoteConfig.getString("premium_dialog_close_button_visibility"));
        assertFalse(remoteConfig.getBoolean("show_premium_dialog_before_sharing"));

        remoteConfig.getObserverList().remove(observer);
        remoteConfig.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fetched[0]);
    }
}
