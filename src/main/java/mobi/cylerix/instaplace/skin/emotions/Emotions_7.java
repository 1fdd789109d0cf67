/*
 * Builds a horizontal skin banner whose first line shows "I", an ice icon and the uppercased city
 * or country, with the time and date on a second line below it. When the chosen city differs from
 * the current one, the current city is added to that second line. The constructor sizes the
 * background and then creates both labels in addViews, so displayText works only after
 * construction because it writes into those labels. detectOnTouch hands the city label to the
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

public class Emotions_7 extends SkinsBase
{
    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;

    public Emotions_7(RelativeLayout skinParentPane, LocalizationModel localizationModel, int viewWidth, int viewHeight, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode)
    {
        super(skinParentPane, localizationModel, viewWidth, viewHeight, skinName, shareState, isAvailableInOfflineMode);

        // Background height is 2.75/8 of the screen width; at a width of 800 that is 275 pixels.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 2.75f / 8.0f), R.drawable.skin_bg_gradient_horizontal);

        // Runs after the background size is set, because both labels are added into
        // mSkinBackground.
        addViews();
    }

    @Override
    public void displayText()
    {
        mCityLabel.setText(getSpannableStringWithDrawable());

        // When the chosen city is not the current city, the current city is appended after the
        // date so that both places appear.
        if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity()))
        {
            mDateLabel.setText(
                    getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase() + " " + mLocalizationModel.getCurrentCity().toUpperCase());
        }
        else
        {
            mDateLabel.setText(
                    getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
        }
    }

    private void addViews()
    {
        RelativeLayout.LayoutParams cityLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 1.5f / 8.0f));
        cityLabelLayoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.16f / 8.0f), 0, 0);
        // The city label has a fixed height of 1.5/8 of the width (150 pixels at 800) and a top
        // margin of 0.16/8 (16 pixels); its width wraps the text.
        mCityLabel = initSkinLabel(58, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), cityLabelLayoutParams, true, true, 0.0f, 0.0f, 0.5f / 8.0f, 0.0f);
        // The id must be set before the date label's rules call getId, so that ALIGN_LEFT and
        // BELOW refer to this label.
        mCityLabel.setId(1);
        mSkinBackground.addView(mCityLabel);

        RelativeLayout.LayoutParams dateLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateLabelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, mCityLabel.getId());
        dateLabelLayoutParams.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        mDateLabel = initSkinLabel(22, Gravity.NO_GRAVITY, FontUtils.getDinProCondBoldTypeface(mContext), dateLabelLayoutParams, true, true, 0.0f, 0.0f, 0.5f / 8.0f, 0.0f);
        mSkinBackground.addView(mDateLabel);
    }

    private SpannableString getSpannableStringWithDrawable()
    {
        // The icon keeps a 1.68 to 1.28 width-to-height ratio; at a width of 800 it is 168 by 128
        // pixels.
        int height = (int) (mWidthScreen * 1.28f / 8.0f);
        int width = (int) (mWidthScreen * 1.68f / 8.0f);

        Bitmap iceBitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.i_ice);
        // The decoded bitmap is replaced by a copy scaled to the screen-relative size, so the span
        // does not use the resource's own pixel size.
        iceBitmap = Bitmap.createScaledBitmap(iceBitmap, width, height, true);

        // The "I " prefix makes sure indices 1 to 2 exist for the span below, whatever the length
        // of the place name.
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
