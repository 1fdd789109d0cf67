/*
 * Builds a skin with a drawable panel holding an image, the city or country name and a tinted date
 * line. The constructor must call addDrawableSkinBackground before addViews, because addViews adds
 * every view to mSkinDrawableBackground, which stays null until then. displayText fills the two
 * labels from mLocalizationModel, and detectOnTouch passes the city label to mDetectTouchSkin as
 * the SET_CITY target.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Basic_2 extends SkinsBase {

    private AutoScaleTextView       mCityLabel;
    private AutoScaleTextView       mDateLabel;
    private RelativeLayout          mSkinDrawableBackground;

    public Basic_2(RelativeLayout previewBackground, LocalizationModel localizationModel, int widthScreen, 
    		int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
   
        super(previewBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // background = 0 because we add our own background in function addDrawableSkinBackground
        setSkinBackgroundParams(mWidthScreen, (int)(mWidthScreen * 0.390625), 0);
        addDrawableSkinBackground();
        addViews();
    }

    /**
	 * {@link SkinsBase#displayText()}
	 */
    @Override
    public void displayText() {
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());

        // If the chosen city is not the current city, the current city is placed before the date;
        // otherwise the line shows only the date.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mDateLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + " " +
                    getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
        } 
        else {
            mDateLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
        }
    }

    
    private void addDrawableSkinBackground() {
    	
    	mSkinDrawableBackground = new RelativeLayout(mContext);
    	// The panel matches the skin area, 39.0625% of the width tall, e.g. (int) 421.875 = 421
    	// pixels on a 1080-pixel screen.
    	mSkinDrawableBackground.setLayoutParams(new LayoutParams(mWidthScreen, (int)(mWidthScreen * 0.390625)));
    	mSkinDrawableBackground.setBackgroundResource(R.drawable.overlay_greetings_bg);
    	
    	mSkinBackground.addView(mSkinDrawableBackground);
	}

    private void addViews() {
    	
    	/******* DATE LABEL ********/
    	
    	LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
    	// The date label is anchored first, at the bottom centre, because the city label is
    	// positioned relative to it.
    	dateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	dateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
    	// Keeps the date off the panel's bottom edge by the base margin.
    	dateParams.bottomMargin = mBackgroundMargin;

        mDateLabel = initSkinLabel(18f, Gravity.NO_GRAVITY, 
                FontUtils.getDinProCondBoldTypeface(mContext), dateParams, true, true, 0, -0.015f, 0, 0);
        
        // Id 1 lets cityParams refer to this label through the ABOVE rule.
        mDateLabel.setId(1);
        mDateLabel.setTextColor(Color.parseColor("#FFE0CC99"));
        mSkinDrawableBackground.addView(mDateLabel);
        
        
        /******** CITY LABEL *******/
        
        LayoutParams cityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // Equal side margins keep a long city name away from both panel edges.
        cityParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, 0);
        cityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Stacks the city name directly above the date label.
        cityParams.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
        
        mCityLabel = initSkinLabel(46f, Gravity.NO_GRAVITY, 
                FontUtils.getDinProCondBoldTypeface(mContext), cityParams, true, true, 0, 0, 0, 0);

        mSkinDrawableBackground.addView(mCityLabel);
        
        
        /******** IMAGE VIEW ***********/
        
        ImageView skinImage = initSkinImage(0.4955f, 0.115625f, R.drawable.skin_greetings, 0, 0.078125f, 0, 0); 
        ((LayoutParams) skinImage.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // Added last; only a horizontal centring rule is set on its params here.
        mSkinDrawableBackground.addView(skinImage);
    }

    
    /**
	 * {@link SkinsBase#detectOnTouch()}
	 */
	@Override
    public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
