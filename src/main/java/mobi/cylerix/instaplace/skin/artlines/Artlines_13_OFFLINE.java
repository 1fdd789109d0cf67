/*
 * Builds a square skin laid out around a small centred image. The place name and then the city are
 * stacked below it, the day and month sit to its left and the year to its right. The layout is
 * chained through view ids, image 1 and place label 2, so each anchor is added with its id before
 * the label that refers to it. displayText fills the four labels from the localization model and
 * the formatted dates, swapping in a comparison text when city equals place. detectOnTouch routes
 * touches on the place label with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_13_OFFLINE extends SkinsBase{

	/** views */
	private AutoScaleTextView mCityLabel;
	private AutoScaleTextView mPlaceLabel;
	private AutoScaleTextView mDateLabel;
	private AutoScaleTextView mYearLabel;

	public Artlines_13_OFFLINE(RelativeLayout layoutForeground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		super(layoutForeground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		addViews();
	}

	@Override
	public void displayText() {
		/** << CITY-COUNTRY >> */
		String sCityText = mLocalizationModel.getCityOrCountry();

		/** << PLACE >> */
		String sPlaceText = mLocalizationModel.getFoursquarePlace();

		// Equal strings would make the city label repeat the place, so the city gets the text from
		// getComparedSkinsLocalizationLabels instead. The check is case-sensitive, and a null
		// place would throw here.
		if(sPlaceText.equals(sCityText)){
			sCityText = getComparedSkinsLocalizationLabels(sPlaceText);
		}

		mCityLabel.setText(sCityText.toUpperCase());
		mPlaceLabel.setText(sPlaceText.toUpperCase());

		String sFormattedDate = getFormattedDate(FormattedDate.DAY_AND_SHORT_MONTH);
		mDateLabel.setText(sFormattedDate.toUpperCase());
		// Only the year is set without upper-casing.
		mYearLabel.setText(getFormattedDate(FormattedDate.YEAR));
	}

	private void addViews(){
		// The centre image is a square of 0.3 of the width, 300 by 300 px on a 1000 px screen, and
		// every label is placed relative to it.
		int backgroundWidth = (int) (mWidthScreen * 0.3f);

		RelativeLayout.LayoutParams layoutParamsBackground = new RelativeLayout.LayoutParams(backgroundWidth, backgroundWidth);
		layoutParamsBackground.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView ivShape = new ImageView(mContext);
		ivShape.setLayoutParams(layoutParamsBackground);
		ivShape.setId(1);
		ivShape.setImageResource(R.drawable.skin_artlines_13_small_x);
		mSkinBackground.addView(ivShape);

		/** << PLACE >> */
		int maxLabelWidth = (int) (mWidthScreen * 0.875f);

		// Place and city are both capped at 0.875 of the width, 875 px of 1000, but only the place
		// label is also limited to two lines.
		RelativeLayout.LayoutParams layoutParamsPlace = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsPlace.addRule(RelativeLayout.BELOW, ivShape.getId());
		layoutParamsPlace.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsPlace.topMargin = mBackgroundMargin;
		mPlaceLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL, FontUtils.getFFDinProBoldTypeface(mContext), layoutParamsPlace, false, false, 0f, 0f, 0f, 0f);
		// Id 2 anchors the city label's BELOW rule, so the city follows the place however many
		// lines the place takes.
		mPlaceLabel.setId(2);
		mPlaceLabel.setMaxWidth(maxLabelWidth);
		mPlaceLabel.setMaxLines(2);
		mSkinBackground.addView(mPlaceLabel);

		/** << CITY >> */
		RelativeLayout.LayoutParams layoutParamsCity = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsCity.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsCity.addRule(RelativeLayout.BELOW, mPlaceLabel.getId());
		layoutParamsCity.bottomMargin = mBackgroundMargin;
		mCityLabel = initSkinLabel(18, Gravity.NO_GRAVITY, FontUtils.getFFDinProBoldTypeface(mContext), layoutParamsCity, false, true, 0f, 0f, 0f, 0f);
		mCityLabel.setMaxWidth(maxLabelWidth);
		mSkinBackground.addView(mCityLabel);

		/** << DATE >> */
		RelativeLayout.LayoutParams layoutParamsDate = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// LEFT_OF and RIGHT_OF put date and year flush against the image's sides, both centred
		// vertically, and unlike place and city they get no maximum width.
		layoutParamsDate.addRule(RelativeLayout.LEFT_OF, ivShape.getId());
		layoutParamsDate.addRule(RelativeLayout.CENTER_VERTICAL);
		mDateLabel = initSkinLabel(12, Gravity.NO_GRAVITY, FontUtils.getFFDinProBoldTypeface(mContext), layoutParamsDate, false, true, 0f, 0f, 0f, 0f);
		mSkinBackground.addView(mDateLabel);

		/** << YEAR >> */
		RelativeLayout.LayoutParams layoutParamsYear = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsYear.addRule(RelativeLayout.RIGHT_OF, ivShape.getId());
		layoutParamsYear.addRule(RelativeLayout.CENTER_VERTICAL);
		mYearLabel = initSkinLabel(12, Gravity.NO_GRAVITY, FontUtils.getFFDinProBoldTypeface(mContext), layoutParamsYear, false, true, 0f, 0f, 0f, 0f);
		mSkinBackground.addView(mYearLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
	}
}
