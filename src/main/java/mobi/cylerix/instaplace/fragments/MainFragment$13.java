package mobi.cylerix.instaplace.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the camera menu once its slide-out animation has finished, so it stays visible for the
 * whole animation.
 */
class MainFragment$13 implements Animation.AnimationListener {
    final MainFragment mainFragment;

    MainFragment$13(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mainFragment.mCameraMenu.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
