/*
 * Builds a square skin, as wide as the screen, with a background image behind a centred,
 * translucent city label. The constructor sizes the background and adds the image frame first and
 * the label second, so the label is drawn over it. It also fixes the label's line limit from the
 * city name. displayText only sets the upper-cased city or country.
 */
package mobi.cylerix.instaplace.skin.emotions;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Emotions_4 extends SkinsBase {

    private AutoScaleTextView mCityLabel;


    public Emotions_4(RelativeLayout homeScreenRelativeLayout, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState,
            boolean isAvailableInOfflineMode) {
        super(homeScreenRelativeLayout, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // create skin background
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        // The frame carrying the background image is added before the label, so the label, added
        // later, sits on top of it within the full width × width square.
        addDrawableSkinBackground();

        // add views on skin background
        addViews();
    }

    @Override
    public void displayText() {
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
    }

    private void addDrawableSkinBackground() {
        FrameLayout frame = new FrameLayout(mContext);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(mWidthScreen, mWidthScreen);
        frame.setLayoutParams(fl);
        frame.setBackgroundResource(R.drawable.heart_bg);
        mSkinBackground.addView(frame);
    }

    private void addViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCityLabel = initSkinLabel(56f, 0, FontUtils.getDinProCondLightTypeface(mContext), layoutParams, false, false, 0, 0, 0, 0);
        // An alpha of 0x66 is 102 of 255, so the text is white at about 40% opacity.
        mCityLabel.setTextColor(Color.parseColor("#66FFFFFF"));
        
        String text = mLocalizationModel.getCity();
        // Counts space characters only: "SAN JOSE" has 1, giving 2 lines, and a name with 3 or
        // more spaces is capped at 3 lines. The limit is taken from getCity() once, here, and
        // displayText does not recompute it.
        int spacesLength = text.length() - text.replaceAll(" ", "").length();
        int lines = (spacesLength + 1);
        if (lines >= 4) {
            lines = 3;
        }
        mCityLabel.setMaxLines(lines);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        // Touches on the centred city label are reported as SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
