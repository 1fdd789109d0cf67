/*
 * Builds a square skin on a radial gradient with a large fixed "Enjoy every moment" text at the
 * top and a small marker icon with a location label at the bottom left. The constructor sets the
 * fixed text once, since displayText only rewrites the location label. detectOnTouch registers
 * both labels: the location label as the city target and the fixed text as the editable text
 * target.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_7 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel;
	private AutoScaleTextView mEnjoyLabel;

	public Summer_7(RelativeLayout container,
			LocalizationModel localizationModel, int screenWidth,
			int screenHeight, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(container, localizationModel, screenWidth, screenHeight,
				skinName, state, isAvailableInOfflineMode);
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);

		addViews();
		
		mEnjoyLabel.setText("Enjoy every moment");
	}

	@Override
	public void displayText() {
		// Differing city values give "City, CurrentCity", and matching values give "Street,
		// CityOrCountry". Unlike the label in Summer_4, the text keeps the case it has in the
		// model.
		if (!mLocalizationModel.getCity().equals(
				mLocalizationModel.getCurrentCity())) {
			mLocalizationLabel.setText(mLocalizationModel.getCity() + ", "
							+ mLocalizationModel.getCurrentCity());
		} else {
			mLocalizationLabel.setText(mLocalizationModel.getStreet() + ", "
							+ mLocalizationModel.getCityOrCountry());
		}
	}

	private void addViews() {
		
		// The height is limited to 0.675 of the width (432 px at 640). With at most three tightly
		// spaced lines, this keeps the large text in the upper part of the skin.
		final RelativeLayout.LayoutParams enjoyLabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(mWidthScreen * 0.675F));
		enjoyLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		enjoyLabelParams
				.setMargins(mBackgroundMargin, mBackgroundMargin, mBackgroundMargin, 0);

		mEnjoyLabel = initSkinLabel(76, Gravity.NO_GRAVITY,
				FontUtils.getRobotoThinTypeface(mContext), enjoyLabelParams, false, false, 0F, 0F, 0F, 0F);
		mEnjoyLabel.setMaxLines(3);
		mEnjoyLabel.setLineSpacing(0.8F, 0.7F);
		mSkinBackground.addView(mEnjoyLabel);

		ImageView markerImage = initSkinImage(0.053125F, 0.0665F,
				R.drawable.geo_tag_thin, 0.0625F, 0F, 0F, 0.0625F); 
		((RelativeLayout.LayoutParams) markerImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Id 1 is the anchor for the location label's ALIGN_TOP and RIGHT_OF rules.
		markerImage.setId(1);
		mSkinBackground.addView(markerImage);

		// The label height uses the same 0.0665 factor passed to initSkinImage for the marker, and
		// ALIGN_TOP lines the text up beside the icon. The left margin of 0.03 of the width, about
		// 19 px at 640, spaces the text from the icon.
		final RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(mWidthScreen * 0.0665F));
		localizationLabelParams.setMargins((int)(mWidthScreen * 0.03F), 0, mBackgroundMargin,
				0);
		localizationLabelParams.addRule(RelativeLayout.ALIGN_TOP, markerImage.getId());
		localizationLabelParams.addRule(RelativeLayout.RIGHT_OF,
				markerImage.getId());

		mLocalizationLabel = initSkinLabel(22, Gravity.NO_GRAVITY,
				FontUtils.getRobotoLightTypeface(mContext),
				localizationLabelParams, false, true, 0F, 0F, 0F, 0F);
		mSkinBackground.addView(mLocalizationLabel);
	}

	@Override
	public void detectOnTouch() {

		// Both labels are registered in turn with different actions, so a touch on either one can
		// be handled.
		mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel,
				Constants.detectClickSkin.SET_CITY);
		mDetectTouchSkin.onDetectTouchSkin(mEnjoyLabel,
				Constants.detectClickSkin.SET_TEXT);
	}
}
