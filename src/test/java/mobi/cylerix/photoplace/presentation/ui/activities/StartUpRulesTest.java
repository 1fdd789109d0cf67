/*
 * Drives the app's start-up under Robolectric with its real application class: the splash screen,
 * then MainActivity and whichever dialog or permission request it shows for the stored guide
 * flags, granted permissions, network state and frequency caps. Guide flags (through `guideDone`),
 * permissions and connectivity are set before `start`. That helper builds the activity through its
 * create-to-resume setup and idles one second. Several offers share the "premium_dialog" fragment
 * tag, so the tests tell them apart by class. `dialog` finds any of them by tag and returns null
 * when none is attached.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import mobi.cylerix.commonandroid.control.FrequencyCapsManager;
import mobi.cylerix.commonandroid.manager.MyNetworkManager;
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider;
import mobi.cylerix.commonjava.util.AndroidUtil;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.MainFragmentViewModel;
import mobi.cylerix.photoplace.application.MyProperties;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.dialogs.premium_dialog.PremiumDialog;
import mobi.cylerix.photoplace.events.WhatsNewFreshPostEvent;
import mobi.cylerix.photoplace.features.whatsnewdialog.WhatsNewDialog;
import mobi.cylerix.photoplace.guide.OnBoardingTopUserBenefitsDialog;
import mobi.cylerix.photoplace.presentation.ui.dialogs.LearnMorePremiumDialog;
import mobi.cylerix.photoplace.presentation.ui.dialogs.OnBoardingPremiumDialog;
import org.greenrobot.eventbus.EventBus;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start-up with the program's application: splash and remote config, then the main screen's guide, premium
 * offer, what's new posts, permission request and Back. */
@RunWith(RobolectricTestRunner.class)
public class StartUpRulesTest {

