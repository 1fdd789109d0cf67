/*
 * Builds a skin banner with a fixed image pinned to the bottom and the uppercased city or country
 * directly above it, shown as black text on a white box. The constructor sizes the background and
 * then adds both views; displayText relies on this because it only fills the city label.
 * detectOnTouch hands the city label to the shared touch listener with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.emotions;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Emotions_8 extends SkinsBase
{
    private AutoScaleTextView mCityLabel;

    public Emotions_8(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);

        // Background height is 3.05/8 of the width, which is 305 pixels at a width of 800.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 3.05f / 8.0f), 0);

        addViews();
    }

    @Override
    public void displayText()
    {
        // No current-city check is made here, so this skin shows only the city or country.
        mCityLabel.setText(mLocalizationModel.getCityOrCountry().toUpperCase());
    }

    private void addViews()
    {
        ImageView loveTextImageView = new ImageView(mContext);
        // The id is set before the label's ABOVE rule reads it; without it the city label would
        // not stack on top of the image.
        loveTextImageView.setId(1);
        // The image is 3/8 of the width by 0.768/8 of it; at 800 that is 300 by 76 pixels, because
        // 76.8 is truncated.
        RelativeLayout.LayoutParams loveTextImageViewLayoutParams = new RelativeLayout.LayoutParams((int) (mWidthScreen * 3.0f / 8.0f), (int) (mWidthScreen * 0.768f / 8.0f));
        loveTextImageViewLayoutParams.bottomMargin = mBackgroundMargin;
        // Anchoring to the parent's bottom, together with bottomMargin, keeps the image one
        // background margin above the banner's lower edge.
        loveTextImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        loveTextImageView.setLayoutParams(loveTextImageViewLayoutParams);
        loveTextImageView.setBackgroundResource(R.drawable.loves_you);
        mSkinBackground.addView(loveTextImageView);

        RelativeLayout.LayoutParams cityLabelLyoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityLabelLyoutParams.addRule(RelativeLayout.ABOVE, loveTextImageView.getId());
        cityLabelLyoutParams.rightMargin = mBackgroundMargin;

        mCityLabel = initSkinLabel(48, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), cityLabelLyoutParams, false, true, 0.5f / 8.0f, 0.0f, 0.25f / 8.0f, 0.0f);
        mCityLabel.setTextColor(Color.BLACK);
        // The white background behind the black text forms the box that contrasts with the banner.
        mCityLabel.setBackgroundColor(Color.WHITE);
        mSkinBackground.addView(mCityLabel);
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
