/*
 * Confirms start-up from the launcher intent ends on MainActivity with MainFragment attached,
 * using the application class from the manifest.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.application.MyApplication;
import mobi.cylerix.photoplace.fragments.MainFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up job: from the launcher intent, through the splash and remote config, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void launcherIntentReachesMainActivityWithItsMainFragment() {
        // No application class is overridden here, so this confirms the test runs with
        // MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity activity = StartProgram.start();
        // The failure message names the activity actually reached.
        assertTrue(activity.getClass().getName(), activity instanceof MainActivity);
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));
    }
}
