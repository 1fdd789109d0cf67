/*
 * Builds a square skin with an analog clock: a small black circle in the centre, hour and minute
 * hand images turned to the current time, and a city label at the bottom. setTime converts the
 * formatted hour and minute into rotation angles stored in mHour and mMinute. animations sweeps
 * the hands to those angles over 600 ms, startAnimations sets them at once, and resetAnimations
 * returns them to zero. The constructor adds the circle and the label before the hands so the
 * hands draw on top, and it computes the angles before the hands are created.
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
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_5 extends SkinsBase {

	private AutoScaleTextView mCityLabel;
	private ImageView mClockHour;
	private ImageView mClockMinutes;
	
	/**
	 * This is the pivot point in pixels inside each hand view, for example 9 x 216 for a 640 px
	 * width. The field initializer runs after the super constructor returns, so it sees whatever
	 * width that constructor stored.
	 */
	private float mPivotX = mWidthScreen * 0.0140625f;
	private float mPivotY = mWidthScreen * 0.3375f;
	
	private int mHour;
	private int mMinute;

	public Summer_5(RelativeLayout container,
			LocalizationModel localizationModel, int screenWidth,
			int screenHeight, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(container, localizationModel, screenWidth, screenHeight,
				skinName, state, isAvailableInOfflineMode);
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		addViews();
		
		// The angles are computed before the hands exist, so animations() has current values even
		// if it runs before displayText.
		setTime();
		addClockPointers();
	}

	@Override
	public void displayText() {
		mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
		
		// The time is read again on every display, so the hands match the moment the text is
		// refreshed.
		setTime();
		startAnimations();
	}

	private void addViews() {
		final RelativeLayout.LayoutParams clockFrameParams = new RelativeLayout.LayoutParams((int)(mWidthScreen * 0.1953125f),
				(int)(mWidthScreen * 0.1953125f));
		clockFrameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		final ImageView blackCircle = new ImageView(mContext);
		blackCircle.setImageResource(R.drawable.skin_black_circle);
		blackCircle.setLayoutParams(clockFrameParams);
		mSkinBackground.addView(blackCircle);

		final RelativeLayout.LayoutParams cityParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cityParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin,
				mBackgroundMargin);
		cityParams
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mCityLabel = initSkinLabel(40, Gravity.NO_GRAVITY,
				FontUtils.getDinProCondMediumTypeface(mContext),
				cityParams, false, true, 0F, 0F, 0F, 0F);
		mSkinBackground.addView(mCityLabel);
	}
	
	private void setTime() {
		// Each minute is worth 6 degrees and each hour 30, plus half a degree per minute for the
		// hour hand. At 3:30, mMinute = 180 and mHour = 90 + 180 / 12 = 105. Both formatted
		// strings must parse as integers, or valueOf throws NumberFormatException.
		mMinute = Integer.valueOf(getFormattedDate(FormattedDate.MINUTE_IN_HOUR)) * 6;
		mHour = Integer.valueOf(getFormattedDate(FormattedDate.HOUR_AM_PM)) * 30 + (mMinute / 12);
	}
	
	private void addClockPointers() {
		mClockHour = new ImageView(mContext);
		mClockMinutes = new ImageView(mContext);

		// Both hands share one params object, so they get the same size (17 x 248 px at a 640 px
		// width) and the same position, centred horizontally and 104 px from the top. As a result
		// they turn about the same pivot.
		final RelativeLayout.LayoutParams clockHandParams = new RelativeLayout.LayoutParams(
				(int)(mWidthScreen * 0.0265625f), (int)(mWidthScreen * 0.3875f));
		clockHandParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		clockHandParams.setMargins(0, (int)(mWidthScreen * 0.1625f), 0, 0);

		mClockHour.setLayoutParams(clockHandParams);
		mClockMinutes.setLayoutParams(clockHandParams);

		mClockHour.setBackgroundResource(R.drawable.clock_hour);
		mClockMinutes.setBackgroundResource(R.drawable.clock_minute);

		mSkinBackground.addView(mClockHour);
		mSkinBackground.addView(mClockMinutes);
	}
	
	/**
	 * Each call restarts from 0 degrees, so the hand sweeps its whole angle again rather than
	 * moving on from its previous position.
	 */
	private void rotateClockPointer(ImageView pointer, final float rotation) {
		Animation anim = new RotateAnimation(0f, rotation, 
				mPivotX, mPivotY);
		anim.setDuration(600);// duration in ms
		anim.setFillAfter(true);// keep rotation after animation
		pointer.startAnimation(anim);
	}
	
	@Override
	public void animations() {
		rotateClockPointer(mClockHour, mHour);
		rotateClockPointer(mClockMinutes, mMinute);
	}
	
	private void startAnimations() {
		// No duration is set, so Animation's default of 0 ms applies and the hands jump straight
		// to the current angles.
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
		// A 0-to-0 rotation held by fillAfter replaces any rotation being held and leaves both
		// hands upright. The same Animation object is started on both hands.
		Animation anim = new RotateAnimation(reset, reset, 
				mPivotX, mPivotY);
		anim.setFillAfter(true);// keep rotation after animation
		mClockHour.startAnimation(anim);
		mClockMinutes.startAnimation(anim);
	}

	@Override
	public void detectOnTouch() {

		mDetectTouchSkin.onDetectTouchSkin(mCityLabel,
				Constants.detectClickSkin.SET_CITY);
	}
}
