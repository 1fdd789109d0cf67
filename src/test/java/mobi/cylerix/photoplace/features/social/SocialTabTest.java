/*
 * Two tests on the social tab. The first writes a post under "post-1" to the what's-new reference
 * and starts the work manager through another test's helper. It then builds MainActivity and
 * checks that the news item's badge is visible and tagged with that key. It also checks that the
 * sign-in item starts an activity for result, and that an OK result turns the item's title into
 * log out. The second test starts the program and taps the navigation button of the camera top
 * panel's toolbar, which moves the main pager to page 1; the go-to-camera button then brings it
 * back to 0.
 */
package mobi.cylerix.photoplace.features.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.navigation.NavigationView;
import java.util.HashMap;
import java.util.Map;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.fragments.CameraTopPanelFragment;
import mobi.cylerix.photoplace.features.notifications.WhatsNewNotificationTest;
import mobi.cylerix.photoplace.helpers.FirebaseHelper;
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The social tab: its camera button, and its drawer (the news badge for an unseen live post, signing in from it). */
@RunWith(RobolectricTestRunner.class)
public class SocialTabTest {

    @Test
    public void drawerMarksAnUnseenPostAndSignsTheUserIn() {
        Map<String, Object> post = new HashMap<>();
        post.put("title", "Stickers");
        post.put("message", "New stickers are here");
        post.put("imageUrl", "");
        // The post is stamped one minute in the past.
        post.put("timestamp", System.currentTimeMillis() - 60_000);
        FirebaseHelper.INSTANCE.getWhatsNewPostsRef().child("post-1").setValue(post);
        // The post and the work manager are set up before MainActivity is built, because the badge
        // is checked after a single setup and idle.
        WhatsNewNotificationTest.startWorkManager();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SocialFragment social = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SocialFragment) {
                social = (SocialFragment) fragment;
            }
        }
        assertNotNull(social);
        NavigationView navigation = social.requireView().findViewById(R.id.navigation_view);
        // The badge is a view inside the news item's action view. Its tag under last_key_on_server
        // must hold the key of the unseen post.
        View badge = navigation.getMenu().findItem(R.id.news).getActionView().findViewById(R.id.text_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("post-1", badge.getTag(R.id.last_key_on_server));

        navigation.getMenu().performIdentifierAction(R.id.sign_in, 0);
        ShadowActivity shadow = shadowOf(activity);
        // The shadow records the intent passed to startActivityForResult; a null here would mean
        // the sign-in item started nothing.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertNotNull(signIn);
        // The sign-in activity is built from the recorded intent. RESULT_OK with an empty intent
        // is then delivered back to MainActivity, as if sign-in had finished.
        Robolectric.buildActivity(com.firebase.ui.auth.KickoffActivity.class, signIn.intent).setup();
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // After a successful result the same menu item is expected to read log out.
        assertEquals(activity.getString(R.string.log_out), navigation.getMenu().findItem(R.id.sign_in).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCameraButtonTurnsBackToTheCamera() {
        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        ViewPager pages = activity.findViewById(R.id.main_view_pager);
        Toolbar toolbar = activity.getSupportFragmentManager().findFragmentByTag(CameraTopPanelFragment.class.getName())
                .requireView().findViewById(air.byss.mobi.instaplacefree.R.id.toolbar);
        // The toolbar's navigation button is found by comparing each ImageButton's drawable with
        // getNavigationIcon, and every match is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton
                    && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation button is expected to move the main pager to page 1, where the camera
        // button is then found.
        assertEquals(1, pages.getCurrentItem());

        activity.findViewById(R.id.goto_camera_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getCurrentItem());
    }
}
