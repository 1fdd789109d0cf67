package mobi.cylerix.instaplace.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Property animations of the main screen's layers, each drawn on a hardware layer while it runs.
 */
public final class AnimationUtils {

	public interface IAnimationColorListener {
		void onAnimationColorEnd(int color);
	}

	private AnimationUtils() {
	}

	/**
	 * Fades the view from one alpha to another.
	 */
	public static void animateAlphaWithLayers(View view, long duration, float fromAlpha, float toAlpha) {
		// The start alpha is set first so the fade always begins at fromAlpha, whatever alpha the
		// view had.
		view.setAlpha(fromAlpha);
		view.animate().alpha(toAlpha).setDuration(duration).withLayer().start();
	}

	/**
	 * Shows the view and moves it vertically from one offset to another. False where the API has
	 * no property animations, so the caller shows or hides the view at once.
	 */
	public static boolean animateMoveLayersY(View view, long duration, float fromY, float toY) {
		if (!APIUtils.hasAPI_11()) {
			return false;
		}
		view.setVisibility(View.VISIBLE);
		view.setTranslationY(fromY);
		// withLayer draws the view on a hardware layer only while the animation runs.
		view.animate().translationY(toY).setDuration(duration).withLayer().start();
		return true;
	}

	/**
	 * Passes the listener each colour on the way from one colour to the other, ending with the
	 * second.
	 */
	public static void animateColor(long duration, int fromColor, int toColor,
			final IAnimationColorListener listener) {
		// ArgbEvaluator blends each ARGB channel on its own. A plain int animation would step
		// through unrelated colours between the two.
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// This is called on every frame, not only at the end. The evaluator hands back a
				// boxed Integer.
				listener.onAnimationColorEnd((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
