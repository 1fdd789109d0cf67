/*
 * Builds a square overlay with one fixed, half-transparent, multi-line caption centred on it. The
 * text is set once in the constructor, and displayText does nothing, so location updates never
 * change the caption. A tap on it is reported as the set-text action.
 */
package mobi.cylerix.instaplace.skin.text;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_11 extends SkinsBase {		
				
	private AutoScaleTextView mWishYouWereHereLabel;
				
	public Text_11(RelativeLayout backgroundLayout, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state,
				isAvailableInOfflineMode);

		// The skin is square, and 0 is passed where other skins pass a background drawable.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
		
		addViews();
		
		mWishYouWereHereLabel.setText("WISH YOU WERE HERE");
	}

	/**
	 * Empty: the caption comes from the constructor, not from the localization model.
	 */
	@Override
	public void displayText() {		
	}
	
	private void addViews() {
		
		LayoutParams params;
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		mWishYouWereHereLabel = initSkinLabel(
				72f, 
				Gravity.CENTER, 
				FontUtils.getBlackout2AMTypeface(mContext),
				params,
				false,
				false,
				0.0625f, 0, 0.0625f, 0);
		// An ARGB alpha of 0x80 is 128 of 255, so the text is white at about 50% opacity.
		mWishYouWereHereLabel.setTextColor(Color.parseColor("#80FFFFFF"));
		// Reserves the height of five lines even when the text wraps to fewer.
		mWishYouWereHereLabel.setMinLines(5);
		// Each line is 0.8 times its normal height plus 0.9 px, so lines sit closer than the
		// default.
		mWishYouWereHereLabel.setLineSpacing(0.9f, 0.8f);
		// Turns wrapping back on so the minimum line count and spacing take effect.
		mWishYouWereHereLabel.setSingleLine(false);
		
		mSkinBackground.addView(mWishYouWereHereLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mWishYouWereHereLabel, Constants.detectClickSkin.SET_TEXT);
	}
}
