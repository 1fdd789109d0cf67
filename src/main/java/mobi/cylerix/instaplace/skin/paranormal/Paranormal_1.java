/*
 * Builds one skin and lays it out once, in the constructor. It adds a background image, then a
 * location label at the bottom centre, then a logo image stacked above the label, all into
 * mSkinBackground from SkinsBase. displayText later fills the label from the localization model.
 * detectOnTouch hands the label to the touch handler with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.paranormal;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Paranormal_1 extends SkinsBase {

    //Labels
    private AutoScaleTextView mLocalizationLabel;

    public Paranormal_1(RelativeLayout parentLayout,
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

        // Only the screen width feeds sizes here and in addViews; the height given to the
        // constructor is passed to the superclass and not used again in this class.
        setSkinBackgroundParams(mWidthScreen,
                mWidthScreen,
                0);

        // The background is added first so that, in the container's default drawing order, the
        // label and logo added afterwards are drawn on top of it.
        addDrawableSkinBackground();
        addViews();
    }

    @Override
    public void displayText() {
        // getCity must not return null, or equals throws. When both names are equal either gives
        // the same text, so the label always shows the getCity value. For example, city "Lyon"
        // with country code "fr" gives "LYON, FR", and toUpperCase uses the default locale.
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

    /**
     * The label is created and given an id before the logo, because the logo's ABOVE rule needs
     * that id to place itself over the label.
     */
    private void addViews() {
        //localization label
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int)(mWidthScreen * 0.0875f));
        // Label height is 0.0875 of the screen width: at 640 px that is (int)56.0 = 56 px, while
        // the width wraps the text.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The same margin on left and right keeps the centred label symmetric.
        layoutParams.setMargins(mBackgroundMargin,
                0,
                mBackgroundMargin,
                0);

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

        // The id only has to be unique among mSkinBackground's children, since the logo's ABOVE
        // rule resolves it there.
        mLocalizationLabel.setId(1);
        mSkinBackground.addView(mLocalizationLabel);

        // The casts below need initSkinImage to return a view carrying
        // RelativeLayout.LayoutParams, or they throw ClassCastException.
        ImageView logo = initSkinImage(0.559375f,
                0.10703125f,
                R.drawable.pa_a_txt,
                0,
                0,
                0,
                0);

        ((RelativeLayout.LayoutParams)logo.getLayoutParams()).addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        ((RelativeLayout.LayoutParams)logo.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSkinBackground.addView(logo);
    }

    @Override
    public void detectOnTouch() {
        // mLocalizationLabel is only assigned in addViews, which the constructor calls, so this
        // relies on construction having finished.
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
