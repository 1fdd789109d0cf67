package mobi.cylerix.instaplace.other;

import android.content.Context;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator$AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator$AnimatorUpdateListener;

/**
 * Slides the data overlay off to the left, then calls LoadingStartScreen.onAnimationEnd.
 */
class LoadingStartScreen$AnimationCloudEnd extends View implements ValueAnimator$AnimatorUpdateListener {

	final LoadingStartScreen loadingScreen;

	public LoadingStartScreen$AnimationCloudEnd(LoadingStartScreen loadingScreen, Context context) {
		super(context);
		this.loadingScreen = loadingScreen;
	}

	public void startAnimation() {
		// With no data overlay to animate, the end steps run at once.
		if (loadingScreen.mSecondCloud == null) {
			this.loadingScreen.onAnimationEnd();
		} else {
			// Slides from the centered x to minus the screen width, which puts it fully off screen
			// in 300 ms.
			ObjectAnimator a1 = ObjectAnimator.ofFloat(
					loadingScreen.mSecondCloud,
					"x",
					(loadingScreen.mWidthScreen - loadingScreen.mSecondCloud
							.getMeasuredWidth()) / 2,
					-loadingScreen.mWidthScreen).setDuration(300);

			a1.addUpdateListener(this);

			AnimatorSet as = new AnimatorSet();
			as.play(a1);
			as.addListener(new Animator$AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				public void onAnimationEnd(Animator animation) {
					// The fragment is set up only after the slide has finished.
					LoadingStartScreen$AnimationCloudEnd.this.loadingScreen.onAnimationEnd();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			as.start();
		}
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		invalidate();
	}
}
