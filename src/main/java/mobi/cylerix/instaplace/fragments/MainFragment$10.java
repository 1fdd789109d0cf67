package mobi.cylerix.instaplace.fragments;

import android.animation.Animator;
import android.widget.ImageView;

/**
 * Chains loading animations: when one finishes, the next pass starts with the same pair of image
 * views.
 */
class MainFragment$10 implements Animator.AnimatorListener {
    final MainFragment mainFragment;
    final ImageView imageView;
    final ImageView nextImageView;

    MainFragment$10(MainFragment mainFragment, ImageView imageView, ImageView nextImageView) {
        this.mainFragment = mainFragment;
        this.imageView = imageView;
        this.nextImageView = nextImageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // A null first view stops the chain, so cancelling means clearing it rather than stopping
        // the animator.
        if (imageView != null) {
            mainFragment.animateLoading(imageView, nextImageView);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
