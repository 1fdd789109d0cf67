/*
 * Shows a square overlay below the action bar with a cloud image and a caption, sliding it in from
 * the right and later out to the left. The cloud bitmap and caption size are computed once in the
 * constructor from the screen width. showCloud must run before unShowCloud, because both
 * animations and deleteCloud act on the container that showCloud creates. When the exit slide
 * ends, the overlay is hidden and the fragment's buttonsOn is called.
 */
package mobi.cylerix.instaplace.other;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.InputStream;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.settings.Constants;

public class LoadingImageScreen {
	
	private int mWidthScreen = 0;
	/**
	 * Caption size in pixels, proportional to the screen width, so wider screens get larger text.
	 */
	private float textSize = 0;
	
	/**
	 * Decoded once in the constructor and reused by every showCloud call.
	 */
	private Bitmap mBitmapCloud = null;
	
	private MainFragment mFragment = null;
	
	/**
	 * Created anew by each showCloud call; earlier containers are only hidden, never removed from
	 * the layout.
	 */
	private RelativeLayout mCloud = null;
		
	public LoadingImageScreen(MainFragment fragment, Resources res, int widthScreen) {
		mFragment = fragment;
		
		InputStream is = res.openRawResource(R.drawable.loading_locating);
		mBitmapCloud = BitmapFactory.decodeStream(is);
		
		mWidthScreen = widthScreen;
		
		final float SCALAR = Constants.SCREEN_SCALE;
		textSize = 18 * (mWidthScreen * SCALAR);
	}
	
	private SlidingFragmentActivity getSlidingFragmentActivity() {
		if (mFragment == null) {
			return null;
		}
		return mFragment.getSlidingFragmentActivity();
	}
	
	/**
	 * Gives the application context of the fragment's activity, or null if there is no fragment or
	 * activity yet.
	 */
	private Context getContext() {
		FragmentActivity activity = getActivity();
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
	
	public void showCloud() {
		mCloud = new RelativeLayout(getContext());
		
		ImageView cloud = new ImageView(getContext());
		cloud.setImageBitmap(mBitmapCloud);
		cloud.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		cloud.setLayoutParams(lp);
		
		TextView text = new TextView(getContext());
		text.setText(R.string.photo_saved);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		text.setGravity(Gravity.CENTER);
		text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FF_DIN_Pro_Light.otf"));
		// The overlay is a square whose side is the screen width, placed under the view with id
		// actionBar.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen);
		lp2.addRule(RelativeLayout.BELOW, R.id.actionBar);
		mCloud.setLayoutParams(lp2);
		RelativeLayout rl = (RelativeLayout) mFragment.findViewById(R.id.layoutMain);
		rl.addView(mCloud);
		mCloud.addView(cloud);
		mCloud.addView(text);
		
		mCloud.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) text.getLayoutParams();
		// Centres the caption by hand: with width 720 and a 300x50 measured caption, left is 210
		// and top is 335 plus (int) 14.4, giving 349.
		lp3.leftMargin = (mWidthScreen - text.getMeasuredWidth())/2;
		lp3.topMargin = (mWidthScreen - text.getMeasuredHeight())/2 + (int) (mWidthScreen * 0.02);
		text.setLayoutParams(lp3);
		
		// Starts the slide-in; the helper view only receives the per-frame updates.
		AnimationStartCloud animView = new AnimationStartCloud(getContext());
		animView.startAnimation();
	}
	
	public void unShowCloud() {
		// Slides the overlay out; hiding and re-enabling the fragment's buttons wait until this
		// animation ends.
		AnimationEndCloud animView = new AnimationEndCloud(getContext());
		animView.startAnimation();
	}
	
	/**
	 * Only hides the container, so it stays in the parent layout.
	 */
	private void deleteCloud() {
		mCloud.setVisibility(View.GONE);
	}
	
	private class AnimationEndCloud extends View implements ValueAnimator.AnimatorUpdateListener {
		public AnimationEndCloud(Context context) {
			super(context);
		}
		
		public void startAnimation() {
			// Moves the overlay's x from 0 to minus the screen width over 300 ms, taking it fully
			// off the left edge.
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(mCloud,
		                   "x", 0, -mWidthScreen).setDuration(300);
			anim1.addUpdateListener(this);
			
			AnimatorSet animation = new AnimatorSet();
			animation.play(anim1);
			animation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// The overlay is hidden before the fragment's buttons are enabled again.
					LoadingImageScreen.this.deleteCloud();
					LoadingImageScreen.this.mFragment.buttonsOn();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
			animation.start();
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Redraws this helper view on every animation frame.
			invalidate();
		}
	}
	
	private class AnimationStartCloud extends View implements ValueAnimator.AnimatorUpdateListener {		
		public AnimationStartCloud(Context context) {
			super(context);
		}
		
		public void startAnimation() {
			// Starts at x equal to the screen width, just off the right edge, and ends at 0 after
			// 300 ms.
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(mCloud,
		                   "x", mWidthScreen, 0).setDuration(300);
			anim1.addUpdateListener(this);
			
			AnimatorSet animation = new AnimatorSet();
			animation.play(anim1);
			animation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
			animation.start();
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			invalidate();
		}
	}
}
