/*
 * Builds a gradient skin strip whose top line is "I", a scaled image and the city or country name,
 * with a line of time and date below. The constructor sizes the strip through the base class, then
 * addViews creates and positions both labels. displayText rebuilds the image span and the date
 * text on every call, and detectOnTouch passes the city label to mDetectTouchSkin as the SET_CITY
 * target.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Basic_3 extends SkinsBase {

    private AutoScaleTextView	 	mDateLabel;
    private AutoScaleTextView 		mCityLabel;

    
    public Basic_3(RelativeLayout previewBackground, LocalizationModel localizationModel, int widthScreen, 
					int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
    	
        super(previewBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
        
        // to get more information about the parameters check the constructor of SkinsBase
		super.setSkinBackgroundParams(mWidthScreen, (int)(mWidthScreen * 0.34375f), R.drawable.skin_bg_gradient_horizontal);
		// Both labels are created here, and displayText sets text on them, so this has to run
		// before any displayText call.
		addViews();
    }
   
	/**
	 * {@link SkinsBase#displayText()}
	 */
	@Override
	public void displayText() {

		mCityLabel.setText(getSpannableStringWithDrawable());
		
		// A differing current city is appended after the date; when the two match, only time and
		// date are shown.
		if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			
			mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " +
							   getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase() + " " + 
							   mLocalizationModel.getCurrentCity().toUpperCase());
		} 
		else {
			mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + 
							   getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
		}
	}
	
	
	private void addViews() {
		
		LayoutParams cityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Left margin is the base margin and top margin is 2% of the width, e.g. 21 pixels at
		// 1080.
		cityParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.02f), 0, 0);
		mCityLabel = initSkinLabel(58f, Gravity.NO_GRAVITY, 
				FontUtils.getDinProCondBoldTypeface(mContext), cityParams, true, true, 0, 0, 0.0625f, 0);
		// dateParams read this id below, so it has to be set before they are built.
		mCityLabel.setId(1);
		mSkinBackground.addView(mCityLabel);
	
		LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning left edges and placing the date below gives both lines the same left edge.
		dateParams.addRule(RelativeLayout.ALIGN_LEFT, mCityLabel.getId());
		dateParams.addRule(RelativeLayout.BELOW, mCityLabel.getId());
		mDateLabel = initSkinLabel(22f, Gravity.NO_GRAVITY, 
				FontUtils.getDinProCondBoldTypeface(mContext), dateParams, true, true, 0, 0, 0.0625f, 0);
		mSkinBackground.addView(mDateLabel);
	}
	
	
	private SpannableString getSpannableStringWithDrawable() {
		// Sizes come from the screen width: at 1080 pixels the height is (int) 172.8 = 172 and the
		// width (int) 226.8 = 226.
		int height = (int)(mWidthScreen * 0.16f);
		int width = (int)(mWidthScreen * 0.21f);

		// This runs on every displayText call, so the drawable is decoded and scaled each time.
		Bitmap b = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.i_love);
		Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, true);
		
		SpannableString myCustomString = new SpannableString("I " + mLocalizationModel.getCityOrCountry().toUpperCase());
		
		// Range 1 to 2 covers only the space after "I", so the image takes that character's place
		// between "I" and the city name, bottom-aligned with the text.
		myCustomString.setSpan(new ImageSpan(mContext, bitmapResized, ImageSpan.ALIGN_BOTTOM), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
		return myCustomString;
	}
	
	
	/**
	 * {@link SkinsBase#detectOnTouch()}
	 */
	@Override
	public void detectOnTouch() {		
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
	}
}
