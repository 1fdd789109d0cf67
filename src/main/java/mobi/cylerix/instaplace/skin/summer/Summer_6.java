/*
 * Builds a square skin on a radial gradient with a large analog dial, hour and minute hands, a
 * street or city label at the bottom and a daytime "Chillout" line above it. setTime turns the
 * formatted hour and minute into rotation angles in mHour and mMinute. animations sweeps the hands
 * to those angles over 800 ms, startAnimations sets them immediately, and resetAnimations returns
 * them to zero. displayText recomputes the angles, fills both labels and then snaps the hands, so
 * the hands and the text show the same time. Views are added dial first, then labels, then hands,
 * so the hands draw on top.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_6 extends SkinsBase {

	private AutoScaleTextView mStreetLabel;
	private AutoScaleTextView mChilloutLabel;
	private ImageView mClockHour;
	private ImageView mClockMinutes;
	
	/**
	 * This is the pivot in pixels within each hand view, for example 10 x 270 at a 640 px width.
	 * It is evaluated after the super constructor returns.
	 */
	private float mPivotX = mWidthScreen * 0.015625f;
	private float mPivotY = mWidthScreen * 0.421875f;
	
	private int mHour;
	private int mMinute;

	public Summer_6(RelativeLayout container,
			LocalizationModel localizationModel, int screenWidth,
			int screenHeight, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(container, localizationModel, screenWidth, screenHeight,
				skinName, state, isAvailableInOfflineMode);
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);

		addViews();
		
		// The angles are ready before the hands exist, so animations() can run before the first
		// displayText.
		setTime();
		addClockPointers();
	}

	@Override
	public void displayText() {
		
		setTime();
		mChilloutLabel.setText(SkinsUtils.getDaytimeName() + " Chillout");
		// When the city and the current city differ, the label shows the city; otherwise it shows
		// the street. Both are upper-cased.
		if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
		} else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
		}
		startAnimations();
	}
	
	private void addDrawableSkinBackground() {
	}

	private void addViews() {
		// The dial spans the full width and 0.734375 of it in height, which is 640 x 470 px at a
		// 640 px width. With no placement rule it sits at the top left of the background.
		final RelativeLayout.LayoutParams clockFrameParams = new RelativeLayout.LayoutParams(mWidthScreen,
				(int)(mWidthScreen * 0.734375f));
		
		final ImageView aclockTarcza = new ImageView(mContext);
		aclockTarcza.setLayoutParams(clockFrameParams);
		aclockTarcza.setBackgroundResource(R.drawable.aclock_tarcza);
		mSkinBackground.addView(aclockTarcza);
		
		final RelativeLayout.LayoutParams streetParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A bottom margin of 0.0625 of the width, 40 px at 640, lifts the street label off the
		// lower edge.
		streetParams.setMargins(0, 0, 0,
				(int)(mWidthScreen * 0.0625));
		streetParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		streetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mStreetLabel = initSkinLabel(20, Gravity.NO_GRAVITY,
				FontUtils.getDinProCondMediumTypeface(mContext),
				streetParams, false, true, 0F, 0F, 0F, 0F);
		// The chillout label's ABOVE rule below looks up this id to place itself over the street
		// label.
		mStreetLabel.setId(1);
		mSkinBackground.addView(mStreetLabel);

		final RelativeLayout.LayoutParams chilloutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chilloutParams.addRule(RelativeLayout.ABOVE, mStreetLabel.getId());
		chilloutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mChilloutLabel = initSkinLabel(32, Gravity.NO_GRAVITY,
				FontUtils.getDinProCondMediumTypeface(mContext),
				chilloutParams, false, true, 0F, 0F, 0F, 0F);
		mSkinBackground.addView(mChilloutLabel);
	}
	
	private void setTime() {
		// Minutes are worth 6 degrees each and hours 30, plus half a degree per minute for the
		// hour hand. At 10:20, mMinute = 120 and mHour = 300 + 10 = 310.
		mMinute = Integer.valueOf(getFormattedDate(FormattedDate.MINUTE_IN_HOUR)) * 6;
		mHour = Integer.valueOf(getFormattedDate(FormattedDate.HOUR_AM_PM)) * 30 + (mMinute / 12);
	}
	
	private void addClockPointers() {
		mClockHour = new ImageView(mContext);
		mClockMinutes = new ImageView(mContext);

		// Both hands share these params, 20 x 280 px at a 640 px width, centred and offset from
		// the top by the background margin. They therefore overlap and turn about one pivot.
		final RelativeLayout.LayoutParams clockHandParams = new RelativeLayout.LayoutParams(
				(int)(mWidthScreen * 0.03125f), (int)(mWidthScreen * 0.4375f));
		clockHandParams.setMargins(0, mBackgroundMargin, 0, 0);
		clockHandParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mClockHour.setLayoutParams(clockHandParams);
		mClockMinutes.setLayoutParams(clockHandParams);

		mClockHour.setBackgroundResource(R.drawable.aclock_hours);
		mClockMinutes.setBackgroundResource(R.drawable.aclock_minutes);

		mSkinBackground.addView(mClockHour);
		mSkinBackground.addView(mClockMinutes);
	}
	
	/**
	 * Each call starts from 0 degrees, so the hand sweeps its whole angle over 800 ms rather than
	 * moving on from its last position.
	 */
	private void rotateClockPointer(ImageView pointer, final float rotation) {
		Animation anim = new RotateAnimation(0f, rotation, 
				mPivotX, mPivotY);
		anim.setDuration(800);// duration in ms
		anim.setFillAfter(true);// keep rotation after animation
		pointer.startAnimation(anim);
	}
	
	@Override
	public void animations() {
		rotateClockPointer(mClockHour, mHour);
		rotateClockPointer(mClockMinutes, mMinute);
	}
	
	private void startAnimations() {
		// With no duration set, Animation's 0 ms default makes the hands jump straight to the
		// angles from setTime.
		Animation anim = new RotateAnimation(0f, mHour, 
				mPivotX, mPivotY);
		anim.setFillAfter(true);// keep rotation after animation
		mClockHour.startAnimation(anim);
		
		anim = new RotateAnimation(0f, mMinute, 
				mPivotX, mPivotY);
		anim.setFillAfter(true);// keep rotation after animation
		mClockMinutes.startAnimation(anim);
	}
	
	@Override
	public void resetAnimations() {
		final int reset = 0;
		// A zero-to-zero rotation held by fillAfter overrides any angle being held and returns
		// both hands to upright, using one shared Animation.
		Animation anim = new RotateAnimation(reset, reset, 
				mPivotX, mPivotY);
		anim.setFillAfter(true);// keep rotation after animation
		mClockHour.startAnimation(anim);
		mClockMinutes.startAnimation(anim);
	}

	@Override
	public void detectOnTouch() {

		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel,
				Constants.detectClickSkin.SET_CITY);
	}
}
