/*
 * Builds a postcard skin with a single bold caption bar across the bottom. The bar shows the city
 * name followed by a fixed slogan, all upper-cased. Touches on the bar are registered under
 * SET_GOOGLE rather than SET_CITY.
 */
package mobi.cylerix.instaplace.skin.postcards;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Postcards_8 extends SkinsBase {
	
	private AutoScaleTextView mCityLabel;
	
	public Postcards_8(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName,
				shareState, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, (int)(0.53875f * mWidthScreen), 0);
		
		addViews();
		
	}

	public void displayText() {
		
		String skinText;
		
		// A Google city name takes precedence, and the model's plain city is the fallback. For
		// example, Paris becomes PARIS THE CITY WHERE DREAMS COME TRUE.
		if (mLocalizationModel.hasGoogleCity()) {
        	
        	skinText = mLocalizationModel.getGoogleCity();
        	
        }
        else {
        	
            skinText = mLocalizationModel.getCity();
            
        }
		
		skinText += " the city where dreams come true";
        
        mCityLabel.setText(skinText.toUpperCase());
		
	}

	private void addViews() {
		
		// The bar spans the full width and is 7.75% of the width tall: 83 px at 1080 (83.7
		// truncated). Its colour comes from transparent_black_60 behind the text.
		LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(0.07750f * mWidthScreen));
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		mCityLabel = initSkinLabel(18, Gravity.CENTER, FontUtils.getFFDinProBoldTypeface(mContext), labelParams, false, true, 0, 0, 0, 0);
		mCityLabel.setBackgroundColor(ResourcesUtils.getColor(R.color.transparent_black_60));
		mSkinBackground.addView(mCityLabel);
		
	}
	
	@Override
	public void detectOnTouch() {
		
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_GOOGLE);
		
	}
}
