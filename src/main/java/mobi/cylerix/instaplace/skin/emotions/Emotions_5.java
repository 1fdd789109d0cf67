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

public class Emotions_5 extends SkinsBase {

    private AutoScaleTextView mCityLabel;
    private AutoScaleTextView mDateLabel;
    private SpannableString ss;


    public Emotions_5(RelativeLayout homeScreenRelativeLayout, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState,
            boolean isAvailableInOfflineMode) {
        super(homeScreenRelativeLayout, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        // Height is width × 0.3359375, so a 1080 px screen gives a 362 px tall banner.
        setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.3359375f), R.drawable.skin_bg_gradient_horizontal);

        addViews();
    }

    @Override
    public void displayText() {
        mCityLabel.setText(getSpannableStringWithDrawable());

        // When the chosen city differs from the current city, the line leads with the upper-cased
        // day of the week and ends with the current city. Otherwise it leads with the time and
        // names no city.
        if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
            String dateToShow = getFormattedDate(FormattedDate.LONG_DAY_OF_WEEK).toUpperCase() + "  " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase()
                    + " " + mLocalizationModel.getCurrentCity().toUpperCase();
            mDateLabel.setText(dateToShow);
        } else {
            String dateToShow = getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase();
            mDateLabel.setText(dateToShow);
        }
    }

    private void addViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The date label sits width × 0.04375 from the top, 47 px on a 1080 px screen. It receives
        // id 1 so the city label can be placed below it and aligned to its left edge.
        layoutParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.04375f), 0, 0);
        mDateLabel = initSkinLabel(22f, 0, FontUtils.getDinProCondMediumTypeface(mContext), layoutParams, true, true, 0, 0, 0.0625f, 0);
        mDateLabel.setId(1);
        mSkinBackground.addView(mDateLabel);

        // The city label's height is fixed at width × 0.1875, 202 px at 1080 px, regardless of its
        // text.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1875));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, mDateLabel.getId());
        layoutParams.addRule(RelativeLayout.BELOW, mDateLabel.getId());
        mCityLabel = initSkinLabel(58f, 0, FontUtils.getDinProCondMediumTypeface(mContext), layoutParams, true, true, 0, 0, 0.0625f, 0);
        mSkinBackground.addView(mCityLabel);
    }

    private SpannableString getSpannableStringWithDrawable() {
        // The image is 21% of the width wide and 16% tall, 226 × 172 px at 1080 px, and is decoded
        // and scaled again each time the text is shown.
        int hi = (int) (mWidthScreen * 0.16f);
        int wi = (int) (mWidthScreen * 0.21f);

        Bitmap b = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.emoji_heart_thin);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, wi, hi, true);

        String cityToSet = "I " + mLocalizationModel.getCityOrCountry().toUpperCase();
        SpannableString ss = new SpannableString(cityToSet);
        ImageSpan is = new ImageSpan(mContext, bitmapResized, ImageSpan.ALIGN_BOTTOM);
        // Index 1 is the space following "I", so the image is drawn in its place.
        ss.setSpan(is, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    @Override
    public void detectOnTouch() {
        mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
    }
}
