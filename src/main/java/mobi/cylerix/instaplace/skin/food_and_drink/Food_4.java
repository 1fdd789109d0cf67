/*
 * Builds a food skin with a full-width image, a large street or city line pinned to the bottom and
 * a date line stacked just above it. displayText puts the chosen city in the lower line when it
 * differs from the current city and the street otherwise, then fills the upper line with the
 * uppercased weekday and date. The street label is created first with an id so the date label can
 * sit ABOVE it. detectOnTouch hands the street label to the touch listener with the SET_CITY
 * action.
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

public class Food_4 extends SkinsBase
{
    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mDateLabel;

    public Food_4(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);

        // Height is 3.5/8 of the width, 350 pixels at 800; the third argument is 0 rather than a
        // drawable id.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 3.500f / 8.000f), 0);
        addViews();
    }

    @Override
    public void displayText()
	{
        // A differing chosen city takes the street's place, so the lower line always names a
        // place.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity()))
		{
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
		}
		else
		{

            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
		}

		// The parentheses make toUpperCase apply to the whole joined string, including the
		// comma-separated weekday and date.
		mDateLabel.setText((getFormattedDate(FormattedDate.LONG_DAY_OF_WEEK) + ", " + getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT)).toUpperCase());
	}

    private void addViews()
    {
		ImageView skinImageLabel = initSkinImage(mWidthScreen, (252.0f / 576.0f), R.drawable.skin_cheers, 0.000f, 0.000f, 0.000f, 0.000f);
        mSkinBackground.addView(skinImageLabel);
        // The street label is 1.01/8 of the width tall (101 pixels at 800) and sits 0.16/8 (16
        // pixels) above the bottom edge.
        RelativeLayout.LayoutParams streetLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 1.010f / 8.000f));
        streetLabelLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, (int) (mWidthScreen * 0.160f / 8.000f));
        streetLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        streetLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mStreetLabel = initSkinLabel(34, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), streetLabelLayoutParams, true, true, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f);
        // The date label's ABOVE rule reads this id, so it must be set before those params are
        // built.
        mStreetLabel.setId(1);
        mSkinBackground.addView(mStreetLabel);
        RelativeLayout.LayoutParams dateLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.5625f / 8.000f));
        // The negative bottom margin, 12 pixels at a width of 800, pulls the date line down so it
        // overlaps the top of the street label and the two lines sit closer.
        dateLabelLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, - (int) (mWidthScreen * 0.120f / 8.000f));
        dateLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dateLabelLayoutParams.addRule(RelativeLayout.ABOVE, mStreetLabel.getId());
        // The date line uses size 22 against the street line's 34, so it reads as a smaller
        // caption above the place name.
        mDateLabel = initSkinLabel(22, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), dateLabelLayoutParams, true, true, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f, 0.000f / 8.000f);
        mSkinBackground.addView(mDateLabel);
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
