/*
 * Plays a staggered bounce-in animation on seven RelativeLayouts with the tween engine. init must
 * run first, because the driver thread posts each update to that activity's UI thread.
 * animationHeight builds a timeline and starts it on the shared static TweenManager. A background
 * thread then ticks the manager about every 16 ms until the timeline's callback clears a flag;
 * onDestroy kills the tweens, frees the timeline and interrupts the thread.
 */
package mobi.cylerix.instaplace.skin;

import android.app.Activity;
import android.widget.RelativeLayout;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;

public class AnimationSkin {
	
	public static TweenManager mTweenManager = new TweenManager();
	static Activity mActivity;
	private static Timeline mTimeline; 
	private static Thread mThread;
	
	public static void init(Activity activity) {
		mActivity = activity;
	}
	
	public static void animationHeight(float viewHeight, float[] positions, RelativeLayout... parents) {
		// A single-element array lets the anonymous callback clear a flag that the driver thread's
		// loop reads.
		final boolean[] animationOn = { true };
		mTimeline = Timeline.createSequence().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				animationOn[0] = false;
			}
		});

		// The set tweens first snap all seven tops to viewHeight, then each layout bounces to its
		// own entry in positions over 0.3 s. The negative pauses start each tween 0.2 s before the
		// previous one ends, so the sequence lasts about 0.3 + 6 × 0.1 = 0.9 s. parents and
		// positions need at least seven entries each.
		mTimeline.push(Tween.set(parents[0], SkinAccessor.HEIGHT_TOP).target(viewHeight))
							.push(Tween.set(parents[1], SkinAccessor.HEIGHT_TOP).target(viewHeight))
							.push(Tween.set(parents[2], SkinAccessor.HEIGHT_TOP).target(viewHeight))
							.push(Tween.set(parents[3], SkinAccessor.HEIGHT_TOP).target(viewHeight))
							.push(Tween.set(parents[4], SkinAccessor.HEIGHT_TOP).target(viewHeight))
							.push(Tween.set(parents[5], SkinAccessor.HEIGHT_TOP).target(viewHeight))
							.push(Tween.set(parents[6], SkinAccessor.HEIGHT_TOP).target(viewHeight))
				.push(Tween.to(parents[0], SkinAccessor.HEIGHT_TOP, .3f).target(positions[0]).ease(Bounce.OUT)).pushPause(-0.2f)
				.push(Tween.to(parents[1], SkinAccessor.HEIGHT_TOP, .3f).target(positions[1]).ease(Bounce.OUT)).pushPause(-0.2f)
				.push(Tween.to(parents[2], SkinAccessor.HEIGHT_TOP, .3f).target(positions[2]).ease(Bounce.OUT)).pushPause(-0.2f)
				.push(Tween.to(parents[3], SkinAccessor.HEIGHT_TOP, .3f).target(positions[3]).ease(Bounce.OUT)).pushPause(-0.2f)
				.push(Tween.to(parents[4], SkinAccessor.HEIGHT_TOP, .3f).target(positions[4]).ease(Bounce.OUT)).pushPause(-0.2f)
				.push(Tween.to(parents[5], SkinAccessor.HEIGHT_TOP, .3f).target(positions[5]).ease(Bounce.OUT)).pushPause(-0.2f)
				.push(Tween.to(parents[6], SkinAccessor.HEIGHT_TOP, .3f).target(positions[6]).ease(Bounce.OUT));
		mTimeline.start(mTweenManager);

		// Drives the tween manager from a background loop until the timeline signals completion
		mThread = new Thread(new Runnable() {

			// The first pass only records a start time, so the first update never gets a delta
			// measured from zero.
			private long lastMillis = -1;

			@Override
			public void run() {
				while (animationOn[0]) {
					if (lastMillis > 0) {
						long currentMillis = System.currentTimeMillis();
						// Elapsed seconds since the last tick; 17 ms gives 0.017.
						final float delta = (currentMillis - lastMillis) / 1000f;

						// The update runs on the UI thread because the tweens change views through
						// SkinAccessor.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mTweenManager.update(delta);
							}
						});

						lastMillis = currentMillis;
					} else {
						lastMillis = System.currentTimeMillis();
					}

					try {
						// Integer division gives 16 ms, roughly 60 ticks per second.
						Thread.sleep(1000 / 60);
					} catch (InterruptedException e) {
						// An interrupt from onDestroy ends the loop at once.
						return;
					}
				}
			}
		});

		mThread.start();
	}
	
	/**
	 * Kills the tweens before freeing the timeline; the driver thread stops once animationOn
	 * is cleared or when it is interrupted.
	 */
	public static void onDestroy() {
		if (mTweenManager != null) {
			mTweenManager.killAll();
		}

		if (mTimeline != null) {
			mTimeline.pause();
			mTimeline.free();
			mTimeline = null;
		}

		if (mThread != null && !mThread.isInterrupted()) {
			mThread.interrupt();
		}
	}
}
