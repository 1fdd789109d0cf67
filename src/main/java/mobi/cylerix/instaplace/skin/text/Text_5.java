/*
 * Shows three left-aligned labels stacked top to bottom on a full-width gradient strip: a fixed
 * string in black on white, then a place line, then a locality line. The constructor sizes the
 * strip, builds the labels, and only then sets the fixed string, because mImHereLabel is null
 * until addViews runs. displayText rewrites the two lower labels from the localization model on
 * each call, and detectOnTouch passes the middle label with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.text;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_5 extends SkinsBase {
    private AutoScaleTextView mImHereLabel, mLocalizationLabel, mStreetLabel;

    public Text_5(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // Strip height is 0.390625 of the width: 421 px on a 1080 px screen, since 421.875 is
        // truncated.
        setSkinBackgroundParams(
                mWidthScreen, (int) (0.3906250f * mWidthScreen),
                R.drawable.skin_bg_gradient_horizontal);

        addViews();
        mImHereLabel.setText(R.string.i_am_here);
    }

    @Override
    public void displayText() {
        // Picks one of two formats, depending on whether getCity equals getCurrentCity. When they
        // differ, the middle line is the city and the bottom line is "CURRENTCITY | COUNTRY". When
        // they match, the middle line is the street and the bottom line is "CITY, COUNTRYCODE".
        // Both lines are uppercased in either case.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());
        } else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
            mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode())
                    .toUpperCase());
        }
    }

    private void addViews() {
        // Each of the three rows is 0.0875 of the width tall, 94 px at 1080 px wide, so the rows
        // together use 282 px of the 421 px strip.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (0.0875f * mWidthScreen));
        layoutParams.setMargins(mBackgroundMargin, mBackgroundMargin, mBackgroundMargin, 0);

        mImHereLabel = initSkinLabel(28, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                layoutParams, false, true, 0.0125f, -0.00625f, 0.0125f, 0);
        // Ids 1 to 3 let each ALIGN_LEFT and BELOW rule refer to the label above it, and each id
        // is set before the next label's rules read it.
        mImHereLabel.setId(1);
        mImHereLabel.setBackgroundColor(Color.WHITE);
        mImHereLabel.setTextColor(Color.BLACK);
        mSkinBackground.addView(mImHereLabel);

        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (0.0875f * mWidthScreen));
        // Aligning left with the label above shares its left edge, so this label's margins have no
        // left part.
        streetLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mImHereLabel.getId());
        streetLayoutParams.addRule(RelativeLayout.BELOW, mImHereLabel.getId());
        streetLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);

        mStreetLabel = initSkinLabel(28, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                streetLayoutParams, false, true, 0, 0, 0, 0);
        mStreetLabel.setId(2);
        mSkinBackground.addView(mStreetLabel);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (0.0875f * mWidthScreen));
        localizationLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mStreetLabel.getId());
        localizationLayoutParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
        localizationLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);

        mLocalizationLabel = initSkinLabel(28, Gravity.NO_GRAVITY, FontUtils.getDinProCondBlackTypeface(mContext),
                localizationLayoutParams, false, true, 0, 0, 0, 0);
        mLocalizationLabel.setId(3);
        mSkinBackground.addView(mLocalizationLabel);
    }


    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, detectClickSkin.SET_CITY);
    }

}
