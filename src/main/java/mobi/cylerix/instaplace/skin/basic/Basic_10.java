/*
 * Builds a gradient skin strip whose top line splices a scaled drawable into the city text, with a
 * line of time and date below it. The constructor sizes the strip through the base class, then
 * addViews creates both labels, which must exist before displayText fills them from
 * mLocalizationModel. detectOnTouch hands the city label to mDetectTouchSkin as the SET_CITY
 * target.
 */
package mobi.cylerix.instaplace.skin.basic;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Basic_10 extends SkinsBase {
	
	
	private AutoScaleTextView	 	mDateLabel;
	private AutoScaleTextView 		mCityLabel;
	private SpannableString			spannableText;
	
	
	public Basic_10(RelativeLayout previewBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		
		// to get more information about the parameters check the constructor of SkinsBase
		super(previewBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
		
		// The strip is 34.375% of the screen width tall, so a 1080-pixel-wide screen gives (int)
		// 371.25 = 371 pixels, with the horizontal gradient drawable behind it.
		super.setSkinBackgroundParams(mWidthScreen, (int)(mWidthScreen * 0.34375f), R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}

	
	
	@Override
	public void displayText() {
		
		mCityLabel.setText(getSpannableStringWithDrawable());
		
		// When the chosen city differs from the current city, the current city is appended after
		// the date so both places appear; otherwise the line holds only time and date.
		if(!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			
			mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " +
							   getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase() + " " + 
							   mLocalizationModel.getCurrentCity().toUpperCase());
		} 
		else {
			mDateLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + "  " + 
							   getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
		}
	}
	
	
	private void addViews() {
		
		// city label with the image inside its text
		LayoutParams heartCityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.1875));
		// The params fix the label height at 18.75% of the width; here the base margin goes on the
		// left and 2% of the width on top, e.g. (int) 21.6 = 21 pixels at 1080.
		heartCityParams.setMargins(mBackgroundMargin, (int) (mWidthScreen * 0.02f), 0, 0);
		mCityLabel = initSkinLabel(58f, Gravity.NO_GRAVITY, 
				FontUtils.getDinProCondBoldTypeface(mContext), heartCityParams, true, true, 0, 0, 0.0625f, 0);
		// The id has to be set before dateParams read it, because the BELOW and ALIGN_LEFT rules
		// point at the city label through this id.
		mCityLabel.setId(1);
		mSkinBackground.addView(mCityLabel);
		
		
		// below the city label we show the time and date, next to the current city
		LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateParams.addRule(RelativeLayout.BELOW, mCityLabel.getId());
		dateParams.addRule(RelativeLayout.ALIGN_LEFT, mCityLabel.getId());
		mDateLabel = initSkinLabel(22f, Gravity.NO_GRAVITY, 
				FontUtils.getDinProCondBoldTypeface(mContext), dateParams, true, true, 0, 0, 0.0625f, 0);
		mSkinBackground.addView(mDateLabel);
	}
	
	
	/*
	 * Uses the drawable resource below to return a {@link SpannableString},
	 * basically a string in which you can add a drawable that works as a "fatter" custom character.
	 * Don't forget that Scaling a bitmap will always affect the quality
	 */
	private SpannableString getSpannableStringWithDrawable() {
		
		// The image is sized from the screen width alone: 1080 pixels gives a height of (int)
		// 172.8 = 172 and a width of (int) 226.8 = 226.
		int height = (int)(mWidthScreen * 0.16f);
		int width = (int)(mWidthScreen * 0.21f);

		// This method runs from displayText, so the drawable is decoded and scaled again on every
		// call.
		Bitmap b = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.i_like);
		Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, true);
		
		SpannableString myCustomString = new SpannableString("I " + mLocalizationModel.getCityOrCountry().toUpperCase());
		
		// Range 1 to 2 covers only the space after "I", so the image replaces that character and
		// sits between "I" and the city name, its bottom on the line's bottom.
		myCustomString.setSpan(new ImageSpan(mContext, bitmapResized, ImageSpan.ALIGN_BOTTOM), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
		return myCustomString;
	}



	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mCityLabel, detectClickSkin.SET_CITY);
	}
}
