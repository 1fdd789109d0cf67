/*
 * Builds a square, screen-wide skin of three stacked bars with a table drawable, each holding one
 * label: localization, place and date. The constructor creates each bar through
 * initBackgroundTable, whose argument sets how far down the bar starts, puts a label inside and
 * adds the bar to mSkinBackground. displayText fills the labels with upper-cased names and the
 * medium-format date. Only the two name labels are registered in detectOnTouch.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_9 extends SkinsBase {

    // labels
    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mPlaceLabel;
    private AutoScaleTextView mDateLabel;

    // constructor
    public Artlines_9(
            RelativeLayout rootView,
            LocalizationModel localizationModel,
            int widthScreen, int heightScreen,
            String skinName, shareState state, boolean isAvailableInOfflineMode
    ) {
        super(rootView, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        // init views
        addViews();
    }

    @Override
    public void displayText() {
        String cityOrCountry = mLocalizationModel.getCityOrCountry();
        String foursquarePlace = mLocalizationModel.getFoursquarePlace();
        // When the place equals the city/country text, the localization label shows
        // getComparedSkinsLocalizationLabels' result instead.
        if(foursquarePlace.equals(cityOrCountry)) cityOrCountry = getComparedSkinsLocalizationLabels(foursquarePlace);

        // set texts
        mLocalizationLabel.setText(cityOrCountry.toUpperCase());
        mPlaceLabel.setText(foursquarePlace.toUpperCase());

        // get date
        String date = getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase();
        mDateLabel.setText(date);
    }

    private void addViews() {
        // location table
        int marginLeft = (int) (mWidthScreen * 0.2f);
        RelativeLayout table = initBackgroundTable(marginLeft);

        // localization label
        LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label is wrap-content with no rules, so it sits at the bar's top-left. The
        // wrap-content bar grows with the text's width.
        mLocalizationLabel = initSkinLabel(
                14f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params, false, true,
                0.03125f, 0,
                0.03125f, 0
        );
        // The label goes into its bar and the bar into the background, so each label follows its
        // bar's margins.
        table.addView(mLocalizationLabel);
        mSkinBackground.addView(table);

        // place location table
        marginLeft = (int) (mWidthScreen * 0.3f);
        RelativeLayout table2 = initBackgroundTable(marginLeft);

        // place label
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPlaceLabel = initSkinLabel(
                14f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params2, false, true,
                0.03125f, 0,
                0.03125f, 0
        );
        table2.addView(mPlaceLabel);
        mSkinBackground.addView(table2);

        // date table
        marginLeft = (int) (mWidthScreen * 0.4f);
        RelativeLayout table3 = initBackgroundTable(marginLeft);

        // date label
        LayoutParams params3 = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDateLabel = initSkinLabel(
                14f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                params3, false, true,
                0.03125f, 0,
                0.03125f, 0
        );
        table3.addView(mDateLabel);
        mSkinBackground.addView(table3);
    }

    @Override
    public void detectOnTouch() {
        // set keyboard and select city name
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, detectClickSkin.SET_CITY);
        mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, detectClickSkin.SET_CITY);
    }

    /**
     * The value passed as marginLeft is applied as the top margin, so it sets the bar's vertical
     * position. The bar gets no alignment rule, and mBackgroundMargin becomes its right margin.
     * Its height is 0.07 of the width, and each call returns a new layout.
     */
    private RelativeLayout initBackgroundTable(int marginLeft) {
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.07f));
        params1.topMargin = marginLeft;
        params1.rightMargin = mBackgroundMargin;

        RelativeLayout table = new RelativeLayout(mContext);
        table.setLayoutParams(params1);
        table.setBackgroundResource(R.drawable.skin_artlines_16_table);
        return table;
    }
}
