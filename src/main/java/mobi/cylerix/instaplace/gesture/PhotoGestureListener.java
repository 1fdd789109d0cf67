/*
 * Handles touches on the photo preview. It drags the current skin and its two neighbours with the
 * finger, then on release judges distance or speed to move to another skin, shift the skin text up
 * or down, or snap back. Every event it doesn't reject then goes to a GestureDetector driven by
 * GestureListener, which reads this object's package-private fields to handle taps and flings.
 * ACTION_DOWN captures the three skins and gives them hardware layers. The MOVE, UP and CANCEL
 * branches reuse those references, so a gesture must start with a DOWN that reaches this listener.
 */
package mobi.cylerix.instaplace.gesture;

import air.byss.mobi.instaplacefree.R;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsManager;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

/**
 * this class is created to listen user interactions
 * especially in preview fragment
 *
 */
public class PhotoGestureListener implements View.OnTouchListener {

	private Paint mLayerPaint = new Paint();
	/**
	 * Chooses what GestureListener does on a single tap; null means taps do nothing.
	 */
	Constants.detectClickSkin mChoice;
	MainFragment mFragment;
	/**
	 * The last TextView touched; the edit dialog reads its text and writes the result back into
	 * it.
	 */
	TextView mEdit;
	private GestureDetector gestureDetector;

	/**
	 * The raw screen position and event time of ACTION_DOWN. All release decisions measure from
	 * these values, not from the latest move.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private double mStartTapTime;
	/**
	 * Static, so isTouch() reports whether any instance is mid-gesture, not just this one; set on
	 * ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
	 */
	private static boolean mIsTouch = false;
	private SkinsBase mActualSkin;
	private SkinsBase mLeftSkin;
	private SkinsBase mRightSkin;
	SkinsManager mSkinsManager;
	private int mWidthScreen;
	/**
	 * In pixels per millisecond, because event times are in milliseconds. 0.8 px/ms equals 800
	 * px/s; a 120 px flick in 100 ms (1.2) exceeds it.
	 */
	private double mSpeedLimit = 0.8;

	public PhotoGestureListener(MainFragment fragment, int width) {
		mFragment = fragment;
		mSkinsManager = mFragment.mSkinsManager;
		// mFragment must be assigned before this line, because getContext reads it.
		gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
		mWidthScreen = width;
	}

	final SlidingFragmentActivity getSlidingFragmentActivity(){
		return mFragment == null ? null : mFragment.getSlidingFragmentActivity();
	}

	private Context getContext() {
		FragmentActivity context = getActivity();
		return context == null ? null : context.getApplicationContext();
	}

	final FragmentActivity getActivity() {
		return mFragment == null ? null : mFragment.getActivity();
	}

