/*
 * Builds a square, screen-wide skin on a gradient background. The localization and place labels
 * are centered at 0.35 and 0.65 of the width, and between them a strip of circles carries three
 * square labels for time, country code and date. addViews builds everything once in the
 * constructor. displayText upper-cases and kerns the two names and fills the strip from the
 * localization model and getFormattedDate, and detectOnTouch registers both name labels for city
 * editing. The strip labels are placed through the circle image's id, so they depend on that image
 * being a sibling in mSkinBackground.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_8 extends SkinsBase {

    // labels
    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mPlaceLabel;
    private AutoScaleTextView mCountryCodeLabel;
    private AutoScaleTextView mTimeLabel;
    private AutoScaleTextView mDateLabel;

    // constructor
    public Artlines_8(
            RelativeLayout rootView,
            LocalizationModel localizationModel,
            int widthScreen, int heightScreen,
            String skinName, shareState state, boolean isAvailableInOfflineMode
    ) {
        super(rootView, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
        // Unlike the skins in this package that pass 0, this one passes a drawable resource as the
        // third argument.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_horizontal_center_reversed);

        // init views
        addViews();
    }

    @Override
    public void displayText() {
        String cityOrCountry = mLocalizationModel.getCityOrCountry();
        String foursquarePlace = mLocalizationModel.getFoursquarePlace();
        // If the place equals the city/country text, the localization label takes
        // getComparedSkinsLocalizationLabels' result instead of a duplicate.
        if(foursquarePlace.equals(cityOrCountry)) cityOrCountry = getComparedSkinsLocalizationLabels(foursquarePlace);

        // kerning
        cityOrCountry = StringUtils.kerningOn(cityOrCountry.toUpperCase());
        foursquarePlace = StringUtils.kerningOn(foursquarePlace.toUpperCase());

        // set texts
        mLocalizationLabel.setText(cityOrCountry);
        mPlaceLabel.setText(foursquarePlace);

        // County code label
        String countryCode = mLocalizationModel.getCountryCode();
        // The country code is shown as returned, with no upper-casing or kerning.
        mCountryCodeLabel.setText(countryCode);

        // get time
        String time = getFormattedDate(FormattedDate.SHORT_TIME_FORMAT);
        mTimeLabel.setText(time);

        // get date
        String date = getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase();
        mDateLabel.setText(date);
    }

    private void addViews() {
        // -----------------------------------
        // SEGMENT TWO
        // -----------------------------------
        // localization label panel
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // For a width of 1080 this top is 378 px and the place label's is 702 px. The 189-px
        // circle strip, starting at 494, ends at 683 between them.
        params.topMargin = (int) (mWidthScreen * 0.35f);
        mLocalizationLabel = initSkinLabel(
                24f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params, false, true, 0, 0, 0, 0
        );
        // The label is capped at 0.875 of the width, 945 px for 1080.
        mLocalizationLabel.setMaxWidth((int) (mWidthScreen * 0.875f));
        mSkinBackground.addView(mLocalizationLabel);

        // place label
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = (int) (mWidthScreen * 0.65f);
        mPlaceLabel = initSkinLabel(
                24f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params2, false, true, 0, 0, 0, 0
        );
        mPlaceLabel.setMaxWidth((int) (mWidthScreen * 0.875f));
        mSkinBackground.addView(mPlaceLabel);

        // -----------------------------------
        // SEGMENT THREE
        // -----------------------------------

        // circle
        int squareSize = (int) (mWidthScreen * 0.175f);
        LayoutParams params5 = new LayoutParams((int) (mWidthScreen * 0.5f), squareSize);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.topMargin = (int) (mWidthScreen * 0.4575f);
        ImageView circleImage = new ImageView(mContext);
        circleImage.setLayoutParams(params5);
        circleImage.setImageResource(R.drawable.skin_artlines_10_circles);
        // The id is what the ALIGN_LEFT, ALIGN_RIGHT and ALIGN_BOTTOM rules below look up.
        // RelativeLayout resolves those ids among siblings, so another child of mSkinBackground
        // with id 1 would confuse them.
        circleImage.setId(1);
        mSkinBackground.addView(circleImage);

        // county label
        LayoutParams cCodeParams = new LayoutParams(squareSize, squareSize);
        cCodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Horizontal centering plus a bottom edge matched to the image puts the code in the
        // strip's middle. For 1080 its 189-px square spans x 445 to 634, inside the image's 270 to
        // 810.
        cCodeParams.addRule(RelativeLayout.ALIGN_BOTTOM, circleImage.getId());
        mCountryCodeLabel = initSkinLabel(
                14f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getAvenirNextTypeface(mContext),
                cCodeParams, false, true, 0, 0, 0, 0
        );
        mSkinBackground.addView(mCountryCodeLabel);

        // time label
        LayoutParams timeLabelParams = new LayoutParams(squareSize, squareSize);
        // Matching left edges puts the time in the strip's left square. The date label below
        // mirrors this with ALIGN_RIGHT.
        timeLabelParams.addRule(RelativeLayout.ALIGN_LEFT, circleImage.getId());
        timeLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, circleImage.getId());
        mTimeLabel = initSkinLabel(
                12f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getAvenirNextTypeface(mContext),
                timeLabelParams, false, false, 0, 0, 0, 0
        );
        mSkinBackground.addView(mTimeLabel);

        // date label
        LayoutParams dateLabelParams = new LayoutParams(squareSize, squareSize);
        dateLabelParams.addRule(RelativeLayout.ALIGN_RIGHT, circleImage.getId());
        dateLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, circleImage.getId());
        mDateLabel = initSkinLabel(
                12f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getAvenirNextTypeface(mContext),
                dateLabelParams, false, false, 0.0125f, 0, 0.0125f, 0
        );
        mSkinBackground.addView(mDateLabel);
    }

    @Override
    public void detectOnTouch() {
        // set keyboard and select city name
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, detectClickSkin.SET_CITY);
        // Both name labels map to SET_CITY, so touching either one leads to the same city action.
        mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
    }
}
