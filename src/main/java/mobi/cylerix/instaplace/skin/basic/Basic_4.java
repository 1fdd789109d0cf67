/*
 * Builds a fixed-height overlay strip of three vertically stacked text labels on the given
 * background and fills them from the localization model. The constructor sizes the background and
 * then calls addViews, which creates the labels and chains them top to bottom through view ids.
 * displayText writes into the label fields, so it only works after construction has finished.
 * detectOnTouch registers the large middle label with the touch handler under the set-city action.
 */
package mobi.cylerix.instaplace.skin.basic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Basic_4 extends SkinsBase {

    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mDateLabel;
    private AutoScaleTextView mStreetLabel;

    public Basic_4(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is a fixed ratio of the width, so a 640-pixel width gives a 250-pixel strip
        // (0.390625 × 640); the third argument here is 0, where the gradient skins pass a drawable
        // resource id.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.390625f), 0);

        addViews();
    }

    @Override
    public void displayText() {
        mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + " / " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());

        // getCity() must not be null, because equals is called on it. Example: city "Paris",
        // current city "Lyon", country "France" gives "PARIS" and "LYON | FRANCE"; if both cities
        // are "Paris", the street takes the middle label and the bottom one reads "PARIS |
        // FRANCE". toUpperCase uses the default locale.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {

            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());

            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());
        }
        else
        {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());

            mLocalizationLabel.setText((mLocalizationModel.getCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());

        }
    }

    private void addViews() {

        RelativeLayout.LayoutParams dateLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.055f));
        dateLayoutParams.setMargins(0, mBackgroundMargin, mBackgroundMargin, 0);

        mDateLabel = initSkinLabel(18f, Gravity.CENTER_VERTICAL, FontUtils.getDinProCondBoldTypeface(mContext), dateLayoutParams, false, true, 0.0625f, -0.00675f, 0.0125f, 0);

        // Ids 1 and 2 exist only so the next label can be placed BELOW them; the last label is
        // never referenced, so it gets no id.
        mDateLabel.setId(1);
        mDateLabel.setBackgroundColor(Color.BLACK);
        mSkinBackground.addView(mDateLabel);

        // At width 640 the middle label is 100 pixels tall, while the thin labels are 35 (0.055 ×
        // 640 = 35.2, truncated by the int cast).
        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.15625f));
        streetLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);
        streetLayoutParams.addRule(RelativeLayout.BELOW, mDateLabel.getId());

        mStreetLabel = initSkinLabel(46f, Gravity.CENTER_VERTICAL, FontUtils.getDinProCondBoldTypeface(mContext), streetLayoutParams, false, true, 0.0625f, 0, 0.0125f, 0);

        mStreetLabel.setId(2);
        mStreetLabel.setTextColor(Color.BLACK);
        mStreetLabel.setBackgroundColor(Color.WHITE);
        mSkinBackground.addView(mStreetLabel);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.055f));
        localizationLayoutParams.setMargins(0, 0, mBackgroundMargin, 0);
        localizationLayoutParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());

        mLocalizationLabel = initSkinLabel(18f, Gravity.CENTER_VERTICAL, FontUtils.getDinProCondBoldTypeface(mContext), localizationLayoutParams, false, true, 0.0625f, -0.00675f, 0.0125f, 0);
        mLocalizationLabel.setBackgroundColor(Color.BLACK);
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
