/*
 * Builds a square skin on a heart drawable. Its labels are a two-line greeting, the place name
 * under it, and the year placed separately lower down. The constructor first adds a full-size view
 * that holds the heart, then the labels, so the labels draw on top of the heart. displayText
 * passes each text through StringUtils.kerningOn, and for the greeting it also turns double spaces
 * into line breaks. detectOnTouch makes the place label respond with SET_CITY.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_6 extends SkinsBase {

    private AutoScaleTextView mGreetingsLabel, mLocalizationLabel, mYearLabel;


    public Artlines_6(RelativeLayout container,
                      LocalizationModel localizationModel,
                      int screenWidth,
                      int screenHeight,
                      String skinName,
                      Constants.shareState shareState,
                      boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        // The order matters: RelativeLayout draws children in the order they were added, so the
        // heart has to be added first to stay behind every label.
        addBackgroundDrawable();
        addViews();
    }

    @Override
    public void displayText() {

        // After kerningOn, each double space in the greeting becomes a newline. This is how the
        // greeting splits across the two lines fixed in addViews.
        String greetings = StringUtils.kerningOn(ResourcesUtils.getString(R.string.greetings_from).toUpperCase()).replace("  ", "\n");

        mGreetingsLabel.setText(greetings);

        String place = StringUtils.kerningOn(mLocalizationModel.getFoursquarePlace().toUpperCase());

        mLocalizationLabel.setText(place);

        String year = StringUtils.kerningOn(getFormattedDate(FormattedDate.YEAR));

        mYearLabel.setText(year);
    }

    private void addBackgroundDrawable() {

        // This view fills the square background, so the heart drawable stretches to the full skin
        // at width by width.
        RelativeLayout.LayoutParams paramsContainer = new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen);

        RelativeLayout textContainer = new RelativeLayout(mContext);
        textContainer.setLayoutParams(paramsContainer);
        textContainer.setBackgroundResource(R.drawable.skin_artlines_8_heart);

        mSkinBackground.addView(textContainer);
    }

    private void addViews() {

        RelativeLayout.LayoutParams paramsYear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsYear.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The year is placed by a fixed top margin, 702 px at 1080 (0.65 * 1080), and not by a
        // rule relative to the other labels. This is why it can be added before them.
        paramsYear.topMargin = (int) (mWidthScreen * 0.65f);

        mYearLabel = initSkinLabel(12.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsYear,
                true,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);

        mSkinBackground.addView(mYearLabel);


        RelativeLayout.LayoutParams paramsGreetings = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsGreetings.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The greeting starts 405 px down at 1080 (0.375 * 1080).
        paramsGreetings.topMargin = (int) (mWidthScreen * 0.375f);

        mGreetingsLabel = initSkinLabel(16.0f,
                Gravity.CENTER,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsGreetings,
                true,
                false,
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        mGreetingsLabel.setId(1);
        // The label is set to exactly two lines. Together with the 540 px cap (0.5 * 1080), this
        // gives the greeting the same height whether or not its text contains a newline.
        mGreetingsLabel.setLines(2);
        mGreetingsLabel.setMaxWidth((int) (mWidthScreen * 0.5f));

        mSkinBackground.addView(mGreetingsLabel);


        RelativeLayout.LayoutParams paramsLocalization = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsLocalization.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The place label follows the greeting through the BELOW rule, with a gap of 13 px at 1080
        // (13.5 truncated). So its vertical position depends on the greeting's fixed two-line
        // height, not on a fixed margin.
        paramsLocalization.addRule(RelativeLayout.BELOW, mGreetingsLabel.getId());
        paramsLocalization.topMargin = (int) (mWidthScreen * 0.0125f);

        mLocalizationLabel = initSkinLabel(22.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsLocalization,
                true,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        // At 1080 px the place label is capped at 945 px (0.875 * 1080), almost the full width,
        // which leaves a narrow edge on each side.
        mLocalizationLabel.setMaxWidth((int) (mWidthScreen * 0.875f));

        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
