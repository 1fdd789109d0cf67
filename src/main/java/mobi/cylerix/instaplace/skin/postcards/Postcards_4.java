/*
 * Builds a square, screen-wide postcard with a white vertical stripe along each side and one
 * centered, multi-line, upper-cased block of text between them. displayText starts the block with
 * a place name, followed by four fixed lines. addViews adds the stripes before the label, so the
 * label is drawn on top of them. A tap on the label is registered with the SET_GOOGLE action.
 */
package mobi.cylerix.instaplace.skin.postcards;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Postcards_4 extends SkinsBase {
    private AutoScaleTextView mCityLabel;

    public Postcards_4(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
        addViews();
    }

    @Override
    public void displayText() {
        String cityText = "";
        // When hasGoogleCity is true, getGoogleCity is used; otherwise getCity is used. The empty
        // initial value is overwritten in both branches.
        if(mLocalizationModel.hasGoogleCity()) {
            cityText = mLocalizationModel.getGoogleCity();
        } else {
            cityText = mLocalizationModel.getCity();
        }
        // The four fixed lines are joined with newlines. kerningOn runs over the whole multi-line
        // string, and only then is everything upper-cased.
        cityText = StringUtils.kerningOn(cityText+ "\nthe city\nwhere\ndreams\ncome true");
        mCityLabel.setText(cityText.toUpperCase());
    }

    private void addViews() {
        // The stripes are built before the label, and they are added before it below because child
        // order is drawing order.
        ImageView leftStripe = initWhiteStripe(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageView rightStripe = initWhiteStripe(RelativeLayout.ALIGN_PARENT_RIGHT);

        //Label city
        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each side margin is 145px at width 1080 and each stripe is 139px wide, so the text stays
        // 6px clear of the stripes' inner edges.
        cityParam.leftMargin = (int)(mWidthScreen*0.135f);
        cityParam.rightMargin = (int)(mWidthScreen*0.135f);
        // CENTER_IN_PARENT centers the label on both axes within the space the margins leave.
        cityParam.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        mCityLabel = initSkinLabel(28,Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getDinProCondBoldTypeface(mContext), cityParam, false,
                false, 0f, 0f, 0f, 0f);

        mSkinBackground.addView(leftStripe);
        mSkinBackground.addView(rightStripe);
        mSkinBackground.addView(mCityLabel);
    }

    // Full-height white stripe aligned to the given parent edge
    private ImageView initWhiteStripe(int alignTo) {
        // alignTo is a RelativeLayout verb such as ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT,
        // applied with TRUE (-1). The stripe is 0.1295 of the width wide and fills the card's full
        // height.
        ImageView stripe = new ImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int)(mWidthScreen*0.1295f), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(alignTo,-1);
        stripe.setLayoutParams(params);
        // The white color resource is set as the image content, which fills the stripe with that
        // color.
        stripe.setImageResource(R.color.white);
        return stripe;
    }

    @Override
    public void detectOnTouch() {
        // The label's text comes from either city source, and it is registered under SET_GOOGLE
        // rather than SET_CITY.
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_GOOGLE);
    }
}
