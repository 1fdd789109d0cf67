/*
 * Builds a 4:3 postcard, the width of the screen and three quarters as tall, stacked upward from a
 * fixed "i love you" line near the bottom: the city label sits above that line and a thin divider
 * sits above the city. addViews creates the views bottom to top, and each ABOVE rule uses the id
 * set on the view just added. displayText formats the city text, and detectOnTouch gives the city
 * label and the fixed line separate actions.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Postcards_5 extends SkinsBase {

    private AutoScaleTextView mCityLabel, mLoveYouLabel;

    public Postcards_5(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // At width 1080 the background is 1080 x 810.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen*0.75f), 0);
        addViews();
    }

    @Override
    public void displayText() {
        String cityText = mLocalizationModel.getCityOrCountry().toUpperCase();
        // The text is upper-cased first, and only then are kerningOn and textBreak applied, in
        // that order.
        cityText = StringUtils.textBreak(StringUtils.kerningOn(cityText));
        mCityLabel.setText(cityText);

        String loveYouTxt = "i love you";
        // The fixed phrase keeps its lowercase spelling because no case change is applied to it.
        mLoveYouLabel.setText(loveYouTxt);
    }

    private void addViews() {
        // "I love you"
        RelativeLayout.LayoutParams loveYouTxtParama = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The phrase anchors the stack 162px above the card's bottom at width 1080.
        loveYouTxtParama.bottomMargin = (int)(mWidthScreen*0.15f);
        loveYouTxtParama.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loveYouTxtParama.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLoveYouLabel = initSkinLabel(20,Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,
                FontUtils.getHeuristicaItalicTypeface(mContext), loveYouTxtParama,
                false, false, 0f, 0f, 0f, 0f);
        // The city's ABOVE rule reads this id, so it must be set before that rule is added.
        mLoveYouLabel.setId(1);
        mSkinBackground.addView(mLoveYouLabel);

        //City label
        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cityParam.addRule(RelativeLayout.ABOVE, mLoveYouLabel.getId());
        mCityLabel = initSkinLabel(26,Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,
                FontUtils.getFFDinProBoldTypeface(mContext), cityParam, false,
                false, 0.0625f, 0f, 0.0625f, 0f);
        // The city label may wrap to three lines; its bottom edge is pinned, so extra lines push
        // the divider upward.
        mCityLabel.setMaxLines(3);
        // Id 2 lets the divider anchor above the city.
        mCityLabel.setId(2);
        mSkinBackground.addView(mCityLabel);

        // Horizontal separator
        RelativeLayout.LayoutParams separParam = new RelativeLayout.LayoutParams(
                (int)(mWidthScreen*0.3425f), 2);
        // The bottom margin leaves a gap of 33px at width 1080 between the divider and the city
        // below it.
        separParam.bottomMargin = (int)(mWidthScreen*0.03125f);
        separParam.addRule(RelativeLayout.ABOVE, mCityLabel.getId());
        separParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        View horizontalSeparator = skinDivider(false);
        horizontalSeparator.setLayoutParams(separParam);
        mSkinBackground.addView(horizontalSeparator);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
        // The city is mapped to SET_CITY and the fixed phrase to SET_TEXT.
        mDetectTouchSkin.onDetectTouchSkin(mLoveYouLabel, Constants.detectClickSkin.SET_TEXT);
    }
}
