/*
 * Lays out a banner skin, width by 0.425 × width, over a gradient, built from the bottom up: a
 * date line anchored to the bottom, a Foursquare category icon above it, the place name above the
 * icon, and two ribbon images on either side of the name. The ABOVE, LEFT_OF and RIGHT_OF rules
 * chain through ids 1 to 3, and each id is set before the next view's rule reads it through
 * getId(). displayText refreshes the name, the full date and the icon, and only the name reports
 * touches, as SET_CITY.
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
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_11 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel;
	private AutoScaleTextView mDateLabel;
	ImageView mImage;

	public Artlines_11(RelativeLayout layoutForegroundCanvas,
			LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {

		super(layoutForegroundCanvas, localizationModel, widthScreen,
				heightScreen, skinName, shareState, isAvailableInOfflineMode);
		// At width 1080 the banner is 459 px tall.
		setSkinBackgroundParams(mWidthScreen, (int) (.425f * mWidthScreen), R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}

	@Override
	public void displayText() {
		
		// -------------------- Place label --------------------
		String localizationPlace = mLocalizationModel.getFoursquarePlace();
		// This label shows the Foursquare place, not the city or country.
		mLocalizationLabel.setText(localizationPlace.toUpperCase());

		// -------------------- DateTime label --------------------
		String date = getFormattedDate(SkinsBase.FormattedDate.NUMBER_DAY_OF_MONTH)
				+ " "
				+ getFormattedDate(SkinsBase.FormattedDate.LONG_MONTH_IN_YEAR)
						.toUpperCase() + " "
				+ getFormattedDate(SkinsBase.FormattedDate.YEAR);
		// The date reads day number, upper-cased long month name and year, separated by spaces,
		// and is then passed through StringUtils.kerningOn.
		date = StringUtils.kerningOn(date);
		mDateLabel.setText(date);
		
		// ------------- Foursquare Icon -------------
		String iconName = mLocalizationModel.getFoursquareIcon();
		// The icon is looked up again with the false flag, so a changed Foursquare icon name shows
		// up on every call.
		mImage.setImageResource(SkinsUtils.getFoursquareCategoryIcon(false,
				iconName));
	}

	private void addViews() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The date line sits 7.35% of the width above the bottom (79 px at 1080); its top margin
		// of 44 px leaves a gap below the icon placed ABOVE it.
		params.bottomMargin = (int) (0.0735f * mWidthScreen);
		params.topMargin = (int) (0.0415f * mWidthScreen);
		mDateLabel = initSkinLabel(12, Gravity.NO_GRAVITY,
				FontUtils.getAvenirNextTypeface(mContext), params, false,
				true, 0.0625f, 0.0f, 0.0625f, 0.0f);
		mDateLabel.setId(1);
		mSkinBackground.addView(mDateLabel);

		// ------------- Foursquare Icon -------------
		params = new RelativeLayout.LayoutParams(
				(int) (0.495 * mWidthScreen),
				(int) (0.125f * mWidthScreen));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
		mImage = new ImageView(mContext);
		mImage.setLayoutParams(params);
		String iconName = mLocalizationModel.getFoursquareIcon();
		mImage.setImageResource(SkinsUtils.getFoursquareCategoryIcon(false,
				iconName));
		mImage.setId(2);
		mSkinBackground.addView(mImage);

		// -------------------- Localization label --------------------
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,	(int) (0.1225f * mWidthScreen));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mImage.getId());
		mLocalizationLabel = initSkinLabel(34, Gravity.CENTER,
				FontUtils.getDinProCondMediumTypeface(mContext), params, false,
				true, 0.0f, 0.0f, 0.0f, 0.0f);
		// Width is capped at 60% of the screen; together with the two 16.5%-wide ribbons, the row
		// can reach at most 0.6 + 2 × 0.165 = 0.93 of the width.
		mLocalizationLabel.setMaxWidth((int)(0.6f * mWidthScreen));
		mLocalizationLabel.setId(3);
		mSkinBackground.addView(mLocalizationLabel);
		
		// ------------- Ribbons -------------
		int w = (int) (0.165f * mWidthScreen);
		int h = (int) (0.055f * mWidthScreen);
		ImageView ribbonLeft = new ImageView(mContext);
		ImageView ribbonRight = new ImageView(mContext);
		
		params = new RelativeLayout.LayoutParams(w ,h);
		params.addRule(RelativeLayout.LEFT_OF, mLocalizationLabel.getId());
		params.addRule(RelativeLayout.ALIGN_BOTTOM, mLocalizationLabel.getId());
		// The ribbons are bottom-aligned to the label, which is 0.1225 × width tall, and raised by
		// half the leftover height to centre them: at 1080, h = 59 and (int)(132.3 − 59) / 2 = 73
		// / 2 = 36 px.
		params.bottomMargin = (int) (0.1225f * mWidthScreen - h) / 2;
		ribbonLeft.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.RIGHT_OF, mLocalizationLabel.getId());
		params.addRule(RelativeLayout.ALIGN_BOTTOM, mLocalizationLabel.getId());
		params.bottomMargin = (int) (0.1225f * mWidthScreen - h) / 2;
		ribbonRight.setLayoutParams(params);
		
		ribbonLeft.setImageResource(R.drawable.skin_artlines_3_wstazka_left);
		ribbonRight.setImageResource(R.drawable.skin_artlines_3_wstazka_right);
		mSkinBackground.addView(ribbonLeft);
		mSkinBackground.addView(ribbonRight);
	}
	
	@Override
	public void detectOnTouch() {
		// Only the name label is registered; the icon, date and ribbons do not report touches.
		mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel,
				Constants.detectClickSkin.SET_CITY);
	}
}
