/*
 * Shows a two-stage loading overlay on the fragment's foreground layout and then hands control to
 * the photo screen. A square cloud with the locating picture appears first. showLoadingDataView
 * then adds a second cloud, sliding the first out to the left while the second slides in from the
 * right. Calling end slides the second cloud out and, when that finishes, runs onAnimationEnd,
 * which hides both clouds, starts the skin and enables touch and buttons. The nested animator
 * classes read the package-visible cloud fields directly, and mIsStarted keeps the first stage
 * from being built twice until hideLoadingDataView clears it.
 */
package mobi.cylerix.instaplace.other;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.gesture.PhotoGestureListener;
import mobi.cylerix.instaplace.settings.Constants;

public class LoadingStartScreen {

	/**
	 * Square containers for the two stages. Each is null until its show method first runs with a
	 * live context, and each later show removes the old view before building a new one.
	 */
	RelativeLayout mFirstCloud;
	RelativeLayout mSecondCloud;
	private MainFragment mFragment;
	/**
	 * Side length in pixels of each square cloud, and also the distance the slide animations
	 * travel off screen.
	 */
	int mWidthScreen;
	private float mTextSize;
	private Bitmap mFirstPicture;
	private Bitmap mSecondPicture;

	/**
	 * Set when the first stage is shown and cleared only by hideLoadingDataView, so repeated
	 * showLookingForGPSView calls in between do nothing.
	 */
	private boolean mIsStarted = false;

	/**
	 * Both pictures are decoded once here and reused for every cloud built later, so each show
	 * call only wraps them in new views.
	 */
	public LoadingStartScreen(MainFragment fragment, Resources resource, int widthScreen) {
		mFragment = fragment;
		mFirstPicture = BitmapFactory.decodeStream(resource.openRawResource(R.drawable.loading_locating));
		mSecondPicture = BitmapFactory.decodeStream(resource.openRawResource(R.drawable.loading_finishing));
		mWidthScreen = widthScreen;
		mTextSize = 18 * (mWidthScreen * Constants.SCREEN_SCALE);
	}

	/**
	 * Returns the application context, or null when there is no fragment or the fragment has no
	 * activity; the show methods treat null as a reason to do nothing.
	 */
	private Context getContext() {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		return activity.getApplicationContext();
	}

	private FragmentActivity getActivity() {
		if (mFragment == null) {
			return null;
		}
		return mFragment.getActivity();
	}

	public void showLookingForGPSView() {
		if (!this.mIsStarted && getContext() != null) {

			this.mIsStarted = true;

			// Drops a cloud left over from an earlier run so that only one first-stage view sits
			// in the foreground.
			if (this.mFirstCloud != null) {
				mFragment.mLayoutForeground.removeView(this.mFirstCloud);
			}

			this.mFirstCloud = new RelativeLayout(getContext());

			ImageView img = new ImageView(getContext());
			img.setImageBitmap(mFirstPicture);
			img.measure(0, 0);
			img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			// The cloud is a widthScreen by widthScreen square, and the image fills it through
			// MATCH_PARENT.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.mWidthScreen, this.mWidthScreen);

			this.mFirstCloud.setLayoutParams(lp);

			mFragment.mLayoutForeground.addView(mFirstCloud);
			this.mFirstCloud.addView(img);

		}
	}

