/*
 * Keeps a carousel of skin views for the chosen skin set and animates them between positions. The
 * constructor restores the last set index from Settings, builds that set through SkinSets and adds
 * a Timestamp. initSets swaps the SkinsBase array, then initSkin picks the actual skin at
 * controlId plus its wrapped neighbours: leftSkin at the next index and rightSkin at the previous
 * one. Horizontal moves, vertical up/down moves and the start bounce all queue tweens on one
 * shared TweenManager. A background thread advances that manager on the UI thread every 16 ms
 * while mIsMoveSkin stays true, and tween callbacks clear the flag to end the loop.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mobi.cylerix.instaplace.controllers.NetworkController;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnimationUtils;

public class SkinsManager implements IReleaseable {

	protected LocalizationModel mLocalizationModel;
	/**
	 * Created only when the fragment has an activity at construction; refreshTimestamp and
	 * onDestroy check it for null.
	 */
	private Timestamp mTimestamp;
	private SkinSets mSkinSets;
	MainFragment mFragment;

	/**
	 * Index of the last skin in actualSet, set by initSkin as length minus one; the wrap-around
	 * arithmetic in removeText and the loops over every skin use it as an inclusive bound.
	 */
	public int countSkin;
	/**
	 * Skins of the current set, replaced by initSets; controlId indexes into it.
	 */
	public SkinsBase[] actualSet;

	/**
	 * The three skins on screen: actualSkin is the one at controlId, leftSkin the one at the next
	 * index and rightSkin the one at the previous index, both wrapping around the ends of
	 * actualSet.
	 */
	private SkinsBase rightSkin;
	SkinsBase actualSkin;
	SkinsBase leftSkin;

	/**
	 * Identifier of the current skin set, matched against the *_SET constants in initSets.
	 */
	public int controlMain = 0;
	/**
	 * Index of the current skin within actualSet.
	 */
	public int controlId = 0;
	/**
	 * True while a tween-driven move is running; every update loop keeps going only while it is
	 * set, and the tween callbacks clear it. newSkinSet also sets it until showSkinInToView runs.
	 */
	public boolean mIsMoveSkin = false;

	/**
	 * Shared by every tween in this class; only the loop threads advance it, by posting update
	 * calls to the UI thread.
	 */
	TweenManager mTweenManager = new TweenManager();

	// skin set identifiers
	public static final int POSTCARDS_SET = 0;
	public static final int BASIC_SET = 1;
	public static final int EMOTIONS_SET = 2;
	public static final int TEXT_SET = 3;
	public static final int FOOD_AND_DRINK_SET = 4;
	public static final int PARANORMAL_SET = 5;
	public static final int TRAVEL_SET = 6;
	public static final int SUMMER_SET = 7;
	public static final int HOLIDAY_SET = 8;
	public static final int ARTLINES_SET = 9;
	public static final int MALAYSIA_SET = 10;
	public static final int ANIMATED_1_SET = 12;
	public static final int ANIMATED_2_SET = 13;

	int mWidthScreen;
	private int mHeightScreen;

	PageIndicator mIndicator;
	/**
	 * True when the skins sit at Y 0, false when their bottom edge sits at mWidthScreen;
	 * reverseSkinBackground picks the gradient from it.
	 */
	boolean mIsUp;
	private Thread mAnimationViewLeftNewThread;
	private Thread mAnimationViewRightNewThread;
	Thread mMoveStartThread;
	AsyncTask<Void, Void, Void> mNewSkinSetAsyncTask;
	/**
	 * Set from outside through setProcessingAnimated; while true, onPause and onResume leave an
	 * animated skin's animations alone.
	 */
	private boolean mIsProcessingAnimated = false;

	Thread mStartAnimationThread;

	/**
	 * Stores the sizes and collaborators, then builds the saved set's skins. The Timestamp and
	 * AnimationSkin.init run only when the fragment is attached to an activity.
	 */
	public SkinsManager(MainFragment fragment,
	                    Resources resources,
	                    RelativeLayout containerSkinViews,
	                    LocalizationModel localizationModel,
	                    int screenWidth,
	                    int screenHeight,
	                    PageIndicator pageIndicator,
	                    FacebookFriendsContainer friendsContainer,
	                    Date todayDate) {

		mFragment = fragment;
		mLocalizationModel = localizationModel;
		mWidthScreen = screenWidth;
		mHeightScreen = screenHeight;
		mIndicator = pageIndicator;

		mSkinSets = new SkinSets(mFragment,
				containerSkinViews,
				mLocalizationModel,
				mWidthScreen,
				mHeightScreen,
				friendsContainer);
		mSkinSets.setTodayDate(todayDate);

		// restore the last used skin set
		controlMain = Settings.getLastSkinSet();
		initSets();
		// Only the set is restored; the skin always starts at the first index.
		controlId = 0;

		FragmentActivity activity = getActivity();

		if (activity != null) {
			mTimestamp = new Timestamp(activity, resources, containerSkinViews,
					mWidthScreen, 10, 12);
			mTimestamp.addTimeStamp();

			// setTodayDate reaches mTimestamp, which exists only inside this branch.
			if (todayDate != null) {
				setTodayDate(todayDate);
			}

			// initialize animation skin
			AnimationSkin.init(activity);
		}
	}

	public void setSkinSetAndSkin(int controlMain, int controlId) {

		this.controlMain = controlMain;
		this.controlId = controlId;
	}

	public int getSkinSet() {

		return controlMain;
	}

	public int getSkin() {

		return controlId;
	}

	public void updateLayout(RelativeLayout layout, PageIndicator pageIndicator) {

		mSkinSets.updateLayout(layout);
		mIndicator = pageIndicator;
	}

	public void updateIndicator() {

		mIndicator.invalidate();
	}

	public void setIndicatorVisibility(int status) {

		mIndicator.setVisibility(status);
	}

	final FragmentActivity getActivity() {

		return (mFragment == null ? null : mFragment.getActivity());
	}

	private Context getContext() {

		Activity activity = getActivity();
		return (activity == null ? null : activity.getApplicationContext());
	}

	final SlidingFragmentActivity getSlidingFragmentActivity() {

		return (mFragment == null ? null : mFragment
				.getSlidingFragmentActivity());
	}

	/**
	 * Only animated skins are reset, and not while mIsProcessingAnimated is set.
	 */
	public void onPause() {

		if (actualSkin != null && !mIsProcessingAnimated
				&& actualSkin instanceof SkinBaseAnimated) {
			actualSkin.resetAnimations();
		}
	}

	/**
	 * Resets before restarting so the animations begin from their initial state.
	 */
	public void onResume() {

		if (actualSkin != null && !mIsProcessingAnimated
				&& actualSkin instanceof SkinBaseAnimated) {
			actualSkin.resetAnimations();
			actualSkin.animations();
		}
	}

	/**
	 * Releases only the current set; initSets has already released any earlier set it replaced.
	 */
	public void onDestroy() {

		if (actualSet != null) {
			int i = 0;
			int count = actualSet.length;
			while (i < count) {
				actualSet[i].release();
				i++;
			}
		}
		if (mTimestamp != null) {
			mTimestamp.release();
		}
	}

	/**
	 * mIsUp is set here, and initSkin later moves the skins down through startSkinDown. newSkinSet
	 * calls this off the UI thread.
	 */
	public void initSets() {

		mIsUp = true;
		SkinsBase[] previousSet = actualSet;

		switch (controlMain) {
			case POSTCARDS_SET: {

				actualSet = mSkinSets.initPostcardsSet();
			}
			break;
			case BASIC_SET: {

				actualSet = mSkinSets.initBasicSet();
			}
			break;
			case EMOTIONS_SET: {

				actualSet = mSkinSets.initEmotionsSet();
			}
			break;
			case TEXT_SET: {

				actualSet = mSkinSets.initTextSet();
			}
			break;
			case FOOD_AND_DRINK_SET: {

				actualSet = mSkinSets.initFoodAndDrinkSet();
			}
			break;
			case PARANORMAL_SET: {

				actualSet = mSkinSets.initParanormalSet();
			}
			break;
			case TRAVEL_SET: {

				actualSet = mSkinSets.initTravelSet();
			}
			break;
			case SUMMER_SET: {

				actualSet = mSkinSets.initSummerSet();
			}
			break;
			case HOLIDAY_SET: {

				actualSet = mSkinSets.initHolidaySet();
			}
			break;

			case ARTLINES_SET: {

				actualSet = mSkinSets.initArtLinesSet();
			}
			break;

			case MALAYSIA_SET: {

				actualSet = mSkinSets.initMalaysiaSet();
			}
			break;

			// Any other value, including ANIMATED_1_SET, ANIMATED_2_SET and 11, keeps the previous
			// array, so the release below is skipped.
			default: {

			}
			break;
		}
		// A replaced set is released, as onDestroy releases the last one.
		if (previousSet != null && previousSet != actualSet) {
			for (SkinsBase skin : previousSet) {
				skin.release();
			}
		}

		// The GPS speed listener runs only while ARTLINES_SET is selected.
		if (controlMain == ARTLINES_SET) {

			NetworkController.onStartGPSGetSpeed();
		} else {

			NetworkController.onReleaseGPSGetSpeed();
		}
	}

	/**
	 * Fetches the three visible skins with wrap-around: with five skins and controlId 4, leftSkin
	 * is index 0 and rightSkin index 3; with controlId 0, leftSkin is 1 and rightSkin 4. It then
	 * positions the neighbours, drops all skins down, refreshes the timestamp, padlock and
	 * gradients, and starts the actual skin's animations. actualSet must hold at least one skin.
	 */
	public SkinsBase initSkin() {

		countSkin = actualSet.length - 1;
		if (controlId == countSkin) {
			leftSkin = choiceSkin(0);
		} else {
			leftSkin = choiceSkin(controlId + 1);
		}
		actualSkin = choiceSkin(controlId);
		if (controlId - 1 < 0) {
			rightSkin = choiceSkin(countSkin);
		} else {
			rightSkin = choiceSkin(controlId - 1);
		}

		skinLeftRight();
		startSkinDown();
		refreshTimestamp();
		refreshPadLock();
		setReversedSkinBackground();
		actualSkin.animations();

		return actualSkin;
	}

	/**
	 * Clears the text of the three visible skins only; other skins in actualSet are untouched.
	 */
	public void removeAll() {

		if (leftSkin != null) {
			leftSkin.removeText();
		}
		if (actualSkin != null) {
			actualSkin.removeText();
		}
		if (rightSkin != null) {
			rightSkin.removeText();
		}
	}

	/**
	 * @param side
	 *            0 for left 1 for right
	 */
	public void removeText(int side) {

		// Rotates the carousel after a horizontal move, reusing two skins and fetching only the
		// incoming one. Side 0 steps back: with countSkin 4 and controlId 0, controlId becomes 4
		// and the new rightSkin is index 3. Side 1 steps forward: controlId 4 becomes 0 and the
		// new leftSkin is index 1. The skin that drops out has its text removed first.
		int left;
		if (side == 0) {
			controlId--;
			if (controlId < 0) {
				controlId = countSkin;
			}
			left = controlId - 1;
			if (left < 0) {
				left = countSkin;
			}
			leftSkin.removeText();
			leftSkin = actualSkin;
			actualSkin = rightSkin;
			rightSkin = choiceSkin(left);
		} else {
			controlId++;
			controlId %= (countSkin + 1);
			left = (controlId + 1) % (countSkin + 1);
			rightSkin.removeText();
			rightSkin = actualSkin;
			actualSkin = leftSkin;
			leftSkin = choiceSkin(left);
		}
		mFragment.closeShareLayout();
		skinLeftRight();
		actualSkin.animations();
	}

	/**
	 * Rebuilds the current set from scratch, or returns null without rebuilding when there is no
	 * activity. controlId falls back to 0 when the rebuilt set is shorter than the old index.
	 */
	public SkinsBase reloadSkin() {

		removeAll();
		if (getActivity() == null) {
			return null;
		}
		initSets();
		if (controlId >= actualSet.length) {
			controlId = 0;
		}
		initSkin();
		initTouchSkins();
		return actualSkin;
	}

	/**
	 * Redisplays text on every skin of the set, not just the visible three, then re-registers
	 * touch handling.
	 */
	public void reloadSkinText() {

		for (SkinsBase skin : actualSet) {
			skin.displayText();
		}
		initTouchSkins();
	}

	public void setTodayDate(Date todayDate) {

		mSkinSets.setTodayDate(todayDate);
		mTimestamp.setTodayDate(todayDate);
	}

	/**
	 * Puts the neighbours at their side positions and stops their animations, so only the actual
	 * skin animates, then refreshes the overlays that depend on which skin is actual.
	 */
	public void skinLeftRight() {

		rightSkin.rightSkin();
		leftSkin.leftSkin();
		rightSkin.resetAnimations();
		leftSkin.resetAnimations();
		refreshTimestamp();
		refreshPadLock();
		setReversedSkinBackground();
	}

	/**
	 * Switches to set which: initSets runs on a pool thread, and the new skins appear only once
	 * both the build has finished and the sliding menu has closed. controlId is kept; choiceSkin
	 * shows index 0 if it lies beyond the new set.
	 */
	public void newSkinSet(int which) {

		mIsMoveSkin = true;
		mFragment.buttonsOff();
		removeAll();
		controlMain = which;

		mNewSkinSetAsyncTask = new AsyncTask<Void, Void, Void>() {

			// Both flags are written on the UI thread, by onClosed and onPostExecute, so whichever
			// of the two events comes second calls showSkinInToView.
			boolean mIsFinished;
			boolean mIsClosed;
			long timeStart;

			@Override
			protected void onPreExecute() {

				mIsFinished = false;
				mIsClosed = false;

				getSlidingFragmentActivity().getSlidingMenu()
						.setOnClosedListener(new OnClosedListener() {

							@Override
							public void onClosed() {

								mIsClosed = true;
								if (mIsFinished) {
									showSkinInToView();
								}

								mFragment.closeDrawerListenerEmpty();
							}
						});
			}

			@Override
			protected Void doInBackground(Void... params) {

				timeStart = System.currentTimeMillis();

				// Runs off the UI thread, so actualSet is assigned, any replaced set released and
				// the GPS listener toggled from the pool thread.
				initSets();
				if (mNewSkinSetAsyncTask.isCancelled()) {
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void params) {

				if (getActivity() != null) {
					mIsFinished = true;
					if (mIsClosed) {
						showSkinInToView();
					}
				}
			}
		};
		mNewSkinSetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Completes a set change: shows the three skins, ends the move state, re-enables the buttons
	 * and runs an alpha animation on the foreground layout.
	 */
	final void showSkinInToView() {

		initSkin();
		mIsMoveSkin = false;
		initTouchSkins();
		mFragment.buttonsOn();
		mIndicator.invalidate();

		if (mFragment != null && mFragment.mLayoutForeground != null) {
			AnimationUtils.animateAlphaWithLayers(mFragment.mLayoutForeground,
					200, 0, 1);
		}
	}

	public void initTouchSkins() {

		mSkinSets.initTouchSkins(actualSet);
	}

	/**
	 * Does nothing when the skins are already up. The timestamp and gradients are refreshed right
	 * after the tween starts, using the new mIsUp value.
	 */
	public void moveTextUp() {

		if (!mIsUp) {
			new AnimationViewUp(getContext()).startAnimation();
			refreshTimestamp();
			setReversedSkinBackground();
		}
	}

	/**
	 * Does nothing when the skins are already down.
	 */
	public void moveTextDown() {

		if (mIsUp) {
			new AnimationViewDown(getContext()).startAnimation();
			refreshTimestamp();
			setReversedSkinBackground();
		}
	}

	/**
	 * which 0 steps back and any other value steps forward; neither direction wraps. At the first
	 * skin a step back plays a shake: the background moves an eighth of the screen width, e.g. 135
	 * px on a 1080 px screen, over 75 ms and back once. At the last skin a step forward puts
	 * mFragment.mMore into menu_frame_two and opens the secondary menu.
	 */
	public void changeSkin(int which) {

		if (which == 0) {
			if (controlId <= 0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, mWidthScreen / 8, 0, 0);
				translateAnimation.setDuration(75);
				translateAnimation.setRepeatCount(1);
				translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);

				actualSkin.mSkinBackground.startAnimation(translateAnimation);
			} else {
				AnimationViewLeftNew();
			}
		} else {
			if (controlId >= countSkin) {

				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame_two, mFragment.mMore)
						.commit();
				getSlidingFragmentActivity().showSecondaryMenu();
			} else {
				AnimationViewRightNew();
			}
		}
	}

	/**
	 * Returns the skin at id, or the first skin when id is past the end, after calling show with a
	 * hardware layer in place for that call only.
	 */
	private SkinsBase choiceSkin(int id) {

		if (id >= actualSet.length) {
			id = 0;
		}
		SkinsBase skin = actualSet[id];
		skin.mSkinBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		skin.show();
		skin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, null);

		return skin;
	}

	/**
	 * Slides the visible skins back over 0.2 s: leftSkin to +mWidthScreen, rightSkin to
	 * -mWidthScreen and the actual skin to 0. The leftSkin tween is skipped at the last index.
	 */
	public void backSkin() {

		mIsMoveSkin = true;
		if (countSkin != controlId) {
			Tween.to(leftSkin.mSkinBackground, SkinAccessor.POS_X, .2f)
					.target(mWidthScreen).start(mTweenManager);
		}

		if (countSkin != 0) {
			Tween.to(rightSkin.mSkinBackground, SkinAccessor.POS_X, .2f)
					.target(-mWidthScreen).start(mTweenManager);
		}

		// With a single skin rightSkin is the actual skin, so only the centre tween runs; its
		// callback clears mIsMoveSkin.
		Tween.to(actualSkin.mSkinBackground, SkinAccessor.POS_X, .2f)
				.target(0).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type,
					                    BaseTween<?> source) {

						mIsMoveSkin = false;
					}
				}).start(mTweenManager);

		// The first pass only records the time; later passes post the elapsed seconds to the UI
		// thread, e.g. 17 ms elapsed gives a delta of 0.017. The loop ends once mIsMoveSkin is
		// cleared or the activity is gone.
		mBackSkinThread = new Thread(new Runnable() {

			private long lastMillis = -1;

			@Override
			public void run() {

				while (mIsMoveSkin) {
					if (lastMillis > 0) {
						long current = System.currentTimeMillis();
						final float delta = (current - lastMillis) / 1000f;
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							// UI THREAD
							@Override
							public void run() {

								mTweenManager.update(delta);
							}
						});
						lastMillis = current;
					} else {

						lastMillis = System.currentTimeMillis();
					}
					try {
						Thread.sleep(16);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		mBackSkinThread.start();
	}

	private Thread mBackSkinThread;

	/**
	 * Step back: rightSkin slides to 0 while the actual skin slides to +mWidthScreen over 0.2 s;
	 * when that tween completes, removeText(0) rotates the skins and the page indicator is
	 * redrawn.
	 */
	private void AnimationViewLeftNew() {

		mIsMoveSkin = true;
		Tween.to(rightSkin.mSkinBackground, SkinAccessor.POS_X, .2f)
				.target(0).start(mTweenManager);
		Tween.to(actualSkin.mSkinBackground, SkinAccessor.POS_X, .2f)
				.target(mWidthScreen).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type,
					                    BaseTween<?> source) {

						removeText(0);
						mIsMoveSkin = false;
						mIndicator.invalidate();
					}
				}).start(mTweenManager);
		mAnimationViewLeftNewThread = new Thread(new Runnable() {

			private long lastMillis;

			@Override
			public void run() {

				lastMillis = -1;
				while (mIsMoveSkin) {
					if (lastMillis > 0) {
						long current = System.currentTimeMillis();
						final float delta = (current - lastMillis) / 1000f;
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							// UI THREAD
							@Override
							public void run() {

								mTweenManager.update(delta);
							}
						});
						lastMillis = current;
					} else {

						lastMillis = System.currentTimeMillis();
					}
					try {
						Thread.sleep(16);
					} catch (InterruptedException e) {
						// This loop leaves on an interrupt during sleep; the other update loops
						// catch it and carry on while mIsMoveSkin is set.
						break;
					}
				}
			}
		});
		mAnimationViewLeftNewThread.start();
	}

	/**
	 * Step forward: leftSkin slides to 0 while the actual skin slides to -mWidthScreen, then
	 * removeText(1) rotates the skins.
	 */
	private void AnimationViewRightNew() {

		mIsMoveSkin = true;
		Tween.to(leftSkin.mSkinBackground, SkinAccessor.POS_X, .2f).target(0)
				.start(mTweenManager);
		Tween.to(actualSkin.mSkinBackground, SkinAccessor.POS_X, .2f)
				.target(-mWidthScreen).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type,
					                    BaseTween<?> source) {

						removeText(1);
						mIsMoveSkin = false;
						mIndicator.invalidate();
					}
				}).start(mTweenManager);
		mAnimationViewRightNewThread = new Thread(new Runnable() {

			private long lastMillis = -1;

			@Override
			public void run() {

				while (mIsMoveSkin) {
					if (lastMillis > 0) {
						long current = System.currentTimeMillis();
						final float delta = (current - lastMillis) / 1000f;
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							// UI THREAD
							@Override
							public void run() {

								mTweenManager.update(delta);
							}
						});
						lastMillis = current;
					} else {

						lastMillis = System.currentTimeMillis();
					}
					try {
						Thread.sleep(16);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		mAnimationViewRightNewThread.start();
	}

	/**
	 * Stops all tweens, cancels a pending set change with interruption and interrupts each
	 * animation thread that was started.
	 */
	@Override
	public void release() {

		if (mTweenManager != null) {
			mTweenManager.killAll();
		}

		if (mNewSkinSetAsyncTask != null) {
			mNewSkinSetAsyncTask.cancel(true);
		}

		if (mBackSkinThread != null && !mBackSkinThread.isInterrupted()) {
			mBackSkinThread.interrupt();
		}

		if (mAnimationViewLeftNewThread != null && !mAnimationViewLeftNewThread.isInterrupted()) {
			mAnimationViewLeftNewThread.interrupt();
		}

		if (mAnimationViewRightNewThread != null && !mAnimationViewRightNewThread.isInterrupted()) {
			mAnimationViewRightNewThread.interrupt();
		}

		if (mStartAnimationThread != null && !mStartAnimationThread.isInterrupted()) {
			mStartAnimationThread.interrupt();
		}

		if (mMoveStartThread != null && !mMoveStartThread.isInterrupted()) {
			mMoveStartThread.interrupt();
		}
	}

	/**
	 * Places every skin at the down position on the UI thread: Y is mWidthScreen minus the view's
	 * measured height, e.g. 1080 - 300 = 780, so each bottom edge lines up at mWidthScreen. mIsUp
	 * is cleared first.
	 */
	private void startSkinDown() {
		mIsUp = false;

		Activity activity = getActivity();
		if (activity != null) {

			activity.runOnUiThread(new Runnable() {

				// UI THREAD
				@Override
				public void run() {

					SkinsBase skin;
					RelativeLayout view;
					float Y;
					for (int i = 0; i <= countSkin; i++) {
						skin = actualSet[i];
						view = skin.mSkinBackground;
						Y = mWidthScreen - view.getMeasuredHeight();
						view.setY(Y);
					}
				}
			});
		}
	}

	/**
	 * Entry bounce: the actual skin starts one screen width to the left and leftSkin at 0, then
	 * after 100 ms both bounce over 1.2 s, the actual skin to 0 and leftSkin to +mWidthScreen.
	 * mIsMoveSkin is set at once, so the move state holds during the delay.
	 */
	public void moveStart() {

		actualSkin.mSkinBackground.setX(-mWidthScreen);
		leftSkin.mSkinBackground.setX(0);
		mIsMoveSkin = true;
		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Tween.to(actualSkin.mSkinBackground, SkinAccessor.POS_X,
								1.2f)
						.target(0)
						.ease(Bounce.OUT)
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type,
							                    BaseTween<?> source) {

								mIsMoveSkin = false;
							}
						}).start(mTweenManager);
				Tween.to(leftSkin.mSkinBackground, SkinAccessor.POS_X, 1.2f)
						.target(mWidthScreen).ease(Bounce.OUT)
						.start(mTweenManager);

				mMoveStartThread = new Thread(new Runnable() {

					private long lastMillis = -1;

					@Override
					public void run() {

						// This loop also checks its own interrupt flag on each pass.
						while (mIsMoveSkin && !mMoveStartThread.isInterrupted()) {
							if (lastMillis > 0) {
								long current = System.currentTimeMillis();
								final float delta =
										(current - lastMillis) / 1000f;
								Activity activity = getActivity();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {

									// UI THREAD
									@Override
									public void run() {

										mTweenManager.update(delta);
									}
								});
								lastMillis = current;
							} else {

								lastMillis = System.currentTimeMillis();
							}
							try {
								Thread.sleep(16);
							} catch (InterruptedException e) {
							}
						}
					}
				});
				mMoveStartThread.start();
			}
		}, 100);
	}

	/**
	 * Positions the timestamp against the actual skin and the up/down state.
	 */
	public void refreshTimestamp() {

		if (mTimestamp != null) {
			mTimestamp.positionTimeStamp(getActualSkin(), isSkinUp());
		}
	}

	public boolean isSkinUp() {

		return mIsUp;
	}

	public SkinsBase getActualSkin() {

		return actualSkin;
	}

	public SkinsBase getLeftSkin() {

		return leftSkin;
	}

	public SkinsBase getRightSkin() {

		return rightSkin;
	}

	/**
	 * Shows the padlock for ONLY_INSTAPLACE skins in any version, and for DISABLED or
	 * UNLOCK_FACEBOOK skins only in the free version; every other case hides it.
	 */
	public void refreshPadLock() {

		if (actualSkin.mBlockSkin == shareState.ONLY_INSTAPLACE ||
				(Settings.isVersionFree() &&
						(actualSkin.mBlockSkin == shareState.DISABLED
								|| actualSkin.mBlockSkin == shareState.UNLOCK_FACEBOOK))) {

			mFragment.setImagePadlock(actualSkin.mBlockSkin);
			mFragment.setVisibilityPadLock(true);
		} else {

			mFragment.setVisibilityPadLock(false);
		}
	}

	/**
	 * Only skins whose names appear in this list get their gradient changed; the others keep their
	 * background.
	 */
	private void setReversedSkinBackground() {

		List<String> skinsReversedList = Arrays.asList("I_LOVE", "TXT_3", "IAMHERE", "DELICIOUS",
				"TXT_2", "I_KISSED", "I_LIKED", "I_LOVE_THIN", "LOVE_IT", "I_ICE", "DISLIKE",
				"YUMMY", "GREETINGS", "fonts_1",
				"Artlines_3", "Artlines_1", "Malaysia_10", "Malaysia_11", "Malaysia_7", "Malaysia_8");
		String currentSkinName = actualSkin.getSkinName();
		String leftSkinName = leftSkin.getSkinName();
		String rightSkinName = rightSkin.getSkinName();

		if (skinsReversedList.contains(currentSkinName)) {
			reverseSkinBackground(actualSkin);
		}
		if (skinsReversedList.contains(leftSkinName)) {
			reverseSkinBackground(leftSkin);
		}
		if (skinsReversedList.contains(rightSkinName)) {
			reverseSkinBackground(rightSkin);
		}
	}

	/**
	 * Up uses the reverted horizontal gradient, down the plain one.
	 */
	private void reverseSkinBackground(SkinsBase skin) {

		if (mIsUp) {
			skin.mSkinBackground.setBackgroundResource(R.drawable.skin_bg_gradient_horizontal_reverted);
		} else {
			skin.mSkinBackground.setBackgroundResource(R.drawable.skin_bg_gradient_horizontal);
		}
	}

	public boolean isSkinAvailableHistory() {

		return SkinSets.isSkinAvailableHistory(getSkinSet(), getSkin());
	}

	public boolean isProcessingAnimated() {
		return mIsProcessingAnimated;
	}

	public void setProcessingAnimated(boolean isProcessingAnimated) {
		mIsProcessingAnimated = isProcessingAnimated;
	}

	/**
	 * moveTextDown creates one per call and uses it to run startAnimation.
	 */
	class AnimationViewDown extends View
		implements ValueAnimator.AnimatorUpdateListener {

		public AnimationViewDown(Context context) {

			super(context);
		}

		public void startAnimation() {

			mIsUp = false;
			mIsMoveSkin = true;

			// Target Y for the actual skin; the other skins jump straight to their own down Y,
			// while only the actual skin eases there over 0.5 s with Back.OUT.
			float Y =
					mWidthScreen - actualSkin.mSkinBackground.getMeasuredHeight();
			for (int i = 0; i <= countSkin; i++) {
				if (controlId != i) {
					View skin = actualSet[i].mSkinBackground;
					float font2Y = mWidthScreen - skin.getMeasuredHeight();
					skin.setY(font2Y);
				}
			}

			Tween.to(actualSkin.mSkinBackground, SkinAccessor.POS_Y,
							.5f)
					.target(Y).ease(Back.OUT)
					.setCallback(new TweenCallback() {

						@Override
						public void onEvent(int type,
						                    BaseTween<?> source) {

							mIsMoveSkin = false;
						}
					}).start(mTweenManager);
			// mStartAnimationThread is shared by the up and down animations, so release interrupts
			// only the most recent one.
			mStartAnimationThread = new Thread(new Runnable() {

				private long lastMillis = -1;

				@Override
				public void run() {

					while (mIsMoveSkin) {
						if (lastMillis > 0) {
							long current = System.currentTimeMillis();
							final float delta = (current - lastMillis) / 1000f;
							Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {

								// UI THREAD
								@Override
								public void run() {

									mTweenManager.update(delta);
								}
							});
							lastMillis = current;
						} else {

							lastMillis = System.currentTimeMillis();
						}
						try {
							Thread.sleep(16);
						} catch (InterruptedException e) {
						}
					}
				}
			});
			mStartAnimationThread.start();
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {

			invalidate();
		}
	}

	class AnimationViewUp extends View
		implements ValueAnimator.AnimatorUpdateListener {

		public AnimationViewUp(Context context) {

			super(context);
		}

		public void startAnimation() {

			mIsUp = true;
			mIsMoveSkin = true;

			// Every skin but the actual one snaps to Y 0; the actual skin then eases up to 0 over
			// 0.5 s.
			for (int i = 0; i <= countSkin; i++) {
				if (controlId != i) {
					View skin = actualSet[i].mSkinBackground;
					float font2Y = 0;
					skin.setY(font2Y);
				}
			}

			Tween.to(actualSkin.mSkinBackground,
							SkinAccessor.POS_Y, .5f)
					.target(0).ease(Back.OUT)
					.setCallback(new TweenCallback() {

						@Override
						public void onEvent(int type,
											BaseTween<?> source) {

							mIsMoveSkin = false;
						}
					}).start(mTweenManager);
			mStartAnimationThread = new Thread(new Runnable() {

				private long lastMillis = -1;

				@Override
				public void run() {

					while (mIsMoveSkin) {
						if (lastMillis > 0) {
							long current = System.currentTimeMillis();
							final float delta = (current - lastMillis) / 1000f;
							Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {

								// UI THREAD
								@Override
								public void run() {

									mTweenManager.update(delta);
								}
							});
							lastMillis = current;
						} else {

							lastMillis = System.currentTimeMillis();
						}
						try {
							Thread.sleep(16);
						} catch (InterruptedException e) {
						}
					}
				}
			});
			mStartAnimationThread.start();
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {

			invalidate();
		}
	}
}
