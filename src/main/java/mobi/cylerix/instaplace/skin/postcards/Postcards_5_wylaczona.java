/*
 * Builds a square, screen-wide postcard with a kerned, upper-cased "Sunset" word at the exact
 * center and an italic "in <place>" line hanging below it. addViews places the daytime label first
 * and anchors the city label BELOW it through id 1. displayText fills the fixed word and the place
 * name from the localization model, and only the city label is registered for touch.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Postcards_5_wylaczona extends SkinsBase {
    private AutoScaleTextView mCityLabel, mDaytimeLabel;

    public Postcards_5_wylaczona(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // Width and height are both the screen width, for example 1080 x 1080.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {

        // Daytime
        String daytimeTxt = StringUtils.kerningOn("Sunset");
        // The word is kerned before upper-casing, so the case change applies to the kerned text.
        mDaytimeLabel.setText(daytimeTxt.toUpperCase());

        // City
        String cityTxt = "in "+mLocalizationModel.getCityOrCountry();
        // The place comes from getCityOrCountry and keeps its original case after the "in "
        // prefix.
        mCityLabel.setText(cityTxt);
    }

    private void addViews() {
        //Label daytime
        RelativeLayout.LayoutParams daytimeParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The daytime word is centered on both axes; the city line hangs below it, so the pair as
        // a whole sits slightly below the middle.
        daytimeParam.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        mDaytimeLabel = initSkinLabel(26,Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getFFDinProBoldTypeface(mContext), daytimeParam, false,
                true, 0f, 0f, 0f, 0f);
        // The city's BELOW rule reads this id, so it is set before the city params are built.
        mDaytimeLabel.setId(1);
        mSkinBackground.addView(mDaytimeLabel);

        //Label city
        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParam.addRule(RelativeLayout.BELOW, mDaytimeLabel.getId());
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        // The top margin leaves a gap of 33px at width 1080 (33.75 truncated) between the two
        // labels.
        cityParam.topMargin = (int)(mWidthScreen*0.03125f);
        mCityLabel = initSkinLabel(20,Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,
                FontUtils.getHeuristicaItalicTypeface(mContext), cityParam, false,
                false, 0.0625f, 0f, 0.0625f, 0f);
        // A long place name can wrap to three lines, growing downward from the centered word.
        mCityLabel.setMaxLines(3);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        // Only the city label reacts to touch; the daytime word is not registered.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
