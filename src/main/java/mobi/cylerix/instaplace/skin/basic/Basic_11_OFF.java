/*
 * Draws a square skin with an underlined city-or-country heading and a short date line centred
 * beneath it. addViews positions both labels once, displayText fills them from mLocalizationModel
 * and the formatted-date helper, and detectOnTouch passes the heading to mDetectTouchSkin as the
 * SET_CITY target.
 */
package mobi.cylerix.instaplace.skin.basic;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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

public class Basic_11_OFF extends SkinsBase {
	
	private AutoScaleTextView       mCityLabel;
	private AutoScaleTextView       mDateLabel;


	public Basic_11_OFF(RelativeLayout previewBackground, LocalizationModel localizationModel,
            int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
    
		super(previewBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // Height equals width, so the skin area is square.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
	}



	/**
	 * {@link SkinsBase#displayText()}
	 */
	@Override
    public void displayText() {
		
		// The suffix is joined before toUpperCase, so the whole heading, " TODAY" included, is in
		// capitals.
		SpannableString spanCityString = new SpannableString((mLocalizationModel.getCityOrCountry()
				+ " today").toUpperCase());
		// The underline runs from index 0 to the end of the heading, covering every character.
		spanCityString.setSpan(new UnderlineSpan(), 0, spanCityString.length(), 0);	
		
		mCityLabel.setText(spanCityString);
		// The line reads as "weekday, month day" from the three date parts and ends with a
		// trailing space.
		mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_DAY_OF_WEEK) + ", " 
				+ getFormattedDate(FormattedDate.SHORT_MONTH_IN_YEAR) + " " 
					+ getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH) + " ");
		
		// Measuring with both specs 0, which is the unspecified mode, makes the label compute its
		// size for the new text at once.
		mCityLabel.measure(0, 0);
    }
	

	private void addViews() {
		
	    LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // 3.125% of the width, e.g. (int) 33.75 = 33 pixels on a 1080-pixel screen.
	    textParams.topMargin = (int)(mWidthScreen * 0.03125f);
	    
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mCityLabel = initSkinLabel(52f, Gravity.CENTER_HORIZONTAL, 
                FontUtils.getDinProCondBoldTypeface(mContext), textParams, false, false, 1 * 0.0625f, 0f, 1 * 0.0625f, 0f);
        
        // the city label is limited to two lines
        mCityLabel.setMaxLines(2);
        // The date params read this id just below, so it must be set first for the BELOW rule to
        // point at the heading.
        mCityLabel.setId(1);
        
        LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        dateParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mDateLabel = initSkinLabel(20f, Gravity.TOP, 
                FontUtils.getHeuristicaItalicTypeface(mContext), dateParams, false, true, 0f, 0f, 0f, 0f);
        
        mSkinBackground.addView(mCityLabel);
        mSkinBackground.addView(mDateLabel);
    }
    
    /**
	 * {@link SkinsBase#detectOnTouch()}
	 */
	@Override
    public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
