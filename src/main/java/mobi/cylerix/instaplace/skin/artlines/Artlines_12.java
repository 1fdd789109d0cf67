/*
 * Builds a square skin layer holding two copies of one arrow image with a centred place label
 * between them. The constructor sizes the layer and adds the views. displayText then fills the
 * label from the localization model, and detectOnTouch hands that same label to the touch
 * detector, so both rely on addViews having assigned mPlaceLabel first.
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
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_12 extends SkinsBase{

	/** views */
	private AutoScaleTextView mPlaceLabel;

	public Artlines_12(RelativeLayout layoutForeground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		super(layoutForeground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		// Width is passed for both sides, so the layer is square, and every offset below is a
		// fraction of mWidthScreen.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		addViews();
	}

	@Override
	public void displayText() {
		String sPlaceText = mLocalizationModel.getFoursquarePlace();
		// The place text must be non-null, since kerningOn's result is upper-cased directly and
		// nothing here checks for null.
		sPlaceText = StringUtils.kerningOn(sPlaceText);
		mPlaceLabel.setText(sPlaceText.toUpperCase());
	}

	private void addViews() {
		/** arrow */
		RelativeLayout.LayoutParams layoutParamsArrow = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.4825f), (int) (mWidthScreen * 0.075f));
		// On a 1000 px screen the arrow box is 482 by 75 px and starts 341 px from the top. These
		// params replace whatever layout the image got from initSkinImage.
		layoutParamsArrow.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsArrow.topMargin = (int) (mWidthScreen * 0.3415f);
		ImageView ivArrow = initSkinImage(0.4825f, 0.075f, R.drawable.skin_artlines_6_arrow, 0, 0, 0, 0);
		ivArrow.setLayoutParams(layoutParamsArrow);
		mSkinBackground.addView(ivArrow);

		/** arrow (flipped) */
		RelativeLayout.LayoutParams layoutParamsArrowFlipped = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.4825f), (int) (mWidthScreen * 0.075f));
		layoutParamsArrowFlipped.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// At 0.6 of the width this arrow starts 600 px down on a 1000 px screen, below the centred
		// label.
		layoutParamsArrowFlipped.topMargin = (int) (mWidthScreen * 0.6f);
		ImageView ivArrowFlipped = initSkinImage(0.4825f, 0.075f, R.drawable.skin_artlines_6_arrow, 0, 0, 0, 0);
		ivArrowFlipped.setLayoutParams(layoutParamsArrowFlipped);
		// Mirrors the image horizontally so this arrow points the opposite way from the first.
		ivArrowFlipped.setScaleX(-1);
		mSkinBackground.addView(ivArrowFlipped);

		/** << PLACE >> */
		RelativeLayout.LayoutParams layoutParamsPlace = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in the parent, the label falls between the arrow rows at 341 px and 600 px.
		layoutParamsPlace.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPlaceLabel = initSkinLabel(34, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, FontUtils.getFFDinProBoldTypeface(mContext), layoutParamsPlace, true, true, 0.0625f, 0f, 0.0625f, 0f);
		mSkinBackground.addView(mPlaceLabel);
	}

	@Override
	public void detectOnTouch() {
		// Touches on the place label are reported with SET_CITY.
		mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
	}
}
