/*
 * Builds a square skin with a centered box, backed by a drawable, that holds a city label in its
 * top half and a place label in its bottom half. The constructor sizes the background and creates
 * the views. displayText then fills both labels from the localization model, and detectOnTouch
 * hooks both labels to SET_CITY; both methods read label fields that exist only once addViews has
 * run.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_2_OFFLINE extends SkinsBase {

    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mPlaceLabel;


    public Artlines_2_OFFLINE(RelativeLayout container,
                      LocalizationModel localizationModel,
                      int screenWidth,
                      int screenHeight,
                      String skinName,
                      Constants.shareState shareState,
                      boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        // This runs after super and setSkinBackgroundParams because addViews reads mWidthScreen
        // and mContext and adds to mSkinBackground.
        addViews();
    }

    @Override
    public void displayText() {

        String city = mLocalizationModel.getCityOrCountry();
        String place = mLocalizationModel.getFoursquarePlace();

        // If place and city are equal, both labels would show the same text, so the top label
        // instead takes what getComparedSkinsLocalizationLabels returns for the place.
        if (place.equals(city)) {
            city = getComparedSkinsLocalizationLabels(place);
        }

        mLocalizationLabel.setText(city.toUpperCase());
        mPlaceLabel.setText(place.toUpperCase());
    }

    private void addViews() {

        // The box side is 45.5% of the screen width, truncated: at 1080 px, 1080 * 0.455 = 491.4,
        // which becomes 491.
        int containerDimen = (int) (mWidthScreen * 0.455f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerDimen, containerDimen);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout container = new RelativeLayout(mContext);
        container.setLayoutParams(params);
        container.setBackgroundResource(R.drawable.skin_artlines_2_background);

        // Each label gets half the box height (491 / 2 = 245) and is pinned to the top or the
        // bottom, so the two halves split the box without overlapping.
        RelativeLayout.LayoutParams paramsCity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, containerDimen / 2);
        paramsCity.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsCity.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mLocalizationLabel = initSkinLabel(18.0f,
                Gravity.CENTER,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsCity,
                false,
                false,
                0.0f,
                0.0625f,
                0.0f,
                0.0f);
        mLocalizationLabel.setMaxLines(2);
        // A cap of 36.5% of the screen width (394 px at 1080) keeps up to two lines inside the 491
        // px box.
        mLocalizationLabel.setMaxWidth((int) (mWidthScreen * 0.365f));

        container.addView(mLocalizationLabel);

        RelativeLayout.LayoutParams paramsPlace = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, containerDimen / 2);
        paramsPlace.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsPlace.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mPlaceLabel = initSkinLabel(18.0f,
                Gravity.CENTER,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsPlace,
                false,
                false,
                0.0f,
                -0.03125f,
                0.0f,
                0.0f);
        mPlaceLabel.setMaxLines(2);
        mPlaceLabel.setMaxWidth((int) (mWidthScreen * 0.365f));

        container.addView(mPlaceLabel);

        mSkinBackground.addView(container);
    }

    @Override
    public void detectOnTouch() {
        // Both labels send the same SET_CITY action.
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
        mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, Constants.detectClickSkin.SET_CITY);
    }
}
