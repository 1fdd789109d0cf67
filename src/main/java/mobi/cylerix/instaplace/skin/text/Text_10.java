/*
 * Builds a left-aligned gradient banner with three lines stacked up from the bottom-left corner:
 * the time and date, then the current city with the country code, then the street or chosen city
 * on top. displayText picks the top line with the same chosen-versus-current-city test used by the
 * other text skins, and it rebuilds every line on each call. The top line is the set-city touch
 * target.
 */
package mobi.cylerix.instaplace.skin.text;

import air.byss.mobi.instaplacefree.R;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_10 extends SkinsBase {
		
	private AutoScaleTextView mStreetLabel, mDateLabel, mLocalizationLabel;
				
	public Text_10(RelativeLayout backgroundLayout, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// The height is 47.5% of the width, for example (int)(720 * 0.475) = 342 px.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.475f), R.drawable.skin_bg_gradient_horizontal);
		
		addViews();
	}

	@Override
	public void displayText() {
		// The top line shows the chosen city when it differs from the current city, and the street
		// otherwise. getCity() must not return null.
		if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
		}
		else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
		}
		// The current city is upper-cased, but the country code is appended exactly as the model
		// returns it.
		mLocalizationLabel.setText(
				mLocalizationModel.getCurrentCity().toUpperCase() 
				+ ", " 
				+ mLocalizationModel.getCountryCode());
		
		// The time and the upper-cased date are separated by two spaces.
		mDateLabel.setText(
				this.getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) 
				+ "  "
				+ this.getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
	}

	private void addViews() {
		
		LayoutParams params;
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The left and bottom margins of mBackgroundMargin pin this line to the bottom-left
		// corner.
		params.setMargins(mBackgroundMargin, 0, 0, mBackgroundMargin);
		
		mDateLabel = initSkinLabel(
				21f, 
				0, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				false,
				true,
				0, -0.015f, 0, 0);
		// The localization line's ABOVE and ALIGN_LEFT rules refer to this id.
		mDateLabel.setId(1);
		
		mSkinBackground.addView(mDateLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed above the date and sharing its left edge, so each line starts where the date
		// starts.
		params.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, mDateLabel.getId());
		// A right margin keeps long text off the right edge.
		params.rightMargin = mBackgroundMargin;
				
		mLocalizationLabel = initSkinLabel(
				56f, 
				0, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				false,
				true,
				0, -0.015f, 0, 0);
		// The street line's rules anchor to this id.
		mLocalizationLabel.setId(2);
		
		mSkinBackground.addView(mLocalizationLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = mBackgroundMargin;
		params.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, mLocalizationLabel.getId());
				
		mStreetLabel = initSkinLabel(
				56f, 
				0, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				false,
				true,
				0,
				0, 
				0,
				0);
		
		// The street line has no id, because nothing positions against it.
		mSkinBackground.addView(mStreetLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
	}
}
