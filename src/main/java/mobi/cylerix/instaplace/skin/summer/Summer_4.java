/*
 * Builds a square skin with a centred home image at the top and a location label at the bottom.
 * displayText chooses the label text by comparing the model's city with its current city.
 * detectOnTouch makes that label the city target for touch edits.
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

public class Summer_4 extends SkinsBase {

	private AutoScaleTextView mLocalizationLabel;

	public Summer_4(RelativeLayout container,
			LocalizationModel localizationModel, int screenWidth,
			int screenHeight, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(container, localizationModel, screenWidth, screenHeight,
				skinName, state, isAvailableInOfflineMode);
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		addViews();
	}

	@Override
	public void displayText() {
		// When the two city values differ, for example city "Oakdale" and current city "Riverton",
		// the label reads "OAKDALE, RIVERTON". When they match, the street takes the first place,
		// for example "MAIN ST, RIVERTON".
		if (!mLocalizationModel.getCity().equals(
				mLocalizationModel.getCurrentCity())) {
			mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel
							.getCurrentCity()).toUpperCase());
		} else {
			mLocalizationLabel.setText((mLocalizationModel.getStreet() + ", " + mLocalizationModel
							.getCurrentCity()).toUpperCase());
		}
	}

	private void addViews() {
		// The centring rule is added to the params that initSkinImage already attached, so it
		// applies once the image is added below.
		final ImageView homeSweetHomeImage = initSkinImage(0.4805F, 0.359375F,
				R.drawable.home_sweet_home, 0F, 0F, 0F, 0F);
		((RelativeLayout.LayoutParams) homeSweetHomeImage.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		mSkinBackground.addView(homeSweetHomeImage);

		final RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The side and bottom margins, together with the bottom and centre rules, keep the label
		// at the lower middle and clear of the edges.
		localizationLabelParams.setMargins(mBackgroundMargin, 0,
				mBackgroundMargin, mBackgroundMargin);
		localizationLabelParams
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		localizationLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mLocalizationLabel = initSkinLabel(20, Gravity.NO_GRAVITY,
				FontUtils.getDinProCondBoldTypeface(mContext),
				localizationLabelParams, false, true, 0F, 0F, 0F, 0F);
		mSkinBackground.addView(mLocalizationLabel);
	}

	@Override
	public void detectOnTouch() {

		mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel,
				Constants.detectClickSkin.SET_CITY);
	}
}
