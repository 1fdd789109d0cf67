/*
 * Builds a square skin whose whole background is rotated a quarter turn. On it, the city, the
 * place and the date are stacked in a left-aligned column at the top-left. The constructor creates
 * the column, displayText fills it from the model and the current date, and detectOnTouch
 * registers the entire rotated background for SET_CITY. displayText handles a place equal to the
 * city in the same way as the other skins that show both values.
 */
package mobi.cylerix.instaplace.skin.artlines;

import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_7 extends SkinsBase {

    private AutoScaleTextView mCityLabel, mPlaceLabel, mDateLabel;


    public Artlines_7(RelativeLayout container,
                      LocalizationModel localizationModel,
                      int screenWidth,
                      int screenHeight,
                      String skinName,
                      Constants.shareState shareState,
                      boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        addViews();
    }

    @Override
    public void displayText() {

        String city = mLocalizationModel.getCityOrCountry();
        String place = mLocalizationModel.getFoursquarePlace();

        // If the place and the city are the same string, the city label shows what
        // getComparedSkinsLocalizationLabels returns for the place, so the text is not repeated.
        if (place.equals(city)) {

            city = getComparedSkinsLocalizationLabels(place);
        }

        mCityLabel.setText(city.toUpperCase());

        mPlaceLabel.setText(place.toUpperCase());

        mDateLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }

    private void addViews() {

        // The rotation is applied to mSkinBackground itself, so every label added below turns with
        // it by 90 degrees. Their positions are set in the unrotated frame of the background.
        mSkinBackground.setRotation(90.0f);

        // All three labels share a cap of 825% less, 0.825 of the width: 891 px at 1080 (891.0).
        int maxLabelWidth = (int) (mWidthScreen * 0.825f);

        // These params have no rules, so the city label sits at the top-left corner, which anchors
        // the column.
        RelativeLayout.LayoutParams paramsCity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mCityLabel = initSkinLabel(24.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getFFDinProBoldTypeface(mContext),
                paramsCity,
                false,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        mCityLabel.setMaxWidth(maxLabelWidth);
        // The place label reads this id in its BELOW rule, and the date label reads id 2 from the
        // place label. Each id has to be set before the next label's params are built, or the
        // column collapses to the top.
        mCityLabel.setId(1);

        mSkinBackground.addView(mCityLabel);


        RelativeLayout.LayoutParams paramsPlace = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsPlace.addRule(RelativeLayout.BELOW, mCityLabel.getId());

        mPlaceLabel = initSkinLabel(18.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getFFDinProBoldTypeface(mContext),
                paramsPlace,
                false,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        mPlaceLabel.setMaxWidth(maxLabelWidth);
        mPlaceLabel.setId(2);

        mSkinBackground.addView(mPlaceLabel);


        RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsDate.addRule(RelativeLayout.BELOW, mPlaceLabel.getId());

        mDateLabel = initSkinLabel(16.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getFFDinProBoldTypeface(mContext),
                paramsDate,
                false,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        mDateLabel.setMaxWidth(maxLabelWidth);

        mSkinBackground.addView(mDateLabel);
    }

    @Override
    public void detectOnTouch() {
        // The whole background is registered, not a single label, so a touch anywhere on the
        // rotated skin triggers SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mSkinBackground, Constants.detectClickSkin.SET_CITY);
    }
}
