/*
 * Builds a gradient-backed overlay with a large centred street or city line and a smaller centred
 * "current city | country" line directly below it. addViews gives the upper label id 1 so the
 * lower one can be placed BELOW it. displayText fills both labels, and detectOnTouch reports
 * touches on the upper label with the set-city action.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Basic_7 extends SkinsBase {

    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Basic_7(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is 184 pixels for a 640-pixel width (0.2875 × 640).
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.2875f), R.drawable.skin_bg_gradient_horizontal);

        addViews();

    }

    @Override
    public void displayText() {

        // Only the upper label depends on this comparison, and getCity() must be non-null for the
        // equals call to work.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        }
        else
        {
            mStreetLabel.setText((mLocalizationModel.getStreet().toUpperCase()));
        }

        // Unlike the other skins, this line always uses the current city. With city "Paris",
        // current city "Lyon" and country "France", the labels read "PARIS" and "LYON | FRANCE".
        mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());
    }

    private void addViews()
    {
        // The ratio is a double literal, so the product is computed in double before the int cast:
        // 0.140625 × 640 = 90 pixels. The top margin at that width is 14 pixels.
        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.140625));
        streetLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        streetLayoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.021875f), mBackgroundMargin, 0);

        mStreetLabel = initSkinLabel(46f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), streetLayoutParams, true, true, 0, 0, 0, 0);

        mStreetLabel.setId(1);
        mSkinBackground.addView(mStreetLabel);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        localizationLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localizationLayoutParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
        localizationLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, 0);

        mLocalizationLabel = initSkinLabel(22f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), localizationLayoutParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
