/*
 * Lays out a translucent-black strip with an image at the left and two stacked labels to its
 * right. The upper label shows a street or city, and the lower one shows the current city with its
 * country code. The constructor sets the strip height from the screen width and then builds the
 * views through addViews. displayText and detectOnTouch use the label fields those views fill. The
 * lower label is anchored to the strip bottom first, and the upper label is positioned from it by
 * id.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_3 extends SkinsBase {

    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Travel_3(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                    Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        // At a 640-pixel width this gives (int)200.0 = 200 pixels.
        int size = (int) (mWidthScreen * 0.3125f);
        setSkinBackgroundParams(mWidthScreen, size, R.color.transparent_black_20);
        addViews();
    }

    @Override
    public void displayText() {
        // The branch below sets the label again, so the text shown is the city when it differs
        // from the current city and the street otherwise.
        mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        }
        else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }
        // The current city is upper-cased, but the country code is appended exactly as
        // getCountryCode returns it.
        mLocalizationLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + ", " + mLocalizationModel.getCountryCode());
    }

    private void addViews() {
        // Gap between the image and the labels, 3.5% of width (22 pixels at 640).
        int margin=(int)(mWidthScreen*0.035f);

        ImageView skinImageView = initSkinImage(0.171875f, 0.1915f, R.drawable.skin_wishyou, 0.0625f, 0f, 0f, 0f);
        // Id 1 lets the localization label use RIGHT_OF against this image. The rule reads the id
        // through getId, so it must be set first.
        skinImageView.setId(1);
        ((RelativeLayout.LayoutParams) skinImageView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        mSkinBackground.addView(skinImageView);

        //LOCALIZATION
        RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localizationLabelParams.addRule(RelativeLayout.RIGHT_OF, skinImageView.getId());
        // A right gap of mBackgroundMargin and a bottom gap of 3.75% of width (24 pixels at 640)
        // keep the text off the strip edges.
        localizationLabelParams.setMargins(margin, 0, mBackgroundMargin, (int)(mWidthScreen*0.0375f));
        mLocalizationLabel = initSkinLabel(38, 0, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelParams, true, true, 0, -0.02f, 0.0f, 0);
        mLocalizationLabel.setId(2);
        mSkinBackground.addView(mLocalizationLabel);


        //STREET
        RelativeLayout.LayoutParams streetLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The street label sits on the localization label and shares its left edge, so both start
        // at the same x.
        streetLabelParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        streetLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mLocalizationLabel.getId());
        streetLabelParams.rightMargin = mBackgroundMargin;
        mStreetLabel = initSkinLabel(38, 0, FontUtils.getDinProCondBoldTypeface(mContext), streetLabelParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch() {
        // Hands the upper label to mDetectTouchSkin together with SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
