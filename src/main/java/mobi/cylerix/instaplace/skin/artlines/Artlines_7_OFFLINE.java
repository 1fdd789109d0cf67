/*
 * Builds a square, screen-wide skin with a circular drawable under four labels. The place and
 * localization labels are centered above and below the middle, and a day.month date and a year sit
 * left and right on the vertical middle. The constructor sizes the background, adds the circle
 * first and then the labels, so the text draws over the circle. displayText fills the labels from
 * the localization model and getFormattedDate, and detectOnTouch registers the localization label
 * for city editing. Every label is created in the constructor, so both later calls find them set.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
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

public class Artlines_7_OFFLINE extends SkinsBase {

    // labels
    private AutoScaleTextView mPlaceLabel;
    /**
     * Like the other labels, this stays null until addViews runs in the constructor.
     */
    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mDateLabel;
    private AutoScaleTextView mYearLabel;

    // constructor
    public Artlines_7_OFFLINE(
            RelativeLayout rootView,
            LocalizationModel localizationModel,
            int widthScreen, int heightScreen,
            String skinName, shareState state, boolean isAvailableInOfflineMode
    ) {
        super(rootView, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
        // The background becomes a square whose side is the screen width. The fractions used below
        // are all taken of that width.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        // init views
        addBackgroundDrawable();
        // This runs after addBackgroundDrawable. A RelativeLayout draws children in the order they
        // were added, so the labels end up on top of the circle.
        addViews();
    }

    @Override
    public void displayText() {
        String cityOrCountry = mLocalizationModel.getCityOrCountry();
        String foursquarePlace = mLocalizationModel.getFoursquarePlace();
        // When the place and the city/country strings are equal, the localization label takes the
        // string getComparedSkinsLocalizationLabels builds from the place, instead of showing the
        // same text twice.
        if(foursquarePlace.equals(cityOrCountry)) cityOrCountry = getComparedSkinsLocalizationLabels(foursquarePlace);

        // set texts
        mLocalizationLabel.setText(cityOrCountry.toUpperCase());
        mPlaceLabel.setText(foursquarePlace.toUpperCase());

        // "12.03"
        String date = getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH)
                + "."
                + getFormattedDate(FormattedDate.NUMBER_MONTH_IN_YEAR);

        // kerningOn is applied after the parts are joined, so the dot separator passes through it
        // along with the digits.
        date = StringUtils.kerningOn(date);
        mDateLabel.setText(date);

        // "2016"
        String year = StringUtils.kerningOn(getFormattedDate(FormattedDate.YEAR));
        mYearLabel.setText(year);
    }

    private void addBackgroundDrawable() {
        RelativeLayout circle = new RelativeLayout(mContext);
        // The circle covers the whole square background, mWidthScreen on each side.
        LayoutParams params = new LayoutParams(mWidthScreen, mWidthScreen);
        circle.setLayoutParams(params);
        circle.setBackgroundResource(R.drawable.skin_artlines_7_xcircle);
        mSkinBackground.addView(circle);
    }

    private void addViews() {
        // place label
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1225f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // For a width of 1080 this label is 132 px tall (1080 × 0.1225 = 132.3, truncated by the
        // int cast) and starts 232 px from the top.
        params.topMargin = (int) (mWidthScreen * 0.215f);
        mPlaceLabel = initSkinLabel(
                18f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getAvenirNextTypeface(mContext),
                params, true, false, 0.0625f, 0, 0.0625f, 0
        );
        // The label is capped at half the width (540 px for 1080) with at most two lines, so long
        // place names wrap instead of widening.
        mPlaceLabel.setMaxWidth((int) (mWidthScreen * 0.5f));
        mPlaceLabel.setMaxLines(2);
        mSkinBackground.addView(mPlaceLabel);

        // localization label
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1225f));
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This label is the same size as the place label but lower, at 702 px for 1080. That puts
        // the two names above and below the date/year row on the vertical middle.
        params2.topMargin = (int) (mWidthScreen * 0.65f);
        mLocalizationLabel = initSkinLabel(
                18f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getAvenirNextTypeface(mContext),
                params2, true, false, 0.0625f, 0, 0.0625f, 0
        );
        mLocalizationLabel.setMaxWidth((int) (mWidthScreen * 0.5f));
        mLocalizationLabel.setMaxLines(2);
        mSkinBackground.addView(mLocalizationLabel);

        // date label
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        // The date starts a quarter of the width from the left edge, 270 px for 1080, mirroring
        // the year's right margin.
        params3.leftMargin = (int) (mWidthScreen * 0.25f);
        mDateLabel = initSkinLabel(
                12f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params3, true, true, 0, 0, 0, 0
        );
        mSkinBackground.addView(mDateLabel);

        // year label
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        // ALIGN_PARENT_RIGHT makes the right margin below count from the right edge. Without it,
        // the year would sit at the left.
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.rightMargin = (int) (mWidthScreen * 0.25f);
        mYearLabel = initSkinLabel(
                12f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params4, true, true, 0, 0, 0, 0
        );
        mSkinBackground.addView(mYearLabel);
    }

    /**
     * Only the localization label is registered, with SET_CITY. The place, date and year labels
     * are not registered here.
     */
    @Override
    public void detectOnTouch() {
        // set keyboard and select city name
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, detectClickSkin.SET_CITY);
    }
}
