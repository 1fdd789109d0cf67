/*
 * Shows two labels stacked at the bottom-left of a full-width strip. The upper one is a
 * black-on-white place line of at most two lines, and it sits directly above a black-backed line
 * with the current city and country code. The bottom label is built first because the upper
 * label's ABOVE and ALIGN_LEFT rules need its id. displayText refreshes both labels from the
 * localization model, and detectOnTouch passes the upper label with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.text;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_7 extends SkinsBase {
    private AutoScaleTextView mLocalizationLabel, mStreetLabel;

    public Text_7(RelativeLayout layout, LocalizationModel localizationModel,
                  int screenWidth, int screenHeight, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        super(layout, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // Strip height is 0.34375 of the width: 371 px on a 1080 px screen.
        setSkinBackgroundParams(
                mWidthScreen, (int) (0.34375f * mWidthScreen), 0);

        addViews();
    }

    @Override
    public void displayText() {
        // Uses getCity when it differs from getCurrentCity, otherwise getStreet, and uppercases
        // the text in both cases.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
        } else {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
        }
        // Only the current city is uppercased; the country code follows a single space exactly as
        // the model returns it.
        mLocalizationLabel.setText((mLocalizationModel.getCurrentCity().toUpperCase() + " " + mLocalizationModel.getCountryCode()));
    }

    private void addViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the lower label to the strip's bottom, with margins on the left, right and
        // bottom, so the upper label stacks from there upward.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, mBackgroundMargin);

        mLocalizationLabel = initSkinLabel(34, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext),
                layoutParams, false, true, 0.015625f, -0.00875f, 0.015625f, 0);
        // The id is set before streetLayoutParams reads it for ABOVE and ALIGN_LEFT.
        mLocalizationLabel.setId(1);
        mLocalizationLabel.setBackgroundColor(Color.BLACK);
        mSkinBackground.addView(mLocalizationLabel);


        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        streetLayoutParams.addRule(RelativeLayout.ABOVE, mLocalizationLabel.getId());
        streetLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mLocalizationLabel.getId());
        // Has no left margin because ALIGN_LEFT already lines this label up with the one below.
        streetLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);

        mStreetLabel = initSkinLabel(34, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext),
                streetLayoutParams, false, true, 0.015625f, -0.00875f, 0.015625f, 0);
        mStreetLabel.setTextColor(Color.BLACK);
        mStreetLabel.setBackgroundColor(Color.WHITE);
        // Limits the place line to two lines.
        mStreetLabel.setMaxLines(2);

        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, detectClickSkin.SET_CITY);
    }
}
