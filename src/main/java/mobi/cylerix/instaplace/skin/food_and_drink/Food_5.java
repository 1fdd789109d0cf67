/*
 * Builds an overlay strip whose views are created once in the constructor and filled by
 * displayText from the shared LocalizationModel. An image goes at the top. Below it, two centred
 * labels are stacked at the bottom: a date line and, above it, a street or city name.
 * detectOnTouch hands only the street label to mDetectTouchSkin, with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.food_and_drink;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Food_5 extends SkinsBase {

	// ------------------------------
	// |          Members           |
	// ------------------------------
	private AutoScaleTextView mDateLabel;
	private AutoScaleTextView mStreetLabel;

	// ------------------------------
	// |      Constructors          |
	// ------------------------------
	public Food_5(RelativeLayout photoFrame, LocalizationModel localizationModel, int widthScreen, int heightScreen,
					String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(photoFrame, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		// The height passed is 43% of the width; at a 640-pixel width that is (int)275.2 = 275
		// pixels.
		setSkinBackgroundParams(mWidthScreen, (int)(mWidthScreen * 0.43f), 0);

		// addViews must run here, because displayText and detectOnTouch both dereference the label
		// fields it assigns and would throw NullPointerException before it.
		addViews();
	}

	// --------------------------------
	// |    SkinsBase overrides       |
	// --------------------------------
	@Override
	public void displayText(){

		// The city is shown only when it differs from the current city; otherwise the street is
		// shown. Because equals is called on getCity(), that value must not be null.
		if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
		} else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
		}

		// Time, weekday and current city are joined with " / " and the whole string is upper-cased
		// in one call, so the date parts come out in capitals too.
		mDateLabel.setText((getFormattedDate(FormattedDate.SHORT_TIME_FORMAT)+" / "+
							getFormattedDate(FormattedDate.LONG_DAY_OF_WEEK)+" / "+
							mLocalizationModel.getCurrentCity()).toUpperCase());
	}

	// -----------------------------------
	// |    View setup                   |
	// -----------------------------------
	private void addViews() {
		// Added before the labels, so in RelativeLayout's child order the labels draw over it.
		ImageView openImage = initSkinImage(mWidthScreen, 0.43f, R.drawable.overlay_baropen, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(openImage);

		// The width wraps the text and the height is fixed at 0.0703125 × width, e.g. exactly 45
		// px at 640 px.
		RelativeLayout.LayoutParams dateLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mWidthScreen *	0.0703125f));
		dateLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dateLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dateLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, mBackgroundMargin);
		mDateLabel = initSkinLabel(22.0f, Typeface.NORMAL, FontUtils.getDinProCondBoldTypeface(mContext), 
													   dateLabelParams, true, true, 0.0f, 0.0f, 0.0f, 0.0f);
		// The street label's ABOVE rule reads this id, so it has to be set before
		// streetLabelParams is built.
		mDateLabel.setId(1);
		mSkinBackground.addView(mDateLabel);

		RelativeLayout.LayoutParams streetLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		streetLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        streetLabelParams.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
        // The bottom margin of 0.1285 × width (82 px at 640) lifts the street label that far above
        // the date label's top edge.
        streetLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, (int)(mWidthScreen * 0.1285f));
		mStreetLabel = initSkinLabel(46.0f, Typeface.NORMAL, FontUtils.getDinProCondBoldTypeface(mContext), 
														 streetLabelParams, true, true, 0.0f, 0.0f, 0.0f, 0.0f);
		mSkinBackground.addView(mStreetLabel);
	}

	@Override
	public void detectOnTouch() {
		// The date label gets no touch registration.
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
	}


}
