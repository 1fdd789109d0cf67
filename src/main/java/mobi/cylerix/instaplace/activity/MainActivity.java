/*
 * Hosts the app's single main fragment in a sliding-menu activity and routes outside events to it.
 * The fragment is reused after recreation or added once in onCreate. Shared-content and widget
 * intents, a pending skin action, and the back key are all forwarded to it. The shared timer model
 * runs only while this activity is in the foreground. A static flag carries the menu's open state
 * across recreation, so a restored instance starts with the menu closed.
 */
package mobi.cylerix.instaplace.activity;

import air.byss.mobi.instaplacefree.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import aurelienribon.tweenengine.Tween;

import com.facebook.AppEventsLogger;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.intents.SetSkinIntent;
import mobi.cylerix.instaplace.interfaces.IBackable;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.skin.SkinAccessor;
import mobi.cylerix.instaplace.utils.CustomAction;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

public class MainActivity extends SlidingFragmentActivity {

    private static final boolean USE_HIERARCHY_VIEWER = false;

    /**
     * Static so it outlives the activity instance. It records whether the sliding menu was open
     * when the last instance stopped or was destroyed, and onPostCreate reads it in the next
     * instance.
     */
    private static boolean sWasMenuShowedInOnDestroy = false;

    // True until the first location lookup has set the skins up; the lookup clears it.
    public static boolean IS_FIRST_USE = true;

    private MainFragment mMainFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // These helpers are set up before super.onCreate, which can restore fragments.
        ResourcesUtils.initializeWithResources(getApplication().getResources());
        ScreenUtils.initializeWithActivity(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        Window window = getWindow();
        window.setBackgroundDrawable(null);
        // Keeps the display on while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Lets the tween engine animate RelativeLayout properties through SkinAccessor.
        Tween.registerAccessor(RelativeLayout.class, new SkinAccessor());

        createOrRetainFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
       // Intents that arrive before the fragment exists are dropped. ACTION_SEND forwards only its
       // EXTRA_STREAM Uri and is ignored without one, while widget_share forwards the whole
       // intent.
       if (mMainFragment != null && intent != null) {
           String s = "Action: " + intent.getAction();
           if (Intent.ACTION_SEND.equals(intent.getAction())) {
               Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
               if (uri != null) {
                   mMainFragment.onNewIntentAndroidShare(uri);
               }
           } else if ("widget_share".equals(intent.getAction())) {
               mMainFragment.onNewIntentWidgetShare(intent);
           }
       }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        // If the menu was open last time, both open flags in the saved state are forced to false
        // before the superclass restores from it, so the new instance starts with the menu closed.
        if (sWasMenuShowedInOnDestroy) {
            if (savedInstanceState != null) {
                savedInstanceState.putBoolean("SlidingActivityHelper.open", false);
                savedInstanceState.putBoolean("SlidingActivityHelper.secondary", false);
            }
        }
        super.onPostCreate(savedInstanceState);
    }

    //returns whether the main fragment retains its instance
    private boolean createOrRetainFragment() {
        // After recreation, the fragment manager may already hold the fragment. It is reused, and
        // it is added only when none was found or the one found is not added.
        mMainFragment = (MainFragment)getSupportFragmentManager().findFragmentById(R.id.container);

        boolean isAdded = false;
        if (mMainFragment == null) {
            mMainFragment = new MainFragment();
        } else {
            isAdded = mMainFragment.isAdded();
        }
        String s = "isAdded: " + isAdded;
        if (!isAdded) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, mMainFragment).commit();
        }
        return mMainFragment.getRetainInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The shared timer model pauses here and resumes in onResume, so it runs only while this
        // activity is in the foreground.
        ModelFacade.getTimerModel().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.app_id_facebook));

        // A pending custom action is used once. It is disposed after the check, whether or not it
        // was a skin intent and whether or not a fragment existed.
        Intent intent = CustomAction.getCustomAction();
        if (intent != null) {
            if (intent instanceof SetSkinIntent) {
                SetSkinIntent setSkinIntent = (SetSkinIntent) intent;
                if (mMainFragment != null) {
                    mMainFragment.setSkin(setSkinIntent.getSkinSet(), setSkinIntent.getSkin(), setSkinIntent.getMessage());
                }
            }
            CustomAction.dispose();
        }

        ModelFacade.getTimerModel().resume();
    }

    @Override
    protected void onStop() {
        // Recorded in both onStop and onDestroy, so onPostCreate sees the latest state before the
        // activity went away.
        sWasMenuShowedInOnDestroy = getSlidingMenu().isMenuShowing();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sWasMenuShowedInOnDestroy = getSlidingMenu().isMenuShowing();
        super.onDestroy();

        if (mMainFragment != null) {
            // The fragment is removed only if it is still attached, and it is released in every
            // case.
            if (mMainFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mMainFragment).commit();
            }
            mMainFragment.release();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isBackKeyHandled = false;
        // Only the back key is handled, and only once the fragment exists; every other key returns
        // false for default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMainFragment != null) {

            // With the menu open, the fragment in menu_frame, or else menu_frame_two, gets the
            // first chance if it is IBackable. If it does not handle the key, the menu closes to
            // show the content.
            if (getSlidingMenu().isMenuShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
                if (fragment == null) {
                    fragment = getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
                }
                if (fragment != null && fragment instanceof IBackable) {
                    IBackable backable = (IBackable) fragment;
                    isBackKeyHandled = backable.onBackPressed();
                }
                if (!isBackKeyHandled) {
                    showContent();
                    isBackKeyHandled = true;
                }
            } else {
                try {
                    // An exception from the fragment counts as unhandled, so the activity
                    // finishes.
                    isBackKeyHandled = mMainFragment.onBackPressed();
                } catch (Exception e) {
                }
                if (!isBackKeyHandled) {
                    onPause();
                    onStop();
                    finish();
                }
                // Back is always reported as handled here, so the system adds no back behaviour of
                // its own.
                isBackKeyHandled = true;
            }
        }

        return isBackKeyHandled;
    }
}
