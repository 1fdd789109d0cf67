/*
 * Builds a skin variant and lays it out once, in the constructor. It adds a hand-built background
 * image, then a large image pinned to the bottom, then a location label centred at the bottom on
 * top of it. displayText fills the label from the localization model. detectOnTouch registers the
 * label with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.paranormal;

import air.byss.mobi.instaplacefree.R;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Paranormal_4 extends SkinsBase {

    //Labels
    private AutoScaleTextView mLocalizationLabel;

    public Paranormal_4(RelativeLayout parentLayout,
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

        // Only the screen width drives sizes in this class; the height argument reaches only the
        // superclass.
        setSkinBackgroundParams(mWidthScreen,
                mWidthScreen,
                0);

        // The background is added before addViews so the skull and label are drawn over it.
        addDrawableSkinBackground();
        addViews();
    }

    @Override
    public void displayText() {
        // A null getCity makes equals throw. When the names match, both branches print the same
        // text, so the getCity value is shown. For example, "Lyon" and "fr" give "LYON, FR",
        // uppercased with the default locale.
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
        // Built directly instead of via initSkinImage: a square image of mWidthScreen pixels per
        // side with FrameLayout params.
        ImageView image = new ImageView(mContext);
        image.setLayoutParams(new FrameLayout.LayoutParams(mWidthScreen, mWidthScreen));
        image.setImageResource(R.drawable.pa_bg_640);

        mSkinBackground.addView(image);

    }

    /**
     * The skull is added before the label, and both align to the parent bottom, so the label is
     * drawn over the skull's lower edge. The cast needs RelativeLayout.LayoutParams from
     * initSkinImage.
     */
    private void addViews() {
        //skull
        ImageView skull = initSkinImage(1f,
                0.6328125f,
                R.drawable.pa_f_skull,
                0,
                0,
                0,
                0);
        ((RelativeLayout.LayoutParams)skull.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mSkinBackground.addView(skull);


        //localization label
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int)(mWidthScreen * 0.0875f));
        // The label height set above is 0.0875 of the width, so 640 px gives (int)56.0 = 56 px.
        // Equal side margins keep the centred text symmetric.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(mBackgroundMargin,
                0,
                mBackgroundMargin,
                0);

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

        mSkinBackground.addView(mLocalizationLabel);
    }

    @Override
    public void detectOnTouch() {
        // Relies on mLocalizationLabel having been assigned by addViews in the constructor.
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
