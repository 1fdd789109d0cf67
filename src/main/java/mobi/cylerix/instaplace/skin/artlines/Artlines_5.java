/*
 * Builds a half-height banner skin with a gradient background and three views stacked from the
 * bottom up: the date, a category icon, then the place name. Each upper view is placed with an
 * ABOVE rule that points to the id of the view beneath it. The constructor builds this chain in
 * bottom-up order. displayText fills both labels and resets the icon, and detectOnTouch makes the
 * place label respond with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_5 extends SkinsBase {

    private ImageView mImage;
    private AutoScaleTextView mLocalizationLabel, mDateLabel;


    public Artlines_5(RelativeLayout container,
                        LocalizationModel localizationModel,
                        int screenWidth,
                        int screenHeight,
                        String skinName,
                        Constants.shareState shareState,
                        boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // The banner is as wide as the screen and half as tall: at a width of 1080 px it is 540 px
        // high.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.5f), R.drawable.skin_bg_gradient_horizontal);

        addViews();
    }

    @Override
    public void displayText() {

        String place = mLocalizationModel.getFoursquarePlace();

        mLocalizationLabel.setText(place.toUpperCase());

        // The date is assembled from three separately formatted parts, with only the month
        // upper-cased, then passed through StringUtils.kerningOn as a whole.
        String date = getFormattedDate(FormattedDate.NUMBER_DAY_OF_MONTH) + " " + getFormattedDate(FormattedDate.LONG_MONTH_IN_YEAR).toUpperCase() + " " + getFormattedDate(FormattedDate.YEAR);

        date = StringUtils.kerningOn(date);

        mDateLabel.setText(date);

        String category = mLocalizationModel.getFoursquareIcon();

        // The icon was already set in addViews, and it is set again here so that it matches the
        // model's current category each time the text is refreshed.
        mImage.setImageResource(SkinsUtils.getFoursquareCategoryIcon(false, category));
    }

    private void addViews() {

        RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsDate.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsDate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsDate.bottomMargin = mBackgroundMargin;

        mDateLabel = initSkinLabel(16.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsDate,
                false,
                true,
                0.0625f,
                0.0f,
                0.0625f,
                0.0f);
        // The id has to be set before paramsImage reads it through getId(). Otherwise the ABOVE
        // rule gets View.NO_ID, and the icon is not anchored to the date.
        mDateLabel.setId(1);

        mSkinBackground.addView(mDateLabel);


        // At 1080 px the icon box is 534 x 135 (534.6 and 135 after truncation). It sits above the
        // date with a gap of half of mBackgroundMargin.
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.495), (int) (mWidthScreen * .125f));
        paramsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsImage.addRule(RelativeLayout.ABOVE, mDateLabel.getId());
        paramsImage.bottomMargin = mBackgroundMargin/2;

        mImage = new ImageView(mContext);
        mImage.setLayoutParams(paramsImage);

        String category = mLocalizationModel.getFoursquareIcon();

        mImage.setImageResource(SkinsUtils.getFoursquareCategoryIcon(false, category));
        // The place label reads this id for its own ABOVE rule, so it must be set before that rule
        // is built.
        mImage.setId(2);

        mSkinBackground.addView(mImage);


        RelativeLayout.LayoutParams paramsLocalization = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsLocalization.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsLocalization.addRule(RelativeLayout.ABOVE, mImage.getId());

        mLocalizationLabel = initSkinLabel(32.0f,
                Gravity.CENTER_HORIZONTAL,
                FontUtils.getDinProCondMediumTypeface(mContext),
                paramsLocalization,
                false,
                false,
                0.0625f,
                0.0f,
                0.0625f,
                0.0f);
        // The place name may wrap to two lines and grows upward from the icon, because its only
        // vertical rule is ABOVE.
        mLocalizationLabel.setMaxLines(2);

        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
