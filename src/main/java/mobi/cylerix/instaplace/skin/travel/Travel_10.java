/*
 * Lays out a translucent-black strip with a picture at the left and two labels stacked to its
 * right. The upper label shows a street or a city, and the lower one shows the current city with
 * its country code. The constructor sizes the strip, then addViews creates the image and labels
 * that displayText and detectOnTouch later read. The lower label is placed first, pinned to the
 * strip bottom, and the upper one is placed relative to it.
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

public class Travel_10 extends SkinsBase {

    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Travel_10(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                    Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        // With a 640-pixel screen width this gives (int)210.0 = 210 pixels.
        int size = (int) (mWidthScreen * 0.328125f);
        setSkinBackgroundParams(mWidthScreen, size, R.color.transparent_black_20);
        addViews();
    }

    @Override
    public void displayText() {
        // A chosen city that differs from the current city takes the street's place in the upper
        // label. The lower label shows the current city in both cases.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        }
        else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }
        // The country code is appended as returned, without upper-casing, after ", ".
        mLocalizationLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + ", " + mLocalizationModel.getCountryCode());
    }

    private void addViews() {
        // Gap between the image and the labels, 3% of screen width (19 pixels at 640).
        int margin=(int)(mWidthScreen*0.03f);

        ImageView skinImageView = initSkinImage(0.2109375f, 0.2109375f, R.drawable.travel_ferry, 0.0625f, 0f, 0f, 0f);
        // Ids 1 and 2 let the RelativeLayout rules below name these views. Each id is set before
        // any rule reads it through getId.
        skinImageView.setId(1);
        ((RelativeLayout.LayoutParams) skinImageView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        mSkinBackground.addView(skinImageView);

        //LOCALIZATION
        RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localizationLabelParams.addRule(RelativeLayout.RIGHT_OF, skinImageView.getId());
        // Left gap from the image, right gap of mBackgroundMargin, and a bottom gap of 4.625% of
        // width (29 pixels at 640) that lifts the label off the strip's bottom edge.
        localizationLabelParams.setMargins(margin, 0, mBackgroundMargin, (int)(mWidthScreen*0.04625f));
        mLocalizationLabel = initSkinLabel(38, 0, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelParams, true, true, 0, -0.02f, 0.0f, 0);
        mLocalizationLabel.setId(2);
        mSkinBackground.addView(mLocalizationLabel);


        //STREET
        RelativeLayout.LayoutParams streetLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The street label stacks on the localization label and shares its left edge, so it needs
        // no rule of its own against the image.
        streetLabelParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        streetLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mLocalizationLabel.getId());
        streetLabelParams.rightMargin = mBackgroundMargin;
        mStreetLabel = initSkinLabel(38, 0, FontUtils.getDinProCondBoldTypeface(mContext), streetLabelParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch() {
        // Taps are routed through mDetectTouchSkin on the upper label with SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
