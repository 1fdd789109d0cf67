/*
 * Builds a square, screen-wide postcard laid out from the top down: a short date line, a large
 * upper-cased city label beneath it and a thin divider under the city. addViews chains each view
 * to the previous one with BELOW rules through ids 1 and 2, so the creation order sets the
 * vertical order. displayText fills both labels from the localization model and the base class's
 * date formatting. Only the city label is registered for touch handling.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Postcards_10 extends SkinsBase {
    private AutoScaleTextView mCityLabel, mDateLabel;

    public Postcards_10(final RelativeLayout preview, LocalizationModel locationModel,
                        int widthScreen, int heightScreen, String skinName,
                        Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // Width and height are both the screen width, for example 1080 x 1080.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {
        String cityText = mLocalizationModel.getCityOrCountry();
        // toUpperCase without an argument follows the device's default locale.
        mCityLabel.setText(cityText.toUpperCase());

        //Data
        String date = getFormattedDate(FormattedDate.SHORT_DAY_OF_WEEK) + ", "
                + getFormattedDate(FormattedDate.SHORT_MONTH_IN_YEAR) + " "
                + getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH) + " ";
        // The date is built from three getFormattedDate parts as "<short weekday>, <short month>
        // <day number>", followed by a trailing space.
        mDateLabel.setText(date);
    }

    private void addViews() {
        // Date
        RelativeLayout.LayoutParams dateParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, so this equals the one-argument addRule form.
        dateParam.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        // The top margin sets the distance of the whole chain from the card's top edge: 81px at
        // width 1080.
        dateParam.topMargin = (int)(mWidthScreen*0.075f);
        mDateLabel = initSkinLabel(20, Gravity.TOP,
                FontUtils.getHeuristicaItalicTypeface(mContext), dateParam, false,
                true, 0f, 0f, 0f, 0f);
        // Ids only need to be unique among this background's children; id 1 lets the city sit
        // BELOW the date, and id 2 below lets the divider sit under the city.
        mDateLabel.setId(1);
        mSkinBackground.addView(mDateLabel);

        // City
        RelativeLayout.LayoutParams cityParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParam.addRule(RelativeLayout.BELOW, mDateLabel.getId());
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        mCityLabel = initSkinLabel(52, Gravity.CENTER_HORIZONTAL,
                FontUtils.getDinProCondBoldTypeface(mContext), cityParam, false,
                false, 0.0625f, 0f, 0.0625f, 0f);
        // When the city wraps to up to three lines it grows downward, and the divider, anchored
        // BELOW it, moves down with it.
        mCityLabel.setMaxLines(3);
        mCityLabel.setId(2);
        mSkinBackground.addView(mCityLabel);

        // Horizontal separator
        RelativeLayout.LayoutParams separParam = new RelativeLayout.LayoutParams(
                (int)(mWidthScreen*0.3425f), 2);
        // The divider has no margins, so it touches the city's bottom edge; it is 369 x 2 px at
        // width 1080.
        separParam.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        separParam.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        View horizontalSeparator = skinDivider(false);
        horizontalSeparator.setLayoutParams(separParam);
        mSkinBackground.addView(horizontalSeparator);
    }

    @Override
    public void detectOnTouch() {
        // The date label is never registered, so only the city reacts to touch.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
