/*
 * Builds a square overlay with one centred, half-transparent, multi-line label that reads "Join Us
 * @" followed by the city or country from the localization model. displayText rebuilds the text on
 * each call. A tap on the label is reported as the set-text action.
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

public class Text_12 extends SkinsBase {		
				
	private AutoScaleTextView mJoinUsLabel;
				
	public Text_12(RelativeLayout backgroundLayout, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state,
				isAvailableInOfflineMode);

		// The skin is square, and 0 is passed where other skins pass a background drawable.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
		
		addViews();
	}

	@Override
	public void displayText() {
		// The text is rebuilt on every call; for example, a model that returns Rome gives "Join Us
		// @Rome".
		mJoinUsLabel.setText("Join Us @" + mLocalizationModel.getCityOrCountry());
	}
	
	private void addViews() {
		
		LayoutParams params;
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		mJoinUsLabel = initSkinLabel(
				72f, 
				Gravity.CENTER, 
				FontUtils.getSixCapsTypeface(mContext),
				params,
				false,
				false,
				0.0625f, 0, 0.0625f, 0);
		// An alpha of 0x80 gives white text at about 50% opacity.
		mJoinUsLabel.setTextColor(Color.parseColor("#80FFFFFF"));
		mJoinUsLabel.setSingleLine(false);
		// Wrapping is allowed, but long names are capped at six lines.
		mJoinUsLabel.setMaxLines(6);
		
		mSkinBackground.addView(mJoinUsLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mJoinUsLabel, Constants.detectClickSkin.SET_TEXT);
	}
}