	/**
	 * Unlike the first stage, this has no started guard, so each call replaces the second cloud
	 * and restarts the cross-slide animation.
	 */
	public void showLoadingDataView() {

		if (this.mSecondCloud != null) {
			mFragment.mLayoutForeground.removeView(this.mSecondCloud);
		}

		if (getContext() != null) {
			this.mSecondCloud = new RelativeLayout(getContext());

			ImageView img = new ImageView(getContext());
			img.setImageBitmap(mSecondPicture);
			img.measure(0, 0);
			img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.mWidthScreen, this.mWidthScreen);

			this.mSecondCloud.setLayoutParams(lp);

			mFragment.mLayoutForeground.addView(mSecondCloud);
			this.mSecondCloud.addView(img);

			// Runs after both clouds are in the layout, because the animation reads mFirstCloud
			// and mSecondCloud to decide what to move.
			final AnimationCloud animation = new AnimationCloud(this, getContext());
			animation.startAnimation();
		}
	}

	/**
	 * Sets the view to GONE rather than removing it, so it stays in the layout until the next show
	 * call removes it.
	 */
	public void hideLookingForGPSView() {
		if (this.mFirstCloud != null) {
			mFirstCloud.setVisibility(View.GONE);
		}
	}

	public void hideLoadingDataView() {
		// Clearing the flag lets showLookingForGPSView build a new first stage on the next run.
		this.mIsStarted = false;
		if (this.mSecondCloud != null) {
			mSecondCloud.setVisibility(View.GONE);
		}
	}

	/**
	 * A null context skips the exit animation entirely, so onAnimationEnd and the hand-off to the
	 * skin do not run.
	 */
	public void end(Context context) {
		if (context != null) {
			AnimationCloudEnd animation = new AnimationCloudEnd(this, context);
			animation.startAnimation();
		}
	}

	/**
	 * Runs once the exit slide finishes, or at once when no second cloud exists. The skin is
	 * initialised before the touch listener and buttons are enabled, and moveStart runs last.
	 */
	final void onAnimationEnd() {
		hideLookingForGPSView();
		hideLoadingDataView();
		mFragment.mSkinsManager.initSkin();

		mFragment.mLayoutForeground.setOnTouchListener(new PhotoGestureListener(mFragment, mWidthScreen));
		mFragment.mIndicator.invalidate();
		mFragment.buttonsOn();

		mFragment.mSkinsManager.moveStart();
	}

	/**
	 * Used only as an update listener. invalidate redraws this helper view on each frame, while
	 * the clouds themselves move through the animated x property.
	 */
	static class AnimationCloud extends View implements ValueAnimator.AnimatorUpdateListener {

		final LoadingStartScreen loadingScreen;

		public AnimationCloud(LoadingStartScreen loadingScreen, Context context) {
			super(context);
			this.loadingScreen = loadingScreen;
		}

		public void startAnimation() {

			ObjectAnimator a1 = null;
			ObjectAnimator a2 = null;

			if (loadingScreen.mFirstCloud != null) {
				// Slides the first cloud from its centred x to fully past the left edge. Example:
				// width 720 and measured width 720 give a start of (720-720)/2 = 0 and an end of
				// -720. The difference is halved as an int before the float cast, so an odd
				// difference loses half a pixel.
				a1 = ObjectAnimator.ofFloat(loadingScreen.mFirstCloud, "x", (float) ((loadingScreen.mWidthScreen - this.loadingScreen.mFirstCloud
						.getMeasuredWidth()) / 2), -loadingScreen.mWidthScreen).setDuration(300);

				a1.addUpdateListener(this);
			}

			if (loadingScreen.mSecondCloud != null) {
				if (loadingScreen.mFirstCloud != null) {
					// The second cloud enters from x = widthScreen, just past the right edge, and
					// stops at the same centred x the first cloud started from. It runs for the
					// same 300 ms, so the two move in step.
					a2 = ObjectAnimator.ofFloat(loadingScreen.mSecondCloud, "x", loadingScreen.mWidthScreen,
							(float) ((loadingScreen.mWidthScreen - loadingScreen.mFirstCloud.getMeasuredWidth()) / 2))
							.setDuration(300);
				} else {
					// With no first cloud there is nothing to swap with, so the second cloud is
					// placed at x = 0 with no visible motion.
					a2 = ObjectAnimator.ofFloat(this.loadingScreen.mSecondCloud, "x", 0, 0).setDuration(0);
				}

				a2.addUpdateListener(this);

			}

			AnimatorSet as = new AnimatorSet();

			// When neither cloud exists, the set is left empty but is still started.
			if (a1 != null && a2 != null) {
				as.playTogether(a1, a2);
			} else if (a2 != null) {
				as.playTogether(a2);
			}

			as.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				// Once the slide is over, the first cloud is set to GONE, leaving only the second
				// visible.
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

	static class AnimationCloudEnd extends View implements ValueAnimator.AnimatorUpdateListener {

		final LoadingStartScreen loadingScreen;

		public AnimationCloudEnd(LoadingStartScreen loadingScreen, Context context) {
			super(context);
			this.loadingScreen = loadingScreen;
		}

		public void startAnimation() {
			// With no second cloud there is nothing to slide, so the hand-off runs at once instead
			// of waiting for an animation.
			if (loadingScreen.mSecondCloud == null) {
				this.loadingScreen.onAnimationEnd();
			} else {
				// Moves the second cloud from centred to -widthScreen in 300 ms; for example, a
				// 720-wide screen and cloud go from 0 to -720.
				ObjectAnimator a1 = ObjectAnimator.ofFloat(
						loadingScreen.mSecondCloud,
						"x",
						(loadingScreen.mWidthScreen - loadingScreen.mSecondCloud
								.getMeasuredWidth()) / 2,
						-loadingScreen.mWidthScreen).setDuration(300);

				a1.addUpdateListener(this);

				AnimatorSet as = new AnimatorSet();
				as.play(a1);
				as.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					// Hands control to the photo screen once the exit slide completes.
					public void onAnimationEnd(Animator animation) {
						AnimationCloudEnd.this.loadingScreen.onAnimationEnd();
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
}
