package mobi.cylerix.instaplace.skin.holiday;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.MathHelper;

public class Holiday_3 extends SkinsBase {

	// ------------------------------
	// |          Members           |
	// ------------------------------
	private AutoScaleTextView mCityLabel;
	private AutoScaleTextView mFromYouLabel;
	private AutoScaleTextView mDistanceLabel;
	private AutoScaleTextView mImLabel;

	// ------------------------------
	// |      Constructors          |
	// ------------------------------
	public Holiday_3(RelativeLayout photoFrame, LocalizationModel localizationModel, int widthScreen, int heightScreen,
					 String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(photoFrame, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);

		addViews();

		// Both captions are set after addViews because the fields are only assigned there.
		// displayText never changes them.
		mImLabel.setText("I am");
		mFromYouLabel.setText("from You");
	}

    // --------------------------------
    // |    SkinsBase overrides       |
    // --------------------------------
    @Override
	public void displayText(){

		// getCity() is used as it stands, with no fallback to the country.
		mCityLabel.setText(mLocalizationModel.getCity());

		// The distance is computed only when both Google coordinates exist; otherwise 0 is
		// formatted, so the label is rewritten on every call.
		if (mLocalizationModel.hasGoogleLatitude() && mLocalizationModel.hasGoogleLongitude()) {
			// Integer division truncates, e.g. 2,750 becomes 2 before formatting.
			int distanceFromGoogleLocation = MathHelper.calculateDistanceTo(mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), 
																			mLocalizationModel.getGoogleLatitude(), mLocalizationModel.getGoogleLongitude()) / 1000;
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(distanceFromGoogleLocation, true));
		} else {
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(0, true));
		}
	}

    // -----------------------------------
    // |    View setup                   |
    // -----------------------------------
    private void addViews() {
		// No position rule is added here, and a RelativeLayout child without rules defaults to the
		// parent's top-left corner.
		ImageView geoTagImage = initSkinImage(0.0531250f, 0.0665f, R.drawable.geo_tag_thin, 0.0625f, 0.0625f, 0.0f, 0.0f);
		geoTagImage.setId(1);
		mSkinBackground.addView(geoTagImage);

		RelativeLayout.LayoutParams cityLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0665f));
		cityLabelParams.setMargins((int)(mWidthScreen * 0.02f), 0, mBackgroundMargin, 0);
		// ALIGN_BOTTOM and RIGHT_OF place the city text beside the icon with their bottom edges
		// level.
		cityLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, geoTagImage.getId());
		cityLabelParams.addRule(RelativeLayout.RIGHT_OF, geoTagImage.getId());
		mCityLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoLightTypeface(mContext), 
													   cityLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mCityLabel);

		RelativeLayout.LayoutParams fromYouLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The bottom margin is 0.03 × width, (int)19.2 = 19 px at 640, lifting the lowest caption
		// off the edge.
		fromYouLabelParams.setMargins(0, 0, 0, (int)(mWidthScreen * 0.03f));
		fromYouLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fromYouLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mFromYouLabel = initSkinLabel(34.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
														  fromYouLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		// The distance label's ABOVE rule reads this id, so it must be set before
		// distanceLabelParams is built.
		mFromYouLabel.setId(2);
		mSkinBackground.addView(mFromYouLabel);

		RelativeLayout.LayoutParams distanceLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A negative bottom margin with ABOVE moves the label down into the caption below it:
		// (int)-(640 × 0.03) = -19, an overlap of 19 px.
		distanceLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, (int)-(mWidthScreen * 0.03f));
		distanceLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		distanceLabelParams.addRule(RelativeLayout.ABOVE, mFromYouLabel.getId());
		mDistanceLabel = initSkinLabel(72.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
														   distanceLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mDistanceLabel.setId(3);
		mSkinBackground.addView(mDistanceLabel);

		RelativeLayout.LayoutParams imLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, (int)-(mWidthScreen * 0.03f));
		imLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imLabelParams.addRule(RelativeLayout.ABOVE, mDistanceLabel.getId());
		mImLabel = initSkinLabel(34.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
													 imLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mImLabel);
    }

	@Override
	public void detectOnTouch() {
		// The city and caption labels are not registered for touch.
		mDetectTouchSkin.onDetectTouchSkin(mDistanceLabel, Constants.detectClickSkin.SET_GOOGLE);
	}

}
