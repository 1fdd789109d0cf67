/*
 * Builds a horizontal skin banner whose first line shows "I", a dislike icon and the uppercased
 * city or country, with the time and date on a second line below. When the chosen city differs
 * from the current one, the current city is added after the date. The constructor sets the
 * background size and then creates both labels in addViews, and displayText writes into those
 * labels, so it needs construction to have finished. detectOnTouch hands the city label to the
 * shared touch listener with the SET_CITY action.
 */
package mobi.cylerix.instaplace.skin.emotions;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Emotions_9 extends SkinsBase
{
    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;

    public Emotions_9(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);
        // Height is 2.75/8 of the width; at 800 this gives 275 pixels.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 2.750f / 8.000f), R.drawable.skin_bg_gradient_horizontal);

        addViews();
    }

    @Override
    public void displayText()
    {
        mCityLabel.setText(getSpannableStringWithDrawable());

        // Comparing the chosen city with the current city decides whether the second line also
        // names where the device is now.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity()))
        {
            mDateLabel.setText(getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase() + " " + mLocalizationModel.getCurrentCity().toUpperCase());
        }
        else
        {
            mDateLabel.setText(getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
        }
    }

    private void addViews()
    {
        RelativeLayout.LayoutParams cityLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 1.500f / 8.000f));
        // The left margin is computed directly as 0.5/8 of the width (50 pixels at 800), and the
        // top margin is 0.16/8 (16 pixels).
        cityLabelLayoutParams.setMargins((int) (mWidthScreen * 0.500f / 8.000f), (int) (mWidthScreen * 0.160f / 8.000f), 0, 0);
        mCityLabel = initSkinLabel(58, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), cityLabelLayoutParams, true, true, 0.0f, 0.0f, 0.500f / 8.000f, 0.0f);
        // The date label's ALIGN_LEFT and BELOW rules read this id, so it must be assigned first.
        mCityLabel.setId(1);
        mSkinBackground.addView(mCityLabel);

        RelativeLayout.LayoutParams dateLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateLabelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mCityLabel.getId());
        dateLabelLayoutParams.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        // The date label wraps both ways, so its size follows the time and date string set in
        // displayText.
        mDateLabel = initSkinLabel(22, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), dateLabelLayoutParams, true, true, 0.0f, 0.0f, 0.500f / 8.000f, 0.0f);
        mSkinBackground.addView(mDateLabel);
    }

    private SpannableString getSpannableStringWithDrawable()
    {
        // The icon is 1.68/8 by 1.28/8 of the width, which is 168 by 128 pixels at a width of 800.
        int height = (int) (mWidthScreen * 1.28f / 8.0f);
        int width = (int) (mWidthScreen * 1.68f / 8.0f);

        Bitmap iceBitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.i_dislike);
        iceBitmap = Bitmap.createScaledBitmap(iceBitmap, width, height, true);

        // The fixed "I " prefix keeps index 1 available for the span, even for a short place name.
        SpannableString spannableString = new SpannableString("I " + mLocalizationModel.getCityOrCountry().toUpperCase());

        // the icon replaces the space after "I"
        ImageSpan imageSpan = new ImageSpan(mContext, iceBitmap, ImageSpan.ALIGN_BOTTOM);
        spannableString.setSpan(imageSpan, 1, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void detectOnTouch()
    {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, Constants.detectClickSkin.SET_CITY);
    }
}
