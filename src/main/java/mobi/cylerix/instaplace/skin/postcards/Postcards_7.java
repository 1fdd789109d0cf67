/*
 * Builds a postcard skin with a short divider near the bottom, the bold city name above it and a
 * fixed Greetings from line above the city. addViews chains the views from the bottom up by
 * RelativeLayout ids, so each view's id must be set before the next view's ABOVE rule reads it.
 * displayText fills both labels, and detectOnTouch registers them under different click types.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Postcards_7 extends SkinsBase {

	private AutoScaleTextView mCityLabel;
	private AutoScaleTextView mGreetingsFromLabel;
	
	public Postcards_7(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName,
				shareState, isAvailableInOfflineMode);
		
		// The skin height is three quarters of the width, e.g. 810 px on a 1080 px screen.
		setSkinBackgroundParams(mWidthScreen, (int)(0.75f * mWidthScreen), 0);
		
		addViews();
		
	}

	public void displayText() {
		
		String skinText = StringUtils.kerningOn(mLocalizationModel.getCityOrCountry());
        // Upper-casing is applied after kerningOn and textBreak, on their output. setMaxLines(2)
        // further down limits the city label to two lines.
        skinText = StringUtils.textBreak(skinText);
        
        String skinText2 = "Greetings from";
        
        mCityLabel.setText(skinText.toUpperCase());
        mGreetingsFromLabel.setText(skinText2);
		
	}

	private void addViews() {
		
		// The divider is 34.25% of the width wide and 2 px tall. At 1080 px that is 369 × 2,
		// sitting 162 px above the bottom edge with a 40 px top margin (40.5 truncated).
		LayoutParams lineParams = new LayoutParams((int)(0.34250f * mWidthScreen), 2);
		lineParams.bottomMargin = (int)(mWidthScreen * 0.15f);
		lineParams.topMargin = (int)(mWidthScreen * 0.03750f);
		lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		View dividerLine = skinDivider(false);
		dividerLine.setId(1);
		dividerLine.setLayoutParams(lineParams);
		
		mSkinBackground.addView(dividerLine);
		
		LayoutParams mCityLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCityLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		mCityLabelParams.addRule(RelativeLayout.ABOVE, dividerLine.getId());
		mCityLabel = initSkinLabel(34,
				Gravity.CENTER,
				FontUtils.getFFDinProBoldTypeface(mContext),
				mCityLabelParams,
				false, false, 0.06250f, 0, 0.06250f, 0);
		mCityLabel.setMaxLines(2);
		mCityLabel.setId(2);
		
		mSkinBackground.addView(mCityLabel);
		
		LayoutParams mGreetingsFromLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A bottom margin of 1.5625% of the width (16 px at 1080) separates the greeting from the
		// city label it sits above.
		mGreetingsFromLabelParams.bottomMargin = (int)(mWidthScreen * 0.01562500f);
		mGreetingsFromLabelParams.addRule(RelativeLayout.ABOVE, mCityLabel.getId());
		mGreetingsFromLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		
		mGreetingsFromLabel = initSkinLabel(20, 
				Gravity.CENTER,
				FontUtils.getHeuristicaItalicTypeface(mContext),
				mGreetingsFromLabelParams,
				false, false, 0, 0, 0, 0);
		
		mSkinBackground.addView(mGreetingsFromLabel);
		
	}
	
	public void detectOnTouch() {
		
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
		mDetectTouchSkin.onDetectTouchSkin(mGreetingsFromLabel, detectClickSkin.SET_TEXT);
        
	}
}
