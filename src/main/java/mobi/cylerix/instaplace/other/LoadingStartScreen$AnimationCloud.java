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
 * View subclass used only to drive the overlay-swap animation; it is never attached to a layout.
 */
class LoadingStartScreen$AnimationCloud extends View implements ValueAnimator$AnimatorUpdateListener {

	final LoadingStartScreen loadingScreen;

	public LoadingStartScreen$AnimationCloud(LoadingStartScreen loadingScreen, Context context) {
		super(context);
		this.loadingScreen = loadingScreen;
	}

	public void startAnimation() {

		ObjectAnimator a1 = null;
		ObjectAnimator a2 = null;

		// The start x centers the cloud by its measured width; e.g. width 720 and measured 0 gives
		// 360. The integer division runs before the cast.
		if (loadingScreen.mFirstCloud != null) {
			a1 = ObjectAnimator.ofFloat(loadingScreen.mFirstCloud, "x", (float) ((loadingScreen.mWidthScreen - this.loadingScreen.mFirstCloud
					.getMeasuredWidth()) / 2), -loadingScreen.mWidthScreen).setDuration(300);

			a1.addUpdateListener(this);
		}

		// With a first cloud present, the second slides in from the right edge to the first
		// cloud's centered x.
		if (loadingScreen.mSecondCloud != null) {
			if (loadingScreen.mFirstCloud != null) {
				a2 = ObjectAnimator.ofFloat(loadingScreen.mSecondCloud, "x", loadingScreen.mWidthScreen,
						(float) ((loadingScreen.mWidthScreen - loadingScreen.mFirstCloud.getMeasuredWidth()) / 2))
						.setDuration(300);
			} else {
				// With no first cloud, the second is placed at x 0 at once, with zero duration.
				a2 = ObjectAnimator.ofFloat(this.loadingScreen.mSecondCloud, "x", 0, 0).setDuration(0);
			}

			a2.addUpdateListener(this);

		}

		AnimatorSet as = new AnimatorSet();

		// If neither cloud exists, the set is started empty and only its end listener runs.
		if (a1 != null && a2 != null) {
			as.playTogether(a1, a2);
		} else if (a2 != null) {
			as.playTogether(a2);
		}

		as.addListener(new Animator$AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// Hides the first overlay once it has slid off screen.
			public void onAnimationEnd(Animator animation) {
				loadingScreen.hideLookingForGPSView();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		as.start();

	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		invalidate();
	}

}
