/*
 * Checks the own-hashtag setting end to end: the settings screen's preference opens an input
 * dialog, the text typed there reaches the application's settings, and the preference summary
 * shows it. The activity is built and its looper advanced by a second so the settings fragment is
 * attached before it is looked up by tag. After each click the main looper is idled so the
 * dialog's show and its dismissal run before the next step.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import java.time.Duration;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.presentation.ui.dialogs.InputDialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the own hashtag typed in its input dialog comes back through the activity to the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theOwnHashtagTypedInItsDialogIsStoredAndShown() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Advancing the clock by a second runs work the activity posted with a delay, as well as
        // pending tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("settings_fragment");
        assertNotNull(settings);
        // The preference is kept so its summary can be read again after the dialog closes.
        Preference picker = settings.findPreference("key_own_hashtag_text_picker");

        picker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InputDialogFragment dialog = (InputDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("own_hashtag_text_picker");
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.edit_text)).setText("travel");
        // The positive button sends the typed text back through the activity.
        view.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored value has no "#", while the summary below adds it in front.
        assertEquals("travel", ((PhotoPlaceApplication) activity.getApplication()).getSettings().getOwnHashtagText());
        assertEquals("#travel", picker.getSummary().toString());
    }
}
