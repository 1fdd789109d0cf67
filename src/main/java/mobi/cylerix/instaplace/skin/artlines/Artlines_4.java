/*
 * Builds a square skin with a frame drawable and two centered labels near its bottom edge: the
 * place name in a larger italic face, and the date below it. The constructor creates both labels.
 * displayText sets their upper-cased text, and detectOnTouch makes only the place label respond
 * with SET_CITY.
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

public class Artlines_4 extends SkinsBase {

    private AutoScaleTextView mPlaceLabel, mDateLabel;


    public Artlines_4(RelativeLayout container,
                      LocalizationModel localizationModel,
                      int screenWidth,
                      int screenHeight,
                      String skinName,
                      Constants.shareState shareState,
                      boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // This time a frame drawable is passed for the square background, where other skins in
        // this package pass 0.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_artlines_17_frame);

        addViews();
    }

    @Override
    public void displayText() {

        String place = mLocalizationModel.getFoursquarePlace();

        mPlaceLabel.setText(place.toUpperCase());

        mDateLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }

    private void addViews() {

        // At 1080 px the place label is capped at 756 px (0.7 * 1080), so a long name cannot reach
        // the frame's sides.
        int maxLabelWidth = (int) (mWidthScreen * 0.7f);

        RelativeLayout.LayoutParams paramsPlace = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsPlace.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsPlace.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Both labels are bottom-aligned and stacked only by margin, not by a BELOW or ABOVE rule.
        // The place sits 178 px up (0.165 * 1080 = 178.2), while the date sits mBackgroundMargin /
        // 2 up; that halving is integer division, so a margin of 25 gives 12. If the place text
        // grows tall enough, the two labels can overlap.
        paramsPlace.bottomMargin = (int) (mWidthScreen * 0.165f);

        mPlaceLabel = initSkinLabel(22.0f,
                Gravity.CENTER_HORIZONTAL,
                FontUtils.getGeorgiaItalicTypeface(mContext),
                paramsPlace,
                false,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        mPlaceLabel.setMaxWidth(maxLabelWidth);
        mPlaceLabel.setId(1);

        mSkinBackground.addView(mPlaceLabel);


        RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsDate.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsDate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsDate.bottomMargin = mBackgroundMargin/2;

        mDateLabel = initSkinLabel(14.0f,
                Gravity.NO_GRAVITY,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsDate,
                false,
                true,
                0.0f,
                0.0f,
                0.0f,
                0.0f);

        mSkinBackground.addView(mDateLabel);
    }

    @Override
    public void detectOnTouch() {
        // Only the place label is registered; touching the date does nothing here.
        mDetectTouchSkin.onDetectTouchSkin(mPlaceLabel, Constants.detectClickSkin.SET_CITY);
    }
}
