/*
 * Lays out a square, width-by-width skin over a gradient: a city image in the lower part, a
 * day-and-month label under the image's left edge, a year label under its right edge, and the
 * city-or-country name centred below. Every size and offset is a fraction of the screen width.
 * displayText fills the three labels from the localization model and the formatted-date helpers,
 * and touches on the name label are reported as SET_CITY.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_1 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel;
	private AutoScaleTextView mDateLabel;
	private AutoScaleTextView mYearLabel;

	public Artlines_1(RelativeLayout layoutForegroundCanvas,
			LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {

		super(layoutForegroundCanvas, localizationModel, widthScreen,
				heightScreen, skinName, shareState, isAvailableInOfflineMode);
		// The background is square, with both sides mWidthScreen; the views are added only after
		// it has been sized.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen,
				R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}

	@Override
	public void displayText() {
		// -------------------- Localization label --------------------
		String localization = mLocalizationModel.getCityOrCountry();
		// mLocalizationLabel is created in addViews, so this relies on the constructor having
		// completed.
		mLocalizationLabel.setText(localization.toUpperCase());

		// -------------------- DateTime label --------------------
		String date = getFormattedDate(SkinsBase.FormattedDate.NUMBER_DAY_OF_MONTH)
				+ " "
				+ getFormattedDate(SkinsBase.FormattedDate.LONG_MONTH_IN_YEAR)
						.toUpperCase();
		// Builds the day number, a space and the upper-cased long month name, then passes the
		// result through StringUtils.kerningOn before it is displayed.
		date = StringUtils.kerningOn(date);
		mDateLabel.setText(date);

		// -------------------- Year label --------------------
		String year = getFormattedDate(SkinsBase.FormattedDate.YEAR);
		year = StringUtils.kerningOn(year);
		mYearLabel.setText(year);
	}

	private void addViews() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (0.7875f * mWidthScreen), (int) (0.1575f * mWidthScreen));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = (int) (0.6165f * mWidthScreen);
		ImageView cityImage = initSkinImage(0.7875f, 0.1575f,
				R.drawable.skin_artlines_4_city, 0f, 0f, 0f, 0f);
		// Ids 1 and 2 let the later RelativeLayout rules refer to the image and to the date label.
		cityImage.setId(1);
		cityImage.setLayoutParams(params);
		mSkinBackground.addView(cityImage);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The date and year labels share the row under the image: the date aligns to the image's
		// left edge and the year to its right edge, both with a 1.25% gap (13 px at 1080).
		params.addRule(RelativeLayout.BELOW, cityImage.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, cityImage.getId());
		params.topMargin = (int) (0.0125f * mWidthScreen);
		mDateLabel = initSkinLabel(9, Gravity.NO_GRAVITY,
				FontUtils.getAvenirTypeface(mContext), params, false, true,
				0.0f, 0.0f, 0.0f, 0.0f);
		mDateLabel.setId(2);
		mSkinBackground.addView(mDateLabel);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, cityImage.getId());
		params.addRule(RelativeLayout.ALIGN_RIGHT, cityImage.getId());
		params.topMargin = (int) (0.0125f * mWidthScreen);
		mYearLabel = initSkinLabel(9, Gravity.NO_GRAVITY,
				FontUtils.getAvenirTypeface(mContext), params, false, true,
				0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mYearLabel);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (0.1225f * mWidthScreen));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The name label sits under the date label and has a fixed height of 12.25% of the width.
		params.addRule(RelativeLayout.BELOW, mDateLabel.getId());
		mLocalizationLabel = initSkinLabel(34, Gravity.CENTER,
				FontUtils.getDinProCondMediumTypeface(mContext), params, false,
				true, 0.0625f, 0.0f, 0.0625f, 0.0f);
		mSkinBackground.addView(mLocalizationLabel);

	}

	@Override
	public void detectOnTouch() {
		// Only the name label is registered; the image, date and year do not report touches.
		mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel,
				Constants.detectClickSkin.SET_CITY);
	}
}
