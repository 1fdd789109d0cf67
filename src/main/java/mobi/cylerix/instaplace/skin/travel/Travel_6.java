/*
 * Builds a skin of two centred text lines stacked at the bottom of the background, over a shadow
 * image. The constructor sizes the background and then runs addViews, which creates both labels.
 * displayText and detectOnTouch use those labels, so they can only run after construction. The
 * street line comes from the LocalizationModel, and detectOnTouch hands that line over with
 * SET_CITY.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_6 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel, mStreetLabel;

	public Travel_6(RelativeLayout skinBackground,
			LocalizationModel localizationModel, int widthScreen,
			int heightScreen, String skinName, Constants.shareState shareState,
			boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen,
				skinName, shareState, isAvailableInOfflineMode);

		// The background height is 0.375 of the width, truncated by the int cast, so a 640 px
		// width gives 240 px; 0 goes where the other travel skins pass a colour resource.
		int shadowHeight = (int) (0.375f * mWidthScreen);
		setSkinBackgroundParams(mWidthScreen, shadowHeight, 0);
		addViews();
	}

	@Override
	public void displayText() {

		// The top line shows the city when it differs from the current city, and the street
		// otherwise. For example, city "Rome" with current city "Milan" gives "ROME" above "MILAN,
		// " plus the country code, which is not upper-cased. equals is called on getCity(), so
		// that value must be non-null.
		if (!mLocalizationModel.getCity().equals(
				mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
		} else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
		}
		mLocalizationLabel.setText(mLocalizationModel.getCurrentCity()
				.toUpperCase()
				+ ", "
				+ mLocalizationModel.getCountryCode());
	}

	private void addViews() {

		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The shadow is added first, so it is drawn beneath the labels added later; it is centred
		// at the bottom and lifted by the background margin.
		shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shadowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shadowParams.bottomMargin = mBackgroundMargin;
		ImageView shadowImage = new ImageView(mContext);
		shadowImage.setLayoutParams(shadowParams);
		shadowImage.setImageResource(R.drawable.table_shadow_bg);
		mSkinBackground.addView(shadowImage);

		LayoutParams localizationLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localizationLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		localizationLabelParams.setMargins(mBackgroundMargin, 0,
				mBackgroundMargin, mBackgroundMargin);

		mLocalizationLabel = initSkinLabel(18f, 0,
				FontUtils.getDinProCondBlackTypeface(mContext),
				localizationLabelParams, true, true, 0f, 0f, 0f, 0f);
		// This id is the anchor for the street label's ABOVE rule.
		mLocalizationLabel.setId(1);
		mSkinBackground.addView(mLocalizationLabel);

		LayoutParams streetLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		streetLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		streetLabelParams.addRule(RelativeLayout.ABOVE,
				mLocalizationLabel.getId());
		streetLabelParams.setMargins(mBackgroundMargin, mBackgroundMargin,
				mBackgroundMargin, 0);
		mStreetLabel = initSkinLabel(44f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext),
				streetLabelParams, true, true, 0f, 0f, 0f, 0f);
		mStreetLabel.setId(2);
		mStreetLabel.setBackgroundResource(R.drawable.table_green);
		// At 640 px this gives 30 px padding on each side, 7 px on top and 11 px below the text on
		// the green background.
		mStreetLabel.setPadding((int) (0.046875 * mWidthScreen),
				(int) (0.0115f * mWidthScreen),
				(int) (0.046875 * mWidthScreen),
				(int) (0.0185f * mWidthScreen));
		mSkinBackground.addView(mStreetLabel);

	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel,
				Constants.detectClickSkin.SET_CITY);
	}

}
