/*
 * Lays out a half-height skin, width by width/2 with no background drawable: a Foursquare category
 * icon centred at the top, the place name pinned to the bottom, and a second label directly above
 * it. displayText picks the upper label's text from the localization model, and all three views
 * are registered for SET_CITY touches.
 */
package mobi.cylerix.instaplace.skin.artlines;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_10 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel;
	private AutoScaleTextView mPlaceLabel;
	private ImageView mImage;

	public Artlines_10(RelativeLayout layoutForegroundCanvas,
			LocalizationModel localizationModel, int widthScreen, int heightScreen,
			String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {

		super(layoutForegroundCanvas, localizationModel, widthScreen,
				heightScreen, skinName, shareState, isAvailableInOfflineMode);

		// Zero is passed as the drawable, and the height is half the width by integer division,
		// e.g. 540 px at 1080.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen / 2, 0);
		addViews();
	}

	@Override
	public void displayText() {

		String localizationCityAndCountry = mLocalizationModel
				.getCityOrCountry();
		String localizationPlace = mLocalizationModel.getFoursquarePlace();
		// When the Foursquare place equals the city-or-country text, the upper label shows
		// getComparedSkinsLocalizationLabels(place) instead. Otherwise it shows the
		// city-or-country text while the lower label shows the place.
		String localizationView = localizationPlace.equals(localizationCityAndCountry) ? getComparedSkinsLocalizationLabels(localizationPlace)
				: localizationCityAndCountry;

		mLocalizationLabel.setText(localizationView.toUpperCase());
		mPlaceLabel.setText(localizationPlace.toUpperCase());
	}

	private void addViews() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (0.30f * mWidthScreen), (int) (0.235f * mWidthScreen));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = mBackgroundMargin / 2;
		mImage = new ImageView(mContext);
		mImage.setLayoutParams(params);
		// The icon is chosen only once, here; displayText does not refresh it.
		String iconName = mLocalizationModel.getFoursquareIcon();
		mImage.setImageResource(SkinsUtils.getFoursquareCategoryIcon(true,
				iconName));
		mSkinBackground.addView(mImage);

		// -------------------- Place label --------------------
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The place label is anchored to the bottom first and given id 1, so that the localization
		// label can be placed ABOVE it.
		params.bottomMargin = mBackgroundMargin;
		mPlaceLabel = initSkinLabel(26, Gravity.CENTER_HORIZONTAL,
				FontUtils.getDinProCondBoldTypeface(mContext), params, false,
				true, 0.0625f, 0.0f, 0.0625f, 0.0f);
		mPlaceLabel.setId(1);
		mSkinBackground.addView(mPlaceLabel);

		// -------------------- Localization label --------------------
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mPlaceLabel.getId());
		mLocalizationLabel = initSkinLabel(26, Gravity.CENTER_HORIZONTAL,
				FontUtils.getDinProCondBoldTypeface(mContext), params, false,
				true, 0.0625f, 0.0f, 0.0625f, 0.0f);
		mSkinBackground.addView(mLocalizationLabel);

	}

	@Override
	public void detectOnTouch() {
		// Each of the three views reports the same SET_CITY action.
		mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel,
				Constants.detectClickSkin.SET_CITY);
		mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel,
				Constants.detectClickSkin.SET_CITY);
		mDetectTouchSkin.onDetectTouchSkin(mImage,
				Constants.detectClickSkin.SET_CITY);
	}
}
