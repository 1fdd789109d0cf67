/*
 * Shows the city-or-country name in uppercase as one centered label on a square background as wide
 * as the screen, in the light condensed typeface. The constructor creates mCityLabel through
 * addViews before displayText sets its line limit and text. detectOnTouch passes that label with
 * SET_CITY.
 */
package mobi.cylerix.instaplace.skin.text;

import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_6 extends SkinsBase {
    private AutoScaleTextView mCityLabel;

    public Text_6(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {
        String city = mLocalizationModel.getCityOrCountry();
        // Word count is the number of spaces plus one: "Buenos Aires" gives 2, and an empty name
        // gives 1.
        int words = (city.length() - city.replaceAll(" ", "").length()) + 1;
        // Four or more words are limited to 3 lines; fewer words get one line per word.
        int maxLines = words >= 4 ? 3 : words;
        mCityLabel.setMaxLines(maxLines);
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
    }

    private void addViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // No text color is set after this call, so the label keeps whatever color initSkinLabel
        // gives it.
        mCityLabel = initSkinLabel(60, Gravity.CENTER, FontUtils.getDinProCondLightTypeface(mContext),
                layoutParams, false, false, 0.0625f, 0, 0.0625f, 0);
        mSkinBackground.addView(mCityLabel);
    }


    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }

}
