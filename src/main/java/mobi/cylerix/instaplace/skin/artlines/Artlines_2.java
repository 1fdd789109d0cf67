/*
 * Builds a wide, short skin, 0.456 of the width tall, containing a tinted panel with the city or
 * country on top, a thin line, the place name below it and the full date at the bottom. The panel
 * is a nested RelativeLayout, so the label offsets inside it are measured from the panel's top
 * rather than the skin's. displayText fills the three labels as given, without the upper-casing
 * the other skins here apply. detectOnTouch routes touches on the top label with SET_CITY.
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
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Artlines_2 extends SkinsBase{

	/** views */
	private AutoScaleTextView mLocalizationLabel;
	private AutoScaleTextView mPlaceLabel;
	private AutoScaleTextView mDateLabel;

	public Artlines_2(RelativeLayout layoutForeground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		super(layoutForeground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
		
		// On a 1000 px screen the skin is 1000 by 456 px, and the panel below takes 758 by 331 px
		// of it.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.456f), 0);

		addViews();
	}

	@Override
	public void displayText() {
		/** << CITY-COUNTRY >> */
		String sLocalizrationText = mLocalizationModel.getCityOrCountry();

		/** << PLACE >> */
		String sPlaceText = mLocalizationModel.getFoursquarePlace();

		/*
		 * If City-Country == Place then show a comparing word instead
		 */
		if(sPlaceText.equals(sLocalizrationText)){
			sLocalizrationText = getComparedSkinsLocalizationLabels(sPlaceText);
		}

		mLocalizationLabel.setText(sLocalizrationText);
		mPlaceLabel.setText(sPlaceText);

		/** << DATE >> */
		String sFormattedDate = getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH) + " " + getFormattedDate(FormattedDate.LONG_MONTH_IN_YEAR) + " " + getFormattedDate(FormattedDate.YEAR);
		mDateLabel.setText(sFormattedDate);
	}

	private void addViews() {
		/** wrap */
		RelativeLayout.LayoutParams layoutParamsWrap = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.7585f), (int) (mWidthScreen * 0.331f));
		layoutParamsWrap.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// mBackgroundMargin from SkinsBase sets the panel's gap from the skin's top.
		layoutParamsWrap.topMargin = mBackgroundMargin;
		RelativeLayout rlWrap = new RelativeLayout(mContext);
		rlWrap.setLayoutParams(layoutParamsWrap);
		// The colour resource fills the panel behind the labels and the line.
		rlWrap.setBackgroundColor(ResourcesUtils.getColor(R.color.transparent_black_20));
		mSkinBackground.addView(rlWrap);

		/** << LOCALIZATION >> */
		RelativeLayout.LayoutParams layoutParamsLocalization = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1225f));
		// On a 1000 px screen the top label has a fixed height of 122 px and starts 12 px into the
		// panel.
		layoutParamsLocalization.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsLocalization.topMargin = (int) (mWidthScreen * 0.0125f);
		mLocalizationLabel = initSkinLabel(22, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, FontUtils.getGeorgiaItalicTypeface(mContext), layoutParamsLocalization, false, true, 0.0625f, 0f, 0.0625f, 0f);
		rlWrap.addView(mLocalizationLabel);

		/** line */
		RelativeLayout.LayoutParams layoutParamsLine = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.4825f), (int) (mWidthScreen * 0.0035f));
		layoutParamsLine.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The line and the place label both start at 0.125 of the width, 125 px, so the place text
		// begins at the line. The line is 482 by 3 px (3.5 truncated).
		layoutParamsLine.topMargin = (int) (mWidthScreen * 0.125f);
		ImageView ivLine = initSkinImage(0.4825f, 0.0035f, R.drawable.skin_artlines_5_line, 0, 0, 0, 0);
		ivLine.setId(1);
		ivLine.setLayoutParams(layoutParamsLine);
		rlWrap.addView(ivLine);

		/** << PLACE >> */
		RelativeLayout.LayoutParams layoutParamsPlace = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1225f));
		layoutParamsPlace.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsPlace.topMargin = (int) (mWidthScreen * 0.125f);
		mPlaceLabel = initSkinLabel(22, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, FontUtils.getGeorgiaItalicTypeface(mContext), layoutParamsPlace, false, true, 0.0625f, 0f, 0.0625f, 0f);
		rlWrap.addView(mPlaceLabel);

		/** << DATE >> */
		RelativeLayout.LayoutParams layoutParamsDate = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsDate.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The date starts at 250 px, below the place label's end at 125 + 122 = 247 px and inside
		// the 331 px panel.
		layoutParamsDate.topMargin = (int) (mWidthScreen * 0.25f);
		mDateLabel = initSkinLabel(16, Gravity.NO_GRAVITY, FontUtils.getAppleChanceryTypeface(mContext), layoutParamsDate, false, true, 0f, 0f, 0f, 0f);
		rlWrap.addView(mDateLabel);
	}

	@Override
	public void detectOnTouch() {
		// The top localization label, not the place label, is the one handed to the touch
		// detector.
		mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, detectClickSkin.SET_CITY);
	}
}
