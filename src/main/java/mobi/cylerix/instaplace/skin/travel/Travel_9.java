/*
 * Builds a stamp-like skin: a white panel at the top holds a large coloured main line, with a
 * smaller line above it and another below. The constructor sets the background height and then
 * calls addViews, so all three labels exist before displayText runs. displayText picks the main
 * and upper lines from the LocalizationModel depending on whether the city matches the current
 * city. detectOnTouch hands over only the main line, with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_9 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel, mStreetLabel, mAreaLabel;

	public Travel_9(RelativeLayout skinBackground,
			LocalizationModel localizationModel, int widthScreen,
			int heightScreen, String skinName, Constants.shareState shareState,
			boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen,
				skinName, shareState, isAvailableInOfflineMode);

		// The whole skin is 0.390625 of the width, 250 px at 640 px; the white panel in addViews
		// is shorter.
		int stampHeight = (int) (0.390625f * mWidthScreen);
		setSkinBackgroundParams(mWidthScreen, stampHeight, 0);
		addViews();

	}

	@Override
	public void displayText() {

		// There are two cases. When the city differs from the current city, the main line is the
		// city and the upper line is the current city. Otherwise the main line is the street and
		// the upper line is the province. The lower line is the country in both cases. getCity()
		// must be non-null.
		if (!mLocalizationModel.getCity().equals(
				mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
			mAreaLabel.setText(mLocalizationModel.getCurrentCity()
					.toUpperCase());
		} else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
			mAreaLabel.setText(mLocalizationModel.getProvince().toUpperCase());
		}
		mLocalizationLabel.setText(mLocalizationModel.getCountry()
				.toUpperCase());
	}

	private void addViews() {
		// This local value differs from the constructor's stampHeight: it is 0.265625 of the
		// width, 170 px at 640 px, and sets the panel's height.
		int stampHeight = (int) (0.265625f * mWidthScreen);

		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				stampHeight);
		// The panel has no vertical rule, so it sits at the top, inset by the background margin on
		// the left, top and right.
		imageParams.setMargins(mBackgroundMargin, mBackgroundMargin,
				mBackgroundMargin, 0);

		LinearLayout stampLayout = new LinearLayout(mContext);
		stampLayout.setBackgroundResource(R.drawable.table_white);
		stampLayout.setLayoutParams(imageParams);

		mSkinBackground.addView(stampLayout);

		LayoutParams streetLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in the whole background, not inside the panel, which is a separate sibling view.
		streetLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mStreetLabel = initSkinLabel(46f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext),
				streetLabelParams, false, true, 0f, 0f, 0f, 0f);
		// The width is kept between 0.265 and 0.9 of the screen width, 169 to 576 px at 640 px.
		// The 36 px side padding is included in that range.
		mStreetLabel.setMinWidth((int) (0.265f * mWidthScreen));
		mStreetLabel.setMaxWidth((int) (0.9f * mWidthScreen));
		mStreetLabel.setTextColor(Color.parseColor("#324b8b"));
		mStreetLabel.setPadding((int) (0.05625f * mWidthScreen), 0,
				(int) (0.05625f * mWidthScreen),
				(int) (0.018625f * mWidthScreen));
		mSkinBackground.addView(mStreetLabel);

		LayoutParams areaLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		areaLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With no vertical rule this line sits at the top; its top margin adds 0.015 of the width
		// (9 px at 640 px) to the background margin.
		areaLabelParams.setMargins(mBackgroundMargin, mBackgroundMargin
				+ (int) (0.015f * mWidthScreen), mBackgroundMargin, 0);

		mAreaLabel = initSkinLabel(18f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext), areaLabelParams,
				false, true, 0f, 0f, 0f, 0f);
		mAreaLabel.setTextColor(Color.parseColor("#063771"));
		mSkinBackground.addView(mAreaLabel);

		LayoutParams locationLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		locationLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		locationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// This mirrors the upper line at the bottom, with the same extra 0.015-width offset from
		// the edge.
		locationLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin,
				mBackgroundMargin + (int) (0.015f * mWidthScreen));

		mLocalizationLabel = initSkinLabel(18f, 0,
				FontUtils.getDinProCondBoldTypeface(mContext),
				locationLabelParams, false, true, 0f, 0f, 0f, 0f);
		mLocalizationLabel.setTextColor(Color.parseColor("#063771"));
		mSkinBackground.addView(mLocalizationLabel);

	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
	}

}
