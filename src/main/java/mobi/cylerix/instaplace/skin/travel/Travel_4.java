/*
 * Overlays a location-badge drawable at full strip size and centres two labels over it. A large
 * street-or-city line sits above a smaller line with the current city and country code. The
 * constructor sets the background height to 40.3125% of width with no fill. addViews then adds the
 * drawable frame before the labels, so the labels are drawn above it. detectOnTouch uses the
 * street label created there.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_4 extends SkinsBase {

    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Travel_4(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                    Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        // At a 640-pixel width the height is (int)258.0 = 258 pixels.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.403125f), 0);
        addViews();
    }

    @Override
    public void displayText() {
        // One of the branches below sets the text again, so the result is the city when it differs
        // from the current city and the street otherwise.
        mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        }
        else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }
        // The current city is upper-cased, while the country code is appended as returned.
        mLocalizationLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + ", " + mLocalizationModel.getCountryCode());
    }

    private void addViews() {
        // The literal 0.0935 is a double, so at 640 the value is (int)59.84 = 59. It is used on
        // both sides of each label to keep text inside the badge.
        int margin=(int)(mWidthScreen*0.0935);

        FrameLayout currentLocation = new FrameLayout(mContext);
        // The frame uses the same height as the background, so the drawable fills the whole strip.
        currentLocation.setLayoutParams(new FrameLayout.LayoutParams(mWidthScreen, (int)(mWidthScreen*0.403125f)));
        currentLocation.setBackgroundResource(R.drawable.current_location);
        mSkinBackground.addView(currentLocation);

        //LOCALIZATION
        RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin of 14.0625% of width (90 pixels at 640) lifts the localization line up
        // from the strip bottom.
        localizationLabelParams.setMargins(margin, 0, margin, (int) (mWidthScreen * 0.140625f));
        localizationLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localizationLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLocalizationLabel = initSkinLabel(22, 0, FontUtils.getDinProCondBoldTypeface(mContext), localizationLabelParams, true, true, 0, 0, 0, 0);
        // Id 1 is what the street label's ABOVE rule reads.
        mLocalizationLabel.setId(1);
        mSkinBackground.addView(mLocalizationLabel);


        //STREET
        RelativeLayout.LayoutParams streetLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The street line is centred just above the localization line and shares its side margins.
        streetLabelParams.setMargins(margin, mBackgroundMargin, margin, 0);
        streetLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        streetLabelParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        mStreetLabel = initSkinLabel(40, 0, FontUtils.getDinProCondBoldTypeface(mContext), streetLabelParams, true, true, 0, 0, 0, 0);
        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch() {
        // Hands the street label to mDetectTouchSkin together with SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
