/*
 * Drives back presses through a Robolectric host activity and tagged panel fragments. When
 * attached, each panel registers an entry under its tag; when created, it puts a handler under the
 * same key. The tests expect presses to run handlers newest first, and the activity to finish once
 * no entry is left or a handler declines the press. A removed panel's entry disappears, and after
 * recreation the surviving panel's restored entry is not duplicated.
 */
package com.example.backstackpressedmanager.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Back presses as every screen handles them: through AbstractActivity, AbstractFragment and the manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackStackPressedManagerTest {

    /**
     * Static so that panel instances recreated by the controller write into the same list the test
     * reads; setUp clears it because a static list outlives each test.
     */
    static final List<String> pressed = new ArrayList<>();

    public static class HostActivity extends AbstractActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is already in place when the base
            // class's onCreate runs.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /** Registers its back handler as the editor's panels do. */
    public static class PanelFragment extends AbstractFragment {
        /**
         * Returned by the handler; false lets the press fall through to the activity, as the
         * second test shows.
         */
        boolean consume = true;

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // onAttach runs before onCreate, so the entry keyed by the tag exists before its
            // handler is put under the same "popBackStack" name.
            getBackStackPressedManager().addToBackStack(-1, getTag(), "popBackStack");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            putRunnable("popBackStack", () -> {
                pressed.add(getTag());
                return consume;
            });
        }
    }

    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @Before
    public void setUp() {
        pressed.clear();
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void backRunsTheNewestPanelsHandlerFirstAndTheActivityGoesBackWhenNoneIsLeft() {
        add("A");
        add("B");

        activity.onBackPressed();
        assertEquals(List.of("B"), pressed);
        // Only B's entry was consumed, leaving A's.
        assertEquals(1, activity.backStackPressedManager.getBackStackEntryCount());
        activity.onBackPressed();
        assertEquals(List.of("B", "A"), pressed);
        assertFalse(activity.isFinishing());

        // With the stack empty, the press reaches the activity, which finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHandlerThatDoesNotConsumeThePressLetsTheActivityGoBack() {
        add("A").consume = false;

        activity.onBackPressed();

        assertEquals(List.of("A"), pressed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDetachedPanelLeavesTheStackAndTheRestSurvivesRecreation() {
        add("A");
        Fragment b = add("B");
        assertEquals(2, activity.getAttachedFragmentList().size());

        // commitNow removes B synchronously, so its entry is gone before the count is read.
        activity.getSupportFragmentManager().beginTransaction().remove(b).commitNow();
        assertEquals(1, activity.backStackPressedManager.getBackStackEntryCount());
        assertEquals(List.of(activity.getSupportFragmentManager().findFragmentByTag("A")), activity.getAttachedFragmentList());

        controller.recreate();
        HostActivity recreated = controller.get();
        // Restored, then added again by the reattached panel: still one entry.
        assertEquals(1, recreated.backStackPressedManager.getBackStackEntryCount());
        assertEquals("A", recreated.backStackPressedManager.getBackStackEntryAt(0).getKeyFragment());
        recreated.onBackPressed();
        assertEquals(List.of("A"), pressed);
    }

    private PanelFragment add(String tag) {
        PanelFragment fragment = new PanelFragment();
        // commitNow attaches the panel at once, so its entry and handler exist when the method
        // returns; the tag doubles as the entry's key.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitNow();
        return fragment;
    }
}