    /**
     * Advances the main looper's simulated clock by the given number of seconds, running posted
     * and delayed tasks that fall due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        return activity;
    }

    private static void guideDone() {
        // Both guide flags are written through the application context, so this must run before
        // start for the start-up to see them.
        MyProperties properties = new MyProperties(RuntimeEnvironment.getApplication());
        properties.setIntroDialogDone(true);
        properties.setIntroPremiumDialogDone(true);
    }

    private static Fragment dialog(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theSplashWaitsForRemoteConfigThenCapsThePremiumOfferAndOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One simulated second is enough for the splash to finish itself and start MainActivity.
        idle(1);

        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        FrequencyCapsManager caps = ((PhotoPlaceApplication) splash.getApplication()).getFrequencyCapsManager();
        // Slot 0 counts allowed requests and slot 1 refused ones. An array is used because the
        // anonymous class can capture only effectively final locals.
        int[] shown = {0, 0};
        FrequencyCapsManager.Callback count = new FrequencyCapsManager.Callback() {
            @Override
            public void onAllowed() {
                shown[0]++;
            }

            @Override
            public void onRefused() {
                shown[1]++;
            }
        };
        // Right after the splash the first request for the premium offer is allowed and the
        // second, made at once, is refused, giving {1, 1}.
        caps.request(R.id.rc_premium_dialog, count);
        caps.request(R.id.rc_premium_dialog, count);
        assertArrayEquals(new int[]{1, 1}, shown);
    }

    @Test
    public void firstStartShowsTheGuideWhoseWayOutLeadsANonSubscriberToThePremiumOffer() {
        MainActivity activity = start();
        OnBoardingTopUserBenefitsDialog guide = (OnBoardingTopUserBenefitsDialog)
                dialog(activity, OnBoardingTopUserBenefitsDialog.class.getName());
        assertNotNull(guide);
        // The guide cannot be dismissed by Back or an outside touch, so its button is the way out.
        assertFalse(guide.isCancelable());
        ViewPager pages = guide.requireView().findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // The first guide title found in the pager's view tree must be guide A's.
        assertEquals(activity.getString(R.string.guide_a_title),
                ((TextView) pages.findViewById(R.id.guide_title)).getText().toString());

        // With no subscription set up, the button closes the guide, opens the premium onboarding
        // offer in its place and stores the intro flag.
        guide.requireView().findViewById(R.id.get_started_button).performClick();
        idle(1);

        assertNull(dialog(activity, OnBoardingTopUserBenefitsDialog.class.getName()));
        assertNotNull(dialog(activity, OnBoardingPremiumDialog.class.getName()));
        assertTrue(new MyProperties(activity).isDoneIntroDialog());
    }

    @Test
    public void withTheGuideDoneTheStartAsksForTheCameraStorageAndLocation() {
        guideDone();
        MainActivity activity = start();

        // The request is read from the activity's shadow, so no system dialog appears. It must ask
        // for exactly the start permissions, under the normalised id of rc_required_permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START, request.requestedPermissions);
        assertEquals(AndroidUtil.normalizeId(R.id.rc_required_permission), request.requestCode);
    }

    @Test
    public void refusingTheCameraForGoodLeadsToTheAppSettings() {
        guideDone();
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // The result is fed to the activity directly, as the platform would deliver it after a
        // refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle(1);

        // After the refusal the activity starts the easypermissions host activity that shows the
        // app-settings prompt.
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheAppWithoutLocationLeavesNoNetworkCallbacksBehind() throws Exception {
        guideDone();
        MainActivity activity = start();
        MyNetworkManager network = ((MyNetworkManagerProvider) activity.getApplication()).getMyNetworkManager();
        // The manager's private callbacks field is read by reflection and is expected to hold a
        // List.
        Field callbacks = MyNetworkManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);

        // Stop is called on its own, without pause first; no location permission was granted in
        // this test.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);

        // After stop the manager must hold no registered callbacks.
        assertTrue(((List<?>) callbacks.get(network)).isEmpty());
    }

    @Test
    public void withoutANetworkANonSubscriberIsOfferedPremiumWhoseLearnMoreOpensItsDetails() {
        guideDone();
        Application application = RuntimeEnvironment.getApplication();
        // All start permissions are granted in advance and no network is active, so start-up
        // requests nothing.
        shadowOf(application).grantPermissions(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START);
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = start();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Without a network the "premium_dialog" tag holds the plain PremiumDialog.
        PremiumDialog premium = (PremiumDialog) dialog(activity, "premium_dialog");
        assertNotNull(premium);
        // Learn more closes the offer and opens its details dialog, found under that dialog's
        // class name.
        premium.requireView().findViewById(R.id.learn_more_button).performClick();
        idle(1);

        assertNull(dialog(activity, "premium_dialog"));
        assertNotNull(dialog(activity, LearnMorePremiumDialog.class.getName()));
    }

    @Test
    public void aFreshPostIsShownThreeTimesAYearThenThePremiumOfferTakesItsPlace() {
        guideDone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START);
        MainActivity activity = start();
        WhatsNewDialog.Data post = new WhatsNewDialog.Data("post-1", "", "New overlays", "Try them");
        // In each of three rounds the post is shown under the "premium_dialog" tag as a
        // WhatsNewDialog and dismissed, and idle lets the dismissal commit before the next post.
        for (int shown = 0; shown < 3; shown++) {
            EventBus.getDefault().post(new WhatsNewFreshPostEvent(post));
            idle(1);
            Fragment dialog = dialog(activity, "premium_dialog");
            assertTrue(dialog instanceof WhatsNewDialog);
            ((WhatsNewDialog) dialog).dismiss();
            idle(1);
        }

        // A fourth post of the same id is capped, and the premium offer appears under the tag
        // instead.
        EventBus.getDefault().post(new WhatsNewFreshPostEvent(post));
        idle(1);
        assertTrue(dialog(activity, "premium_dialog") instanceof PremiumDialog);
    }

    @Test
    public void showingsOfAPostAMonthAgoStillCountTowardsItsThreeAYear() {
        guideDone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START);
        MainActivity activity = start();
        // Thirty days back lies within a year, so these showings still count. The history is keyed
        // by the hash code of the post id, and the dates sit in an ArrayList so the list can grow,
        // which the fixed-size Arrays.asList list cannot.
        Date monthAgo = new Date(System.currentTimeMillis() - Duration.ofDays(30).toMillis());
        ((PhotoPlaceApplication) activity.getApplication()).getFrequencyCapsManager().importHistory(
                Collections.singletonMap("post-1".hashCode(), new ArrayList<>(Arrays.asList(monthAgo, monthAgo, monthAgo))));

        // With three showings already on record, this first post of the run is refused and the
        // premium offer takes its place.
        EventBus.getDefault().post(new WhatsNewFreshPostEvent(new WhatsNewDialog.Data("post-1", "", "New overlays", "Try them")));
        idle(1);
        assertTrue(dialog(activity, "premium_dialog") instanceof PremiumDialog);
    }

    @Test
    public void backOnTheCameraGoesToTheSocialPageAndThereAsksBeforeLeaving() {
        guideDone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START);
        MainActivity activity = start();
        // ViewModelProviders.of(activity) gives the activity-scoped instance, the one every caller
        // on this activity receives, so its current item shows which main page is active.
        MainFragmentViewModel pages = ViewModelProviders.of(activity).get(MainFragmentViewModel.class);
        // The main screen starts on page 0, the camera.
        assertEquals(Integer.valueOf(0), pages.getCurrentItem().getValue());

        // The first Back moves to page 1 instead of finishing the activity.
        activity.onBackPressed();
        idle(1);
        assertEquals(Integer.valueOf(1), pages.getCurrentItem().getValue());
        assertFalse(activity.isFinishing());

        // The second Back, on page 1, shows a platform dialog with the close question, and the
        // activity keeps running while it is open.
        activity.onBackPressed();
        idle(1);
        Dialog question = ShadowDialog.getLatestDialog();
        assertNotNull(question);
        assertTrue(question.isShowing());
        assertEquals(activity.getString(R.string.dialog_close_activity_message),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
