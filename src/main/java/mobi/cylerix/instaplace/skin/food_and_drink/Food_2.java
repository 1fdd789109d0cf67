/*
 * Builds a food skin with a centred image near the top and a centred location line at the bottom.
 * displayText writes the chosen city and the current city when they differ, or the city or country
 * alone, all uppercased. The constructor sets the background size before addViews adds the views,
 * so the label exists before displayText or detectOnTouch use it. detectOnTouch hands the location
 * label to the touch listener with the SET_CITY action.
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

public class Food_2 extends SkinsBase
{
    private AutoScaleTextView mLocalizationLabel;

    public Food_2(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);

        // Height is 2.8125/8 of the width: at 800 this is 281.25, truncated to 281.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 2.8125f / 8.000f), R.drawable.skin_bg_gradient_horizontal);
        addViews();
    }

    @Override
    public void displayText()
    {
        // When the device is in another city, both names are joined with a comma; otherwise only
        // the city or country is shown.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity()))
        {
            mLocalizationLabel.setText(
                    (mLocalizationModel.getCity() + ", " + mLocalizationModel.getCurrentCity()).toUpperCase());
        }
        else
        {
            mLocalizationLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
        }
    }

    private void addViews()
    {
        ImageView topMarginImageLabel = initSkinImage(0.5625f, 0.12895f, R.drawable.yummyyummy, 0.000f, 0.500f / 8.000f, 0.000f, 0.000f);
        ((RelativeLayout.LayoutParams) topMarginImageLabel.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSkinBackground.addView(topMarginImageLabel);

        // The label is 0.7/8 of the width tall, which is 70 pixels at 800.
        RelativeLayout.LayoutParams localizationLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.700f / 8.000f));
        localizationLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localizationLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Zero top margin with a background margin on the other sides keeps the label off the
        // bottom and side edges.
        localizationLabelLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, mBackgroundMargin);
        mLocalizationLabel = initSkinLabel(22, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelLayoutParams, true, true, 0.0f, 0.0f, 0.000f / 8.000f, 0.000f / 8.000f);
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
