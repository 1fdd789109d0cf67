package mobi.cylerix.instaplace.fragments;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies each animated colour value as the view's background.
 */
class MainFragment$20 implements ValueAnimator.AnimatorUpdateListener {
    final MainFragment mainFragment;
    final View view;

    MainFragment$20(MainFragment mainFragment, View view) {
        this.mainFragment = mainFragment;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator may outlive the view it was given, so null views are skipped.
        if (view != null) {
            view.setBackgroundColor((Integer) animation.getAnimatedValue());
        }
    }
}
