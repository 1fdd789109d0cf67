/*
 * Builds a gradient-backed overlay made of one fixed image and a single uppercase location line
 * centred along the bottom edge. The constructor sizes the background and adds both views.
 * displayText chooses the line's text, and detectOnTouch reports touches on that line with the
 * set-city action.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Basic_6 extends SkinsBase {

    private AutoScaleTextView mLocalizationLabel;

    public Basic_6(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is 255 pixels for a 640-pixel width (0.3985 × 640 = 255.04, truncated).
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.3985f), R.drawable.skin_bg_gradient_horizontal);

        addViews();

    }

    @Override
    public void displayText() {

        // When the cities differ, both are shown, for example "PARIS, LYON". Otherwise
        // getCityOrCountry supplies the whole text, which is why no country is appended in that
        // branch.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel.getCurrentCity()).toUpperCase());
        }
        else
        {
            mLocalizationLabel.setText((mLocalizationModel.getCityOrCountry().toUpperCase()));
        }
    }

    private void addViews()
    {
        // The image gets no id, and the label below is positioned only against the parent, so the
        // two views do not depend on each other's layout.
        ImageView deliciousImageView = initSkinImage(1f, 0.321875f,R.drawable.skin_delicious, 0, 0.0525f, 0, 0);
        mSkinBackground.addView(deliciousImageView);

        // The label is 56 pixels tall at width 640 (0.0875 × 640). It is held to the bottom edge
        // by ALIGN_PARENT_BOTTOM plus the background margin.
        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        localizationLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localizationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localizationLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, mBackgroundMargin);

        mLocalizationLabel = initSkinLabel(22f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), localizationLayoutParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
