package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_5 extends SkinsBase {

    private AutoScaleTextView mImHereLabel;
    private AutoScaleTextView mLocalizationLabel;
    private TextView mStreetLabel;

    public Travel_5(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                    Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        // At a 640-pixel width this gives (int)250.0 = 250 pixels.
        int size = (int) (mWidthScreen * 0.390625f);
        setSkinBackgroundParams(mWidthScreen, size, R.drawable.skin_bg_gradient_horizontal);
        addViews();
        // Must follow addViews, because mImHereLabel is only assigned there.
        mImHereLabel.setText(R.string.i_am_here);
    }

    @Override
    public void displayText() {
        // In this branch the last row reads current city " | " country. Otherwise the rows read
        // the street and then city ", " country code. In both branches the joined string is
        // upper-cased as a whole.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) { //STREET = CITY
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());
        }
        else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
            mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode()).toUpperCase());
        }
    }

    private void addViews() {
        //I AM HERE
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        // Margins on the top, left and right only; the rows below take their left position from
        // this one through ALIGN_LEFT.
        layoutParams.setMargins(mBackgroundMargin, mBackgroundMargin, mBackgroundMargin, 0);
        mImHereLabel = initSkinLabel(28, 0, FontUtils.getDinProCondBlackTypeface(mContext), layoutParams, false, true, 0.0125f, -0.00625f, 0.0125f, 0);
        mImHereLabel.setId(1);
        // The white background and black text are applied after initSkinLabel, so they replace any
        // colours it set.
        mImHereLabel.setBackgroundColor(Color.WHITE);
        mImHereLabel.setTextColor(Color.BLACK);
        mSkinBackground.addView(mImHereLabel);

        //STREET
        RelativeLayout.LayoutParams streetLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        // The street row hangs below the tag and shares its left edge; id 2 is then read by the
        // last row's rules.
        streetLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mImHereLabel.getId());
        streetLabelParams.addRule(RelativeLayout.BELOW, mImHereLabel.getId());
        streetLabelParams.rightMargin = mBackgroundMargin;
        mStreetLabel = initSkinLabel(28, 0, FontUtils.getDinProCondBlackTypeface(mContext), streetLabelParams, false, true,
                0f, 0f, 0f, 0f);
        mStreetLabel.setId(2);
        mSkinBackground.addView(mStreetLabel);

        //LOCALIZATION
        RelativeLayout.LayoutParams localizationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.0875f));
        localizationLabelParams.addRule(RelativeLayout.ALIGN_LEFT, mStreetLabel.getId());
        localizationLabelParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
        // The right margin keeps long text off the strip's right edge.
        localizationLabelParams.rightMargin = mBackgroundMargin;
        mLocalizationLabel = initSkinLabel(28, 0, FontUtils.getDinProCondBlackTypeface(mContext), localizationLabelParams, false, true,
                0f, 0f, 0f, 0f);
        mLocalizationLabel.setId(3);
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        // Hands the street row to mDetectTouchSkin together with SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
