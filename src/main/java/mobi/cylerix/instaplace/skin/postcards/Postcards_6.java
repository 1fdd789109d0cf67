/*
 * Builds a postcard skin that lays the white_border_bg image across the skin and puts a white
 * strip along the bottom holding one black label that reads I ♥ followed by the place name. The
 * constructor calls setSkinBackgroundParams and then builds the views once. displayText and
 * detectOnTouch both use mLoveCityLabel, so they rely on addViews having run first.
 */
package mobi.cylerix.instaplace.skin.postcards;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Postcards_6 extends SkinsBase {

	private AutoScaleTextView mLoveCityLabel;
	
	public Postcards_6(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName,
				shareState, isAvailableInOfflineMode);
		
		// Both size arguments are mWidthScreen and the resource argument is 0, unlike the summer
		// skins, which pass a drawable here.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
		
		addViews();
		
	}

	public void displayText() {
		
		String localizationText = StringUtils.kerningOn("i \u2665 " + mLocalizationModel.getCityOrCountry());
        
        mLoveCityLabel.setText(localizationText.toUpperCase(), TextView.BufferType.SPANNABLE);
		
	}

	private void addViews() {
		
		LayoutParams whiteBorderParams = new LayoutParams(mWidthScreen, mWidthScreen);
		
		ImageView whiteBorder = new ImageView(mContext);
		whiteBorder.setLayoutParams(whiteBorderParams);
		whiteBorder.setImageResource(R.drawable.white_border_bg);
		
		// The border is added before the strip, so the strip and its label are drawn on top of the
		// border image.
		mSkinBackground.addView(whiteBorder);
		
		// The strip height is 12.05% of the screen width, e.g. 0.1205 × 1080 = 130.14, truncated
		// to 130 px. ALIGN_PARENT_BOTTOM pins the strip to the skin's bottom edge.
		LayoutParams labelBackgroundContainerParams = new LayoutParams(mWidthScreen, (int)(0.12050f * mWidthScreen));
		labelBackgroundContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		LinearLayout labelBackgroundContainer = new LinearLayout(mContext);
		labelBackgroundContainer.setLayoutParams(labelBackgroundContainerParams);
		labelBackgroundContainer.setBackgroundColor(Color.WHITE);
		
		mSkinBackground.addView(labelBackgroundContainer);
		
		LayoutParams mLoveCityLabelParams = new LayoutParams(mWidthScreen, LayoutParams.MATCH_PARENT);
		mLoveCityLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mLoveCityLabel = initSkinLabel(22, Gravity.CENTER, FontUtils.getFFDinProLightTypeface(mContext), mLoveCityLabelParams, false, true, 0, 0, 0, 0);
		mLoveCityLabel.setTextColor(Color.BLACK);
		
		labelBackgroundContainer.addView(mLoveCityLabel);
		
	}
	
	public void detectOnTouch() {
		
		mDetectTouchSkin.onDetectTouchSkin(mLoveCityLabel, detectClickSkin.SET_CITY);
		
	}
}
