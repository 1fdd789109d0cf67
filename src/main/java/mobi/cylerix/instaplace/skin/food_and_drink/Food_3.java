/*
 * Builds a food skin with a full-width image and two centred lines stacked at the bottom: a large
 * street or city line above a smaller line giving the current city and country code. displayText
 * shows the chosen city on the upper line when it differs from the current city, otherwise the
 * street. The lower label is created first and given an id, so the upper label can be positioned
 * ABOVE it. detectOnTouch hands the upper label to the touch listener with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.food_and_drink;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Food_3 extends SkinsBase
{
    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Food_3(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);

        // Height is 3.08/8 of the width, 308 pixels at 800; the third argument here is 0 rather
        // than a drawable id.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 3.080f / 8.000f), 0);

        addViews();
    }

    @Override
    public void displayText()
	{
        // If the chosen city differs from the current city, the city replaces the street so the
        // chosen place is still named.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity()))
        {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        }
        else
        {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }

		// This line is not uppercased, so the current city keeps its own case, for example "Lyon,
		// FR".
		mLocalizationLabel.setText(mLocalizationModel.getCurrentCity() + ", " + mLocalizationModel.getCountryCode());
	}

    private void addViews()
    {
		ImageView topMarginImageView = initSkinImage(mWidthScreen, (216.0f / 576.0f), R.drawable.stars_bg, 0.000f, 0.000f, 0.000f, 0.000f);
		mSkinBackground.addView(topMarginImageView);

        // The bottom label is 0.5625/8 of the width tall: at 800 that is 56.25, truncated to 56
        // pixels.
        RelativeLayout.LayoutParams localizationLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.5625f / 8.000f));
        localizationLabelLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, mBackgroundMargin);
        localizationLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localizationLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLocalizationLabel = initSkinLabel(20, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelLayoutParams, true, true, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f);
        // The id is set before the street label's ABOVE rule reads it, which is why this label is
        // added first.
        mLocalizationLabel.setId(1);
        mSkinBackground.addView(mLocalizationLabel);

        // The upper label is 0.965/8 of the width tall, 96 pixels at 800, so it is larger than the
        // line below.
        RelativeLayout.LayoutParams streetLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.965f / 8.000f));
        streetLabelLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, 0);
        streetLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        streetLabelLayoutParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        mStreetLabel = initSkinLabel(36, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), streetLabelLayoutParams, true, true, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f);
        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
