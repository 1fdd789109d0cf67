/*
 * Draws the arrivals variant of a two-line location caption beside an icon, on a strip tinted with
 * transparent_black_20. The constructor sizes the strip and calls addViews, which must finish
 * before displayText or detectOnTouch use the labels. In addViews the icon's id anchors the bottom
 * line, and the bottom line's id anchors the top line. Touch handling forwards the top line with
 * SET_CITY.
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

public class Travel_8 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel, mStreetLabel;

	public Travel_8(RelativeLayout skinBackground,
			LocalizationModel localizationModel, int widthScreen,
			int heightScreen, String skinName, Constants.shareState shareState,
			boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen,
				skinName, shareState, isAvailableInOfflineMode);

		// 0.328125 of the width, so 210 px when the width is 640 px.
		int arrivalsHeight = (int) (0.328125f * mWidthScreen);
		setSkinBackgroundParams(mWidthScreen, arrivalsHeight,
				R.color.transparent_black_20);
		addViews();

	}

	@Override
	public void displayText() {

		// A differing city replaces the street on the top line. The bottom line is the current
		// city followed by the raw country code. getCity() must not be null.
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
		// 0.03 of the width, truncated: 19 px at 640 px.
		int textsMargin = (int) (0.03f * mWidthScreen);

		ImageView arrivalsImage = initSkinImage(0.2109375f, 0.2109375f,
				R.drawable.travel_arrivals, 0.0625f, 0f, 0f, 0f);
		arrivalsImage.setId(1);
		// This edits the params initSkinImage already attached; the cast only holds if they are
		// RelativeLayout.LayoutParams.
		LayoutParams arrivalsParams = (LayoutParams) arrivalsImage
				.getLayoutParams();
		arrivalsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mSkinBackground.addView(arrivalsImage);

		LayoutParams localizationLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The label sits right of the icon with id 1, at the bottom, with a bottom margin of
		// 0.04625 of the width: 29 px at 640 px.
		localizationLabelParams.addRule(RelativeLayout.RIGHT_OF,
				arrivalsImage.getId());
		localizationLabelParams.setMargins(textsMargin, 0, mBackgroundMargin,
				(int) (0.04625f * mWidthScreen));

		mLocalizationLabel = initSkinLabel(38f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext),
				localizationLabelParams, true, true, 0f, -0.02f, 0f, 0f);
		mLocalizationLabel.setId(2);
		mSkinBackground.addView(mLocalizationLabel);

		LayoutParams streetLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Above the bottom line and left-aligned with it, so the two lines share a left edge
		// whatever the icon width.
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
