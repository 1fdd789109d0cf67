/*
 * Builds a skin on a square radial-gradient background that shows a fixed caption, a distance
 * figure, a geo-tag icon and the city or country name. addViews stacks the views bottom-up in a
 * RelativeLayout chain: the caption at the bottom left, the distance above it, the icon above the
 * distance, and the city label to the right of the icon. displayText fills the distance and city
 * from the localization model. detectOnTouch registers the distance and city labels as touch
 * targets.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.MathHelper;

/**
 * Distance from Home skin.
 */

public class Basic_11 extends SkinsBase {

	private TextView mFromHomeLabel;
	private TextView mDistanceLabel;
	private AutoScaleTextView mCityLabel;

	public Basic_11(RelativeLayout photoLayout, LocalizationModel model, int widthDevice, int heightDevice, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		// The background is set up first. addViews must then run before the caption text is set,
		// because mFromHomeLabel is null until addViews creates it.
		super(photoLayout, model, widthDevice, heightDevice, skinName, shareState, isAvailableInOfflineMode);
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);
		addViews();
		mFromHomeLabel.setText("from Home");
	}

	@Override
	public void displayText() {
		mCityLabel.setText(mLocalizationModel.getCityOrCountry());
		// The distance needs both Google coordinates; if either is missing, the label shows the
		// value 0 instead.
		if (mLocalizationModel.hasGoogleLatitude() && mLocalizationModel.hasGoogleLongitude()) {
			int distance = 0;
			distance = MathHelper.calculateDistanceTo(mLocalizationModel.getLatitude(),
					mLocalizationModel.getLongitude(), mLocalizationModel.getGoogleLatitude(),
					mLocalizationModel.getGoogleLongitude());
			// Integer division drops the remainder, so 2999 gives 2 and anything under 1000 gives
			// 0.
			final int distKm = distance / 1000;
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(distKm, true));
		} else {
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(0, true));
		}
	}

	private void addViews() {
		RelativeLayout.LayoutParams paramFromHome = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A sixteenth of the screen width (720 gives 45). It is used as the caption's left and
		// bottom inset and as the right margin of the distance and city labels.
		final int padding = (int) (mWidthScreen * 0.0625f);
		paramFromHome.setMargins(padding, 0, 0, padding);
		paramFromHome.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mFromHomeLabel = initSkinLabel(22, 0, SkinsUtils.Roboto_light, paramFromHome, false, true, 0, 0, 0,
				0);
		// Explicit ids 1, 2 and 3 let the RelativeLayout rules below anchor each view to the one
		// before it, so they must stay distinct within the background.
		mFromHomeLabel.setId(1);
		mSkinBackground.addView(mFromHomeLabel);

		RelativeLayout.LayoutParams paramDistance = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramDistance.setMargins(0, 0, padding, 0);
		paramDistance.addRule(RelativeLayout.ABOVE, mFromHomeLabel.getId());
		paramDistance.addRule(RelativeLayout.ALIGN_LEFT, mFromHomeLabel.getId());
		mDistanceLabel = initSkinLabel(64, 0, SkinsUtils.Roboto_thin, paramDistance, false, true, 0, 0, 0,
				0);
		mDistanceLabel.setId(2);
		mSkinBackground.addView(mDistanceLabel);

		// A sixteenth; the icon size factors below and the city row height are multiples of it.
		final float oneUnit = 1f / 16f;
		final ImageView geoTagImage = initSkinImage(oneUnit * 0.85f, oneUnit * 1.064f, R.drawable.geo_tag_thin, 0, 0, 0, 0);
		geoTagImage.setId(3);
		((RelativeLayout.LayoutParams) geoTagImage.getLayoutParams()).addRule(RelativeLayout.ABOVE, mDistanceLabel.getId());
		((RelativeLayout.LayoutParams) geoTagImage.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_LEFT, mDistanceLabel.getId());
		mSkinBackground.addView(geoTagImage);

		RelativeLayout.LayoutParams paramCity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (oneUnit * 1.064f * mWidthScreen));
		// About 2% of the width as the gap between the icon and the city name; for example, 720
		// gives 14 after truncation.
		final int padd = (int) (mWidthScreen * 0.02f);
		paramCity.setMargins(padd, 0, padding, 0);
		paramCity.addRule(RelativeLayout.RIGHT_OF, geoTagImage.getId());
		paramCity.addRule(RelativeLayout.ALIGN_BOTTOM, geoTagImage.getId());
		mCityLabel = initSkinLabel(22, 0, SkinsUtils.Roboto_light, paramCity, false, true, 0, 0, 0, 0);
		mSkinBackground.addView(mCityLabel);
	}

	@Override
	public void detectOnTouch() {
		// Touching the distance label reports SET_GOOGLE and touching the city label reports
		// SET_CITY; the caption and icon are not registered.
		mDetectTouchSkin.onDetectTouchSkin(mDistanceLabel, Constants.detectClickSkin.SET_GOOGLE);
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
	}

}
