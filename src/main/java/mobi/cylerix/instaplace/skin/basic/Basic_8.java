package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Basic_8 extends SkinsBase {

    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mImHereLabel;

    public Basic_8(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is 480 pixels for a 640-pixel width (0.75 × 640).
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.75f), 0);

        addViews();
    }

    @Override
    public void displayText() {
        // Unlike the other skins, the location text is not uppercased. The lower label is reloaded
        // from the string resource and passed through StringUtils.kerningOn on every call.
        mCityLabel.setText(mLocalizationModel.getCityOrCountry());
        String text = mContext.getResources().getString(R.string.i_am_here);
        mImHereLabel.setText(StringUtils.kerningOn(text));
    }

    private void addViews() {
        // This label is anchored to the parent's bottom with an 80-pixel margin at width 640
        // (0.125 × 640), and everything else is stacked on top of it.
        RelativeLayout.LayoutParams imHereLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imHereLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imHereLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imHereLayoutParams.bottomMargin = (int) (mWidthScreen * 0.125f);

        mImHereLabel = initSkinLabel(24f, Gravity.CENTER, FontUtils.getFFDinProBoldTypeface(mContext), imHereLayoutParams, false, false, 0, 0, 0, 0);

        mImHereLabel.setId(1);
        mSkinBackground.addView(mImHereLabel);

        // The divider is 219 pixels wide at width 640 (0.3425 × 640 = 219.2, truncated) and a
        // fixed 2 pixels tall, with 24-pixel margins above and below.
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.3425f), 2);
        dividerLayoutParams.addRule(RelativeLayout.ABOVE, mImHereLabel.getId());
        dividerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLayoutParams.topMargin = (int) (mWidthScreen * 0.0375f);
        dividerLayoutParams.bottomMargin = (int) (mWidthScreen * 0.0375f);

        View divider = skinDivider(false);
        divider.setId(2);
        divider.setLayoutParams(dividerLayoutParams);
        mSkinBackground.addView(divider);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        localizationLayoutParams.addRule(RelativeLayout.ABOVE, divider.getId());
        localizationLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mCityLabel = initSkinLabel(20f, Gravity.CENTER, FontUtils.getHeuristicaItalicTypeface(mContext), localizationLayoutParams, false, false, 0.0625f, 0, 0.0625f, 0);
        // The limit of three lines lets a long city name wrap instead of growing without bound
        // above the divider.
        mCityLabel.setMaxLines(3);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        // Each label is registered separately, with its own action: the city line for setting the
        // city and the lower line for the kerning text.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
        mDetectTouchSkin.onDetectTouchSkin(mImHereLabel, Constants.detectClickSkin.SET_KERNING_TEXT);
    }
}
