package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the settings list after its closing animation ends.
 */
class MainFragment$19 implements Animator.AnimatorListener {
    final MainFragment mainFragment;

    MainFragment$19(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mainFragment.findViewById(R.id.listSettings).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
