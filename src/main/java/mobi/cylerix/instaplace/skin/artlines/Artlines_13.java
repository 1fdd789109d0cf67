/*
 * Builds a square skin with a gradient background and a bar in its lower part: a thin vertical
 * line with a wrap on each side, the left holding the city and the right a destination.
 * displayText shows the city, and the destination is the Google city when the model has a Google
 * reference, otherwise a prompt string. detectOnTouch hands the destination label to the touch
 * detector with SET_GOOGLE. The wraps are placed relative to the line by id, so the line must be
 * added with its id before them.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class Artlines_13 extends SkinsBase{

	/** views */
	private AutoScaleTextView mHomeLabel;
	private AutoScaleTextView mDestinationLabel;

	public Artlines_13(RelativeLayout layoutForeground, LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName, shareState shareState, boolean isAvailableInOfflineMode) {
		super(layoutForeground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

		// Unlike the other skins here, a gradient drawable resource is passed as the third
		// argument.
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_horizontal_center_reversed);

		addViews();
	}

	@Override
	public void displayText() {
		/** << CITY-COUNTRY >> */
		String sCityText = mLocalizationModel.getCityOrCountry();
		mHomeLabel.setText(sCityText.toUpperCase());

		/** << GOOGLE PLACE >> */
		if(mLocalizationModel.hasGoogleReference()){
			String sDestinationText = mLocalizationModel.getGoogleCity();
			mDestinationLabel.setText(sDestinationText.toUpperCase());
		}else{
			mDestinationLabel.setText(ResourcesUtils.getString(R.string.tap_to_add_next_location).toUpperCase());
		}
	}

	private void addViews() {
		// On a 1000 px screen the line is 4 px wide (4.15 truncated) and 180 px tall, starting 717
		// px down.
		int barHeight = (int) (mWidthScreen * 0.18f);

		/** line */
		RelativeLayout.LayoutParams layoutParamsLine = new RelativeLayout.LayoutParams((int) (mWidthScreen * 0.00415f), barHeight);
		layoutParamsLine.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsLine.topMargin = (int) (mWidthScreen * 0.7175f);
		ImageView ivLine = new ImageView(mContext);
		ivLine.setScaleType(ScaleType.CENTER_CROP);
		// The id lets the wraps below refer to the line in LEFT_OF, RIGHT_OF and ALIGN_BOTTOM
		// rules, so it must be set before those rules call getId.
		ivLine.setId(1);
		ivLine.setLayoutParams(layoutParamsLine);
		ivLine.setImageResource(R.drawable.skin_artlines_11_line);
		mSkinBackground.addView(ivLine);

		// On a 1000 px screen the wraps are 69 px tall, shorter than the 180 px line they sit
		// beside.
		int barWrapHeight = (int) (mWidthScreen * 0.069f);

		/** left wrap */
		RelativeLayout.LayoutParams layoutParamsLeftWrap = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barWrapHeight);
		// Aligning the wrap's bottom with the line's and then lifting it by half the height
		// difference centres it on the line: (180 - 69) / 2 gives 55 px with integer division.
		layoutParamsLeftWrap.addRule(RelativeLayout.LEFT_OF, ivLine.getId());
		layoutParamsLeftWrap.addRule(RelativeLayout.ALIGN_BOTTOM, ivLine.getId());
		layoutParamsLeftWrap.bottomMargin = (barHeight - barWrapHeight) / 2;
		RelativeLayout rlLeftWrap = new RelativeLayout(mContext);
		rlLeftWrap.setLayoutParams(layoutParamsLeftWrap);
		rlLeftWrap.setBackgroundResource(R.drawable.skin_artlines_11_left_wrap);
		mSkinBackground.addView(rlLeftWrap);

		/** << HOME >> */
		RelativeLayout.LayoutParams layoutParamsHome = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsHome.addRule(RelativeLayout.CENTER_IN_PARENT);
		mHomeLabel = initSkinLabel(14, Gravity.END, FontUtils.getAvenirNextTypeface(mContext), layoutParamsHome, false, true, 0.0625f, 0f, 0f, 0f);
		// The label sits inside the wrap, so the wrap's WRAP_CONTENT width follows the text and,
		// being LEFT_OF the line, extends leftwards from it.
		rlLeftWrap.addView(mHomeLabel);

		/** right wrap */
		RelativeLayout.LayoutParams layoutParamsRightWrap = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barWrapHeight);
		layoutParamsRightWrap.addRule(RelativeLayout.RIGHT_OF, ivLine.getId());
		layoutParamsRightWrap.addRule(RelativeLayout.ALIGN_BOTTOM, ivLine.getId());
		// Same centring on the line as the left wrap, on the line's right side.
		layoutParamsRightWrap.bottomMargin = (barHeight - barWrapHeight) / 2;
		RelativeLayout rlRightWrap = new RelativeLayout(mContext);
		rlRightWrap.setLayoutParams(layoutParamsRightWrap);
		rlRightWrap.setBackgroundResource(R.drawable.skin_artlines_11_right_wrap);
		mSkinBackground.addView(rlRightWrap);

		/** << DESTINATION >> */
		RelativeLayout.LayoutParams layoutParamsDestination = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsDestination.addRule(RelativeLayout.CENTER_IN_PARENT);
		mDestinationLabel = initSkinLabel(14, Gravity.START, FontUtils.getAvenirNextTypeface(mContext), layoutParamsDestination, false, true, 0f, 0f, 0.03125f, 0f);
		rlRightWrap.addView(mDestinationLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mDestinationLabel, detectClickSkin.SET_GOOGLE);
	}
}
