/*
 * Shows two stacked, horizontally centered uppercase labels on a full-width strip that uses a
 * horizontal gradient drawable. The top label carries a place line, and the smaller label beneath
 * it carries the current city and the country. The constructor sizes the strip and builds both
 * labels, displayText fills them from the localization model on each call, and detectOnTouch
 * passes the top label with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.text;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_4 extends SkinsBase {
    private AutoScaleTextView mLocalizationLabel, mStreetLabel;

    public Text_4(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // Strip height is 0.2875 of the screen width, truncated to int: a 1080 px wide screen
        // gives 310 px.
        setSkinBackgroundParams(
                mWidthScreen, (int) (0.28750f * mWidthScreen),
                R.drawable.skin_bg_gradient_horizontal);

        addViews();
    }

    @Override
    public void displayText() {
        // When getCity differs from getCurrentCity the top line shows getCity, otherwise it shows
        // getStreet; for example, city "Paris" with current city "Paris" selects the street.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        } else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }
        // Builds "CURRENTCITY | COUNTRY" and uppercases the whole string after joining.
        mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry())
                .toUpperCase());
    }

    private void addViews() {
        // The top label has a fixed height of 0.140625 of the width, 151 px on a 1080 px screen,
        // and a top margin of 0.021875 of the width, 23 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (0.140625 * mWidthScreen));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(mBackgroundMargin, (int) (0.021875f * mWidthScreen), mBackgroundMargin, 0);


        mStreetLabel = initSkinLabel(46, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext),
                layoutParams, true, true, 0, 0, 0, 0);
        // The id must be set before the lower label's BELOW rule reads getId, otherwise that rule
        // would not refer to this view.
        mStreetLabel.setId(1);
        mSkinBackground.addView(mStreetLabel);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        localizationLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Puts the smaller label directly under the top label, and the CENTER_HORIZONTAL rule
        // above keeps both centered on the same axis.
        localizationLayoutParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
        localizationLayoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, 0);

        mLocalizationLabel = initSkinLabel(22, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext),
                localizationLayoutParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mLocalizationLabel);
    }


    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, detectClickSkin.SET_CITY);
    }

}
