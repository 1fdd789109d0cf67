/*
 * Shows one centered, multi-line phrase "From <place> with Love" in half-transparent white on a
 * square background as wide as the screen. The constructor builds the label through addViews
 * before displayText or detectOnTouch use it. detectOnTouch reports the label with SET_TEXT rather
 * than SET_CITY.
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

public class Text_9 extends SkinsBase {
    private AutoScaleTextView mCityLabel;

    public Text_9(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {
        // Inserts the place name as returned, without uppercasing; for example, "Lisbon" gives
        // "From Lisbon with Love".
        mCityLabel.setText("From " + mLocalizationModel.getCityOrCountry() + " with Love");
    }

    private void addViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Uses the largest size passed among these labels, 72, in the Lobster typeface.
        mCityLabel = initSkinLabel(72, Gravity.CENTER, FontUtils.getLobster13Typeface(mContext),
                layoutParams, false, false, 0.0625f, 0, 0.0625f, 0);
        // ARGB hex with alpha 0x80, which is 128 of 255, giving roughly half-opaque white.
        mCityLabel.setTextColor(Color.parseColor("#80FFFFFF"));
        // Turns off single-line mode so the phrase can wrap over several lines inside the centered
        // label.
        mCityLabel.setSingleLine(false);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_TEXT);
    }
}
