/*
 * Builds a postcard skin with a bar along the bottom holding three upper-cased labels in one row:
 * street, city or country, and the medium-format date. The row is a LinearLayout, whose default
 * horizontal orientation puts the labels side by side, and its centre gravity keeps the group
 * centred. Only the street label is registered for touch, under SET_CITY.
 */
package mobi.cylerix.instaplace.skin.postcards;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Postcards_9 extends SkinsBase {

	private AutoScaleTextView mPlaceLabel;
    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;
    
	public Postcards_9(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName,
				shareState, isAvailableInOfflineMode);
		
		// The skin height is 53.75% of the width, e.g. 580 px for a 1080 px screen (580.5
		// truncated).
		setSkinBackgroundParams(mWidthScreen, (int)(0.53750f * mWidthScreen), 0);
		
		addViews();
		
	}

	public void displayText() {
		
		// The separators are U+2022 bullets with a space on each side. The date label gets none,
		// so the row reads like MAIN ST • PARIS • followed by the date.
		mPlaceLabel.setText(mLocalizationModel.getStreet().toUpperCase() + " \u2022 ");
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase() + " \u2022 ");
        mDateLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
		
	}

	private void addViews() {
		
		// The bar and the labels share one height: 7.5% of the width, or 81 px at 1080.
		LayoutParams labelContainerParams = new LayoutParams(mWidthScreen, (int)(0.07500f * mWidthScreen)); 
		labelContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		LinearLayout labelContainer = new LinearLayout(mContext);
		labelContainer.setGravity(Gravity.CENTER);
		labelContainer.setLayoutParams(labelContainerParams);
		labelContainer.setBackgroundColor(ResourcesUtils.getColor(R.color.transparent_black_75));
		
		LayoutParams mPlaceLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(0.07500f * mWidthScreen));
		mPlaceLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		
		mPlaceLabel = initSkinLabel(18, Gravity.CENTER, FontUtils.getDinProCondBoldTypeface(mContext), mPlaceLabelParams,
				false, true, 0.01562500f, 0, 0, 0);
		
		mCityLabel = initSkinLabel(18, Gravity.CENTER, FontUtils.getDinProCondBoldTypeface(mContext), mPlaceLabelParams,
				false, true, 0, 0, 0, 0);
		
		mDateLabel = initSkinLabel(18, Gravity.CENTER, FontUtils.getDinProCondBoldTypeface(mContext), mPlaceLabelParams,
				false, true, 0, 0, 0.01562500f, 0);
		
		// The add order of the three labels sets their left-to-right order: street, city, then
		// date.
		mSkinBackground.addView(labelContainer);
		labelContainer.addView(mPlaceLabel);
		labelContainer.addView(mCityLabel);
		labelContainer.addView(mDateLabel);
		
	}
	
	public void detectOnTouch() {
		
		mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
        
	}
}
