/*
 * Draws a square postcard skin whose side equals the screen width, with a short date line near the
 * top, the upper-cased city name below it and a thin divider line below the city. The constructor
 * sizes the background and builds the views once; displayText fills in the text afterwards, and
 * detectOnTouch makes the city label the tap target for choosing a city.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;

public class Postcards_12 extends SkinsBase {

    private AutoScaleTextView mCityLabel, mDateLabel;

    public Postcards_12(RelativeLayout layoutBackground, WeatherModel weatherModel, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState blockSkin) {
        super(layoutBackground, localizationModel, widthScreen, heightScreen, skinName, blockSkin, false);

        // Width and height are both the screen width, so the skin is square.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        addViews();

    }

    @Override
    public void displayText() {
        mCityLabel.setText(mLocalizationModel.getCity().toUpperCase());
        // Builds text such as "Mon, Jan 5 " from three separately formatted date parts, keeping
        // the trailing space.
        mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_DAY_OF_WEEK) + ", "
                + getFormattedDate(FormattedDate.SHORT_MONTH_IN_YEAR) + " "
                + getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH) + " ");
    }

    private void addViews() {

        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The top margin is 7.5% of the width, so a 1080 px wide screen gets 81 px.
        dateParams.topMargin = (int) (mWidthScreen * 0.075f);
        mDateLabel = initSkinLabel(20, Gravity.TOP, SkinsUtils.HeuristicaItalic, dateParams, false, true, 0.0f, 0.0f, 0.0f, 0.0f);
        // The id must be set before the city rule below reads it with getId, or the BELOW rule
        // would not point at this label.
        mDateLabel.setId(SkinsUtils.SKIN_LABEL_ID);
        mSkinBackground.addView(mDateLabel);

        RelativeLayout.LayoutParams cityParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParams.addRule(RelativeLayout.BELOW, mDateLabel.getId());
        cityParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mCityLabel = initSkinLabel(52, Gravity.CENTER_HORIZONTAL, SkinsUtils.DINProCondBold, cityParams, false, false, 0.0625f, 0.0f, 0.0625f, 0.0f);
        mCityLabel.setMaxLines(3);
        // This uses a different id from the date label, so the divider's BELOW rule finds the city
        // and not the date.
        mCityLabel.setId(SkinsUtils.SKIN_LABEL_ID + 1);
        mSkinBackground.addView(mCityLabel);

        // The divider is 34.25% of the width and 2 px high; 1080 px gives (int) 369.9 = 369 px.
        RelativeLayout.LayoutParams border_params = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.3425f), 2);
        border_params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        border_params.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        View skinDevider = skinDivider(false);
        skinDevider.setLayoutParams(border_params);
        mSkinBackground.addView(skinDevider);

    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
