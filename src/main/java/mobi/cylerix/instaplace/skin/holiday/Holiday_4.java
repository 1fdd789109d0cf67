/*
 * Draws a vertical dotted line down the left side, with a destination name at the top right of it,
 * the current location at the bottom, and a large distance figure centred vertically. The
 * constructor only builds the views. displayText fills all three from the LocalizationModel and
 * chooses texts by comparing cities and checking which Google fields exist. Only the distance
 * label is handed to mDetectTouchSkin, with SET_GOOGLE.
 */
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

public class Holiday_4 extends SkinsBase {

	// ------------------------------
	// |          Members           |
	// ------------------------------
	private AutoScaleTextView mDestinationLabel;
	private AutoScaleTextView mLocalizationLabel;
	private AutoScaleTextView mDistanceLabel;

	// ------------------------------
	// |      Constructors          |
	// ------------------------------
	public Holiday_4(RelativeLayout photoFrame, LocalizationModel localizationModel, int widthScreen, int heightScreen,
					 String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(photoFrame, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		// The three label fields stay null until addViews returns, so displayText depends on this
		// call having run.
		addViews();
	}

    // --------------------------------
    // |    SkinsBase overrides       |
    // --------------------------------
    @Override
	public void displayText(){

		// When the city and current city differ, both are shown as "city, currentCity". Otherwise
		// getCityOrCountry() is used. Calling equals on getCity() requires it to be non-null.
		if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mLocalizationLabel.setText(mLocalizationModel.getCity()+", "+mLocalizationModel.getCurrentCity());
		} else {
			mLocalizationLabel.setText(mLocalizationModel.getCityOrCountry());
		}

		// Both Google coordinates are needed for a real distance and destination. Otherwise the
		// distance shows 0 and the destination is cleared.
		if (mLocalizationModel.hasGoogleLatitude() && mLocalizationModel.hasGoogleLongitude()) {
			// Integer division truncates, e.g. 8,400 becomes 8 before it reaches setDistanceUnit.
			int distanceFromGoogleLocation = MathHelper.calculateDistanceTo(mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), 
																			mLocalizationModel.getGoogleLatitude(), mLocalizationModel.getGoogleLongitude()) / 1000;
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(distanceFromGoogleLocation, true));
			
			// The Google city is preferred over the Google country. If neither exists the label is
			// emptied, so a destination from an earlier call does not linger.
			if (mLocalizationModel.hasGoogleCity()) {
				mDestinationLabel.setText(mLocalizationModel.getGoogleCity());
			} else if (mLocalizationModel.hasGoogleCountry()) {
				mDestinationLabel.setText(mLocalizationModel.getGoogleCountry());
			} else {
				mDestinationLabel.setText("");
			}
		} else {
			mDistanceLabel.setText(SkinsUtils.setDistanceUnit(0, true));
			mDestinationLabel.setText("");
		}
	}

    // -----------------------------------
    // |    View setup                   |
    // -----------------------------------
    private void addViews() {
		// The line is 0.103125 × width wide (exactly 66 px at 640) and mWidthScreen tall. It is
		// built directly as an ImageView, with its drawable set as a background that stretches to
		// these params.
		RelativeLayout.LayoutParams dottedLineParams = new RelativeLayout.LayoutParams((int)(mWidthScreen * 0.103125f), mWidthScreen);
		ImageView dottedLineImage = new ImageView(mContext);
		// Both top and bottom labels are placed RIGHT_OF this id, so it must be set before their
		// params are built.
		dottedLineImage.setId(1);
		dottedLineImage.setLayoutParams(dottedLineParams);
		dottedLineImage.setBackgroundResource(R.drawable.destination_dotted_line);
		// No vertical or horizontal rule is added, so by RelativeLayout's defaults the line sits
		// at the parent's top-left.
		mSkinBackground.addView(dottedLineImage);

		RelativeLayout.LayoutParams destinationLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mWidthScreen * 0.0671875f));
		// The height is 0.0671875 × width (43 px at 640). The left gap of 12 px at 640 separates
		// the text from the line, and the top margin keeps it off the upper edge.
		destinationLabelParams.setMargins((int)(mWidthScreen * 0.02f), mBackgroundMargin, mBackgroundMargin, 0);
		destinationLabelParams.addRule(RelativeLayout.RIGHT_OF, dottedLineImage.getId());
		mDestinationLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
															  destinationLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mDestinationLabel);

		RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mWidthScreen * 0.0671875f));
		// This uses the same height and left gap as the destination label but with a bottom margin
		// instead of a top one, since it is anchored to the parent's bottom.
		localizationLabelParams.setMargins((int)(mWidthScreen * 0.02f), 0, mBackgroundMargin, mBackgroundMargin);
		localizationLabelParams.addRule(RelativeLayout.RIGHT_OF, dottedLineImage.getId());
		localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLocalizationLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
															   localizationLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mLocalizationLabel);

		RelativeLayout.LayoutParams distanceLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left margin is measured from the parent, not the line: 0.1015625 × 640 = 65 px, one
		// pixel short of the line's 66 px width.
		distanceLabelParams.setMargins((int)(mWidthScreen * 0.1015625f), 0, 0, 0);
		// Centred vertically within the parent, between the top and bottom labels.
		distanceLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mDistanceLabel = initSkinLabel(64.0f, Typeface.NORMAL, FontUtils.getRobotoThinTypeface(mContext), 
														   distanceLabelParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mDistanceLabel);
    }

	@Override
	public void detectOnTouch() {
		// The destination and localization labels get no touch registration.
		mDetectTouchSkin.onDetectTouchSkin(mDistanceLabel, Constants.detectClickSkin.SET_GOOGLE);
	}

}
