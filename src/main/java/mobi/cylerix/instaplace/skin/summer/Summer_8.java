/*
 * Builds a square overlay of three centred labels stacked up from the bottom: a fixed greeting on
 * a white rounded background, the city in large type, and the country beneath it. The constructor
 * sizes the background, creates and attaches the labels, then sets the greeting. displayText fills
 * the two location labels from the localization model. detectOnTouch hands the city label to the
 * touch handler with the set-city action.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_8 extends SkinsBase {
		
	private AutoScaleTextView mWelcomeToLabel, mProvinceLabel, mCityLabel;
				
	public Summer_8(RelativeLayout backgroundLayout,
			LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {

		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// Width and height are both the screen width, so the skin is square.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);
		
		addViews();

		mWelcomeToLabel.setText("Welcome to");
	}

	@Override
	public void displayText() {
		mCityLabel.setText(mLocalizationModel.getCity());
		mProvinceLabel.setText(mLocalizationModel.getCountry());
	}

	/**
	 * Order matters here: each label gets an ABOVE rule that reads the id of the label made just
	 * before it, so that id must already be set.
	 */
	private void addViews() {
		
		LayoutParams params;
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin is 5% of the screen width; for example, a 720 px screen gives 36 px.
		params.setMargins(0, 0, 0, (int) (mWidthScreen * 0.050f));
		
		mProvinceLabel = initSkinLabel(
				20f,
				0, 
				FontUtils.getRobotoThinTypeface(mContext),
				params,
				false,
				true,
				0, 0, 0, 0);
		// An explicit id is needed because the city label's ABOVE rule refers to it; a view with
		// no id returns View.NO_ID from getId().
		mProvinceLabel.setId(1);
		
		mSkinBackground.addView(mProvinceLabel);
		
		// The city label has a fixed height of 16.5% of the width, for example (int)(720 * 0.165)
		// = (int)118.8 = 118 px.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.165f));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mProvinceLabel.getId());
		
		mCityLabel = initSkinLabel(
				50f,
				0, 
				FontUtils.getRobotoThinTypeface(mContext),
				params,
				false,
				true,
				0, 0, 0, 0);
		// This id anchors the greeting's ABOVE rule.
		mCityLabel.setId(2);
		
		mSkinBackground.addView(mCityLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mCityLabel.getId());
		
		mWelcomeToLabel = initSkinLabel(
				20f,
				0, 
				FontUtils.getRobotoThinTypeface(mContext),
				params,
				false,
				true,
				0.03125f, 0.005f, 0.03125f, 0.005f);
		// Only the greeting gets the rounded white background and black text; the two location
		// labels keep the defaults from initSkinLabel.
		mWelcomeToLabel.setBackgroundResource(R.drawable.skin_double_rounded_label_white);
		mWelcomeToLabel.setTextColor(Color.BLACK);
		
		mSkinBackground.addView(mWelcomeToLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
	}
}
