/*
 * Builds a square skin filled by one large, semi-transparent, centred label. The label reads the
 * weekday, a daytime name and the current city in capitals. The label is created in the
 * constructor through addViews, refreshed by displayText and registered as the editable text
 * target by detectOnTouch.
 */
package mobi.cylerix.instaplace.skin.summer;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_2 extends SkinsBase {

    private AutoScaleTextView mInCityLabel;

    public Summer_2(RelativeLayout container, LocalizationModel localizationModel, int screenWidth,
                    int screenHeight, String skinName, Constants.shareState state,
                    boolean isAvailableInOfflineMode) {
        super(container, localizationModel, screenWidth, screenHeight,
                skinName, state, isAvailableInOfflineMode);
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        addViews();
    }

    @Override
    public void displayText() {
        // Multi-line is turned on so the long sentence can wrap across the full-size label instead
        // of being forced onto one line.
        mInCityLabel.setSingleLine(false);
        mInCityLabel.setText((getFormattedDate(FormattedDate.LONG_DAY_OF_WEEK_ENGLISH) + " " + SkinsUtils.getDaytimeName() + " IN " + mLocalizationModel.getCurrentCity()).toUpperCase());
    }

    private void addViews() {
        final RelativeLayout.LayoutParams inCityParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);

        mInCityLabel = initSkinLabel(90, Gravity.CENTER,
                FontUtils.getSixCapsTypeface(mContext), inCityParams, false, false, 0.0625F, -0.0625F, 0.0625F, 0.0F);
        // In this ARGB value, alpha 0x80 (128 of 255) makes the white text about half transparent.
        int inCityColor = Color.parseColor("#80FFFFFF");
        mInCityLabel.setTextColor(inCityColor);
        // An extra 0.8 px with a 0.7 multiplier packs the lines tighter than the font's normal
        // line height.
        mInCityLabel.setLineSpacing(0.8F, 0.7F);
        mSkinBackground.addView(mInCityLabel);
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mInCityLabel, Constants.detectClickSkin.SET_TEXT);
    }
}
