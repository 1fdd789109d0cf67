/*
 * Builds a summer skin on the skin_bg_gradient_radial background. In the top-left corner, a small
 * clock frame holds a plate and hour and minute hands rotated to the current time, with the medium
 * date beside it. At the bottom is an image with a large elevation figure above it and the city
 * and coordinates to its right. addViews creates the views in dependency order: it assigns ids 1
 * to 3 before the rules that refer to them, and calls initClockPointers before adding the hands to
 * the frame. displayText fills the four labels, and detectOnTouch registers the city and elevation
 * labels.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.crashlytics.android.Crashlytics;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

public class Summer_10 extends SkinsBase {

	private AutoScaleTextView mCoordsLabel;
	private AutoScaleTextView mCityLabel;
	private AutoScaleTextView mElevationLabel;
	private AutoScaleTextView mTimestampLabel;
	private ImageView mHoursPointer;
	private ImageView mMinutesPointer;
	
	public Summer_10(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName,
				shareState, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);
		
		addViews();
		
	}

	public void displayText() {
		
		mTimestampLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT));
        mElevationLabel.setText(SkinsUtils.setElevationUnit(mLocalizationModel.getElevation()));
        
        // When the model's city differs from its current city, both are shown, e.g. Paris, Lyon.
        // When they match, getCityOrCountry is shown instead.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mCityLabel.setText(mLocalizationModel.getCity() + ", " + mLocalizationModel.getCurrentCity());
        } else {
            mCityLabel.setText(mLocalizationModel.getCityOrCountry());
        }
        
        mCoordsLabel.setText(mLocalizationModel.getDMSLatitude() + " " + mLocalizationModel.getDMSLongitude());
		
	}

	private void addViews() {
		
		// The clock block is a square 5% of the screen width on each side, e.g. 54 × 54 px at
		// 1080. initTimestampClockPlate recomputes the same value, so the plate fills the frame.
		int timestampBlockWidth = (int)(0.05f * mWidthScreen);
		
		FrameLayout timestampClock = new FrameLayout(mContext);
		timestampClock.setId(1);
		
		RelativeLayout.LayoutParams timestampClockParams = new RelativeLayout.LayoutParams(timestampBlockWidth,timestampBlockWidth);
		timestampClockParams.setMargins(mBackgroundMargin, mBackgroundMargin, 0, 0);
		
		timestampClock.setLayoutParams(timestampClockParams);
		// FrameLayout stacks its children in add order, so the plate goes first and the hands are
		// drawn over it.
		timestampClock.addView(initTimestampClockPlate());
		
		// This call must come before the two addView calls below, which would otherwise receive
		// null hand views.
		initClockPointers();
		
		timestampClock.addView(mHoursPointer);
		timestampClock.addView(mMinutesPointer);
		
		mSkinBackground.addView(timestampClock);
		
		RelativeLayout.LayoutParams mTimestampLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The date sits to the right of the clock, bottom-aligned with it, 2% of the width (21 px
		// at 1080) away.
		mTimestampLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, timestampClock.getId());
		mTimestampLabelParams.addRule(RelativeLayout.RIGHT_OF, timestampClock.getId());
		mTimestampLabelParams.setMargins((int)(0.02000f * mWidthScreen), 0, 0, 0);
		
		mTimestampLabel = initSkinLabel(18, Gravity.NO_GRAVITY,
				FontUtils.getHelveticaLightTypeface(mContext), mTimestampLabelParams, true, true, 0, 0, 0, 0);
		mSkinBackground.addView(mTimestampLabel);
		
		ImageView elevationImage = initSkinImage(0.15625f, 0.15625f, R.drawable.mountines, 0.05250f, 0, 0, 0.05250f);
		// The cast requires initSkinImage to have set RelativeLayout.LayoutParams on the image.
		// The added rule then pins the image to the bottom of the skin.
		RelativeLayout.LayoutParams elevationImageParams = (LayoutParams) elevationImage.getLayoutParams();
		elevationImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		elevationImage.setId(2);
		
		mSkinBackground.addView(elevationImage);
		
		RelativeLayout.LayoutParams mElevationLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mElevationLabelParams.addRule(RelativeLayout.ALIGN_LEFT, elevationImage.getId());
		mElevationLabelParams.addRule(RelativeLayout.ABOVE, elevationImage.getId());
		mElevationLabel = initSkinLabel(86, Gravity.NO_GRAVITY,
				FontUtils.getRobotoThinTypeface(mContext), mElevationLabelParams, false, true, 0, 0, 0, 0);
		
		mSkinBackground.addView(mElevationLabel);
		
		RelativeLayout.LayoutParams mCoordsLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCoordsLabelParams.setMargins(0, 0, mBackgroundMargin, 0);
		mCoordsLabelParams.addRule(RelativeLayout.RIGHT_OF, elevationImage.getId());
		mCoordsLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, elevationImage.getId());
		mCoordsLabel = initSkinLabel(18, Gravity.NO_GRAVITY,
				FontUtils.getRobotoLightTypeface(mContext), mCoordsLabelParams, false, true, 0, 0, 0, 0);
		// Id 3 must be set before the city label's ABOVE rule reads it. That rule places the city
		// just above the coordinates, and both sit to the right of the image.
		mCoordsLabel.setId(3);
		mSkinBackground.addView(mCoordsLabel);
		
		RelativeLayout.LayoutParams mCityLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCityLabelParams.setMargins(0, 0, mBackgroundMargin, 0);
		mCityLabelParams.addRule(RelativeLayout.RIGHT_OF, elevationImage.getId());
		mCityLabelParams.addRule(RelativeLayout.ABOVE, mCoordsLabel.getId());
		mCityLabel = initSkinLabel(22, Gravity.NO_GRAVITY,
				FontUtils.getRobotoLightTypeface(mContext), mCityLabelParams, false, true, 0, 0, 0, 0);
		
		mSkinBackground.addView(mCityLabel);
		
		
	}
	
	private ImageView initTimestampClockPlate() {
        
        int timestampBlockWidth = (int)(0.05f * mWidthScreen);
		
        ImageView clockPlate = new ImageView(mContext);
        clockPlate.setLayoutParams(new FrameLayout.LayoutParams(timestampBlockWidth, timestampBlockWidth));
        clockPlate.setBackgroundResource(R.drawable.clock_plate_empty);
        
        return clockPlate;
        
    }
	
	public void initClockPointers() {
        // The hands are sized from ScreenUtils.width() plus one pixel rather than from
        // mWidthScreen: 0.05 × 1080 = 54, so 55 px. The rotation pivot is pointersSize / 2 in
        // integer division, which is 27 for 55.
        int pointersSize = (int) (ScreenUtils.width() * 0.05f) + 1;
        Matrix pointerMatrix = new Matrix();

        mHoursPointer = new ImageView(mContext);
        mHoursPointer.setLayoutParams(new RelativeLayout.LayoutParams(pointersSize, pointersSize));
        // The MATRIX scale type is what makes ImageView apply the image matrix set below.
        mHoursPointer.setScaleType(ScaleType.MATRIX);

        Bitmap clockHours = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.clock_hour_empty);
        
        // Logs the size and whether decoding returned null before createScaledBitmap uses the
        // bitmap, so a failed decode leaves a trace in the crash log.
        Crashlytics.log("Summer_10: " + "PointerSize" + pointersSize + " clockHours is null?: " + (clockHours == null));

        clockHours = Bitmap.createScaledBitmap(clockHours, pointersSize, pointersSize, true);
        mHoursPointer.setImageBitmap(clockHours);
        // The hour string is parsed as an integer and mapped to a clockwise angle: hour 3 gives 3
        // / 12 × 360 = 90 degrees. A non-numeric string would throw NumberFormatException.
        pointerMatrix.postRotate(Integer.valueOf(getFormattedDate(FormattedDate.HOUR_AM_PM)) / 12f * 360f, pointersSize / 2, pointersSize / 2);
        mHoursPointer.setImageMatrix(pointerMatrix);
        
        // Clears the hour rotation so that the minute rotation starts from identity instead of
        // being added to the hour angle.
        pointerMatrix.reset();

        mMinutesPointer = new ImageView(mContext);
        mMinutesPointer.setLayoutParams(new RelativeLayout.LayoutParams(pointersSize, pointersSize));
        mMinutesPointer.setScaleType(ScaleType.MATRIX);
        Bitmap clockMinutes = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.clock_minutes_empty);
        clockMinutes = Bitmap.createScaledBitmap(clockMinutes, pointersSize, pointersSize, true);
        mMinutesPointer.setImageBitmap(clockMinutes);
        // Minutes map the same way over 60: minute 45 gives 45 / 60 × 360 = 270 degrees.
        pointerMatrix.postRotate(Integer.valueOf(getFormattedDate(FormattedDate.MINUTE_IN_HOUR)) / 60f * 360f, pointersSize / 2, pointersSize / 2);
        mMinutesPointer.setImageMatrix(pointerMatrix);
    }
	
	@Override
	public void detectOnTouch() {
		
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
		mDetectTouchSkin.onDetectTouchSkin(mElevationLabel, detectClickSkin.SET_TEXT);
		
	}
}
