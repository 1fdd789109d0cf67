/*
 * Builds a skin variant and lays it out once, in the constructor. It adds a hand-built background
 * image, then a logo centred at the top, a full-width strip pinned to the bottom, and a red
 * location label over the strip with a wider left offset. displayText fills the label from the
 * localization model. detectOnTouch registers the label with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.paranormal;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Paranormal_3 extends SkinsBase {

    //Labels
    private AutoScaleTextView mLocalizationLabel;

    public Paranormal_3(RelativeLayout parentLayout,
                        LocalizationModel localizationModel,
                        int widthScreen,
                        int heightScreen,
                        String skinName,
                        Constants.shareState shareState,
                        boolean isAvailableInOfflineMode) {
        super(parentLayout,
                localizationModel,
                widthScreen,
                heightScreen,
                skinName,
                shareState,
                isAvailableInOfflineMode);

        // Sizes in this class come only from the screen width; the constructor's height goes to
        // the superclass alone.
        setSkinBackgroundParams(mWidthScreen,
                mWidthScreen,
                0);

        // The background goes in first so the logo, strip and label added next are drawn on top of
        // it.
        addDrawableSkinBackground();
        addViews();
    }

    @Override
    public void displayText() {
        // getCity must be non-null, or equals throws. Equal names produce identical text, so the
        // getCity value is what appears. For example, "Lyon" with "fr" gives "LYON, FR" under the
        // default locale's uppercasing.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            mLocalizationLabel.setText((mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode())
                    .toUpperCase());
        }
        else {
            mLocalizationLabel.setText((mLocalizationModel.getCurrentCity() + ", " + mLocalizationModel.getCountryCode())
                    .toUpperCase());
        }
    }

    private void addDrawableSkinBackground() {
        // This background is built by hand rather than through initSkinImage: an image of exactly
        // mWidthScreen by mWidthScreen pixels, using FrameLayout params.
        ImageView image = new ImageView(mContext);
        image.setLayoutParams(new FrameLayout.LayoutParams(mWidthScreen, mWidthScreen));
        image.setImageResource(R.drawable.pa_bg_640);

        mSkinBackground.addView(image);

    }

    private void addViews() {
        int iHeight = (int)(mWidthScreen * 0.0875f);
        // At a 640 px width the label height is (int)56.0 = 56 px and its left margin is
        // (int)164.16 = 164 px, since the cast truncates.
        int iWidth = (int)(mWidthScreen * 0.2565f);

        // Without a vertical rule, RelativeLayout puts this horizontally centred logo at the top.
        // The cast below needs initSkinImage to supply RelativeLayout.LayoutParams.
        ImageView logo = initSkinImage(0.3985f,
                0.078125f,
                R.drawable.pa_a_txt,
                0,
                0.03125f,
                0,
                0);

        ((RelativeLayout.LayoutParams)logo.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSkinBackground.addView(logo);

        // The bottom strip must be added before the label, because both align to the parent bottom
        // and the later child is drawn over the earlier one.
        ImageView boom = initSkinImage(1f,
                0.1875f,
                R.drawable.pa_mcim,
                0,
                0,
                0,
                0);
        ((RelativeLayout.LayoutParams)boom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mSkinBackground.addView(boom);
        //localization label
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                iHeight);
        // The iWidth left margin moves the label right from the left edge; mBackgroundMargin
        // limits it on the right.
        layoutParams.setMargins(iWidth,
                0,
                mBackgroundMargin,
                0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mLocalizationLabel = initSkinLabel(20,
                0,
                FontUtils.getDinProCondBoldTypeface(mContext),
                layoutParams,
                true,
                true,
                0,
                0,
                0,
                0);
        // This is applied after initSkinLabel so it is the last colour set. parseColor treats the
        // six-digit form as fully opaque.
        mLocalizationLabel.setTextColor(Color.parseColor("#fb0026"));
        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        // mLocalizationLabel exists only after addViews has run in the constructor.
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
