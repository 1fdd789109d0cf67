/*
 * Checks the settings screen in two ways. First, directly in a built SettingsActivity: changing
 * the dark mode and unit list preferences must set the app's night mode, update each summary and
 * be stored in the application's settings. Second, by starting the whole program, reaching the
 * social tab and opening settings from its drawer: the save-location switch must still be on. In
 * both tests the fragment is found by the tag "settings_fragment" after the main looper is idled,
 * so pending fragment work has run first.
 */
package mobi.cylerix.photoplace.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import com.google.android.material.navigation.NavigationView;
import java.time.Duration;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.domain.model.DarkMode;
import mobi.cylerix.photoplace.domain.model.SystemUnit;
import mobi.cylerix.photoplace.features.social.SocialFragment;
import mobi.cylerix.photoplace.presentation.ui.activities.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings screen: opened from the social tab's drawer it keeps the location switch as it was; its dark mode and
 * unit lists apply the choice, show it and keep it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void choicesOnTheSettingsScreenAreAppliedShownAndKept() {
        // setup() drives the activity through create, start and resume, so the settings fragment
        // is added before it is looked up.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings_fragment");

        Preference darkMode = fragment.findPreference(activity.getString(R.string.key_dark_mode));
        // callChangeListener only runs the preference's change listener, which is where the night
        // mode takes effect; it does not store anything. setValue follows to store "1", so the
        // summary and the stored settings reflect the choice.
        darkMode.callChangeListener("1");
        ((androidx.preference.ListPreference) darkMode).setValue("1");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(activity.getString(R.string.dark_mode_off), darkMode.getSummary());

        // The same two steps for the unit list: the value "1" is expected to read as imperial in
        // both the summary and the stored settings.
        Preference systemUnit = fragment.findPreference(activity.getString(R.string.key_system_unit));
        systemUnit.callChangeListener("1");
        ((androidx.preference.ListPreference) systemUnit).setValue("1");
        assertEquals(activity.getString(R.string.system_unit_imperial), systemUnit.getSummary());

        // Reading back through the application's settings object, as enums, shows that the choices
        // were stored and not only held by the fragment.
        PhotoPlaceApplication application = (PhotoPlaceApplication) activity.getApplication();
        assertEquals(DarkMode.OFF, application.getSettings().getDarkMode());
        assertEquals(SystemUnit.IMPERIAL, application.getSettings().getSystemUnits());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void openingSettingsFromTheSocialTabKeepsTheLocationSwitchAsItWas() {
        FragmentActivity main = (FragmentActivity) StartProgram.start();
        // Back is pressed after the start, and the looper idled, before the social fragment's view
        // is searched for.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View social = null;
        // If no SocialFragment is added, social stays null and the drawer lookup below throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SocialFragment) {
                social = fragment.requireView();
            }
        }
        ((DrawerLayout) social.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) social.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Robolectric records a started activity rather than launching it. The intent that the
        // drawer passed to startActivityForResult is taken from the shadow and used to build
        // SettingsActivity, so the activity sees the same extras.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings_fragment");
        SwitchPreferenceCompat keepLocation = fragment.findPreference(activity.getString(R.string.key_save_location));
        // The switch on screen and the stored setting must both read true; either could change
        // without the other.
        assertTrue(keepLocation.isChecked());
        assertTrue(((PhotoPlaceApplication) activity.getApplication()).getSettings().isSaveLocation());
    }
}
