/*
 * Builds a translucent-black strip that holds an image at the left and two stacked text labels to
 * its right, then fills the labels from the LocalizationModel. The constructor sizes the strip
 * from the screen width and then creates the views. displayText and detectOnTouch read the label
 * fields set in addViews, so they rely on construction having finished. The upper label holds the
 * city. The lower one holds either the current city or the street, followed by the country.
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

public class Travel_1 extends SkinsBase {

    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Travel_1(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                    Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        // Strip height is a fixed fraction of screen width, so a 640-pixel width gives (int)180.64
        // = 180 pixels.
        int size = (int) (mWidthScreen * 0.28225f);
        setSkinBackgroundParams(mWidthScreen, size, R.color.transparent_black_20);
        addViews();
    }

    @Override
    public void displayText() {
        mCityLabel.setText(mLocalizationModel.getCity().toUpperCase());
        // When the chosen city differs from the current city, the lower line names the current
        // city so both places appear; otherwise it names the street. In both branches each part is
        // upper-cased and joined to the country with " | ".
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mLocalizationLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + " | " + mLocalizationModel.getCountry().toUpperCase());
        }
        else {
            mLocalizationLabel.setText(mLocalizationModel.getStreet().toUpperCase() + " | " + mLocalizationModel.getCountry().toUpperCase());
        }
    }

    private void addViews() {
        ImageView skinImageView = initSkinImage(0.1515f, 0.165625f, R.drawable.skin_iwashere, 0.0625f, 0f, 0f, 0f);
        // The id lets the localization label anchor itself with RIGHT_OF and ALIGN_BOTTOM; the
        // rules below read it through getId, so it must be set first.
        skinImageView.setId(1);
        ((RelativeLayout.LayoutParams) skinImageView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        mSkinBackground.addView(skinImageView);

        //LOCALIZATION
        RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The localization label sits right of the image with its bottom on the image's bottom,
        // pushed right by 4% of width (25 pixels at 640).
        localizationLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, skinImageView.getId());
        localizationLabelParams.addRule(RelativeLayout.RIGHT_OF, skinImageView.getId());
        localizationLabelParams.leftMargin = (int) (mWidthScreen * 0.04f);
        mLocalizationLabel = initSkinLabel(20, 0, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelParams, true, true, 0, 0f, 0.0625f, 0f);
        // Id 2 is what the city label's ALIGN_LEFT and ABOVE rules refer to.
        mLocalizationLabel.setId(2);
        mSkinBackground.addView(mLocalizationLabel);


        //CITY
        RelativeLayout.LayoutParams cityLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Stacking the city label on the localization label, rather than on the image, keeps the
        // two lines sharing one left edge.
        cityLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mLocalizationLabel.getId());
        cityLabelParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        cityLabelParams.topMargin=(int)(mWidthScreen*0.035f);
        mCityLabel = initSkinLabel(40, 0, FontUtils.getDinProCondBoldTypeface(mContext), cityLabelParams, true, true, 0, 0f, 0.0625f, 0f);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch() {
        // Hands the city label to mDetectTouchSkin together with SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
