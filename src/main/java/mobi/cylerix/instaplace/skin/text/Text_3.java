/*
 * Shows the city-or-country text from the localization model as one centered, half-transparent
 * white label on a square background as wide as the screen. The constructor sizes the background
 * and then builds mCityLabel through addViews, so displayText and detectOnTouch can both rely on
 * the label already existing. displayText sets a line limit from the word count and then the
 * uppercased text, and detectOnTouch passes the same label with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.text;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_3 extends SkinsBase {
    private AutoScaleTextView mCityLabel;

    public Text_3(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {
        String city = mLocalizationModel.getCityOrCountry();
        // Counts spaces plus one as the word count, so "New York" gives 2 and an empty string
        // gives 1; two adjacent spaces each add one.
        int words = (city.length() - city.replaceAll(" ", "").length()) + 1;
        // Caps the line limit at 3: "Rio de Janeiro" gets 3 lines, and a five-word name also gets
        // 3.
        int maxLines = words >= 4 ? 3 : words;
        mCityLabel.setMaxLines(maxLines);
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
    }

    private void addViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCityLabel = initSkinLabel(60, Gravity.CENTER, FontUtils.getDinProCondBoldTypeface(mContext),
                layoutParams, false, false, 0.0625f, 0, 0.0625f, 0);
        // ARGB hex with alpha 0x80, which is 128 of 255, giving roughly half-opaque white.
        mCityLabel.setTextColor(Color.parseColor("#80FFFFFF"));
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
