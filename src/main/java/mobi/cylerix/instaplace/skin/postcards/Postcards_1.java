package mobi.cylerix.instaplace.skin.postcards;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Postcards_1 extends SkinsBase {

    /**
     * Both labels stay null until addViews runs from the constructor; displayText writes their
     * text and detectOnTouch registers them.
     */
    private AutoScaleTextView mCityLabel, mImHereLabel;

    public Postcards_1(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
        // The height is three quarters of the width, truncated by the cast; a 1080px wide screen
        // gives a 1080 x 810 background.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen*0.75f), 0);
        addViews();
    }

    @Override
    public void displayText() {
        String cityText = mLocalizationModel.getCityOrCountry();
        mCityLabel.setText(cityText);

        // Only this resource string passes through kerningOn; the city text above is shown exactly
        // as getCityOrCountry returns it, with no case change.
        String imHereTxt = StringUtils.kerningOn(
                mContext.getResources().getString(R.string.i_am_here));
        mImHereLabel.setText(imHereTxt);
    }

    private void addViews() {
        // "I am here"
        RelativeLayout.LayoutParams imHereParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This label anchors the whole stack, and everything else is positioned relative to it by
        // id; its bottom margin is 135px at width 1080.
        imHereParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imHereParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imHereParam.bottomMargin = (int)(mWidthScreen*0.125f);
        mImHereLabel = initSkinLabel(24,Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getFFDinProBoldTypeface(mContext), imHereParam, false,
                false, 0f, 0f, 0f, 0f);
        // The id must be set before getId is read for the divider's ABOVE rule. Otherwise getId
        // returns View.NO_ID and the rule would not point at this label.
        mImHereLabel.setId(1);
        mSkinBackground.addView(mImHereLabel);

        // Horizontal separator
        RelativeLayout.LayoutParams separParam = new RelativeLayout.LayoutParams(
                (int)(mWidthScreen*0.3425f), 2);
        // The divider is 2px tall and 0.3425 of the width wide, so 369px at width 1080 (369.9
        // truncated).
        separParam.addRule(RelativeLayout.ABOVE, mImHereLabel.getId());
        separParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        separParam.topMargin = (int)(mWidthScreen*0.0375f);
        separParam.bottomMargin = separParam.topMargin;
        View horizontalSeparator = skinDivider(false);
        horizontalSeparator.setId(2);
        horizontalSeparator.setLayoutParams(separParam);
        mSkinBackground.addView(horizontalSeparator);

        // City
        RelativeLayout.LayoutParams cityParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParam.addRule(RelativeLayout.ABOVE, horizontalSeparator.getId());
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCityLabel = initSkinLabel(20,Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getHeuristicaItalicTypeface(mContext), cityParam, false,
                false, 0.0625f, 0f, 0.0625f, 0f);
        // The label's bottom edge is pinned by ABOVE, so a long name that wraps to its three-line
        // limit grows toward the top of the card.
        mCityLabel.setMaxLines(3);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        // Each label is registered with its own action constant, so a tap on the city and a tap on
        // the fixed line are told apart.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
        mDetectTouchSkin.onDetectTouchSkin(mImHereLabel, Constants.detectClickSkin.SET_KERNING_TEXT);
    }
}
