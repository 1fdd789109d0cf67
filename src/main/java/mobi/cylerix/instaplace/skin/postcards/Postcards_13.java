package mobi.cylerix.instaplace.skin.postcards;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;

public class Postcards_13 extends SkinsBase {

    private AutoScaleTextView mCityLabel, mCountryLabel;

    public Postcards_13(RelativeLayout layoutBackground, WeatherModel weatherModel, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState blockSkin) {
        super(layoutBackground, localizationModel, widthScreen, heightScreen, skinName, blockSkin, false);

        // The skin height is 53.75% of the width, so a 1080 px wide screen gives (int) 580.5 = 580
        // px.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.5375f), 0);

        addViews();

    }

    @Override
    public void displayText() {
        mCityLabel.setText(mLocalizationModel.getCity().toUpperCase() + " \u2022 ");
        // The whole string, including the fixed prefix, is upper-cased, so the prefix shows as
        // "HELLO FROM".
        mCountryLabel.setText(("hello from " + mLocalizationModel.getCountry()).toUpperCase());
    }

    private void addViews() {

        // The band spans the full width and is 7.5% of the width high (81 px at 1080 px), pinned
        // to the bottom of the skin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidthScreen, (int) (mWidthScreen * 0.075f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout layoutLayoutTextFrame = new LinearLayout(mContext);
        layoutLayoutTextFrame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        layoutLayoutTextFrame.setLayoutParams(layoutParams);
        // The leading CC is the alpha channel, so the band is partly see-through over the
        // background.
        layoutLayoutTextFrame.setBackgroundColor(Color.parseColor("#CCFF5E3A"));

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.075f));
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mCountryLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, SkinsUtils.DINProCondBold, textLayoutParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
        mCityLabel = initSkinLabel(18, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, SkinsUtils.DINProCondBold, textLayoutParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
        // The city is added first, so the line reads city, bullet, then the country greeting from
        // left to right.
        layoutLayoutTextFrame.addView(mCityLabel);
        layoutLayoutTextFrame.addView(mCountryLabel);
        mSkinBackground.addView(layoutLayoutTextFrame);

    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
