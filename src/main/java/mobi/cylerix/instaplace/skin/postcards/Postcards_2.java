/*
 * Builds a 4:3 postcard, the width of the screen and three quarters as tall, stacked upward from
 * the bottom: a divider pinned near the bottom edge, the city label above it and a fixed "Welcome
 * to" line above the city. addViews links the views through ABOVE rules using ids 1 and 2, so each
 * one moves when the view below it changes height. displayText formats the city text, and
 * detectOnTouch gives the city label and the welcome line separate actions.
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

public class Postcards_2 extends SkinsBase {

    private AutoScaleTextView mCityLabel, mWelcomeLabel;

    public Postcards_2(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // At width 1080 the background is 1080 x 810.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen*0.75f), 0);
        addViews();
    }

    @Override
    public void displayText() {
        // The city text goes through kerningOn first and textBreak second.
        String cityText = StringUtils.textBreak(
                StringUtils.kerningOn(mLocalizationModel.getCityOrCountry()));
        // Upper-casing runs last, over the already kerned and broken text.
        mCityLabel.setText(cityText.toUpperCase());

        //Welcome
        String welcomeText = "Welcome to";
        mWelcomeLabel.setText(welcomeText);
    }

    private void addViews() {
        //Separation bar
        RelativeLayout.LayoutParams separParam = new RelativeLayout.LayoutParams(
                (int)(mWidthScreen*0.3425f), 2);
        // The bottom margin places the divider 162px above the card's bottom at width 1080. The
        // top margin, 40px at that width, also counts in the gap below the city anchored ABOVE it.
        separParam.bottomMargin = (int)(mWidthScreen*0.15f);
        separParam.topMargin = (int)(mWidthScreen*0.0375f);
        separParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        separParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        View bottomSepar = skinDivider(false);
        // This id is what the city's ABOVE rule refers to, so it has to be set before that rule
        // reads getId.
        bottomSepar.setId(1);
        bottomSepar.setLayoutParams(separParam);
        mSkinBackground.addView(bottomSepar);

        //Label city
        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParam.addRule(RelativeLayout.ABOVE, bottomSepar.getId());
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCityLabel = initSkinLabel(34,Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getFFDinProBoldTypeface(mContext), cityParam, false,
                false, 0.0625f, 0f, 0.0625f, 0f);
        // The label is capped at two lines; because its bottom edge is pinned, a second line
        // pushes the welcome line higher.
        mCityLabel.setMaxLines(2);
        // Id 2 anchors the welcome label above the city.
        mCityLabel.setId(2);
        mSkinBackground.addView(mCityLabel);

        //Label welcome
        RelativeLayout.LayoutParams welcomeParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        welcomeParam.addRule(RelativeLayout.ABOVE, mCityLabel.getId());
        welcomeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mWelcomeLabel = initSkinLabel(20,Gravity.TOP,
                FontUtils.getHeuristicaItalicTypeface(mContext), welcomeParam, false,
                false, 0f, 0f, 0f, 0f);
        // No id is set here because no other view is positioned relative to the welcome label.
        mSkinBackground.addView(mWelcomeLabel);

    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
        // The welcome line is mapped to SET_TEXT and the city to SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mWelcomeLabel, Constants.detectClickSkin.SET_TEXT);
    }
}
