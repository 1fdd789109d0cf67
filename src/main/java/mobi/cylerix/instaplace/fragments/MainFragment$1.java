package mobi.cylerix.instaplace.fragments;

import android.graphics.Bitmap;

import mobi.cylerix.instaplace.interfaces.IOverlay;

/**
 * Overlay provider that hands every bitmap request straight to the fragment, passing the requested
 * width and height unchanged.
 */
class MainFragment$1 implements IOverlay {
    final MainFragment mainFragment;

    MainFragment$1(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public Bitmap createOverlay(int width, int height) {
        return mainFragment.createOverlayImpl(width, height);
    }
}
