/*
 * Builds a gradient-backed overlay in which a geo tag image anchors the bottom-left corner, two
 * small text lines sit beside it, and a large street or city line sits above it. addViews
 * positions every view relative to the tag through its id, so the tag is created and given its id
 * first. displayText fills the three labels with the same city-versus-current-city choice as
 * Basic_4 and joins time and date with two spaces. Touches on the large line are reported with the
 * set-city action.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Basic_5 extends SkinsBase {

    private AutoScaleTextView mStreetLabel;
    private AutoScaleTextView mDateLabel;
    private AutoScaleTextView mLocalizationLabel;

    public Basic_5(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // The height is 240 pixels for a 640-pixel width (0.375 × 640).
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.375f), R.drawable.skin_bg_gradient_horizontal);

        addViews();
    }


    @Override
    public void displayText() {
        mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());

        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {

            mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());

            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());
        }
        else
        {
            mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());

            mLocalizationLabel.setText((mLocalizationModel.getCity() + " | " + mLocalizationModel.getCountry()).toUpperCase());

        }
    }

    private void addViews()
    {
        // The casts on the following lines require initSkinImage to have already given the image
        // RelativeLayout.LayoutParams; otherwise they throw ClassCastException. The alignment
        // rules are added to those existing params, so they stay attached to the view.
        ImageView geoTag = initSkinImage(0.0705f, 0.0865f, R.drawable.geo_tag, 0.0625f, 0, 0, 0.0625f);

        geoTag.setId(1);
        ((RelativeLayout.LayoutParams) geoTag.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout.LayoutParams) geoTag.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mSkinBackground.addView(geoTag);

        RelativeLayout.LayoutParams dateLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At width 640 the left gap is 16 pixels and the bottom margin is −12 (0.02 × 640 = 12.8,
        // truncated). Together with ALIGN_BOTTOM, this lets the date line hang 12 pixels below the
        // tag's bottom edge.
        dateLayoutParams.setMargins((int)(mWidthScreen * 0.025f), 0, mBackgroundMargin, -(int)(mWidthScreen * 0.02f));
        dateLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, geoTag.getId());
        dateLayoutParams.addRule(RelativeLayout.RIGHT_OF, geoTag.getId());

        mDateLabel = initSkinLabel(18f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), dateLayoutParams, true, true, 0, 0, 0, 0);

        mDateLabel.setId(2);
        mSkinBackground.addView(mDateLabel);

        RelativeLayout.LayoutParams localizationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This mirrors the date label: it is aligned to the tag's top and pulled up by the same
        // negative margin, so the two lines bracket the tag vertically.
        localizationLayoutParams.setMargins((int)(mWidthScreen * 0.025f), -(int)(mWidthScreen * 0.02f), mBackgroundMargin, 0);
        localizationLayoutParams.addRule(RelativeLayout.ALIGN_TOP, geoTag.getId());
        localizationLayoutParams.addRule(RelativeLayout.RIGHT_OF, geoTag.getId());

        mLocalizationLabel = initSkinLabel(22f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), localizationLayoutParams, true, true, 0, 0, 0, 0);
        mLocalizationLabel.setId(3);
        mSkinBackground.addView(mLocalizationLabel);

        RelativeLayout.LayoutParams streetLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sitting ABOVE the tag with ALIGN_LEFT, the large label starts at the tag's left edge.
        // Only the right margin is set, and nothing refers to this label, so it gets no id.
        streetLayoutParams.addRule(RelativeLayout.ABOVE, geoTag.getId());
        streetLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, geoTag.getId());
        streetLayoutParams.rightMargin = mBackgroundMargin;

        mStreetLabel = initSkinLabel(52f, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), streetLayoutParams, true, true,0,  0, 0, 0.02f);
        mSkinBackground.addView(mStreetLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
    }
}
