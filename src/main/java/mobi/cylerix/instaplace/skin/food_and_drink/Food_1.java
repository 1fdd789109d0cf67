/*
 * Builds a food skin with an image near the top and a single centred location line pinned to the
 * bottom. displayText fills that line with the chosen city and the current city when they differ,
 * or with the city or country otherwise, all in uppercase. The constructor sets the background
 * size before addViews puts the views into it, and detectOnTouch hands the location label to the
 * touch listener with the SET_CITY action.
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

public class Food_1 extends SkinsBase
{
    private AutoScaleTextView mLocalizationLabel;

    public Food_1(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);

        // Height is 3.188/8 of the width: at 800 this is 318.8, truncated to 318.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 3.188f / 8.0f), R.drawable.skin_bg_gradient_horizontal);

        addViews();
    }

    @Override
    public void displayText()
    {
        // For example, a chosen city of Paris with a current city of Lyon gives "PARIS, LYON".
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
        // The image is given a top offset of 0.42/8 of the width, which is 42 pixels at 800.
        ImageView skinImageLabel = initSkinImage(1.0f, (257.5f / 800.0f), R.drawable.skin_delicious, 0.0f, (0.42f / 8.0f), 0.0f, 0.0f);
        mSkinBackground.addView(skinImageLabel);

        // The label's height is fixed at 0.7/8 of the width (70 pixels at 800), while its width
        // wraps the text.
        RelativeLayout.LayoutParams localizationLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.700f / 8.000f));
        localizationLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localizationLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Equal side margins keep the centred text clear of both edges when the name is long.
        localizationLabelLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, mBackgroundMargin);
        mLocalizationLabel = initSkinLabel(22, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelLayoutParams, true, true, 0.0f, 0.0f, 0.000f / 8.000f, 0.000f );
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
