/*
 * Builds a gradient-backed overlay of three left-aligned labels stacked from the top: a fixed
 * black-on-white string-resource badge, then a street or city line, then a location line. addViews
 * chains the labels with ALIGN_LEFT and BELOW through ids 1 and 2. The constructor sets the badge
 * text once after addViews, and displayText only updates the other two labels. Touches on the
 * street line are reported with the set-city action.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Basic_9 extends SkinsBase {

    private AutoScaleTextView mImHereLabel;
    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mStreetLabel;

    public Basic_9(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is 250 pixels for a 640-pixel width (0.390625 × 640).
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.390625f), R.drawable.skin_bg_gradient_horizontal);

        addViews();

        // This must come after addViews, because the field is null until then. displayText never
        // touches this label, so its text stays fixed for the life of the skin.
        mImHereLabel.setText(R.string.i_am_here);
    }

    @Override
    public void displayText() {

        // The two branches format differently: differing cities give "LYON | FRANCE", while
        // matching cities give the city and the country code joined by a comma.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {

            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());

            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());
        } else {

            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());

            mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode()).toUpperCase());
        }
    }

    private void addViews() {

        // All three labels share a height of 56 pixels at width 640 (0.0875 × 640). Only this
        // first label has a top and left margin; the others inherit their left edge through
        // ALIGN_LEFT.
        RelativeLayout.LayoutParams imHereLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        imHereLayoutParams.setMargins(mBackgroundMargin, mBackgroundMargin, mBackgroundMargin, 0);

        mImHereLabel = initSkinLabel(28f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext), imHereLayoutParams, false, true, 0.0125f, -0.00625f, 0.0125f, 0);

        mImHereLabel.setId(1);
        mImHereLabel.setBackgroundColor(Color.WHITE);
        mImHereLabel.setTextColor(Color.BLACK);
        mSkinBackground.addView(mImHereLabel);

        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        streetLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mImHereLabel.getId());
        // BELOW needs the id of 1 set on the badge above; the street label then takes id 2 so the
        // last label can chain in the same way.
        streetLayoutParams.addRule(RelativeLayout.BELOW, mImHereLabel.getId());
        streetLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);

        mStreetLabel = initSkinLabel(28f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext), streetLayoutParams, false, true, 0, 0, 0, 0);

        mStreetLabel.setId(2);
        mSkinBackground.addView(mStreetLabel);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        localizationLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mStreetLabel.getId());
        localizationLayoutParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
        localizationLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);

        mLocalizationLabel = initSkinLabel(28f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext), localizationLayoutParams, false, true, 0.0f, 0, 0, 0);
        mLocalizationLabel.setId(3);
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
