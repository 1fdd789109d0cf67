/*
 * Lays out a two-line location caption to the right of a departures icon, on a strip tinted with
 * transparent_black_20. The constructor sets the strip's size and then calls addViews. addViews
 * places the icon first, then the bottom line relative to the icon, then the top line relative to
 * the bottom line, so the ids must be set in that order. displayText fills the lines and
 * detectOnTouch hands over the top line with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_7 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel, mStreetLabel;

	public Travel_7(RelativeLayout skinBackground,
			LocalizationModel localizationModel, int widthScreen,
			int heightScreen, String skinName, Constants.shareState shareState,
			boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen,
				skinName, shareState, isAvailableInOfflineMode);

		// The strip height is 0.328125 of the width: 210 px for a 640 px width.
		int departuresHeight = (int) (0.328125f * mWidthScreen);
		setSkinBackgroundParams(mWidthScreen, departuresHeight,
				R.color.transparent_black_20);
		addViews();

	}

	@Override
	public void displayText() {

		// Shows the city if it differs from the current city, and the street otherwise; the second
		// line is always the current city with the country code. getCity() must not be null.
		if (!mLocalizationModel.getCity().equals(
				mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
		} else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
		}
		mLocalizationLabel.setText(mLocalizationModel.getCurrentCity()
				.toUpperCase()
				+ ", "
				+ mLocalizationModel.getCountryCode());
	}

	private void addViews() {
		// The gap between the icon and the text is 0.03 of the width: 19 px at 640 px after
		// truncation.
		int textsMargin = (int) (0.03f * mWidthScreen);

		ImageView departuresImage = initSkinImage(0.2109375f, 0.2109375f,
				R.drawable.travel_departures, 0.0625f, 0f, 0f, 0f);
		departuresImage.setId(1);
		// The cast relies on initSkinImage giving the image RelativeLayout.LayoutParams. The
		// centring rule is added to those params rather than replacing them, so the margins set
		// there are kept.
		LayoutParams departuresParams = (LayoutParams) departuresImage
				.getLayoutParams();
		departuresParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mSkinBackground.addView(departuresImage);

		LayoutParams localizationLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// This needs the image's id 1. The label sits at the bottom, right of the icon, with a
		// bottom margin of 0.04625 of the width: 29 px at 640 px.
		localizationLabelParams.addRule(RelativeLayout.RIGHT_OF,
				departuresImage.getId());
		localizationLabelParams.setMargins(textsMargin, 0, mBackgroundMargin,
				(int) (0.04625f * mWidthScreen));

		mLocalizationLabel = initSkinLabel(38f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext),
				localizationLabelParams, true, true, 0f, -0.02f, 0f, 0f);
		mLocalizationLabel.setId(2);
		mSkinBackground.addView(mLocalizationLabel);

		LayoutParams streetLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed above the bottom line and sharing its left edge, so both lines start at the same
		// x. Nothing refers to this label, so it has no id.
		streetLabelParams.addRule(RelativeLayout.ABOVE,
				mLocalizationLabel.getId());
		streetLabelParams.addRule(RelativeLayout.ALIGN_LEFT,
				mLocalizationLabel.getId());
		streetLabelParams.rightMargin = mBackgroundMargin;

		mStreetLabel = initSkinLabel(38f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext),
				streetLabelParams, true, true, 0f, 0f, 0f, 0f);
		mSkinBackground.addView(mStreetLabel);

	}
	
	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
	}

}
