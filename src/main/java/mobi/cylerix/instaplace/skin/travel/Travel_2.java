/*
 * Builds a tall overlay made of a drawable background layer that holds a logo, a large city label
 * and a smaller coloured date line beneath it. The constructor sizes the outer background with no
 * fill, adds the inner drawable layer, and then creates the labels. addViews must run after
 * addDrawableSkinBackground because every view is added to mSkinDrawableBackground. displayText
 * shows the value of getCityOrCountry and a medium-format date. The date is prefixed by the
 * current city when that differs from the chosen city.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_2 extends SkinsBase {

    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;
    /**
     * The inner layer carrying the overlay drawable; the labels and logo are its children, so
     * their alignment rules refer to its bounds.
     */
    private RelativeLayout mSkinDrawableBackground;

    public Travel_2(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                    Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        // The literal 0.390625 is a double, so the product is computed as a double before
        // truncation; a width of 640 gives 250.
        int size = (int) (mWidthScreen * 0.390625);
        setSkinBackgroundParams(mWidthScreen, size, 0);

        addDrawableSkinBackground();
        addViews();
    }

    @Override
    public void displayText() {
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
        // When the chosen and current cities differ, the date line reads the current city, a
        // space, then the formatted date, all upper-cased.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mDateLabel.setText(mLocalizationModel.getCurrentCity().toUpperCase() + " " + getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
        }
        else {
            mDateLabel.setText(getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
        }
    }

    private void addDrawableSkinBackground() {
        mSkinDrawableBackground=new RelativeLayout(mContext);
        // Same size as the outer background, so the drawable covers the whole overlay area.
        mSkinDrawableBackground.setLayoutParams(new RelativeLayout.LayoutParams(mWidthScreen, (int)(mWidthScreen*0.390625)));
        mSkinDrawableBackground.setBackgroundResource(R.drawable.overlay_greetings_bg);
        mSkinBackground.addView(mSkinDrawableBackground);
    }

    private void addViews() {
        //DATE
        RelativeLayout.LayoutParams dateLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The date label is placed first at the bottom centre, raised by mBackgroundMargin. Its id
        // 1 is what the city label's ABOVE rule reads.
        dateLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dateLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dateLabelParams.bottomMargin=mBackgroundMargin;
        mDateLabel = initSkinLabel(18, 0, FontUtils.getDinProCondBoldTypeface(mContext), dateLabelParams, true, true, 0, -0.015f, 0, 0);
        mDateLabel.setId(1);
        // Calling setTextColor after initSkinLabel replaces any text colour set during label
        // creation.
        mDateLabel.setTextColor(Color.parseColor("#FFE0CC99"));
        mSkinDrawableBackground.addView(mDateLabel);

        //CITY
        RelativeLayout.LayoutParams cityLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The city is centred above the date line, with side margins that keep wide text off the
        // edges.
        cityLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, 0);
        cityLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cityLabelParams.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
        mCityLabel = initSkinLabel(46, 0, FontUtils.getDinProCondBoldTypeface(mContext), cityLabelParams, true, true, 0, 0, 0, 0);
        mSkinDrawableBackground.addView(mCityLabel);

        //LOGO
        ImageView logoImageView = initSkinImage(0.4955f, 0.115625f, R.drawable.skin_greetings, 0f, 0.078125f, 0, 0);
        ((RelativeLayout.LayoutParams) logoImageView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSkinDrawableBackground.addView(logoImageView);
    }

    @Override
    public void detectOnTouch() {
        // Hands the city label to mDetectTouchSkin together with SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
