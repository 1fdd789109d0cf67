/*
 * Builds a wide banner skin with three stacked parts: a top label for the street or chosen city,
 * an image below it, and a bottom label with the current city and country code. The constructor
 * sizes the background and adds the views, linking the image to the top label by view id.
 * displayText picks the top text and fills both labels, and detectOnTouch reports touches on the
 * top label as SET_CITY.
 */
package mobi.cylerix.instaplace.skin.emotions;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Emotions_6 extends SkinsBase {

    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mStreetLabel;


    public Emotions_6(RelativeLayout homeScreenRelativeLayout, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState,
            boolean isAvailableInOfflineMode) {
        // After the base constructor sets the inherited fields, the background is sized to width ×
        // 0.4485 in height, 484 px on a 1080 px screen.
        super(homeScreenRelativeLayout, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // create skin background
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.4485f), R.drawable.skin_bg_gradient_horizontal);

        // add views on skin background
        addViews();
    }

    @Override
    public void displayText() {
        // If a city other than the current one is chosen, the top label shows that city's name
        // instead of the street. Otherwise it shows the street.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        } else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }

        // Only the city is upper-cased here. The country code is used as the model returns it.
        mLocalizationLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + ", " + mLocalizationModel.getCountryCode());
    }

    private void addViews() {

        // street
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1f));
        // Equal left and right margins plus horizontal centring keep the street label inset from
        // both edges. Its height is fixed at width × 0.1, 108 px at 1080 px.
        layoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.0430f), mBackgroundMargin, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mStreetLabel = initSkinLabel(34f, 0, FontUtils.getDinProCondBoldTypeface(mContext), layoutParams, true, true, 0, 0, 0, 0);
        mStreetLabel.setId(1);
        mSkinBackground.addView(mStreetLabel);

        // i <3 it image
        ImageView iLoveItImage = initSkinImage(0.7265f, 0.234375f, R.drawable.skin_loveit, 0, 0, 0, 0);
        ((RelativeLayout.LayoutParams) iLoveItImage.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams) iLoveItImage.getLayoutParams()).addRule(RelativeLayout.BELOW, mStreetLabel.getId());
        // The image's rules are added through its existing layout params, which must be
        // RelativeLayout.LayoutParams for the casts above to succeed. BELOW places it under the
        // street label via id 1.
        mSkinBackground.addView(iLoveItImage);

        // city and country code
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        layoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, (int) (mWidthScreen * 0.04f));
        // The bottom label is pinned to the bottom edge with a bottom margin of width × 0.04, 43
        // px at 1080 px, independent of the views above.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLocalizationLabel = initSkinLabel(15f, 0, FontUtils.getDinProCondBoldTypeface(mContext), layoutParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mLocalizationLabel);

    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, detectClickSkin.SET_CITY);
    }
}
