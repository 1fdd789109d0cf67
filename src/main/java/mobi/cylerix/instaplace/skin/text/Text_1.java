/*
 * Builds a wide banner of three left-aligned stripes stacked from the top: a black bar with time
 * and date, a white bar with the street or chosen city in large black type, and a black bar with
 * city and country. displayText rebuilds all three strings from the date formatter and the
 * localization model each time it runs. The white middle bar is the set-city touch target.
 */
package mobi.cylerix.instaplace.skin.text;

import android.graphics.Color;
import android.view.Gravity;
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

public class Text_1 extends SkinsBase {
		
	private AutoScaleTextView mStreetLabel, mDateLabel, mLocalizationLabel;
				
	public Text_1(RelativeLayout backgroundLayout, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// The height is 39.0625% of the width, for example (int)(720 * 0.390625) = 281 px. It
		// passes 0 where other skins pass a background drawable.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.390625f), 0);
		
		addViews();
	}

	@Override
	public void displayText() {
		// Only the date part is upper-cased; the short time is used exactly as formatted, and the
		// two are joined by " / ".
		mDateLabel.setText(
				this.getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) 
				+ " / "
				+ this.getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
		
		// When the chosen city differs from the current city, the large bar shows the chosen city
		// and the bottom bar shows the current city with the country. Otherwise the large bar
		// shows the street and the bottom bar shows the city with the country. getCity() must not
		// return null, because equals is called on it.
		if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
			mLocalizationLabel.setText(
					(mLocalizationModel.getCurrentCity() 
					+ " | "
					+ mLocalizationModel.getCountry()).toUpperCase());
		}
		else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
			mLocalizationLabel.setText(
					(mLocalizationModel.getCity() 
					+ " | "
					+ mLocalizationModel.getCountry()).toUpperCase());
		}
	}

	private void addViews() {
		
		LayoutParams params;
		
		// The bar height is (int)(720 * 0.055) = 39 px on a 720 px screen.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.055f));
		// The top and right margins are mBackgroundMargin. With no vertical rule, this bar sits at
		// the top of the background.
		params.setMargins(0, mBackgroundMargin, mBackgroundMargin, 0);
				
		mDateLabel = initSkinLabel(
				18f, 
				Gravity.CENTER_VERTICAL, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				false,
				true,
				0.0625f, -0.00675f, 0.0125f, 0);
		// The street bar's BELOW rule refers to this id.
		mDateLabel.setId(1);
		mDateLabel.setBackgroundColor(Color.BLACK);
		
		mSkinBackground.addView(mDateLabel);
		
		// The large bar is (int)(720 * 0.15625) = 112 px tall at 720 px width.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.15625f));
		params.setMargins(0, 0, mBackgroundMargin, 0);
		params.addRule(RelativeLayout.BELOW, mDateLabel.getId());
				
		mStreetLabel = initSkinLabel(
				46f, 
				Gravity.CENTER_VERTICAL, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				false,
				true,
				0.0625f, 0, 0.0125f, 0);
		// The bottom bar's BELOW rule refers to this id.
		mStreetLabel.setId(2);
		mStreetLabel.setTextColor(Color.BLACK);
		mStreetLabel.setBackgroundColor(Color.WHITE);
		
		mSkinBackground.addView(mStreetLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.055f));
		params.setMargins(0, 0, mBackgroundMargin, 0);
		params.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
				
		mLocalizationLabel = initSkinLabel(
				18f, 
				Gravity.CENTER_VERTICAL, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				false,
				true,
				0.0625f, -0.00675f, 0.0125f, 0);
		// No id is set, because no sibling positions itself against this label.
		mLocalizationLabel.setBackgroundColor(Color.BLACK);
		
		mSkinBackground.addView(mLocalizationLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
	}
}