	public void setChoice(Constants.detectClickSkin choice) {
		mChoice = choice;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false here keeps both the drag logic and the detector from seeing the event.
		// That happens while the manager is moving a skin, when skin gestures are off for the
		// preview, or when there is no current skin.
		if (mSkinsManager.mIsMoveSkin == true || 
				mFragment.mPreviewCamera.mIsGestureSkin == false ||
				mSkinsManager.getActualSkin()==null)
			return false; 

		// we handle edit text clicks only in that case
		if (v instanceof TextView) {
			// Touches on other views leave mEdit holding its previous value.
			mEdit = (TextView)v;
		}

		// version 2.3 this method can throw error
		if (android.os.Build.VERSION.SDK_INT>10) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				mIsTouch = true;

				mActualSkin = mSkinsManager.getActualSkin();
				mLeftSkin = mSkinsManager.getLeftSkin();
				mRightSkin = mSkinsManager.getRightSkin();


				// The three neighbouring skins are dragged together, so all of them get hardware
				// layers for the length of the touch; ACTION_UP or ACTION_CANCEL switches them back.
				mActualSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_HARDWARE, mLayerPaint);
				mLeftSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_HARDWARE, mLayerPaint);
				mRightSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_HARDWARE, mLayerPaint);

				mStartTapTime = event.getEventTime();
				mLastMotionX = event.getRawX(); 
				mLastMotionY = event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:

				// change skins position if user swipe in left or right direction 
				if (AmazonTestsUtils.isSimpleInterfaceVersion() &&
						(!AmazonTestsUtils.isSimpleInterfaceVersion() || 
						mFragment.mPreviewCamera.isGallery)) {
					break;
				}

				float currentMotionX = event.getRawX();
				float deltaX = currentMotionX - mLastMotionX;

				// The skins follow the finger's offset, with mLeftSkin one screen width to the
				// right and mRightSkin one width to the left. With width 720 and deltaX -100, left
				// lands at 620, actual at -100 and right at -820. Left is skipped when controlId
				// equals countSkin, right when controlId is 0.
				if(mSkinsManager.controlId != mSkinsManager.countSkin
						&& mLeftSkin != null 
						&& mLeftSkin.mSkinBackground != null)
					mLeftSkin.mSkinBackground.setX(mWidthScreen + deltaX);
				if(mSkinsManager.controlId != 0
						&& mRightSkin != null 
						&& mRightSkin.mSkinBackground != null)
					mRightSkin.mSkinBackground.setX(-mWidthScreen + deltaX);
				if (mActualSkin != null && mActualSkin.mSkinBackground != null) {
					mActualSkin.mSkinBackground.setX(deltaX);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				mIsTouch = false;
				// CANCEL drops the hardware layers and snaps back, as a release without a swipe
				// would.
				if (mActualSkin != null) {
					mActualSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, mLayerPaint);
					mLeftSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, mLayerPaint);
					mRightSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, mLayerPaint);
					mSkinsManager.backSkin();
				}
				break;
			case MotionEvent.ACTION_UP:

				mIsTouch = false;				

				// return if user tap is out sprite
				if (mActualSkin == null) {
					return false;
				}
				
				// clear skin surface
				mActualSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, mLayerPaint);
				mLeftSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, mLayerPaint);
				mRightSkin.mSkinBackground.setLayerType(View.LAYER_TYPE_NONE, mLayerPaint);

				currentMotionX = event.getRawX();
				double currentTapTime = event.getEventTime();
				double tapDuration = currentTapTime - mStartTapTime;

				// horizontal swipes are ignored for the gallery in the simple interface
				boolean isHorizontalSwipe = !AmazonTestsUtils.isSimpleInterfaceVersion() ||
						AmazonTestsUtils.isSimpleInterfaceVersion() && 
						!mFragment.mPreviewCamera.isGallery;

				// change skin position for right and left side
				if (isHorizontalSwipe && mLastMotionX - currentMotionX > mWidthScreen / 2) {// swipe right to left with long distance
					AnalyticsUtils.sendStatistic("User Tap", "Skin Change", ""); 
					if (mSkinsManager.controlId != mSkinsManager.countSkin) {	
						mSkinsManager.changeSkin(1);

						if(mSkinsManager.controlId == mSkinsManager.countSkin-2) {
							mSkinsManager.actualSet[mSkinsManager.countSkin].mSkinBackground.setX(-mWidthScreen);
						}
						if(mSkinsManager.controlId == mSkinsManager.countSkin-1) {
							mSkinsManager.actualSet[0].mSkinBackground.setX(-mWidthScreen);
						}
					}else{
						// At the last skin a leftward swipe can't advance. Outside the simple
						// interface it opens the secondary "more" menu, and in every case the
						// skins snap back.
						if (!AmazonTestsUtils.isSimpleInterfaceVersion()) {
							mFragment.addFragment(R.id.menu_frame_two, mFragment.mMore);
							getSlidingFragmentActivity().showSecondaryMenu();
						}
						mSkinsManager.backSkin();
					}

				} else if (isHorizontalSwipe && mLastMotionX - currentMotionX < -mWidthScreen / 2) {// swipe left to right with long distance
					AnalyticsUtils.sendStatistic("User Tap", "Skin Change", ""); 
					if (mSkinsManager.controlId != 0) {
						mSkinsManager.changeSkin(0);

						if(mSkinsManager.controlId == 1)
							mSkinsManager.actualSet[mSkinsManager.countSkin].mSkinBackground.setX(mWidthScreen);

					} else
						mSkinsManager.backSkin();
				} 
				// condition for short distance swipe
				else if (isHorizontalSwipe && (currentMotionX - mLastMotionX) / tapDuration > mSpeedLimit) {// left to right
					AnalyticsUtils.sendStatistic("User Tap", "Skin Change", ""); 
					if (mSkinsManager.controlId != 0) {
						mSkinsManager.changeSkin(0);
						if (mSkinsManager.controlId == 1) {
							mSkinsManager.actualSet[mSkinsManager.countSkin].mSkinBackground.setX(-mWidthScreen);
						} 
					} else
						mSkinsManager.backSkin();

				} else if (isHorizontalSwipe && (currentMotionX - mLastMotionX) / tapDuration < -mSpeedLimit) {  // right to left
					AnalyticsUtils.sendStatistic("User Tap", "Skin Change", ""); 
					if (mSkinsManager.controlId != mSkinsManager.countSkin) {	
						mSkinsManager.changeSkin(1);
						if(mSkinsManager.controlId == mSkinsManager.countSkin-2) {
							mSkinsManager.actualSet[mSkinsManager.countSkin].mSkinBackground.setX(-mWidthScreen);
						}
						if(mSkinsManager.controlId == mSkinsManager.countSkin-1) {
							mSkinsManager.actualSet[0].mSkinBackground.setX(mWidthScreen);
						}
					}else {
						if  (!AmazonTestsUtils.isSimpleInterfaceVersion()) {
							mFragment.addFragment(R.id.menu_frame_two, mFragment.mMore);
							getSlidingFragmentActivity().showSecondaryMenu();
						}
						mSkinsManager.backSkin();
					}
				}

				// move skin text up or down
				else {
					// The vertical thresholds are a quarter of the screen width, e.g. 180 px on a
					// 720 px screen, or the same speed limit as horizontally. A finger moving up
					// (Y decreasing) moves the text up. restartSkin first returns the skins to
					// their home positions, since the drag may have offset them.
					float currentMotionY = event.getRawY();

					if (mLastMotionY - currentMotionY > mWidthScreen/4) { // long distance
						AnalyticsUtils.sendStatistic("User Tap", "Skin position", ""); 
						restartSkin();
						mSkinsManager.moveTextUp();

					} else if (mLastMotionY - currentMotionY < -mWidthScreen/4) {// long distance
						AnalyticsUtils.sendStatistic("User Tap", "Skin position", ""); 
						restartSkin();
						mSkinsManager.moveTextDown();

					} else if ((currentMotionY - mLastMotionY) / tapDuration < -mSpeedLimit) {// short distance
						AnalyticsUtils.sendStatistic("User Tap", "Skin position", ""); 
						restartSkin();
						mSkinsManager.moveTextUp();

					} else if((currentMotionY - mLastMotionY) / tapDuration > mSpeedLimit) {
						AnalyticsUtils.sendStatistic("User Tap", "Skin position", ""); 
						restartSkin();
						mSkinsManager.moveTextDown();

					} else {
						// A tap or a small movement ends here. The skins snap back, and the event
						// still reaches the detector, where onSingleTapUp may act on it.
						mSkinsManager.backSkin();
					}					
				}
				break;
			}
		}

		// pass event to gesture detector and return its flag
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Restores the resting layout, which is the MOVE layout with deltaX 0. It uses the skins
	 * captured on ACTION_DOWN.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void restartSkin() {
		mActualSkin.mSkinBackground.setX(0);
		mLeftSkin.mSkinBackground.setX(mWidthScreen);
		mRightSkin.mSkinBackground.setX(-mWidthScreen);
	}

	public static boolean isTouch() {
		return mIsTouch;
	}

	final void openMusicPlayer() {
		try{
			Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
			mFragment.getActivity().startActivity(intent);
		} catch(ActivityNotFoundException e) {
			// Fall back to any launcher activity in the music app category.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory("android.intent.category.APP_MUSIC");
			// An implicit intent that resolves to nothing would make startActivity throw
			// ActivityNotFoundException, so the fallback is checked before it is started.
			if (intent.resolveActivity(mFragment.getActivity().getPackageManager()) != null){
				mFragment.getActivity().startActivity(intent);
			} else {
				Toast.makeText(mFragment.getActivity(), "Cannot find music Player", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Returns true only if the package is installed and its application is enabled. A
	 * NameNotFoundException from either lookup gives false.
	 */
	private boolean checkPackage(String packagename) {

		Boolean returnVal = false;

		try {

			PackageManager packageManager = mFragment.getActivity().getApplicationContext().getPackageManager();

			packageManager.getPackageInfo(packagename,0);
			returnVal = packageManager.getApplicationInfo(packagename, 0).enabled;
		} catch (PackageManager.NameNotFoundException ex) {
			returnVal = false;
		}

		return returnVal;
	}
}
