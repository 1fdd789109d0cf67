/*
 * Lays out a column in the bottom-left corner and fills it from the shared LocalizationModel. From
 * the bottom up it holds a fixed "from Home" caption, a large distance figure, a geo-tag icon, and
 * the city name to the right of the icon. addViews chains each view to the one before it through
 * RelativeLayout ids, so the creation order carries the layout. displayText refreshes the city and
 * the distance between the model's own coordinates and its Google coordinates. The distance label
 * goes to mDetectTouchSkin with SET_GOOGLE and the city label with SET_CITY.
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

public class Holiday_1 extends SkinsBase {

	// ------------------------------
	// |          Members           |
	// ------------------------------
	private TextView mDistanceLabel;
	private TextView mFromHomeLabel;
	private AutoScaleTextView mCityLabel;

	// ------------------------------
	// |      Constructors          |
	// ------------------------------
	public Holiday_1(RelativeLayout photoFrame, LocalizationModel localizationModel, int widthScreen, int heightScreen,
					 String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(photoFrame, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);

		addViews();

		// This is set after addViews because mFromHomeLabel is only assigned there. displayText
		// never rewrites it, so the caption stays fixed.
		mFromHomeLabel.setText("from Home");
	}
	
	// --------------------------------
	// |    SkinsBase overrides       |
	// --------------------------------
	@Override
	public void displayText(){

		mCityLabel.setText(mLocalizationModel.getCityOrCountry());

		// Both Google coordinates are required. Otherwise 0 is formatted, so every call replaces
		// whatever distance text was there before.
		if (mLocalizationModel.hasGoogleLatitude() && mLocalizationModel.hasGoogleLongitude()) {
			// The int result is divided by 1000 with integer truncation, e.g. 12,345 becomes 12
			// and anything below 1000 becomes 0.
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
		RelativeLayout.LayoutParams fromHomeLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only the left and bottom margins are set, which keeps the caption off the parent's
		// bottom-left corner.
		fromHomeLabelParams.setMargins(mBackgroundMargin, 0, 0, mBackgroundMargin);
		fromHomeLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mFromHomeLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoLightTypeface(mContext), 
									   fromHomeLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		// Ids 1, 2 and 3 only need to be distinct among this parent's children. Each one must be
		// set before a later rule reads it through getId().
		mFromHomeLabel.setId(1);
		mSkinBackground.addView(mFromHomeLabel);

		RelativeLayout.LayoutParams distanceLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		distanceLabelParams.setMargins(0, 0, mBackgroundMargin, 0);
		// ABOVE together with ALIGN_LEFT stacks the distance directly over the caption with their
		// left edges matching.
		distanceLabelParams.addRule(RelativeLayout.ABOVE, mFromHomeLabel.getId());
		distanceLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mFromHomeLabel.getId());
		mDistanceLabel = initSkinLabel(64.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
									   distanceLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mDistanceLabel.setId(2);
		mSkinBackground.addView(mDistanceLabel);

		// The casts below assume this image's params are RelativeLayout.LayoutParams; any other
		// type would throw ClassCastException. The rules are added to the existing params object
		// in place.
		ImageView geoTagImage = initSkinImage(0.0531250f, 0.0665f, R.drawable.geo_tag_thin, 0.0f, 0.0f, 0.0f, 0.0f);
		geoTagImage.setId(3);
		((RelativeLayout.LayoutParams)geoTagImage.getLayoutParams()).addRule(RelativeLayout.ABOVE, mDistanceLabel.getId());
		((RelativeLayout.LayoutParams)geoTagImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, mDistanceLabel.getId());
		mSkinBackground.addView(geoTagImage);
		
		// The height is 0.0665 × width (42 px at 640), the same factor passed as the icon's second
		// argument. The left margin of 0.02 × width (12 px) is the gap from the icon.
		RelativeLayout.LayoutParams cityLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0665f));
		cityLabelParams.setMargins((int)(mWidthScreen * 0.02f), 0, mBackgroundMargin, 0);
		cityLabelParams.addRule(RelativeLayout.RIGHT_OF, geoTagImage.getId());
		// RIGHT_OF and ALIGN_BOTTOM keep the city text beside the icon with their bottom edges
		// level.
		cityLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, geoTagImage.getId());
		mCityLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoLightTypeface(mContext), 
													   cityLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mCityLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mDistanceLabel, Constants.detectClickSkin.SET_GOOGLE);
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
	}

}
