/*
 * Draws a square world-map overlay and places a pin carrying a "city, country code" label. The map
 * is shifted sideways by padding derived from the longitude, and the pin is placed at a height
 * derived from the latitude. The constructor makes the background a square with no fill and turns
 * off child clipping. It then adds the map before the marker, so the marker draws on top. Each
 * helper assigns the scale field itself before using it, so each computes with its own factor.
 */
package mobi.cylerix.instaplace.skin.travel;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Travel_11 extends SkinsBase {

    private AutoScaleTextView mLocalizationLabel;
    private float scale;

    public Travel_11(RelativeLayout skinLayout, LocalizationModel localizationModel, int width, int height, String skinName,
                     Constants.shareState state, boolean isAvailableInOfflineMode) {
        super(skinLayout, localizationModel, width, height, skinName, state, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        // With clipping off, the marker can still draw where its computed top margin puts it past
        // the background bounds.
        mSkinBackground.setClipChildren(false);
        addWorldMapImage();
        addMapMarker();
    }

    @Override
    public void displayText() {
        // City and country code are shown as returned, without upper-casing.
        mLocalizationLabel.setText(mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode());
    }

    private void addWorldMapImage() {
        ImageView mapImageView=new ImageView(mContext);
        mapImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mapImageView.setImageResource(R.drawable.map_dots_small);
        mapImageView.setLayoutParams(new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen));

        // Horizontal factor is width over 180. At width 640 the scale is 3.556, so longitude 30
        // adds 30*3.556*1.333 = 142.2 to a base of 244, and the right padding becomes (int)386.2 =
        // 386. More padding narrows the area the CENTER_CROP image is centred in.
        scale=mWidthScreen/180f;
        mapImageView.setPadding(0, 0, (int)(mWidthScreen *0.38125f+(float)(mLocalizationModel.getLongitude()*scale*1.3333334f)), 0);
        mSkinBackground.addView(mapImageView);
    }

    private void addMapMarker() {
        // Vertical factor is width over 380. At 640 it is 1.684, with map height 320 and marker
        // height 80. Latitude 50 gives a markerBottom of 112.3, so the top margin is
        // (int)(320-80-112.3) = 127. Latitude 0 gives 240.
        scale=mWidthScreen/380f;

        int mapHeight= (int)(mWidthScreen*0.5f);
        int markerHeight=(int)(mWidthScreen*0.125f);
        float markerBottom=(float)(mLocalizationModel.getLatitude()*scale*1.3333334f);

        RelativeLayout markerLayout=new RelativeLayout(mContext);
        markerLayout.setBackgroundResource(R.drawable.map_pin);
        RelativeLayout.LayoutParams markerParams=new RelativeLayout.LayoutParams(mWidthScreen, markerHeight);
        // A larger latitude gives a smaller top margin, which raises the pin row.
        markerParams.setMargins(0, (int)(mapHeight-markerHeight-markerBottom), 0, 0);
        markerLayout.setLayoutParams(markerParams);

        //CITY
        RelativeLayout.LayoutParams cityLabelParams = new RelativeLayout.LayoutParams(mWidthScreen, markerHeight);
        // The label spans the marker row, with its text starting 36.5% of width from the left (233
        // pixels at 640).
        cityLabelParams.setMargins((int)(mWidthScreen *0.365f), 0, mBackgroundMargin, 0);
        mLocalizationLabel = initSkinLabel(20, 0, FontUtils.getDinProCondBoldTypeface(mContext), cityLabelParams, false, true, 0, 0.01f, 0, 0);
        // The label is a child of markerLayout, so it moves with the pin's computed margin.
        markerLayout.addView(mLocalizationLabel);

        mSkinBackground.addView(markerLayout);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, Constants.detectClickSkin.SET_CITY);
    }
}
