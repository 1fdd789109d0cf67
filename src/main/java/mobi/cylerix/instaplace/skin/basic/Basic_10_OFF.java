/*
 * Lays out a skin whose visible content is a dark bar along the bottom, holding the street, the
 * city or country, and the date in one row. addViews builds the bar and its three labels once,
 * displayText fills them from mLocalizationModel, and detectOnTouch registers the street label
 * with mDetectTouchSkin as the SET_CITY target.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.LinearLayout;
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

public class Basic_10_OFF extends SkinsBase {
	
	private AutoScaleTextView       mCityLabel;
	private AutoScaleTextView       mDateLabel;
	private AutoScaleTextView       mPlaceLabel;
	

	public Basic_10_OFF(RelativeLayout previewBackground, LocalizationModel localizationModel,
            int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
    
		// to get more information about the parameters check the constructor of SkinsBase
		super(previewBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The skin area is 53.75% of the width tall, e.g. (int) 580.5 = 580 pixels at 1080; 0 is
        // passed instead of a background resource and the bar sets its own colour below.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.5375f), 0);
        addViews();
	}



	/**
	 * {@link SkinsBase#displayText()}
	 */
	@Override
    public void displayText() {
		
	    // The first two pieces each end in a spaced bullet, so the three labels read as one line:
	    // street, bullet, city or country, bullet, date.
	    mPlaceLabel.setText(mLocalizationModel.getStreet().toUpperCase() + " \u2022 ");
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase() + " \u2022 ");
        mDateLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }
	

	private void addViews() {
		
	    // Add bar to bottom of view
        LayoutParams barParams = new LayoutParams(mWidthScreen, (int)(mWidthScreen * 0.075f));
        // The bar spans the full width, is 7.5% of the width tall (81 pixels at 1080), and sits on
        // the bottom edge of the skin area.
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout bottomBar = new LinearLayout(mContext);
        // Centre gravity keeps the row of labels centred in the bar whatever their combined width.
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setLayoutParams(barParams);
        bottomBar.setBackgroundColor(ResourcesUtils.getColor(R.color.transparent_black_75));
     
        // Build place and date labels
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mWidthScreen * 0.075f));
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        
        mPlaceLabel = initSkinLabel(18f, Gravity.CENTER, 
                FontUtils.getDinProCondBoldTypeface(mContext), textParams, false, true, 0.015625f, 0f, 0f, 0f);
        mCityLabel = initSkinLabel(18f, Gravity.CENTER, 
                FontUtils.getDinProCondBoldTypeface(mContext), textParams, false, true, 0f, 0f, 0f, 0f);
        mDateLabel = initSkinLabel(18f, Gravity.CENTER, 
                FontUtils.getDinProCondBoldTypeface(mContext), textParams, false, true, 0f, 0f, 0.015625f, 0f);
        
        // The bar is attached first, then the labels in the order that sets their left-to-right
        // placement: place, city, date.
        mSkinBackground.addView(bottomBar);
        bottomBar.addView(mPlaceLabel);
        bottomBar.addView(mCityLabel);
        bottomBar.addView(mDateLabel);
    }
    
    /**
	 * {@link SkinsBase#detectOnTouch()}
	 */
	@Override
    public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
    }
}
