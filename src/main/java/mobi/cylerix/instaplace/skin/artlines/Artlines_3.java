/*
 * Builds a square skin that shows the place name on a drawable table image and the date at the
 * bottom edge. A thin vertical line image is placed so that it runs behind the table. The
 * constructor lays out the views once. displayText fills the place and date labels, and
 * detectOnTouch makes the whole table area respond with SET_CITY. displayText depends on addViews
 * having created both labels.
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
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Artlines_3 extends SkinsBase {

    private AutoScaleTextView mPlaceLabel, mDateLabel;
    private RelativeLayout mTableImage;


    public Artlines_3(RelativeLayout container,
                      LocalizationModel localizationModel,
                      int screenWidth,
                      int screenHeight,
                      String skinName,
                      Constants.shareState shareState,
                      boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight, skinName, shareState, isAvailableInOfflineMode);

        // The background is square, with sides equal to the screen width, and 0 is passed instead
        // of a drawable id.
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        addViews();
    }

    @Override
    public void displayText() {

        String place = mLocalizationModel.getFoursquarePlace();

        mPlaceLabel.setText(place.toUpperCase());

        mDateLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
    }

    @SuppressWarnings("deprecation")
    private void addViews() {

        // At a width of 1080 px, the line is 178 px tall (178.2) and starts 774 px down (774.9).
        // Its width is 0.00415 * 1080 = 4.48, which truncates to 4 px.
        int lineHeight = (int) (mWidthScreen * 0.165f);
        int lineTopMargin = (int) (mWidthScreen * 0.7175f);

        RelativeLayout.LayoutParams paramsLine = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.00415f), lineHeight);
        paramsLine.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsLine.topMargin = lineTopMargin;

        ImageView imageLine = new ImageView(mContext);
        imageLine.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLine.setLayoutParams(paramsLine);
        imageLine.setImageResource(R.drawable.skin_artlines_15_line);

        // The line is added before the table, and RelativeLayout draws children in the order they
        // were added, so the table covers the part of the line between 812 and 888 px.
        mSkinBackground.addView(imageLine);


        // The table is 75 px tall at 1080 (75.6) and starts 812 px down (812.7), inside the line's
        // span of 774 to 952 px. Its width wraps the place label, limited by mBackgroundMargin on
        // each side.
        RelativeLayout.LayoutParams paramsTable = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.07f));
        paramsTable.leftMargin = paramsTable.rightMargin = mBackgroundMargin;
        paramsTable.topMargin = (int) (mWidthScreen * 0.7525f);
        paramsTable.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mTableImage = new RelativeLayout(mContext);
        mTableImage.setLayoutParams(paramsTable);
        mTableImage.setBackgroundResource(R.drawable.skin_artlines_15_table);

        // These params carry no rules, so the label sits at the top-left of the table container,
        // and the table grows to fit it.
        RelativeLayout.LayoutParams paramsPlace = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mPlaceLabel = initSkinLabel(14.0f,
                Gravity.TOP,
                FontUtils.getAvenirNextTypeface(mContext),
                paramsPlace,
                false,
                true,
                0.03125f,
                0.0f,
                0.03125f,
                0.0f);

        // The place label is a child of the table, not of the skin background, so it moves and is
        // clipped with the table.
        mTableImage.addView(mPlaceLabel);

        mSkinBackground.addView(mTableImage);


        RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsDate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsDate.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The date is pinned to the bottom center of the skin and lifted by the same margin that
        // limits the table on its sides.
        paramsDate.bottomMargin = mBackgroundMargin;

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
        // The table container is registered rather than the label, so touches on any part of the
        // table image, including the space around the text, trigger SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mTableImage, Constants.detectClickSkin.SET_CITY);
    }
}
