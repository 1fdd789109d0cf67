/*
 * Draws a translucent colored bar along the bottom of a screen-wide card that is a little over
 * half as tall as it is wide. The bar is a horizontal LinearLayout holding the city label and then
 * the country label, so together they read as one centered line. displayText upper-cases both
 * texts and joins them with a bullet, and only the city label is registered for touch.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Postcards_11 extends SkinsBase {
    private AutoScaleTextView mCityLabel, mCountryLabel;

    public Postcards_11(final RelativeLayout preview, LocalizationModel locationModel,
                        int widthScreen, int heightScreen, String skinName,
                        Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is 0.5375 of the width: 580px at width 1080 (580.5 truncated).
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen*0.5375f), 0);
        addViews();
    }

    @Override
    public void displayText() {
        // This uses getCity rather than getCityOrCountry, and appends a bullet with spaces on each
        // side so that the two labels read "CITY • HELLO FROM COUNTRY".
        String cityText = mLocalizationModel.getCity().toUpperCase() + " \u2022 ";
        mCityLabel.setText(cityText);

        String countryText = "hello from "+mLocalizationModel.getCountry();
        // The fixed prefix is upper-cased along with the country name.
        mCountryLabel.setText(countryText.toUpperCase());
    }

    private void addViews() {
        //Bottom bar
        RelativeLayout.LayoutParams barParam = new RelativeLayout.LayoutParams(mWidthScreen,
                (int)(mWidthScreen*0.075f));
        // The bar spans the full width and is 0.075 of the width tall (81px at 1080), pinned to
        // the card's bottom edge.
        barParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout bottomBar = new LinearLayout(mContext);
        // A LinearLayout defaults to horizontal orientation, so center gravity centers the pair of
        // labels side by side inside the bar.
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setLayoutParams(barParam);
        String color ="#CCFF5E3A";
        // parseColor reads eight hex digits as #AARRGGBB, so the leading CC is an alpha of 204 out
        // of 255 and the photo shows through the bar slightly.
        bottomBar.setBackgroundColor(Color.parseColor(color));

        // Country label
        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(mWidthScreen*0.075f));
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mCountryLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,
                FontUtils.getDinProCondBoldTypeface(mContext), cityParam, false,
                true, 0f, 0f, 0f, 0f);


        //City label
        mCityLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,
                FontUtils.getDinProCondBoldTypeface(mContext), cityParam, false,
                true, 0f, 0f, 0f, 0f);
        // The order in which the labels are added is the reading order: city and bullet first,
        // then the country phrase.
        bottomBar.addView(mCityLabel);
        bottomBar.addView(mCountryLabel);
        mSkinBackground.addView(bottomBar);

    }

    @Override
    public void detectOnTouch() {
        // Only the city label gets a touch action.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
