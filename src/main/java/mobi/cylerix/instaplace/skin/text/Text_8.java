/*
 * Stacks four equally tall uppercase labels from the bottom of a full-width strip upward: a place
 * line, the current city, the country, and a medium-format date. Each label is translucent white
 * with a small black shadow. addViews builds them bottom first, because each label's ABOVE rule
 * reads the id of the label already placed beneath it. displayText refills all four from the
 * localization model and getFormattedDate on every call, and detectOnTouch passes the top label
 * with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.text;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_8 extends SkinsBase {
    private AutoScaleTextView mDateLabel, mCityLabel, mCountryLabel, mStreetLabel;

    public Text_8(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // Strip height is 0.525 of the width: 567 px on a 1080 px screen.
        setSkinBackgroundParams(
                mWidthScreen, (int) (0.5250f * mWidthScreen), 0);

        addViews();
    }

    @Override
    public void displayText() {
        // The top line uses getCity when it differs from getCurrentCity, otherwise getStreet.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        } else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }
        mCityLabel.setText((mLocalizationModel.getCurrentCity().toUpperCase()));
        mCountryLabel.setText((mLocalizationModel.getCountry().toUpperCase()));
        // The date text comes from the inherited getFormattedDate with MEDIUM_DATE_FORMAT and is
        // uppercased like the other lines.
        mDateLabel.setText((getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase()));
    }

    private void addViews() {
        // All four labels share one row height: 0.1325 of the width, which is 143 px at 1080 px
        // wide.
        int labelHeight = (int) (0.1325f * mWidthScreen);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                labelHeight);
        // The date label is the anchor at the bottom, and the other labels chain upward from it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mDateLabel = initSkinLabel(50, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                layoutParams, false, true, 0, -0.015f, 0, -0.015f);
        // Ids 1 to 4 follow build order, and each is set before the next label's ABOVE rule reads
        // it. Keep the order date, country, city, street if these blocks are rearranged.
        mDateLabel.setId(1);
        // Draws a black shadow with radius 0.6 that is offset 2 px right and 2 px down. It is
        // repeated on each label so that all four match.
        mDateLabel.setShadowLayer(0.6f, 2, 2, Color.BLACK);
        mDateLabel.setTextColor(mContext.getResources().getColor(R.color.transparent_white_75));
        mSkinBackground.addView(mDateLabel);

        RelativeLayout.LayoutParams countryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                labelHeight);
        countryLayoutParams.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
        mCountryLabel = initSkinLabel(50, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                countryLayoutParams, false, true, 0, -0.015f, 0, -0.015f);
        mCountryLabel.setId(2);
        mCountryLabel.setShadowLayer(0.6f, 2, 2, Color.BLACK);
        mCountryLabel.setTextColor(mContext.getResources().getColor(R.color.transparent_white_75));
        mSkinBackground.addView(mCountryLabel);

        RelativeLayout.LayoutParams cityLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                labelHeight);
        cityLayoutParams.addRule(RelativeLayout.ABOVE, mCountryLabel.getId());
        mCityLabel = initSkinLabel(50, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                cityLayoutParams, false, true, 0, -0.015f, 0, -0.015f);
        mCityLabel.setId(3);
        mCityLabel.setShadowLayer(0.6f, 2, 2, Color.BLACK);
        mCityLabel.setTextColor(mContext.getResources().getColor(R.color.transparent_white_75));
        mSkinBackground.addView(mCityLabel);

        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                labelHeight);
        // This rule puts the street label at the top of the stack, and detectOnTouch targets this
        // label.
        streetLayoutParams.addRule(RelativeLayout.ABOVE, mCityLabel.getId());
        mStreetLabel = initSkinLabel(50, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                streetLayoutParams, false, true, 0, -0.015f, 0, -0.015f);
        mStreetLabel.setId(4);
        mStreetLabel.setShadowLayer(0.6f, 2, 2, Color.BLACK);
        mStreetLabel.setTextColor(mContext.getResources().getColor(R.color.transparent_white_75));
        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, detectClickSkin.SET_CITY);
    }
}
