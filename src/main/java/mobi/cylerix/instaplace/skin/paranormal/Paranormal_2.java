/*
 * Builds a skin variant and lays it out once, in the constructor. It adds a background image, then
 * a logo centred at the top, a full-width strip pinned to the bottom, and a red location label
 * drawn over the strip and offset from the left. displayText fills that label from the
 * localization model. detectOnTouch registers the label with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.paranormal;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Paranormal_2 extends SkinsBase {

    //Labels
    private AutoScaleTextView mLocalizationLabel;

    public Paranormal_2(RelativeLayout parentLayout,
                        LocalizationModel localizationModel,
                        int widthScreen,
                        int heightScreen,
                        String skinName,
                        Constants.shareState shareState,
                        boolean isAvailableInOfflineMode) {
        super(parentLayout,
                localizationModel,
                widthScreen,
                heightScreen,
                skinName,
                shareState,
                isAvailableInOfflineMode);

        // Only the screen width feeds sizes in this class; the height given to the constructor is
        // passed to the superclass and not used again.
        setSkinBackgroundParams(mWidthScreen,
                mWidthScreen,
                0);

        // The background is added before addViews so every later child is drawn on top of it.
        addDrawableSkinBackground();
        addViews();
    }

    @Override
    public void displayText() {
        // getCity must not be null, or equals throws. Equal names give the same text either way,
        // so the label shows the getCity value. For example, "Lyon" and "fr" give "LYON, FR", with
        // toUpperCase using the default locale.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode())
                    .toUpperCase());
        }
        else {
            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + ", " + mLocalizationModel.getCountryCode())
                    .toUpperCase());
        }
    }

    private void addDrawableSkinBackground() {
        ImageView image = initSkinImage(1f,
                1f,
                R.drawable.pa_bg_640,
                0,
                0,
                0,
                0);

        mSkinBackground.addView(image);
    }

    private void addViews() {
        // Both values derive from the screen width: at 640 px the label is (int)56.0 = 56 px high
        // and its left margin is (int)120.0 = 120 px.
        int iHeight = (int)(mWidthScreen * 0.0875f);
        int iWidth = (int)(mWidthScreen * 0.1875f);
        // The cast below needs RelativeLayout.LayoutParams from initSkinImage. With only
        // CENTER_HORIZONTAL and no vertical rule, RelativeLayout places the logo at the top.
        ImageView logo = initSkinImage(0.3985f,
                0.078125f,
                R.drawable.pa_a_txt,
                0,
                0.03125f,
                0,
                0);

        ((RelativeLayout.LayoutParams)logo.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSkinBackground.addView(logo);

        // This strip is added before the label, so the label, also aligned to the bottom, is drawn
        // over it.
        ImageView boom = initSkinImage(1f,
                0.1875f,
                R.drawable.pa_hycbm,
                0,
                0,
                0,
                0);
        ((RelativeLayout.LayoutParams)boom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mSkinBackground.addView(boom);

        //localization label
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                iHeight);
        // The left margin iWidth shifts the label right of the parent's left edge instead of
        // centring it, and mBackgroundMargin bounds it on the right.
        layoutParams.setMargins(iWidth,
                0,
                mBackgroundMargin,
                0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mLocalizationLabel = initSkinLabel(20,
                0,
                FontUtils.getDinProCondBoldTypeface(mContext),
                layoutParams,
                true,
                true,
                0,
                0,
                0,
                0);
        // parseColor reads a #RRGGBB string as fully opaque. It is set after initSkinLabel so it
        // is the last colour applied.
        mLocalizationLabel.setTextColor(Color.parseColor("#fb0026"));
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        // Relies on addViews having assigned mLocalizationLabel during construction.
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
