/*
 * Builds a wide banner skin with an image-decorated city line on top and a time and date line
 * stacked directly beneath it. The constructor sizes the background from the screen width and adds
 * the labels, linking the date label to the city label through a view id. displayText refills both
 * from the localization model on each call, and detectOnTouch reports touches on the city label as
 * SET_CITY. Both labels must exist before displayText runs.
 */
package mobi.cylerix.instaplace.skin.emotions;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Emotions_2 extends SkinsBase {

    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;
    private SpannableString ss;


    public Emotions_2(RelativeLayout homeScreenRelativeLayout, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState,
            boolean isAvailableInOfflineMode) {
        // Inherited fields such as mWidthScreen are set by the base constructor before being read
        // below. The background height is width × 0.34375, 371 px on a 1080 px screen.
        super(homeScreenRelativeLayout, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // create skin background
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.34375f), R.drawable.skin_bg_gradient_horizontal);

        // add views on skin background
        addViews();
    }

    @Override
    public void displayText() {
        mCityLabel.setText(getSpannableStringWithDrawable());

        // The current city is added after the date only when it differs from the chosen city,
        // giving time, two spaces, upper-cased date, a space, then the upper-cased current city.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            String dateToShow = getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase()
                    + " " + mLocalizationModel.getCurrentCity().toUpperCase();
            mDateLabel.setText(dateToShow);
        } else {
            String dateToShow = getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase();
            mDateLabel.setText(dateToShow);
        }
    }

    private void addViews() {
        // The city label has a fixed height of width × 0.1875 (202 px on a 1080 px screen), so the
        // date label placed below it starts at a predictable offset.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1875));
        layoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.02f), 0, 0);
        mCityLabel = initSkinLabel(58f, 0, FontUtils.getDinProCondBoldTypeface(mContext), layoutParams, true, true, 0, 0, 0.0625f, 0);
        // The date label's BELOW and ALIGN_LEFT rules refer to this id, so it has to be set before
        // those rules read getId().
        mCityLabel.setId(1);
        mSkinBackground.addView(mCityLabel);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, mCityLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, mCityLabel.getId());
        mDateLabel = initSkinLabel(22f, 0, FontUtils.getDinProCondBoldTypeface(mContext), layoutParams, true, true, 0, 0, 0.0625f, 0);
        mSkinBackground.addView(mDateLabel);
    }

    private SpannableString getSpannableStringWithDrawable() {
        // The image is scaled to 21% × 16% of the screen width, e.g. 226 × 172 px at 1080 px, and
        // is decoded anew each time displayText runs.
        int hi = (int) (mWidthScreen * 0.16f);
        int wi = (int) (mWidthScreen * 0.21f);

        Bitmap b = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.i_kiss);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, wi, hi, true);

        String cityToSet = "I " + mLocalizationModel.getCityOrCountry().toUpperCase();
        SpannableString ss = new SpannableString(cityToSet);
        ImageSpan is = new ImageSpan(mContext, bitmapResized, ImageSpan.ALIGN_BOTTOM);
        // Position 1 holds the space after "I", so the image replaces that one character.
        // Exclusive bounds keep text inserted next to it out of the span.
        ss.setSpan(is, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
