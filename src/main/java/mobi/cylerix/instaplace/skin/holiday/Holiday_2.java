/*
 * Builds a bottom-left stack anchored on a geo-tag icon, with the city name to its right, a large
 * distance figure above it, and a "Going to" caption above the distance. The constructor only
 * creates the views. displayText sets all three texts from the LocalizationModel, and the distance
 * and destination depend on whether Google coordinates exist. Only the distance label is handed to
 * mDetectTouchSkin, with SET_GOOGLE.
 */
package mobi.cylerix.instaplace.skin.holiday;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.MathHelper;

public class Holiday_2 extends SkinsBase {

	// ------------------------------
	// |          Members           |
	// ------------------------------
	private TextView mDistanceLabel;
	private TextView mGoingToLabel;
	private AutoScaleTextView mCityLabel;

	// ------------------------------
	// |      Constructors          |
	// ------------------------------
	public Holiday_2(RelativeLayout photoFrame, LocalizationModel localizationModel, int widthScreen, int heightScreen,
					 String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(photoFrame, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);

		// The label fields are null until this call, so displayText must not run earlier.
		addViews();

	}

    // --------------------------------
    // |    SkinsBase overrides       |
    // --------------------------------
    @Override
	public void displayText(){

		mCityLabel.setText(mLocalizationModel.getCityOrCountry());

		// Without both Google coordinates the distance falls back to 0 and the caption to the bare
		// prefix.
		if (mLocalizationModel.hasGoogleLatitude() && mLocalizationModel.hasGoogleLongitude()) {
			// Integer division truncates toward zero, e.g. 999 gives 0 and 1,500 gives 1 before
			// formatting.
			int distanceFromGoogleLocation = MathHelper.calculateDistanceTo(mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), 
																			mLocalizationModel.getGoogleLatitude(), mLocalizationModel.getGoogleLongitude()) / 1000;

			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(distanceFromGoogleLocation, true));

			// The Google city is preferred, then the Google country. With neither, only "Going to
			// " remains, trailing space included.
			if (mLocalizationModel.hasGoogleCity()) {
				mGoingToLabel.setText("Going to "+mLocalizationModel.getGoogleCity());
			} else if (mLocalizationModel.hasGoogleCountry()) {
				mGoingToLabel.setText("Going to "+mLocalizationModel.getGoogleCountry());
			} else {
				mGoingToLabel.setText("Going to ");
			}
		} else {
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(0, true));
			mGoingToLabel.setText("Going to ");
		}
	}

    // -----------------------------------
    // |    View setup                   |
    // -----------------------------------
    private void addViews() {
		// Added first and anchored to the parent's bottom; every later view is positioned from it,
		// either directly or through the distance label.
		ImageView geoTagImage = initSkinImage(0.0531250f, 0.0665f, R.drawable.geo_tag_thin, 0.0625f, 0.0f, 0.0f, 0.0625f);
		geoTagImage.setId(1);
		((RelativeLayout.LayoutParams)geoTagImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mSkinBackground.addView(geoTagImage);
		
		// The height is fixed at 0.0665 × width (42 px at 640) and the left gap is 0.02 × width
		// (12 px).
		RelativeLayout.LayoutParams cityLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0665f));
		cityLabelParams.setMargins((int)(mWidthScreen * 0.02f), 0, mBackgroundMargin, 0);
		cityLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, geoTagImage.getId());
		cityLabelParams.addRule(RelativeLayout.RIGHT_OF, geoTagImage.getId());
		mCityLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoLightTypeface(mContext), 
													   cityLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mCityLabel);

		RelativeLayout.LayoutParams distanceLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		distanceLabelParams.setMargins(0, 0, mBackgroundMargin, 0);
		// The distance sits just above the icon and shares its left edge.
		distanceLabelParams.addRule(RelativeLayout.ABOVE, geoTagImage.getId());
		distanceLabelParams.addRule(RelativeLayout.ALIGN_LEFT, geoTagImage.getId());
		mDistanceLabel = initSkinLabel(64.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
									   distanceLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		// The going-to label's rules read this id. The city label has no id because no rule refers
		// to it.
		mDistanceLabel.setId(2);
		mSkinBackground.addView(mDistanceLabel);

		RelativeLayout.LayoutParams goingToLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		goingToLabelParams.setMargins(0, 0, mBackgroundMargin, 0);
		// The caption stacks on top of the distance figure, aligned to the same left edge.
		goingToLabelParams.addRule(RelativeLayout.ABOVE, mDistanceLabel.getId());
		goingToLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mDistanceLabel.getId());
		mGoingToLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoLightTypeface(mContext), 
									  goingToLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mGoingToLabel);		
    }

	@Override
	public void detectOnTouch() {
		// The city label is not registered, so touching it triggers nothing from this skin.
		mDetectTouchSkin.onDetectTouchSkin(mDistanceLabel, Constants.detectClickSkin.SET_GOOGLE);
	}

}
