package mobi.cylerix.photoplace.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.domain.model.DarkMode;
import mobi.cylerix.photoplace.domain.model.SystemUnit;
import mobi.cylerix.photoplace.presentation.ui.activities.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: its dark mode and unit lists apply the choice, show it and keep it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void choicesOnTheSettingsScreenAreAppliedShownAndKept() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings_fragment");

        Preference darkMode = fragment.findPreference(activity.getString(R.string.key_dark_mode));
        assertTrue(darkMode.callChangeListener("1"));
        ((androidx.preference.ListPreference) darkMode).setValue("1");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(activity.getString(R.string.dark_mode_off), darkMode.getSummary());

        Preference systemUnit = fragment.findPreference(activity.getString(R.string.key_system_unit));
        assertTrue(systemUnit.callChangeListener("1"));
        ((androidx.preference.ListPreference) systemUnit).setValue("1");
        assertEquals(activity.getString(R.string.system_unit_imperial), systemUnit.getSummary());

        PhotoPlaceApplication application = (PhotoPlaceApplication) activity.getApplication();
        assertEquals(DarkMode.OFF, application.getSettings().getDarkMode());
        assertEquals(SystemUnit.IMPERIAL, application.getSettings().getSystemUnits());
    }
}
