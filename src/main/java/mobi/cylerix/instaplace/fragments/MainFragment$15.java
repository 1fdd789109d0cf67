package mobi.cylerix.instaplace.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Removes the share slider from the layout only after its hide animation ends.
 */
class MainFragment$15 implements Animation.AnimationListener {
    final MainFragment mainFragment;

    MainFragment$15(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mainFragment.mSliderShare.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
