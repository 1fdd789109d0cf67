package mobi.cylerix.instaplace.fragments;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu$OnClosedListener;

/**
 * Listener for the sliding menu closing, which does nothing.
 */
class MainFragment$21 implements SlidingMenu$OnClosedListener {
    final MainFragment mainFragment;

    MainFragment$21(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClosed() {
    }
}
