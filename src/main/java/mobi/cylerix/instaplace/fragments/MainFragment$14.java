package mobi.cylerix.instaplace.fragments;

import android.view.View;
import android.view.animation.Animation;

import mobi.cylerix.instaplace.utils.ShareUtils;

/**
 * Sets which share buttons are visible when the share slider starts animating.
 */
class MainFragment$14 implements Animation.AnimationListener {
    final MainFragment mainFragment;

    MainFragment$14(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // Picture sharing hides YouTube and shows Twitter, and video sharing does the reverse;
        // each change applies only if that app is installed.
        if (mainFragment.isSharePictureMainMenu()) {
            if (ShareUtils.hasYouTubeApp(mainFragment.getApplicationContext())) {
                mainFragment.mBtnShareYouTube.setVisibility(View.GONE);
            }

            if (ShareUtils.hasTwitterApp(mainFragment.getApplicationContext())) {
                mainFragment.mBtnShareTwitter.setVisibility(View.VISIBLE);
            }
        } else if (mainFragment.isShareVideoMainMenu()) {

            if (ShareUtils.hasYouTubeApp(mainFragment.getApplicationContext())) {
                mainFragment.mBtnShareYouTube.setVisibility(View.VISIBLE);
            }
            if (ShareUtils.hasTwitterApp(mainFragment.getApplicationContext())) {
                mainFragment.mBtnShareTwitter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
