// Stand-in for SlidingMenu's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app, not served): a
// FragmentActivity of the support library whose window holds a SlidingMenu, with the activity's content above and
// the behind view as its menu. Whether a menu was open is kept across a restart, under "SlidingActivityHelper.open"
// and "SlidingActivityHelper.secondary".
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private static final String OPEN = "SlidingActivityHelper.open";
    private static final String SECONDARY = "SlidingActivityHelper.secondary";

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Unlike the library, which throws IllegalStateException after onCreate when the content
        // view or the behind view was not set, this stub checks neither and goes on without a
        // menu.
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean(OPEN)) {
            if (savedInstanceState.getBoolean(SECONDARY)) slidingMenu.showSecondaryMenu();
            else slidingMenu.showMenu();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        if (slidingMenu.getParent() == null) super.setContentView(slidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(OPEN, slidingMenu.isMenuShowing());
        outState.putBoolean(SECONDARY, slidingMenu.isSecondaryMenuShowing());
    }
}
