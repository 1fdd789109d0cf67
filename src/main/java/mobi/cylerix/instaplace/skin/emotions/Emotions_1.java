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

public class Emotions_1 extends SkinsBase {

    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;


    public Emotions_1(RelativeLayout homeScreenRelativeLayout, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
        // The base constructor runs first because the following steps read inherited state such as
        // mWidthScreen. The background height is width × 0.34375, so a 1080 px screen gives a 371
        // px tall banner.
        super(homeScreenRelativeLayout, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // create skin background
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.34375f), R.drawable.skin_bg_gradient_horizontal);

        // add views on skin background
        addViews();
    }

    @Override
    public void displayText() {
        mCityLabel.setText(getSpannableStringWithDrawable());

        // When the chosen city differs from the current one, the current city is appended after
        // the date so both places appear. getCity() must not return null here.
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
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.02f), 0, 0);
        mCityLabel = initSkinLabel(58f, 0, FontUtils.getDinProCondBoldTypeface(mContext), layoutParams, true, true, 0, 0, 0.0625f, 0);
        mSkinBackground.addView(mCityLabel);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The date label is placed by a fixed top margin of width × 0.21485 (232 px on a 1080 px
        // screen) rather than relative to the city label, so it does not move if the city label
        // changes height.
        layoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.21485f), 0, 0);
        mDateLabel = initSkinLabel(22f, 0, FontUtils.getDinProCondBoldTypeface(mContext), layoutParams, true, true, 0, 0, 0.0625f, 0);
        mSkinBackground.addView(mDateLabel);
    }

    private SpannableString getSpannableStringWithDrawable() {
        // The image is 21% of the width wide and 16% tall, e.g. 226 × 172 px on a 1080 px screen.
        // It is decoded and scaled again on every call.
        int hi = (int) (mWidthScreen * 0.16f);
        int wi = (int) (mWidthScreen * 0.21f);

        Bitmap b = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.i_love);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, wi, hi, true);

        String cityToSet = "I " + mLocalizationModel.getCityOrCountry().toUpperCase();
        SpannableString ss = new SpannableString(cityToSet);
        ImageSpan is = new ImageSpan(mContext, bitmapResized, ImageSpan.ALIGN_BOTTOM);
        // Index 1 is the space after "I", so the span draws the image in place of that single
        // character: "I ROME" shows I, the image, then ROME.
        ss.setSpan(is, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
