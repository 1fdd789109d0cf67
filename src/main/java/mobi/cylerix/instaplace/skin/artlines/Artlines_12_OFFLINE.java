/*
 * Builds a square skin with a full-size background image and four labels: the city along the top
 * edge, the place along the bottom, a day-and-month date at the left middle and the year at the
 * right middle. The constructor adds the background layer before the labels, so the labels are
 * drawn over it. displayText fills all four labels from the localization model and the formatted
 * dates, and replaces the city text when it equals the place. detectOnTouch routes touches on the
 * place label, and both methods need the constructor to have created the labels.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_12_OFFLINE extends SkinsBase{

	/** views */
	private AutoScaleTextView mCityLabel;
	private AutoScaleTextView mPlaceLabel;
	private AutoScaleTextView mDateLabel;
	private AutoScaleTextView mYearLabel;

	public Artlines_12_OFFLINE(RelativeLayout layoutForeground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		super(layoutForeground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		addBackgroundDrawable();
		addViews();
	}

	@Override
	public void displayText() {
		/** << CITY-COUNTRY >> */
		String sCityText = mLocalizationModel.getCityOrCountry();

		/** << PLACE >> */
		String sPlaceText = mLocalizationModel.getFoursquarePlace();

		// When place and city match, for example both "Paris", the top label gets the text
		// getComparedSkinsLocalizationLabels returns for the place, so the same word is not
		// printed twice. The comparison is case-sensitive and needs a non-null place.
		if(sPlaceText.equals(sCityText)){
			sCityText = getComparedSkinsLocalizationLabels(sPlaceText);
		}

		mCityLabel.setText(sCityText.toUpperCase());
		mPlaceLabel.setText(sPlaceText.toUpperCase());

		String sFormattedDate = getFormattedDate(FormattedDate.DAY_AND_SHORT_MONTH);
		mDateLabel.setText(sFormattedDate.toUpperCase());
		// The year is set as returned, without the upper-casing applied to the other three labels.
		mYearLabel.setText(getFormattedDate(FormattedDate.YEAR));
	}

	private void addBackgroundDrawable(){
		// A plain RelativeLayout carries only the drawable and is sized to the full square, so the
		// image covers the whole skin.
		RelativeLayout rlBackgroundDrawable = new RelativeLayout(mContext);
		rlBackgroundDrawable.setLayoutParams(new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen));
		rlBackgroundDrawable.setBackgroundResource(R.drawable.skin_artlines_12_x);
		// Added before addViews runs, so it is drawn beneath every label added there.
		mSkinBackground.addView(rlBackgroundDrawable);
	}

	private void addViews() {
		/** << CITY >> */
		int maxLabelWidth = (int) (mWidthScreen * 0.675f);

		// City and place are capped at 0.675 of the width, 675 px on a 1000 px screen, and at two
		// lines, so long names wrap instead of spreading across the whole background.
		RelativeLayout.LayoutParams layoutParamsCity = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsCity.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParamsCity.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// mBackgroundMargin comes from SkinsBase and keeps the city off the top edge; the place
		// label uses the same value as its bottom margin.
		layoutParamsCity.topMargin = mBackgroundMargin;
		mCityLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL, FontUtils.getFFDinProBlackTypeface(mContext), layoutParamsCity, false, false, 0f, 0f, 0f, 0f);
		mCityLabel.setMaxWidth(maxLabelWidth);
		mCityLabel.setMaxLines(2);
		mSkinBackground.addView(mCityLabel);

		/** << PLACE >> */
		RelativeLayout.LayoutParams layoutParamsPlace = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsPlace.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParamsPlace.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsPlace.bottomMargin = mBackgroundMargin;
		mPlaceLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL, FontUtils.getFFDinProBlackTypeface(mContext), layoutParamsPlace, false, false, 0f, 0f, 0f, 0f);
		mPlaceLabel.setMaxWidth(maxLabelWidth);
		mPlaceLabel.setMaxLines(2);
		mSkinBackground.addView(mPlaceLabel);

		// Date and year each get at most 0.425 of the width, so on a 1000 px screen the two side
		// labels together take at most 850 px of the row.
		int maxDateWidth = (int) (mWidthScreen * 0.425f);

		/** << DATE >> */
		RelativeLayout.LayoutParams layoutParamsDate = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Both side labels are centred vertically, so they share one row halfway between the city
		// and place labels.
		layoutParamsDate.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsDate.leftMargin = mBackgroundMargin;
		mDateLabel = initSkinLabel(14, Gravity.NO_GRAVITY, FontUtils.getFFDinProBlackTypeface(mContext), layoutParamsDate, false, true, 0f, 0f, 0f, 0f);
		mDateLabel.setMaxWidth(maxDateWidth);
		mSkinBackground.addView(mDateLabel);

		/** << YEAR >> */
		RelativeLayout.LayoutParams layoutParamsYear = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsYear.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsYear.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsYear.rightMargin = mBackgroundMargin;
		mYearLabel = initSkinLabel(14, Gravity.NO_GRAVITY, FontUtils.getFFDinProBlackTypeface(mContext), layoutParamsYear, false, true, 0f, 0f, 0f, 0f);
		mYearLabel.setMaxWidth(maxDateWidth);
		mSkinBackground.addView(mYearLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
	}
}
