/*
 * Builds a square skin showing a map image with a pin bar placed over it, and the pin bar carries
 * a label with the city and country code. The constructor sets up the background, then adds the
 * map and then the pin, so the pin draws above the map. The label field is only created in the
 * marker step, so displayText and detectOnTouch depend on the constructor having finished.
 * displayText fills the label from the localization model, and detectOnTouch hands that label to
 * the touch listener as the city target.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_11 extends SkinsBase {

    private AutoScaleTextView mLocalizationLabel;
    private float mapScale;

    public Summer_11(RelativeLayout container, LocalizationModel localizationModel, int screenWidth,
                    int screenHeight, String skinName, Constants.shareState state,
                    boolean isAvailableInOfflineMode)
    {
        super(container, localizationModel, screenWidth, screenHeight,
                skinName, state, isAvailableInOfflineMode);
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        // Turning off clipping lets child views such as the pin draw past the background's own
        // bounds.
        mSkinBackground.setClipChildren(false);

        addWorldMapImage();
        addMapMarker();
    }

    @Override
    public void displayText()
    {
        mLocalizationLabel.setText(mLocalizationModel.getCityAndCountryCode());
    }

    private void addWorldMapImage()
    {
        ImageView mapImage = new ImageView(mContext);
        mapImage.setImageResource(R.drawable.map_txt);
        mapImage.setLayoutParams(new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen));
        // The CENTER scale type shows the drawable unscaled in the middle of the square view and
        // crops it if it is larger.
        mapImage.setScaleType(ScaleType.CENTER);

        // This is one seventy-fifth of the screen width, for example about 8.53 for a 640 px
        // width, and it is kept in a field.
        mapScale = (float)mWidthScreen/75F;
        // Leftover values that are computed but not used for positioning
        int mapScaleLong = mWidthScreen;
        mLocalizationModel.getLongitude();
        float mapScaleLng = mapScale;
        mLocalizationModel.getLatitude();
        float mapScaleLat = mapScale;
        mSkinBackground.addView(mapImage);
    }

    private void addMapMarker()
    {
        // For a 640 px width, pinHeight is 320 and pinWidth is 80. The pin view is full width and
        // pinWidth tall, and its top sits at 320 - 80 = 240 px, so its bottom edge lands at half
        // the width.
        int pinHeight = (int)(mWidthScreen * 0.5F);
        int pinWidth = (int)(mWidthScreen * 0.125F);
        RelativeLayout pin = new RelativeLayout(mContext);
        pin.setBackgroundResource(R.drawable.map_pin);
        RelativeLayout.LayoutParams pinParams = new RelativeLayout.LayoutParams(mWidthScreen, pinWidth);

        pinParams.setMargins(0, (int) ((float)pinHeight - pinWidth), 0, 0);
        pin.setLayoutParams(pinParams);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(mWidthScreen, pinWidth);
        // The left indent is 0.365 of the width, about 233 px at 640, and the label is as tall as
        // the pin bar that holds it.
        labelParams.setMargins((int) (mWidthScreen * 0.365F), 0, 0, 0);

        mLocalizationLabel = initSkinLabel(20, Gravity.LEFT, FontUtils.getDinProCondBoldTypeface(mContext), labelParams, false, true, 0.0F, 0.0F, 0.0F, 0.0F);
        pin.addView(mLocalizationLabel);
        mSkinBackground.addView(pin);
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
