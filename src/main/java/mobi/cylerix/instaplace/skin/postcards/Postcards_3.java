/*
 * Builds a square, screen-wide postcard with an underlined, upper-cased city headline near the top
 * and a date line directly beneath it. addViews creates both labels, links the date BELOW the city
 * through id 1, and adds them to the background only at the end, city first. displayText appends "
 * today" to the place name and underlines the whole headline. It also formats the date and asks
 * the city label to measure itself against its new text.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Postcards_3 extends SkinsBase {

    private AutoScaleTextView mCityLabel, mDateLabel;

    public Postcards_3(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {
        SpannableString cityText = new SpannableString(
                (mLocalizationModel.getCityOrCountry() + " today").toUpperCase());
        // The span runs from index 0 to the full length, so the underline also covers " TODAY";
        // flags 0 leaves the span behavior at its default.
        cityText.setSpan(new UnderlineSpan(), 0, cityText.length(), 0);
        mCityLabel.setText(cityText);

        //Data
        String date = getFormattedDate(FormattedDate.SHORT_DAY_OF_WEEK) + ", "
                 + getFormattedDate(FormattedDate.SHORT_MONTH_IN_YEAR) + " "
                 + getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH) + " ";
        // The date has the form "<short weekday>, <short month> <day number>" with a trailing
        // space.
        mDateLabel.setText(date);

        // Both measure specs are 0, which MeasureSpec reads as UNSPECIFIED. The label therefore
        // computes its natural size for the new text right away; nothing in this method reads the
        // result.
        mCityLabel.measure(0,0);
    }

    private void addViews() {
        // City label
        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The headline sits 33px below the card's top at width 1080 (33.75 truncated).
        cityParam.topMargin = (int)(mWidthScreen*0.03125f);
        cityParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mCityLabel = initSkinLabel(52, Gravity.CENTER_HORIZONTAL,
                FontUtils.getDinProCondBoldTypeface(mContext), cityParam, false,
                false, 0.0625f, 0f, 0.0625f, 0f);
        // The headline may wrap to two lines, and the date, anchored BELOW it, moves down with it.
        mCityLabel.setMaxLines(2);
        // The id is set before dateParam reads it for the BELOW rule.
        mCityLabel.setId(1);

        // Date label
        RelativeLayout.LayoutParams dateParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateParam.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        dateParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mDateLabel = initSkinLabel(20, Gravity.TOP,
                FontUtils.getHeuristicaItalicTypeface(mContext), dateParam, false,
                true, 0f, 0f, 0f, 0f);
        // Both views are attached only after their layout params are complete, city first and then
        // date.
        mSkinBackground.addView(mCityLabel);
        mSkinBackground.addView(mDateLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
